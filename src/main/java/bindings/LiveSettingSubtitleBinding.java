/*
 * Binding that holds just the inflated root through ViewDataBinding.
 */
package bindings;

import android.view.View;

import databinding.ViewDataBinding;

public class LiveSettingSubtitleBinding extends ViewDataBinding {

    public LiveSettingSubtitleBinding(View root) {
        super(root);
    }
}
