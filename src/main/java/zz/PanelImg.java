/*
 * Shows a panel image (logo or background) that Bootstrap saved in the files directory.
 */
package zz;

import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;

public class PanelImg {

    public static void loadPanelFile(ImageView view, String fileName, String kind) {
        File file = new File(view.getContext().getFilesDir(), fileName);
        if (!file.exists()) return;
        view.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        Log.e("P2PAuth", "panel " + kind + ": " + fileName);
    }
}
