package menu;

import android.content.Context;
import android.widget.ArrayAdapter;

// The rows of a list dialog, one line of text each
public class MenuListAdapter extends ArrayAdapter<CharSequence> {

    public MenuListAdapter(Context context, CharSequence[] items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
