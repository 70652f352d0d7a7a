package app.widget;

import android.app.Dialog;

import androidx.fragment.app.Fragment;

/**
 * A fragment that keeps the dialog it shows, so a click handler can close it.
 */
public class DialogHolderFragment extends Fragment {
    public Dialog dialog;
}
