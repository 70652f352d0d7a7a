/*
 * ImageView that loads the panel logo from image0.jpg through PanelImg as soon as it is
 * constructed, whichever constructor the layout inflater uses. loadImage is public so callers can
 * load the file again later.
 */
package zz;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DevmdView extends ImageView {
    public DevmdView(Context context) {
        super(context);
        init();
    }
    public DevmdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public DevmdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init() {
        loadImage();
    }
    public void loadImage() {
        PanelImg.loadPanelFile(this, "image0.jpg", "logo");
    }
}
