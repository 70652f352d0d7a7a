// Stand-in for the Cast SDK (a cast receiver device, which can't be had here): a client connected to one device,
// with the message callbacks registered by namespace.
package cast;

import com.google.android.gms.cast.CastDevice;

import java.util.HashMap;

public class CastClientImpl {

    public static final CastLogger LOGGER = new CastLogger("CastClientImpl");

    public final HashMap<String, MessageCallback> messageCallbacks = new HashMap<>();
    public final CastDevice castDevice;

    public CastClientImpl(CastDevice castDevice) {
        this.castDevice = castDevice;
    }
}
