/*
 * Binding of the subtitle view layout, holding only the root it inherits.
 */
package bindings;

import android.view.View;

import databinding.ViewDataBinding;

public class ViewLiveSettingSubtitleBinding extends ViewDataBinding {

    public ViewLiveSettingSubtitleBinding(View root) {
        super(root);
    }
}
