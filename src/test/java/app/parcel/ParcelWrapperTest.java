/*
 * Writes values of several kinds into one Parcel, each under a numbered section key, then reads
 * them back through a second wrapper by seeking to each key.
 */
package app.parcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import testsupport.AppTestRunner;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class ParcelWrapperTest {

    @Test
    public void sectionsReadBackByKey() {
        Parcel parcel = Parcel.obtain();
        ParcelWrapper writer = new ParcelWrapper(parcel);
        writer.startSection(1);
        writer.writeInt(42);
        writer.startSection(2);
        writer.writeString("hello");
        writer.startSection(3);
        writer.writeByteArray(new byte[] {1, 2, 3});
        writer.startSection(4);
        writer.writeBoolean(true);
        writer.startSection(5);
        writer.writeCharSequence("chars");
        writer.startSection(7);
        writer.writeByteArray(null);
        writer.startSection(12);
        writer.writeInt(9);
        // Closes the last section, key 12.
        writer.endSection();

        // Rewinds so the new wrapper reads from the first section.
        parcel.setDataPosition(0);
        ParcelWrapper reader = new ParcelWrapper(parcel);
        assertTrue(reader.seekToKey(1));
        assertEquals(42, reader.readInt());
        assertTrue(reader.seekToKey(2));
        assertEquals("hello", reader.readString());
        assertTrue(reader.seekToKey(3));
        assertArrayEquals(new byte[] {1, 2, 3}, reader.readByteArray());
        assertTrue(reader.seekToKey(4));
        assertTrue(reader.readBoolean());
        assertTrue(reader.seekToKey(5));
        assertEquals("chars", reader.readCharSequence().toString());
        // No section 6 was written, so seeking to it returns false, and the reader can still find
        // key 7 afterwards.
        assertFalse(reader.seekToKey(6));
        assertTrue(reader.seekToKey(7));
        // A null byte array comes back as null, not as an empty array.
        assertNull(reader.readByteArray());
        // Jumping from 7 to 12 shows that keys need not follow on from each other.
        assertTrue(reader.seekToKey(12));
        assertEquals(9, reader.readInt());
        parcel.recycle();
    }
}
