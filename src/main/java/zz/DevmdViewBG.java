/*
 * ImageView that loads the panel background from image1.jpg through PanelImg as soon as it is
 * constructed, whichever constructor the layout inflater picks. loadImage is public so callers can
 * load the file again later.
 */
package zz;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DevmdViewBG extends ImageView {
    public DevmdViewBG(Context context) {
        super(context);
        init();
    }
    public DevmdViewBG(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public DevmdViewBG(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init() {
        loadImage();
    }
    public void loadImage() {
        PanelImg.loadPanelFile(this, "image1.jpg", "bg");
    }
}
