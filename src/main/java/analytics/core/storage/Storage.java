package analytics.core.storage;

/**
 * Key/value storage the tracker keeps across launches.
 */
public interface Storage {

    /**
     * Gives defValue when the key has never been stored.
     */
    String getString(String key, String defValue);

    void putString(String key, String value);
}
