/*
 * Adapter over the ChannelSourceManager's qualities list: each row is an item_live_setting_select
 * view whose root TextView shows one quality and is selected when its position equals
 * selectedPosition. A click reads the row's current adapter position and goes through play, which
 * tells the manager to select and apply that source, then redraws every row to move the mark. The
 * count is zero while the manager has no qualities list.
 */
package org.welbenix.android;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mdstudio.p2pbin.R;

import databinding.ViewDataBinding;
import source.ChannelSourceManager;

/**
 * The live settings' source list: one item_live_setting_select row per source of the playing
 * channel, the playing one marked. Choosing a row plays that source.
 */
public final class SourceListAdapter extends RecyclerView.Adapter<SourceListAdapter.Row> {
    /**
     * Starts at 0, so the first row shows as playing before any choice is made.
     */
    public int selectedPosition = 0;
    private final ChannelSourceManager manager;

    public SourceListAdapter(final ChannelSourceManager manager) {
        this.manager = manager;
    }

    @Override
    public Row onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_setting_select, parent, false);
        return new Row(new DataBinderMapperImpl().getDataBinder(R.layout.item_live_setting_select, view));
    }

    @Override
    public void onBindViewHolder(final Row row, final int position) {
        // The layout's root is cast to TextView, so it must be one.
        final TextView title = (TextView) row.binding.root;
        title.setText(manager.qualities.get(position));
        title.setSelected(position == selectedPosition);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // getAdapterPosition is read at click time rather than the bound position, so a
                // row that has moved still plays the right source; it is -1 (NO_POSITION) once the
                // row is removed.
                play(row.getAdapterPosition());
            }
        });
    }

    /** Plays the manager's source at position and marks its row. */
    public void play(final int position) {
        manager.selectSource(position);
        manager.applySource(position, manager.qualities, manager.sources);
        selectedPosition = position;
        // A full refresh, because both the previously marked row and the new one change.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return manager.qualities == null ? 0 : manager.qualities.size();
    }

    public static final class Row extends RecyclerView.ViewHolder {
        final ViewDataBinding binding;

        Row(final ViewDataBinding binding) {
            super(binding.root);
            this.binding = binding;
        }
    }
}
