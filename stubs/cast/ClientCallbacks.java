// Stand-in for the Cast SDK (a cast receiver device, which can't be had here): the client's incoming side,
// dispatching each message to its namespace's callback on the main thread.
package cast;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.TaskRunnable;

public class ClientCallbacks {

    public final CastClientImpl client;

    public ClientCallbacks(CastClientImpl client) {
        this.client = client;
    }

    public void onMessageReceived(String namespace, String message) {
        new Handler(Looper.getMainLooper()).post(new TaskRunnable(this, namespace, message, 5));
    }
}
