/*
 * Starts the app through AppTest.launch against the panel server that AppTest starts, and checks
 * what the start left behind. The checks cover the server list, the panel URLs stored in the
 * "bsprefer" SharedPreferences, and whether the logo and background views hold bitmaps. The test
 * then waits for the screen to show "AO VIVO", prints the screen texts and writes a PNG of the
 * decor view to target/spark.png. Native graphics mode makes that drawing produce real pixels.
 */
package zz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.welbenix.android.Spark;

/** The start: launcher, panel loaded from the stand-in, Spark with the panel's logo and background. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTest {

    @Test
    public void startLoadsPanelAndShowsSpark() throws Exception {
        assertEquals(3, MultiServerAuth.serverList.size());
        assertEquals(0, MultiServerAuth.currentIndex);
        Spark spark = launch();
        SharedPreferences prefs = spark.getSharedPreferences("bsprefer", 0);
        // The auth, register and lib URLs are expected under the s1 and alpha paths, while logo
        // and bg sit directly under the panel base URL.
        assertEquals(server.url("s1/api/v2/auth"), prefs.getString("binstream_auth", null));
        assertEquals(server.url("s1/api/v2/register"), prefs.getString("binstream_register", null));
        assertEquals("@alpha.tv", prefs.getString("binstream_email", null));
        assertEquals(server.url("lib/alpha/"), prefs.getString("binstream_lib", null));
        assertEquals(server.baseUrl() + "logo.php", prefs.getString("logo", null));
        assertEquals(server.baseUrl() + "bg.php", prefs.getString("bg", null));
        assertPanelImage(spark, DevmdView.class);
        assertPanelImage(spark, DevmdViewBG.class);

        View root = spark.getWindow().getDecorView();
        // waitFor gives up after 500 rounds of idling plus a 20 ms sleep, about ten seconds.
        waitFor(() -> texts(root).contains("AO VIVO"));
        System.out.println("Screen texts:\n" + texts(root));
        // The root must already be laid out, because createBitmap throws for a zero width or
        // height.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory; try-with-resources closes the file even
        // if compress fails.
        try (FileOutputStream out = new FileOutputStream("target/spark.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/spark.png");
    }

    private static void assertPanelImage(Spark spark, Class<? extends ImageView> type) {
        ImageView found = null;
        // Keeps the last matching touchable; when none matches, the search falls back to the whole
        // view tree.
        for (View v : spark.getWindow().getDecorView().getTouchables()) if (type.isInstance(v)) found = (ImageView) v;
        if (found == null) found = find(spark.getWindow().getDecorView(), type);
        assertNotNull(type.getSimpleName(), found);
        // A BitmapDrawable shows a bitmap was set, as PanelImg.loadPanelFile's setImageBitmap
        // does.
        assertTrue(type.getSimpleName(), found.getDrawable() instanceof BitmapDrawable);
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first, checking each view before its children, and returns the first
        // match, or null when no view matches.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
