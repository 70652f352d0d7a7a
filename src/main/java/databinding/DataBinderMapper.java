package databinding;

import android.view.View;

import java.util.List;

/**
 * Maps a layout id and its inflated root to the binding of that layout.
 */
public abstract class DataBinderMapper {

    public abstract List collectDependencies();

    public abstract ViewDataBinding getDataBinder(int layoutId, View view);
}
