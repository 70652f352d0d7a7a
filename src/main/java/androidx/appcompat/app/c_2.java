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
import org.welbenix.android.utils.AppUtils;

import screens.BannerPanel;
import screens.ChannelGridPanel;

import crypto.StringDecryptor;

import tasks.ResultCallback;

import units.DisplayUnits;

import v4.CastApiClient;

public final class c_2 implements Runnable {

    // Selects which task run() performs
    public final int a_3;
    public Object d_2;
    public Object b;
    public Object c;

    public c_2() {
        a_3 = 2;
    }

    // Passes the message to the callback registered for its namespace
    private final void a() {
        ClientCallbacks callbacks = (ClientCallbacks) b;
        HashMap messageCallbacks = callbacks.client.messageCallbacks;
        String namespace = (String) c;
        MessageCallback callback;
        synchronized (messageCallbacks) {
            callback = (MessageCallback) messageCallbacks.get(namespace);
        }

        if (callback != null) {
            String message = (String) this.d_2;
            CastDevice castDevice = callbacks.client.castDevice;
            ((MessageChannel) callback).onMessage(message);
            return;
        }
        CastClientImpl.LOGGER.debug("Discarded message for unknown namespace '%s'", namespace);
    }

    @Override
    public final void run() {
        switch (a_3) {
            case 0:
                h_2.b(((h_2) this.d_2).e_3, (View) b, (View) c);
                return;
            case 1:
                {
                    // Applies the operation's state to its view if it is still pending
                    ArrayList pending = (ArrayList) b;
                    androidx.fragment.app.v0_2 operation = (androidx.fragment.app.v0_2) c;
                    if (pending.contains(operation)) {
                        pending.remove(operation);
                        View view = operation.c.getView();
                        ViewStates.apply(operation.a_3, view);
                    }
                    return;
                }
            case 2:
                {
                    // Runs the task and posts its result; a failed task posts null
                    Object result = null;
                    try {
                        result = ((Callable) b).call();
                    } catch (Exception e) {
                    }

                    DispatchRunnable delivery = new DispatchRunnable(19, (ResultCallback) c, result, false);
                    ((Handler) this.d_2).post(delivery);
                    return;
                }
            case 3:
                {
                    // Sizes the container to the indicator and shows it only for more than one item
                    int width = ((RectangleIndicator) c).getWidth();
                    if (width > 0) {
                        View container = (View) b;
                        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                        layoutParams.width = width + 24;
                        container.setLayoutParams(layoutParams);
                        BannerPanel panel = (BannerPanel) this.d_2;
                        if (panel.banner.getItemCount() > 1) {
                            container.setVisibility(0);
                        } else {
                            container.setVisibility(4);
                        }

                        String tag = StringDecryptor.decrypt("", "");
                        String message = StringDecryptor.decrypt("", "") + width
                                + StringDecryptor.decrypt("", "") + panel.banner.getItemCount();
                        boolean debugEnabled = AppUtils.logEnabled;
                        Log.i(tag, message);
                    }
                    return;
                }
            case 4:
                {
                    // Fits up to 7 columns of 84 units into the width, then selects the channel
                    int width = ((View) b).getWidth();
                    ChannelGridPanel panel = (ChannelGridPanel) this.d_2;
                    float columns = (float) width / DisplayUnits.dpToPx(panel.getHostContext(), 84);
                    if (columns >= 7.0F) {
                        panel.columnCount = 7;
                    } else {
                        panel.columnCount = (int) columns;
                    }

                    if (panel.columnCount != 0) {
                        if (panel.device.isTouchDevice()) {
                            GridLayoutManager manager = new GridLayoutManager(panel.getHostContext(), panel.columnCount);
                            panel.channelGrid.setLayoutManager(manager);
                        } else {
                            ((VerticalGridView) panel.channelGrid).setNumColumns(panel.columnCount);
                        }
                    }

                    androidx.media3.exoplayer.hls.b_2 selection = (androidx.media3.exoplayer.hls.b_2) c;
                    String tag = ChannelGridPanel.TAG;
                    String selectionArgument = (String) selection.d_2;
                    ((ChannelGridPanel) selection.c).selectChannel((ChannelBean) selection.b, selectionArgument);
                    return;
                }
            case 5:
                a();
                return;
            default:
                {
                    CastApiClient client = (CastApiClient) b;
                    MessageCallback callback;
                    synchronized (client.messageCallbacks) {
                        callback = (MessageCallback) client.messageCallbacks.get((String) c);
                    }

                    if (callback != null) {
                        String message = (String) this.d_2;
                        ((MessageChannel) callback).onMessage(message);
                    } else {
                        String namespace = (String) c;
                        CastApiClient.LOGGER.debug("Discarded message for unknown namespace '%s'", namespace);
                    }
                    return;
                }
        }
    }

    public c_2(Object target, Object first, Object second, int type) {
        a_3 = type;
        d_2 = target;
        b = first;
        c = second;
    }

    public c_2(Object source, String namespace, String message, int type) {
        a_3 = type;
        b = source;
        c = namespace;
        d_2 = message;
    }

    public c_2(BannerPanel panel, RectangleIndicator indicator, View container) {
        a_3 = 3;
        this.d_2 = panel;
        c = indicator;
        b = container;
    }
}
