/*
 * One Runnable whose type picks among unrelated jobs. Each job reads target, first and second as
 * the objects its constructor stored. The jobs are: refreshing a list dialog's scroll indicators
 * (0), applying a pending fragment effect (1), running a Callable and posting its result (2),
 * sizing a banner indicator's container (3), fitting the channel grid's columns (4), and
 * delivering a cast message to its namespace's callback (5 through ClientCallbacks, any other type
 * through a CastApiClient). Each job runs on whatever thread the runnable is posted to.
 */
package androidx.appcompat.app;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.GridLayoutManager;

import cast.CastClientImpl;
import cast.ClientCallbacks;
import cast.MessageCallback;

import channels.MessageChannel;

import com.google.android.gms.cast.CastDevice;
import com.tencent.mars.xlog.Log;
import com.youth.banner.indicator.RectangleIndicator;

import dispatch.DispatchRunnable;

import effects.ViewStates;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.welbenix.android.beans.ChannelBean;

import screens.BannerPanel;
import screens.ChannelGridPanel;

import crypto.StringDecryptor;

import tasks.ResultCallback;

import units.DisplayUnits;

import v4.CastApiClient;

public final class TaskRunnable implements Runnable {

    // Selects which task run() performs
    public final int type;
    public Object target;
    public Object first;
    public Object second;

    /**
     * Fixes type 2 and leaves all three slots null, so target, first and second must be assigned
     * before run().
     */
    public TaskRunnable() {
        type = 2;
    }

    // Passes the message to the callback registered for its namespace
    private final void dispatchClientMessage() {
        ClientCallbacks callbacks = (ClientCallbacks) first;
        HashMap messageCallbacks = callbacks.client.messageCallbacks;
        String namespace = (String) second;
        MessageCallback callback;
        // Only the lookup holds the map's lock; onMessage runs after the lock is released.
        synchronized (messageCallbacks) {
            callback = (MessageCallback) messageCallbacks.get(namespace);
        }

        if (callback != null) {
            String message = (String) this.target;
            CastDevice castDevice = callbacks.client.castDevice;
            ((MessageChannel) callback).onMessage(message);
            return;
        }
        CastClientImpl.LOGGER.debug("Discarded message for unknown namespace '%s'", namespace);
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                // ListDialogController.setupList posts this so the indicators match the list's
                // initial contents before any scroll.
                ListDialogController.updateScrollIndicators(((ListDialogController) this.target).listView, (View) first, (View) second);
                return;
            case 1:
                {
                    // Applies the operation's state to its view if it is still pending
                    ArrayList pending = (ArrayList) first;
                    androidx.fragment.app.EffectOperation operation = (androidx.fragment.app.EffectOperation) second;
                    // Removing the operation before applying it means a second run finds it gone
                    // and applies nothing.
                    if (pending.contains(operation)) {
                        pending.remove(operation);
                        View view = operation.fragment.getView();
                        ViewStates.apply(operation.state, view);
                    }
                    return;
                }
            case 2:
                {
                    // Runs the task and posts its result; a failed task posts null
                    Object result = null;
                    try {
                        // Any Exception, checked or not, turns into a null result, so the callback
                        // cannot tell a failure from a task that returned null.
                        result = ((Callable) first).call();
                    } catch (Exception e) {
                    }

                    // The result travels back in a DispatchRunnable posted on the Handler in
                    // target, so the callback runs on that handler's thread.
                    DispatchRunnable delivery = new DispatchRunnable(19, (ResultCallback) second, result, false);
                    ((Handler) this.target).post(delivery);
                    return;
                }
            case 3:
                {
                    // Sizes the container to the indicator and shows it only for more than one item
                    int width = ((RectangleIndicator) second).getWidth();
                    if (width > 0) {
                        View container = (View) first;
                        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                        // Example: a 60 px indicator gives an 84 px container; a width of 0 leaves
                        // the container untouched.
                        layoutParams.width = width + 24;
                        container.setLayoutParams(layoutParams);
                        BannerPanel panel = (BannerPanel) this.target;
                        if (panel.banner.getItemCount() > 1) {
                            container.setVisibility(View.VISIBLE);
                        } else {
                            container.setVisibility(View.INVISIBLE);
                        }

                        String tag = StringDecryptor.decrypt("", "");
                        String message = StringDecryptor.decrypt("", "") + width
                                + StringDecryptor.decrypt("", "") + panel.banner.getItemCount();
                        Log.i(tag, message);
                    }
                    return;
                }
            case 4:
                {
                    // Fits up to 7 columns of 84 units into the width, then selects the channel
                    int width = ((View) first).getWidth();
                    ChannelGridPanel panel = (ChannelGridPanel) this.target;
                    // Gives how many cells, each the width DisplayUnits.dpToPx returns for 84, fit
                    // across the view. If that value is 168, a 600 px view gives 3.57, truncated
                    // to 3 columns, and 1300 px gives 7.7, capped at 7.
                    float columns = (float) width / DisplayUnits.dpToPx(panel.getHostContext(), 84);
                    if (columns >= 7.0F) {
                        panel.columnCount = 7;
                    } else {
                        panel.columnCount = (int) columns;
                    }

                    // A view narrower than one cell gives 0 columns, and the layout is then left
                    // as it was; the channel is still selected below.
                    if (panel.columnCount != 0) {
                        // Touch devices get a new GridLayoutManager with that span count;
                        // otherwise channelGrid is cast to VerticalGridView and only its column
                        // count changes.
                        if (panel.device.isTouchDevice()) {
                            GridLayoutManager manager = new GridLayoutManager(panel.getHostContext(), panel.columnCount);
                            panel.channelGrid.setLayoutManager(manager);
                        } else {
                            ((VerticalGridView) panel.channelGrid).setNumColumns(panel.columnCount);
                        }
                    }

                    androidx.media3.exoplayer.hls.ChannelSelection selection = (androidx.media3.exoplayer.hls.ChannelSelection) second;
                    String tag = ChannelGridPanel.TAG;
                    String selectionArgument = (String) selection.category;
                    ((ChannelGridPanel) selection.panel).selectChannel((ChannelBean) selection.channel, selectionArgument);
                    return;
                }
            case 5:
                dispatchClientMessage();
                return;
            default:
                {
                    // Same delivery as dispatchClientMessage, but through a CastApiClient held
                    // directly in first, with target the message and second the namespace.
                    CastApiClient client = (CastApiClient) first;
                    MessageCallback callback;
                    synchronized (client.messageCallbacks) {
                        callback = (MessageCallback) client.messageCallbacks.get((String) second);
                    }

                    if (callback != null) {
                        String message = (String) this.target;
                        ((MessageChannel) callback).onMessage(message);
                    } else {
                        String namespace = (String) second;
                        CastApiClient.LOGGER.debug("Discarded message for unknown namespace '%s'", namespace);
                    }
                    return;
                }
        }
    }

    /**
     * Arguments go straight into target, first and second, so their order must match what the
     * chosen case reads; for type 0 that is the controller, the top view and the bottom view.
     */
    public TaskRunnable(Object target, Object first, Object second, int type) {
        this.type = type;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    /**
     * Stores source, namespace and message in first, second and target. With Strings as the static
     * argument types, Java picks this overload over the Object one, which would store the values
     * in a different order.
     */
    public TaskRunnable(Object source, String namespace, String message, int type) {
        this.type = type;
        first = source;
        second = namespace;
        target = message;
    }

    public TaskRunnable(BannerPanel panel, RectangleIndicator indicator, View container) {
        type = 3;
        this.target = panel;
        second = indicator;
        first = container;
    }
}
