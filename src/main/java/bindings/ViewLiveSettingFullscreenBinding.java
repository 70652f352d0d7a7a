/*
 * Binding of the fullscreen layout, holding only its root through ViewDataBinding.
 */
package bindings;

import android.view.View;

import databinding.ViewDataBinding;

public class ViewLiveSettingFullscreenBinding extends ViewDataBinding {

    public ViewLiveSettingFullscreenBinding(View root) {
        super(root);
    }
}
