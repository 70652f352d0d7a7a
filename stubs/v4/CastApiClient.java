// Stand-in for the Cast SDK (a cast receiver device, which can't be had here): the API client, dispatching each
// incoming message to its namespace's callback on the main thread.
package v4;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.TaskRunnable;

import cast.CastLogger;
import cast.MessageCallback;

import java.util.HashMap;

public class CastApiClient {

    public static final CastLogger LOGGER = new CastLogger("CastApiClient");

    public final HashMap<String, MessageCallback> messageCallbacks = new HashMap<>();

    public void onMessageReceived(String namespace, String message) {
        new Handler(Looper.getMainLooper()).post(new TaskRunnable(this, namespace, message, 6));
    }
}
