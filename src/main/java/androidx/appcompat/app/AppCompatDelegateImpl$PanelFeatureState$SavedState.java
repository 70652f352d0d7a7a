/*
 * Carries a panel's feature id, open flag and menu Bundle through a Parcel. writeToParcel and
 * readFromParcel must keep the same field order, because Parcel values are read back by position.
 */
package androidx.appcompat.app;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

// Saved state of a panel; the field names are the ones appcompat's PanelFeatureState reads and writes
public class AppCompatDelegateImpl$PanelFeatureState$SavedState implements Parcelable {

    /**
     * Android finds a Parcelable's creator through this public static field named CREATOR, and
     * that creator defers to readFromParcel.
     */
    public static final PanelStateCreator CREATOR = new PanelStateCreator();

    int featureId;
    boolean isOpen;
    Bundle menuState;

    AppCompatDelegateImpl$PanelFeatureState$SavedState() {
    }

    public static AppCompatDelegateImpl$PanelFeatureState$SavedState readFromParcel(Parcel parcel, ClassLoader loader) {
        AppCompatDelegateImpl$PanelFeatureState$SavedState state = new AppCompatDelegateImpl$PanelFeatureState$SavedState();
        state.featureId = parcel.readInt();
        // The boolean travels as an int: 1 means open, and any other value reads back as closed.
        state.isOpen = parcel.readInt() == 1;
        state.menuState = parcel.readBundle(loader);
        return state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(featureId);
        parcel.writeInt(isOpen ? 1 : 0);
        parcel.writeBundle(menuState);
    }
}
