/*
 * Binding of a select layout, adding nothing to the root view.
 */
package bindings;

import android.view.View;

import databinding.ViewDataBinding;

public class LiveSettingSelectBinding extends ViewDataBinding {

    public LiveSettingSelectBinding(View root) {
        super(root);
    }
}
