package androidx.appcompat.app;

import android.os.Parcel;
import android.os.Parcelable;

public final class e0_2 implements Parcelable.ClassLoaderCreator {
    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader loader) {
        return AppCompatDelegateImpl$PanelFeatureState$SavedState.h(parcel, loader);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AppCompatDelegateImpl$PanelFeatureState$SavedState[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return AppCompatDelegateImpl$PanelFeatureState$SavedState.h(parcel, null);
    }
}
