/*
 * A DataBinderMapper that adds no bindings: it has no dependent mappers, and getDataBinder returns
 * null for every layout id and view.
 */
package androidx.databinding.library.baseAdapters;

import android.view.View;

import java.util.Collections;
import java.util.List;

import databinding.DataBinderMapper;
import databinding.ViewDataBinding;

/**
 * The base adapters' mapper: it maps no layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public List collectDependencies() {
        return Collections.emptyList();
    }

    @Override
    public ViewDataBinding getDataBinder(int layoutId, View view) {
        return null;
    }
}
