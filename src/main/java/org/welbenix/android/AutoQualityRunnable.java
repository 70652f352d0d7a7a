package org.welbenix.android;

import playback.PlaybackSession;

import org.welbenix.android.beans.ChannelBean;

import source.ChannelSourceManager;

/**
 * Cambio automático de fuente (Backup).
 * Salta a la siguiente fuente de la lista del canal actual.
 */
public final class AutoQualityRunnable implements Runnable {

    private final PlaybackSession player;

    public AutoQualityRunnable(PlaybackSession player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (player == null || player.state != 2) return;

        long now = System.currentTimeMillis();
        // Mínimo 15 segundos entre saltos para evitar loop infinito de switchs.
        if (now - player.lastAutoSwitchMillis < 15000) return;

        Spark spark = player.spark;
        if (spark == null) return;

        ChannelSourceManager mgr = spark.manager;
        if (mgr == null || mgr.sources == null) return;

        java.util.List<?> list = mgr.sources;
        int count = list.size();
        if (count <= 1) return;

        ChannelBean.SourcesBean live = mgr.selectedSource;
        if (live == null) return;
        int idx = list.indexOf(live);
        if (idx < 0) return;

        int nextIdx = idx + 1;
        if (nextIdx >= count) return; // Ya es el último, no hay backup.

        // Auto-Saltamos al siguiente Servidor Paralelo.
        player.lastAutoSwitchMillis = now;
        mgr.selectSource(nextIdx);
        mgr.applySource(nextIdx, mgr.qualities, mgr.sources);
        if (spark.adapter != null) {
            spark.adapter.selectedPosition = nextIdx;
            spark.adapter.notifyDataSetChanged();
        }
    }
}
