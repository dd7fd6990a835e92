/*
 * Reads and writes values on an Android Parcel in keyed sections. startSection writes an
 * eight-byte header, a size placeholder followed by the key. endSection later overwrites that
 * placeholder with the section's full length. seekToKey walks these headers from readPosition,
 * jumping by each stored size until it reaches the wanted key. Primitive reads and writes go
 * straight to the Parcel, and createIndentedWriter makes a child wrapper that shares the same
 * Parcel and caches.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/**
 * Reads and writes versioned data to a framework {@link Parcel}.
 * <p>
 * The data is organized in sections using
 * {@link #startSection(int)} and {@link #endSection()}
 *
 */
public class ParcelWrapper extends VersionedParcel {
    /**
     * Shared with any wrapper made by createIndentedWriter, so parent and child move the same data
     * position.
     */
    public final Parcel parcel;
    public final int startPosition;
    /**
     * End of the region seekToKey may scan; the one-argument constructor uses the Parcel's data
     * size.
     */
    public final int endPosition;
    public final String prefix;

    // All Parcelables should start with a section header (currentSection), once you've
    // finished writing a Parcelable the start position should contain the size of data
    // written between the two and dataPositions(currentSection) contains the
    // position of the size field for each section
    public int currentSection = -1;


    // Read cursor and the key of the section read last
    public int readPosition = 0;
    public int nextKey = -1;

    /**
     * Maps a section's key to the position of its size field; a repeated key replaces the earlier
     * entry.
     */
    public final SparseIntArray dataPositions = new SparseIntArray();

    public ParcelWrapper(Parcel p, int startPosition, int endPosition, String prefix,
            ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache,
            ArrayMap<String, Class> parcelizerCache) {
        super(readCache, writeCache, parcelizerCache);
        parcel = p;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        readPosition = startPosition;
        this.prefix = prefix;
    }

    public ParcelWrapper(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<>(),
                new ArrayMap<>(), new ArrayMap<>());
    }


    @Override
    public boolean readBoolean() {
        // Any non-zero int reads as true; writeBoolean stores 1 or 0 as a full int.
        return parcel.readInt() != 0;
    }

    @Override
    public byte[] readByteArray() {
        final int len = parcel.readInt();
        // Length -1 is the marker writeByteArray uses for null; any negative length gives null.
        if (len < 0) {
            return null;
        } else {
            byte[] bytes = new byte[len];
            parcel.readByteArray(bytes);
            return bytes;
        }
    }

    @Override
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    }

    @Override
    public int readInt() {

        return parcel.readInt();
    }

    @Override
    public String readString() {
        return parcel.readString();
    }

    @Override
    public void writeBoolean(boolean val) {
        parcel.writeInt(val ? 1 : 0);
    }

    @Override
    public void writeByteArray(byte[] b) {
        if (b != null) {
            parcel.writeInt(b.length);
            parcel.writeByteArray(b);
        } else {
            parcel.writeInt(-1);
        }
    }

    @Override
    public void writeCharSequence(CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, parcel, 0);
    }

    @Override
    public void writeInt(int i) {
        parcel.writeInt(i);
    }

    @Override
    public void writeString(String s) {
        parcel.writeString(s);
    }

    @Override
    public VersionedParcel createIndentedWriter() {
        // Once a seek has moved readPosition, it points just past the section just found, so the
        // child's end is that section's end. Before any seek, the child keeps this wrapper's end.
        // The child starts at the current data position with two more spaces of prefix.
        return new ParcelWrapper(parcel, parcel.dataPosition(),
                readPosition == startPosition ? endPosition : readPosition,
                prefix + "  ", readCache, writeCache, parcelizerCache);
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        return parcel.readParcelable(ParcelWrapper.class.getClassLoader());
    }

    @Override
    public void writeParcelable(Parcelable p) {
        parcel.writeParcelable(p, 0);
    }

    @Override
    public void startSection(int fieldId) {
        // Closes the previous section first, so its size is final before the new header is
        // written.
        endSection();

        currentSection = fieldId;
        dataPositions.put(currentSection, parcel.dataPosition());

        parcel.writeInt(0);

        parcel.writeInt(fieldId);
    }

    @Override
    public void endSection() {
        if (currentSection < 0) {
            // Nothing to close. Just return.
            return;
        }
        int sectionStart = dataPositions.get(currentSection);
        int sectionEnd = parcel.dataPosition();

        // Overwrite the size.
        parcel.setDataPosition(sectionStart);
        // The size counts the header too. A section starting at 100 that holds one int ends at 112
        // and stores 12, which is what seekToKey adds to reach the next header.
        parcel.writeInt(sectionEnd - sectionStart);
        parcel.setDataPosition(sectionEnd);
    }


    @Override
    public boolean seekToKey(int fieldId) {
        while (readPosition < endPosition) {
            // Keys are expected in rising order. Once a larger key is seen, the wanted one cannot
            // follow, so the search stops.
            if (nextKey == fieldId) {
                return true;
            } else if (nextKey > fieldId) {
                return false;
            }
            // Reads the next header; afterwards the Parcel sits at that section's payload, ready
            // for the caller's reads.
            parcel.setDataPosition(readPosition);

            int size = parcel.readInt();
            nextKey = parcel.readInt();
            readPosition += size;
        }
        // Reached when the last header scanned ends the region; it still matches if that section
        // holds the key.
        return nextKey == fieldId;
    }
}
