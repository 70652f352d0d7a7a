/*
 * Binding for the container layout, holding only the root view it inherits.
 */
package bindings;

import android.view.View;

import databinding.ViewDataBinding;

public class LayoutLiveSettingContainerBinding extends ViewDataBinding {

    public LayoutLiveSettingContainerBinding(View root) {
        super(root);
    }
}
