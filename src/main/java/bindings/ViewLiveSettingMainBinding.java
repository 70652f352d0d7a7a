/*
 * Binding that adds nothing to ViewDataBinding but the root.
 */
package bindings;

import android.view.View;

import databinding.ViewDataBinding;

public class ViewLiveSettingMainBinding extends ViewDataBinding {

    public ViewLiveSettingMainBinding(View root) {
        super(root);
    }
}
