// Stand-in for the Cast SDK (a cast receiver device, which can't be had here): receives the messages of one namespace.
package cast;

public interface MessageCallback {

    void onMessage(String message);
}
