/*
 * Robolectric tests that drive helper classes directly and check them through counters and lists
 * captured in lambdas. Each test uses the one Activity built for its test instance. After any step
 * that posts work, idle() drains the main looper before the assertions. Because the class extends
 * zz.AppTest, AppTest's runner, device qualifiers, server start and static reset also apply to
 * these tests.
 */
package androidx.appcompat.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.core.internal.view.SupportMenuItem;
import androidx.core.os.CancellationSignal;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.EffectOperation;
import cast.CastClientImpl;
import cast.ClientCallbacks;
import channels.MessageChannel;
import com.google.android.gms.cast.CastDevice;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import tasks.ResultCallback;
import v4.CastApiClient;

// LibraryHelper is abstract: as its callers do, each test hands in the subclass it needs
public class LibraryPiecesTest extends zz.AppTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own freshly set-up
     * Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void idle() {
        // Runs every task queued on the main looper, such as posted callbacks and broadcast
        // deliveries, so the assertions see their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listDialogReportsClicksAndShowsScrollIndicators() {
        // The platform ContextThemeWrapper is named in full because the imported one is
        // appcompat's, which the decor view test uses.
        ListDialogParams params = new ListDialogParams(new android.view.ContextThemeWrapper(activity, android.R.style.Theme));
        // Forty rows in a 300-pixel list are more than fit, so the list can scroll and the lower
        // indicator has a reason to show.
        CharSequence[] rows = new CharSequence[40];
        Arrays.fill(rows, "row");
        params.adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows);
        int[] clicked = {-1};
        params.onClickListener = (dialog, which) -> clicked[0] = which;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        View top = new View(activity);
        View bottom = new View(activity);
        ListView list = new ListView(activity);
        // -1 is MATCH_PARENT width. top and bottom are 4-pixel strips that setupList shows or
        // hides as scroll indicators.
        content.addView(top, -1, 4);
        content.addView(list, -1, 300);
        content.addView(bottom, -1, 4);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(content);
        new ListDialogController(dialog, list).setupList(params, top, bottom);
        dialog.show();
        idle();
        // At the start, rows remain below but none above, so only the lower strip is visible.
        assertEquals(View.INVISIBLE, top.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // Selecting the last row (index 39) scrolls to the end, which swaps the two indicators.
        list.setSelection(39);
        idle();
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.INVISIBLE, bottom.getVisibility());

        // keepOpen decides whether a click also dismisses. Position 2 is reported and the dialog
        // stays; position 3 is reported and the dialog closes.
        params.keepOpen = true;
        list.performItemClick(null, 2, 2);
        assertEquals(2, clicked[0]);
        assertTrue(dialog.isShowing());
        params.keepOpen = false;
        list.performItemClick(null, 3, 3);
        assertEquals(3, clicked[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void nightModeReceiverCallsUpdateUntilUnregistered() {
        int[] updates = {0};
        List<String> actions = new ArrayList<>(List.of("night.CHANGED"));
        // createIntentFilter reads actions each time it is called, so clearing the list before the
        // second setup gives that setup a filter with no actions.
        LibraryHelper manager = new LibraryHelper(new PanelDelegate(activity)) {
            public void onChange() { updates[0]++; }
            public int f() { return 0; }
            public int getSpanSize(int position) { return 1; }
            public IntentFilter createIntentFilter() {
                IntentFilter filter = new IntentFilter();
                actions.forEach(filter::addAction);
                return filter;
            }
        };
        // After setup, the broadcast reaches onChange once idle() delivers it.
        manager.setup();
        activity.sendBroadcast(new Intent("night.CHANGED"));
        idle();
        assertEquals(1, updates[0]);
        // The second cleanup call must not throw even though the receiver is already gone.
        manager.cleanup();
        manager.cleanup();
        actions.clear();
        // With no actions in the filter, this setup must leave field a null, and the later
        // broadcast must not raise the count above 1.
        manager.setup();
        assertNull(manager.a);
        activity.sendBroadcast(new Intent("night.CHANGED"));
        idle();
        assertEquals(1, updates[0]);
    }

    @Test
    public void spanLookupPlacesMixedSizesInRows() {
        // With 3 spans: position 0 (size 1) is at 0:0; position 1 (size 2) fits at 0:1, which
        // fills the row; position 2 (size 1) starts row 1; position 3 (size 3) cannot join the 1
        // span used there, so it starts row 2 and fills it; position 4 starts row 3.
        int[] sizes = {1, 2, 1, 3, 1};
        LibraryHelper lookup = new LibraryHelper() {
            public void onChange() {}
            public int f() { return 0; }
            public int getSpanSize(int position) { return sizes[position]; }
            public IntentFilter createIntentFilter() { return null; }
        };
        StringBuilder placed = new StringBuilder();
        for (int position = 0; position < 5; position++) {
            placed.append(lookup.getSpanGroupIndex(position, 3)).append(':').append(lookup.getSpanIndex(position, 3)).append(' ');
        }
        assertEquals("0:0 0:1 1:0 2:0 3:0 ", placed.toString());
        ((SparseIntArray) lookup.a).put(1, 1);
        lookup.invalidateSpanIndexCache();
        assertEquals(0, ((SparseIntArray) lookup.a).size());
    }

    @Test
    public void menuWrapperIsCachedPerExtendedItem() {
        LibraryHelper wrappers = new LibraryHelper(activity) {
            public void onChange() {}
            public int f() { return 0; }
            public int getSpanSize(int position) { return 1; }
            public IntentFilter createIntentFilter() { return null; }
        };
        MenuItem extended = proxy(SupportMenuItem.class);
        MenuItem plain = proxy(MenuItem.class);
        // An item that implements SupportMenuItem is wrapped in a MenuItemWrapperICS, and asking
        // again returns the same wrapper. A plain MenuItem comes back unwrapped.
        MenuItem wrapper = wrappers.getMenuItemWrapper(extended);
        assertTrue(wrapper instanceof MenuItemWrapperICS);
        assertSame(wrapper, wrappers.getMenuItemWrapper(extended));
        assertSame(plain, wrappers.getMenuItemWrapper(plain));
    }

    private static MenuItem proxy(Class<? extends MenuItem> type) {
        // Identity hashCode and reference equals give each proxy a stable identity of its own;
        // every other method returns null.
        return (MenuItem) Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, (self, method, args) ->
                method.getName().equals("hashCode") ? System.identityHashCode(self)
                        : method.getName().equals("equals") ? self == args[0] : null);
    }

    @Test
    public void effectOperationCompletesAndAppliesItsStateOnce() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment(android.R.layout.simple_list_item_1);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The operation targets View.GONE for the fragment's view and stays incomplete until each
        // signal in its list has completed.
        EffectOperation operation = new EffectOperation(View.GONE, fragment);
        CancellationSignal[] signals = {new CancellationSignal(), new CancellationSignal()};
        operation.signals.addAll(Arrays.asList(signals));
        // After the first of the two signals completes, isComplete must still be false; only the
        // second completion sets it.
        for (CancellationSignal signal : signals) {
            assertFalse(operation.isComplete);
            new LibraryHelper(operation, signal) {
                public void onChange() {}
                public int f() { return 0; }
                public int getSpanSize(int position) { return 1; }
                public IntentFilter createIntentFilter() { return null; }
            }.completeSignal();
        }
        assertTrue(operation.isComplete);

        TaskRunnable apply = new TaskRunnable(null, new ArrayList<>(List.of(operation)), operation, 1);
        // The first run applies GONE. After the view is set back to VISIBLE, a second run must
        // leave it unchanged, so the state is applied only once.
        apply.run();
        assertEquals(View.GONE, fragment.getView().getVisibility());
        fragment.getView().setVisibility(View.VISIBLE);
        apply.run();
        assertEquals(View.VISIBLE, fragment.getView().getVisibility());
    }

    @Test
    public void decorViewClosesPanelOnOutsideTouchAndBack() {
        PanelDelegate delegate = new PanelDelegate(activity);
        PanelDecorView decor = new PanelDecorView(delegate, new ContextThemeWrapper(activity, android.R.style.Theme));
        // The decor view spans 0 to 100 on both axes, which the touch coordinates below are
        // measured against.
        decor.layout(0, 0, 100, 100);
        PanelState panel = delegate.getPanelState(0);
        panel.isOpen = true;
        // x = -5 lies just past the left edge and must not count as outside, while y = 106 must be
        // intercepted and close the panel.
        assertFalse(decor.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -5, 50, 0)));
        assertTrue(panel.isOpen);
        assertTrue(decor.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 106, 0)));
        assertFalse(panel.isOpen);
        panel.isOpen = true;
        // A back key release closes the open panel and is reported as handled.
        assertTrue(decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(panel.isOpen);

        // javac reads the state class by appcompat's nested name: go through PanelStateCreator
        Bundle menuState = new Bundle();
        menuState.putInt("checked", 2);
        // The parcel is written by hand in the order the creator reads it: two ints, then the
        // bundle.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(108);
        parcel.writeInt(1);
        parcel.writeBundle(menuState);
        parcel.setDataPosition(0);
        Parcelable state = (Parcelable) new PanelStateCreator().createFromParcel(parcel, getClass().getClassLoader());
        Parcel copy = Parcel.obtain();
        state.writeToParcel(copy, 0);
        // Writing the restored state must reproduce the input bytes exactly, so every field is
        // read and written back in the same order.
        assertArrayEquals(parcel.marshall(), copy.marshall());
    }

    @Test
    public void backgroundTaskPostsItsResultOrNull() {
        List<Object> results = new ArrayList<>();
        // One callable returns a value and the other throws, which covers both delivery paths.
        for (Callable<Object> task : List.<Callable<Object>>of(() -> "done", () -> { throw new Exception("failed"); })) {
            TaskRunnable worker = new TaskRunnable();
            worker.target = new Handler(Looper.getMainLooper());
            worker.first = task;
            worker.second = (ResultCallback) results::add;
            // run executes on the test thread but posts the result to target, so results stays
            // empty until idle().
            worker.run();
        }
        idle();
        // The throwing task delivers null, and results arrive in the order the tasks ran.
        assertEquals(Arrays.asList("done", null), results);
    }

    @Test
    public void castMessageReachesItsChannelOrIsDiscarded() {
        List<String> received = new ArrayList<>();
        MessageChannel channel = new MessageChannel(received::add);
        CastClientImpl client = new CastClientImpl(new CastDevice());
        // Both clients route messages by namespace through their messageCallbacks maps; here both
        // maps hold the same channel.
        client.messageCallbacks.put("urn:x-cast:live", channel);
        new ClientCallbacks(client).onMessageReceived("urn:x-cast:live", "play");
        CastApiClient api = new CastApiClient();
        api.messageCallbacks.put("urn:x-cast:live", channel);
        api.onMessageReceived("urn:x-cast:live", "pause");
        api.onMessageReceived("urn:x-cast:other", "stop");
        new ClientCallbacks(client).onMessageReceived("urn:x-cast:other", "stop");
        // idle() first, so that any delivery posted to the main looper has happened before the
        // checks.
        idle();
        assertEquals(List.of("play", "pause"), received);
        // The channel keeps the most recent message it received.
        assertEquals("pause", channel.lastMessage);
        String discarded = "Discarded message for unknown namespace 'urn:x-cast:other'";
        // Each client logs the discarded namespace under its own tag; the first entry for each tag
        // must match the text exactly.
        assertEquals(discarded, ShadowLog.getLogsForTag("CastApiClient").get(0).msg);
        assertEquals(discarded, ShadowLog.getLogsForTag("CastClientImpl").get(0).msg);
    }
}
