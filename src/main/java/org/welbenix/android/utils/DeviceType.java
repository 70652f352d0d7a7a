package org.welbenix.android.utils;

/**
 * The kind of device the app runs on, from the stored SP_DEVICE_TYPE: 1 (the default) is a TV
 * box driven by a remote, 2 a touch device.
 */
public final class DeviceType {

    public boolean isTouchDevice() {
        return AppUtils.getInt(1, "SP_DEVICE_TYPE") == 2;
    }
}
