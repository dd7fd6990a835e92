package app.parcel;

import android.os.Parcelable;

import java.lang.reflect.Method;

import androidx.collection.ArrayMap;

/**
 * Base of the versioned parcel readers and writers: values are written in keyed sections and read
 * back by seeking to a section's key.
 */
public abstract class VersionedParcel {
    /**
     * The three caches come from the caller rather than being created here, so parcels built with
     * the same maps share them.
     */
    public final ArrayMap<String, Method> readCache;
    public final ArrayMap<String, Method> writeCache;
    public final ArrayMap<String, Class> parcelizerCache;

    public VersionedParcel(ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache,
            ArrayMap<String, Class> parcelizerCache) {
        this.readCache = readCache;
        this.writeCache = writeCache;
        this.parcelizerCache = parcelizerCache;
    }

    /**
     * Each value must be read back with the read method matching the write method used for it, in
     * the same order within its section.
     */
    public abstract boolean readBoolean();

    public abstract byte[] readByteArray();

    public abstract CharSequence readCharSequence();

    public abstract int readInt();

    public abstract String readString();

    public abstract void writeBoolean(boolean val);

    public abstract void writeByteArray(byte[] b);

    public abstract void writeCharSequence(CharSequence charSequence);

    public abstract void writeInt(int i);

    public abstract void writeString(String s);

    /**
     * A writer for a nested object, continuing in the same parcel.
     */
    public abstract VersionedParcel createIndentedWriter();

    /**
     * Paired with writeParcelable. The caller chooses T, so a mismatched type only shows up where
     * the result is used.
     */
    public abstract <T extends Parcelable> T readParcelable();

    public abstract void writeParcelable(Parcelable p);

    /**
     * Closes the open section, if any, and starts the one for {@code fieldId}.
     */
    public abstract void startSection(int fieldId);

    /**
     * Closes the section opened by the last startSection.
     */
    public abstract void endSection();

    /**
     * Moves the reader to the section for {@code fieldId}; false when there is none.
     */
    public abstract boolean seekToKey(int fieldId);
}
