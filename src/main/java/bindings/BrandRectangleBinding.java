/*
 * Binding of one inflated layout, adding nothing beyond ViewDataBinding's root.
 */
package bindings;

import android.view.View;

import databinding.ViewDataBinding;

public class BrandRectangleBinding extends ViewDataBinding {

    public BrandRectangleBinding(View root) {
        super(root);
    }
}
