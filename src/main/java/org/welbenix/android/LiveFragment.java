/*
 * Builds the live tab from its layout: a category ListView fed from ChannelLibrary.groups, a
 * ChannelGridPanel for the chosen category, a SurfaceView whose holder callbacks go to the
 * activity's playback session, and the source RecyclerView sharing the activity's
 * SourceListAdapter. Categories are filled when the view is made and again whenever the tab is
 * shown while they are still empty, because ChannelLibrary replaces its groups on the main thread
 * after a fetch that may finish later. Picking a row maps its position to a group id through the
 * adapter's parallel groupIds list.
 */
package org.welbenix.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mdstudio.p2pbin.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.welbenix.android.beans.ChannelGroup;

import databinding.ViewDataBinding;
import screens.ChannelGridPanel;

/**
 * The live tab: the categories of the channel list, the channel grid of the chosen one, the
 * player and the list of the playing channel's sources.
 */
public class LiveFragment extends Fragment {
    /**
     * Its rows and groupIds stay in step, because loadCategories appends to both in the same
     * order.
     */
    public CategoryAdapter categoryAdapter;
    public ChannelGridPanel gridPanel;
    private ListView categoryList;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle bundle) {
        final View view = inflater.inflate(R.layout.fragment_live, container, false);
        // The host must be Spark, which owns the playback manager and source adapter used below;
        // any other activity makes this cast throw.
        final Spark spark = (Spark) getActivity();
        categoryAdapter = new CategoryAdapter(spark);
        categoryList = (ListView) view.findViewById(R.id.category_list);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View item, final int position, final long id) {
                selectCategory(position);
            }
        });
        gridPanel = new ChannelGridPanel(spark, (ViewGroup) view.findViewById(R.id.grid_host));
        ((SurfaceView) view.findViewById(R.id.player)).getHolder().addCallback(spark.manager.session);
        final ViewGroup sourceHost = (ViewGroup) view.findViewById(R.id.source_host);
        final View sourceList = inflater.inflate(R.layout.view_live_setting_source, sourceHost, false);
        // binding.root is cast to RecyclerView below, so the source layout's root must be one.
        final ViewDataBinding binding = new DataBinderMapperImpl().getDataBinder(R.layout.view_live_setting_source, sourceList);
        ((RecyclerView) binding.root).setAdapter(spark.adapter);
        sourceHost.addView(sourceList);
        loadCategories();
        return view;
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        // Shown again after being hidden, so retry the fill; it does nothing once categories
        // exist.
        if (!hidden) loadCategories();
    }

    /** Fills the categories from the channel list when they are still empty. */
    public void loadCategories() {
        // Non-empty means already filled, and a second pass would duplicate every row; if groups
        // is still empty, nothing is added and the next call tries again.
        if (!categoryAdapter.groupIds.isEmpty()) return;
        // groups is a LinkedHashMap, so iteration keeps the fetched order and row i is the i-th
        // group.
        for (Map.Entry<Integer, ChannelGroup> entry : ChannelLibrary.groups.entrySet()) {
            categoryAdapter.groupIds.add(entry.getKey());
            categoryAdapter.add(entry.getValue().name);
        }
    }

    /** Shows the category at position and fills the grid with its channels. */
    public void selectCategory(final int position) {
        // setItemChecked marks the row as chosen and setSelection moves the list to it.
        categoryList.setItemChecked(position, true);
        categoryList.setSelection(position);
        // Example: with groupIds [3, 7], position 1 looks up group 7; if groups was replaced since
        // the fill and lacks that id, get returns null and the panel receives null.
        gridPanel.showCategory(ChannelLibrary.groups.get(categoryAdapter.groupIds.get(position)));
    }

    /** Category names, with the group id of each row in groupIds. */
    public static final class CategoryAdapter extends ArrayAdapter<String> {
        /**
         * Index-aligned with the adapter's items; the shown code only ever appends to it.
         */
        public final List<Integer> groupIds = new ArrayList<>();

        /**
         * ArrayAdapter inflates each row from item_category and needs that layout's root to be a
         * TextView.
         */
        CategoryAdapter(final Spark spark) {
            super(spark, R.layout.item_category);
        }
    }
}
