/*
 * Shows one channel group as a grid and plays the channel the user picks. The constructor picks
 * the grid class by device, attaches an adapter that reads the shared channels list on every bind,
 * and adds the grid to host at full size. showCategory swaps that list and the current category,
 * then posts a task that starts the first channel once the grid has laid out. selectChannel stores
 * the channel's sources and their subtitles on spark.manager and then calls spark.adapter.play(0).
 */
package screens;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.TaskRunnable;
import androidx.leanback.widget.VerticalGridView;
import androidx.media3.exoplayer.hls.ChannelSelection;
import androidx.recyclerview.widget.RecyclerView;

import com.mdstudio.p2pbin.R;

import java.util.ArrayList;
import java.util.List;

import org.welbenix.android.Spark;
import org.welbenix.android.beans.ChannelBean;
import org.welbenix.android.beans.ChannelGroup;
import org.welbenix.android.utils.DeviceType;

/**
 * The grid of the chosen category's channels: a RecyclerView on touch devices, a leanback
 * VerticalGridView for the remote. Choosing a channel plays it.
 */
public final class ChannelGridPanel {
    public static final String TAG = "ChannelGrid";
    public int columnCount;
    public final DeviceType device = new DeviceType();
    public final RecyclerView channelGrid;
    private final Spark spark;
    /**
     * The adapter reads this list directly, so every change to it must be followed by a notify on
     * the adapter, as showCategory does.
     */
    private final List<ChannelBean> channels = new ArrayList<>();
    /**
     * onClick reads this field when the click happens, not when the row was bound; selectChannel
     * uses it only in its log line.
     */
    private String category;

    public ChannelGridPanel(final Spark spark, final ViewGroup host) {
        this.spark = spark;
        // VerticalGridView is a RecyclerView subclass, so one field type holds either grid.
        channelGrid = device.isTouchDevice() ? new RecyclerView(spark) : new VerticalGridView(spark);
        channelGrid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed to
                // wrap the inflated row.
                return new RecyclerView.ViewHolder(LayoutInflater.from(spark).inflate(R.layout.item_channel, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
                final ChannelBean channel = channels.get(position);
                ((TextView) holder.itemView).setText(channel.getName().getInit());
                // Rebinding a recycled row replaces its listener, so a click always plays the
                // channel now shown in that row.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        selectChannel(channel, category);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return channels.size();
            }
        });
        // Both width and height are MATCH_PARENT, so the grid fills host.
        host.addView(channelGrid, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public Context getHostContext() {
        return spark;
    }

    /** Fills the grid with the group's channels; once laid out, the columns fit and the first plays. */
    public void showCategory(final ChannelGroup group) {
        category = group.name;
        // Clear, fill, then notify. With an empty group the grid ends up empty and nothing is
        // posted.
        channels.clear();
        channels.addAll(group.channnels);
        channelGrid.getAdapter().notifyDataSetChanged();
        if (!channels.isEmpty()) {
            // post defers the task until after the pending layout pass that the notify above
            // requested.
            channelGrid.post(new TaskRunnable(this, channelGrid, new ChannelSelection(channels.get(0), this, category), 4));
        }
    }

    public void selectChannel(final ChannelBean channel, final String category) {
        Log.i(TAG, "play " + channel.getName().getInit() + " of " + category);
        // qualities is built in the same order as sources, so entry i names source i; play(0) then
        // starts the first source.
        final List<ChannelBean.SourcesBean> sources = channel.getSources();
        final List<String> qualities = new ArrayList<>();
        for (ChannelBean.SourcesBean source : sources) qualities.add(source.getSubTitle());
        spark.manager.sources = sources;
        spark.manager.qualities = qualities;
        spark.adapter.play(0);
    }
}
