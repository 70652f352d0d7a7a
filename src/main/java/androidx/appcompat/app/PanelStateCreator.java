/*
 * The CREATOR behind SavedState's parceling; both createFromParcel overloads defer to
 * readFromParcel, and the one without a loader passes null.
 */
package androidx.appcompat.app;

import android.os.Parcel;
import android.os.Parcelable;

public final class PanelStateCreator implements Parcelable.ClassLoaderCreator {
    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader loader) {
        return AppCompatDelegateImpl$PanelFeatureState$SavedState.readFromParcel(parcel, loader);
    }

    @Override
    public final Object[] newArray(int size) {
        // Only allocates the array, whose entries start null.
        return new AppCompatDelegateImpl$PanelFeatureState$SavedState[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return AppCompatDelegateImpl$PanelFeatureState$SavedState.readFromParcel(parcel, null);
    }
}
