package org.welbenix.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.welbenix.android.beans.ChannelBean;

/**
 * Agrupador de canales parecidos.
 *
 * Ejemplo:
 * CANAL 4k -> CANAL
 * CANAL FHD -> CANAL
 * CANAL HD -> CANAL
 * CANAL SD -> CANAL
 *
 * Usa UID dinámico: canal|T:1
 */
final public class ChannelGrouper {

    /*
     * Entrada principal.
     * Recibe la lista de items y devuelve la lista agrupada.
     */
    public static List group(List items) {
        if (items == null) return items;

        ArrayList result = new ArrayList();
        LinkedHashMap map = new LinkedHashMap();

        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            process(result, map, iterator.next());
        }
        return result;
    }

    /*
     * Procesa un item.
     * Si es un canal, lo manda al agrupador.
     * Si es otra cosa, lo deja quieto.
     */
    private static void process(
        ArrayList result,
        LinkedHashMap map,
        Object item
    ) {
        if (!(item instanceof ChannelBean)) {
            result.add(item);
            return;
        }

        ChannelBean channel = (ChannelBean) item;

        ChannelBean.NameBean name = channel.getName();
        if (name == null) {
            result.add(channel);
            return;
        }

        String initName = name.getInit();
        if (initName == null || initName.isEmpty()) {
            result.add(channel);
            return;
        }

        String quality = quality(initName);
        String base;

        /* Sin etiqueta de calidad el nombre queda tal cual. */
        if (quality == null) {
            quality = "SD";
            base = initName;
        } else {
            base = baseName(initName);
        }

        if (base == null || base.isEmpty()) {
            result.add(channel);
            return;
        }

        List sources = channel.getSources();

        if (sources == null || sources.isEmpty()) {
            result.add(channel);
            return;
        }

        String uid = makeKey(channel, base);

        ChannelGrouperState state = (ChannelGrouperState) map.get(uid);

        if (state == null) {
            state = new ChannelGrouperState(channel);

            /* Deja un nombre base simple en el padre. */
            name.setInit(base);

            map.put(uid, state);
            result.add(channel);
        }

        Iterator iterator = sources.iterator();

        while (iterator.hasNext()) {
            Object source = iterator.next();

            if (source instanceof ChannelBean.SourcesBean) {
                mergeSource(
                    state,
                    (ChannelBean.SourcesBean) source,
                    quality,
                    initName
                );
            }
        }
    }

    /*
     * Convierte el nombre en clave comparable.
     * Esto evita duplicados.
     */
    private static String makeKey(ChannelBean channel, String base) {
        String key = base.toLowerCase(Locale.ROOT);
        key += "|T:" + channel.getType();
        return key;
    }

    /*
     * Une una fuente al canal padre.
     */
    private static void mergeSource(
        ChannelGrouperState state,
        ChannelBean.SourcesBean source,
        String quality,
        String originalName
    ) {
        String title;

        if (isBackup(originalName) || state.primary.contains(quality)) {
            Integer count = (Integer) state.backup.get(quality);

            int backupNumber = 0;
            if (count != null) {
                backupNumber = count.intValue();
            }

            backupNumber++;
            state.backup.put(quality, Integer.valueOf(backupNumber));

            title = quality + " Backup";
            if (backupNumber > 1) {
                title += " " + backupNumber;
            }

        } else {
            state.primary.add(quality);
            title = quality;
        }

        source.setSubTitle(title);
        addSorted(state.parent.getSources(), source);
    }

    /*
     * Mete la fuente en orden:
     * 4K, FHD, HD, H265, H264, SD
     */
    private static void addSorted(
        List target,
        ChannelBean.SourcesBean source
    ) {
        int newRank = rank(source.getSubTitle());
        int position = 0;
        int total = target.size();

        while (position < total) {
            Object item = target.get(position);
            int oldRank = rank(((ChannelBean.SourcesBean) item).getSubTitle());

            if (oldRank > newRank) {
                break;
            }
            position++;
        }
        target.add(position, source);
    }

    /*
     * Calidad esperada.
     * 4K está primero porque manda más.
     * H265 y H264 quedan entre HD y SD.
     */
    private static int rank(
        String title
    ) {
        if (title == null) {
            return 999;
        }

        int score = 999;

        if (title.startsWith("4K")) {
            score = 0;
        } else if (title.startsWith("FHD")) {
            score = 10;
        } else if (title.startsWith("HD")) {
            score = 20;
        } else if (title.startsWith("H265")) {
            score = 24;  /* HEVC/H.265 entre HD y SD */
        } else if (title.startsWith("H264")) {
            score = 25;  /* AVC/H.264 después de H265 */
        } else if (title.startsWith("SD")) {
            score = 30;
        } else {
            return 999;
        }

        /* Backup cae justo debajo de su calidad. Ejemplo:
           FHD queda 10 y FHD Backup queda 11. */
        if (title.contains("Backup")) {
            score++;
        }

        return score;
    }

    /*
     * Detecta si el nombre parece backup.
     * Ejemplos:
     * Canal HD BACKUP
     * Canal 4k 2
     */
    private static boolean isBackup(
        String name
    ) {
        if (name == null) {
            return false;
        }

        name = name.toUpperCase(Locale.ROOT);

        if (name.matches(".*\\b(BACKUP|BKP|RESERVA|ALTERNATIVO|ALTERNATIVE)\\b.*")) {
            return true;
        }

        /* Termina con calidad y un numero que empieza por 2 a 9. */
        if (name.matches(".*\\b(4K|UHD|2160P?|FHD|FULL[\\s_-]*HD|1080P?|HD|720P?|SD|480P?)\\b\\s+[2-9][0-9]*\\s*$")) {
            return true;
        }

        return false;
    }

    /*
     * Calidad detectada por tokens.
     * Token = palabra completa, no cualquier texto.
     */
    private static String quality(
        String name
    ) {
        if (name == null) {
            return null;
        }

        name = name.toUpperCase(Locale.ROOT);

        if (name.matches(".*\\b(4K|UHD|2160P?)\\b.*")) {
            return "4K";
        }

        if (name.matches(".*\\b(FHD|FULL[\\s_-]*HD|1080P?)\\b.*")) {
            return "FHD";
        }

        if (name.matches(".*\\b(HD|720P?)\\b.*")) {
            return "HD";
        }

        if (name.matches(".*\\b(SD|480P?)\\b.*")) {
            return "SD";
        }

        /* Niveles por codec: H265 y H264 */
        if (name.matches(".*\\b(H265|H\\.265|HEVC)\\b.*")) {
            return "H265";
        }

        if (name.matches(".*\\b(H264|H\\.264|AVC)\\b.*")) {
            return "H264";
        }

        return null;
    }

    /*
     * Nombre base para agrupar.
     * Quita calidad y palabras backup.
     */
    private static String baseName(
        String name
    ) {
        if (name == null) {
            return null;
        }

        /* Quita numero final tipo 3 SOLO si antes hay una etiqueta real de calidad.
           Asi conserva numeros finales como en "Canal 7". */
        name = name.replaceAll(
            "(?i)(\\b(4K|UHD|2160P?|FHD|FULL[\\s_-]*HD|1080P?|HD|720P?|SD|480P?)\\b)\\s+[0-9]+\\s*$",
            "$1"
        );

        /* Quita también H265/H264 del nombre base. */
        name = name.replaceAll(
            "(?i)\\b(4K|UHD|2160P?|FHD|FULL[\\s_-]*HD|1080P?|HD|720P?|SD|480P?|BACKUP|BKP|RESERVA|ALTERNATIVO|ALTERNATIVE|HEVC|H[._-]?265|H[._-]?264)\\b",
            " "
        );

        name = name.replaceAll("[\\[\\](){}]", " ");
        name = name.replaceAll("[-_]+", " ");
        name = name.replaceAll("\\s+", " ");
        return name.trim();
    }
}
