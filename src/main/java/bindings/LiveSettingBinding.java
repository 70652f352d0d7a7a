/*
 * Binding that keeps only its layout's root, as ViewDataBinding does.
 */
package bindings;

import android.view.View;

import databinding.ViewDataBinding;

public class LiveSettingBinding extends ViewDataBinding {

    public LiveSettingBinding(View root) {
        super(root);
    }
}
