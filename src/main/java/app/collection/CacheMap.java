package app.collection;

import androidx.collection.ArrayMap;

/**
 * A small map the parcel helpers keep their reflection look-ups in.
 */
public class CacheMap<K, V> extends ArrayMap<K, V> {
}
