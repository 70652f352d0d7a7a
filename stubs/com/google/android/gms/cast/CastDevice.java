// Stand-in for the Cast SDK (a cast receiver device, which can't be had here): the device a client is connected to.
package com.google.android.gms.cast;

public class CastDevice {
}
