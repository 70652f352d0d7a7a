/*
 * Login helpers around the stored user name.
 */
package zz;

import prefs.PrefsStore;

public class LoginHelper {

    // tira o "@dominio" do USERNAME salvo
    public static void stripStoredUserDomain() {
        String user = PrefsStore.getString("USERNAME", "");
        int at = user.indexOf("@");
        if (at >= 0) PrefsStore.putString("USERNAME", user.substring(0, at));
    }
}
