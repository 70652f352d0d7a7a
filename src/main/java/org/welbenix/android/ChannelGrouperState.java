package org.welbenix.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.welbenix.android.beans.ChannelBean;

/**
 * Guarda estado temporal de cada canal agrupado.
 *
 * Ejemplo:
 * primary = {4K, FHD, HD, SD}
 * backup = {FHD: 2, HD: 3}
 */
final public class ChannelGrouperState {

    public ChannelBean parent;
    public HashSet primary;
    public HashMap backup;

    public ChannelGrouperState(ChannelBean channel) {
        parent = channel;
        primary = new HashSet();
        backup = new HashMap();

        /* Empieza limpio porque despues vamos a meter las fuentes ya ordenadas. */
        parent.setSources(new ArrayList());
    }
}
