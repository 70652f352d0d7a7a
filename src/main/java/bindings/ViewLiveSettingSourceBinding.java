/*
 * Binding of the source list layout, keeping only the inflated root view.
 */
package bindings;

import android.view.View;

import databinding.ViewDataBinding;

public class ViewLiveSettingSourceBinding extends ViewDataBinding {

    public ViewLiveSettingSourceBinding(View root) {
        super(root);
    }
}
