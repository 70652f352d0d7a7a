/*
 * The panel's servers and which one is active, plus the servers handed to the auth client.
 */
package zz;

import android.content.Context;

import java.util.ArrayList;

import org.welbenix.android.beans.ServerInfo;

import prefs.PrefsStore;

public class MultiServerAuth {

    public static ArrayList<ServerInfo> serverList = new ArrayList<>();
    public static int currentIndex = 0;
    public static Context appContext;

    /** Servers the auth client may use, in panel order, each id once. */
    public static final ArrayList<ServerInfo> authServers = new ArrayList<>();

    public static void addServerToList(ServerInfo server) {
        for (ServerInfo known : authServers) {
            if (known.id != null && known.id.equals(server.id)) return;
        }
        authServers.add(server);
    }

    private static ServerInfo active() {
        return serverList.isEmpty() ? null : serverList.get(currentIndex);
    }

    public static String getBinstreamEmail() {
        ServerInfo si = active();
        return si != null ? si.binstream_email : PrefsStore.getString("binstream_email", "");
    }

    public static String getBinstreamRegister() {
        ServerInfo si = active();
        return si != null ? AuthHelper.deriveRegisterUrl(si.binstream_auth)
                : PrefsStore.getString("binstream_register", "");
    }
}
