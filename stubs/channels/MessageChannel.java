// Stand-in for the Cast SDK (a cast receiver device, which can't be had here): a message channel of one namespace
// that keeps the last message and hands it on to its receiver.
package channels;

import cast.MessageCallback;

public class MessageChannel implements MessageCallback {

    public final MessageCallback receiver;
    public String lastMessage;

    public MessageChannel(MessageCallback receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onMessage(String message) {
        lastMessage = message;
        receiver.onMessage(message);
    }
}
