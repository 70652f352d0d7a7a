/*
 * Binding of the location layout, keeping only its root view from ViewDataBinding.
 */
package bindings;

import android.view.View;

import databinding.ViewDataBinding;

public class LiveSettingSubtitleLocationBinding extends ViewDataBinding {

    public LiveSettingSubtitleLocationBinding(View root) {
        super(root);
    }
}
