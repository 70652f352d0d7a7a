package maps;

import androidx.collection.SimpleArrayMap;

public class CompactMap<K, V> extends SimpleArrayMap<K, V> {

    public CompactMap(int capacity) {
        super(capacity);
    }
}
