/*
 * Handles a dialog button click in one of two ways, chosen by the action code fixed at
 * construction. Action 0 dismisses the dialog and, while the owning LoginFragment still has an
 * activity, wipes the OkGo cache and the "bsprefer" preferences except a set of retained keys,
 * then finishes the activity task. Any other action treats the owner as a DialogHolderFragment and
 * cancels and forgets the dialog it holds. The owner must be of the type the chosen action casts
 * to, or the click throws ClassCastException.
 */
package app.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import com.lzy.okgo.db.CacheManager;

import org.welbenix.android.SpkApplication;

import app.widget.DialogHolderFragment;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick: 0 clears app data, and every other value cancels the holder's
     * dialog.
     */
    public final int action;
    public final Fragment owner;

    public DialogClickHandler(
            int action,
            final Fragment fragment) {
        this.action = action;
        this.owner = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int whichButton) {
        switch (this.action) {
            case 0:
                dialog.dismiss();
                final Fragment owner = this.owner;
                // This cast requires the owner to be a LoginFragment; when the fragment is
                // detached, nothing is cleared and only the dismiss takes effect.
                if (((LoginFragment) owner).getActivity() != null) {
                    clearAppData();
                    return;
                }
                return;

            default:
                final Fragment fragment = this.owner;
                final DialogHolderFragment holder = (DialogHolderFragment) fragment;
                final Dialog shownDialog = holder.dialog;
                if (shownDialog != null) {
                    shownDialog.cancel();
                    // Clearing the field after cancel keeps a later click from cancelling the same
                    // dialog again and lets the holder see that no dialog is shown.
                    holder.dialog = null;
                }
        }
    }

    /**
     * Runs on the caller's thread; commit writes synchronously, so finishAffinity below only runs
     * after the retained values are stored.
     */
    public void clearAppData() {
        CacheManager.getInstance().clear();
        final Context context = SpkApplication.context;
        context.getApplicationContext();
        // Wipe the preferences but keep the entries read here
        final SharedPreferences sharedPreferences = context.getSharedPreferences("bsprefer", Context.MODE_PRIVATE);
        // Each retained value is read before clear. A missing string key reads as null, and
        // putString with null removes that key, so absent entries stay absent. SP_DEVICE_TYPE
        // defaults to 1, so it is written as 1 when it was never set.
        final String images = sharedPreferences.getString("images", null);
        final String binstreamRegister = sharedPreferences.getString("binstream_register", null);
        final String bg = sharedPreferences.getString("bg", null);
        final int spDeviceType = sharedPreferences.getInt("SP_DEVICE_TYPE", 0x1);
        final String binstreamAuth = sharedPreferences.getString("binstream_auth", null);
        final String password = sharedPreferences.getString("PASSWORD", null);
        final String username = sharedPreferences.getString("USERNAME", null);
        final String binstreamLib = sharedPreferences.getString("binstream_lib", null);
        final String logo = sharedPreferences.getString("logo", null);
        final String binstreamEmail = sharedPreferences.getString("binstream_email", null);
        final SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.clear();
        edit.putString("images", images);
        edit.putString("binstream_register", binstreamRegister);
        edit.putString("bg", bg);
        edit.putInt("SP_DEVICE_TYPE", spDeviceType);
        edit.putString("binstream_auth", binstreamAuth);
        edit.putString("PASSWORD", password);
        edit.putString("USERNAME", username);
        edit.putString("binstream_lib", binstreamLib);
        edit.putString("logo", logo);
        edit.putString("binstream_email", binstreamEmail);
        edit.commit();
        final Activity activity = this.owner.getActivity();
        if (activity != null) {
            // Finishes this activity and the activities below it in the same task that share its
            // affinity.
            activity.finishAffinity();
        }
    }
}
