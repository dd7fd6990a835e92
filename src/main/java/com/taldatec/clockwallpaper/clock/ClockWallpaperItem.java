/*
 * Describes one clock wallpaper: seven strings (a type and six image references), three display
 * flags, seven int layout values, a free flag and an attached NativeClockPath. The item crosses
 * component boundaries as a Parcelable. writeToParcel writes the fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order. Identity rests
 * on the id alone.
 */
package com.taldatec.clockwallpaper.clock;

import android.os.Parcel;
import android.os.Parcelable;

public class ClockWallpaperItem implements Parcelable {
    public int is_free;
    private int id;
    private String type;
    private String preview;
    private String bg;
    private String clockDial;
    private String hourImg;
    private String minImg;
    private String secImg;
    private boolean hasLock;
    private boolean hasNumTime;
    private boolean withAMPM;
    private int clock_size;
    private int number_distance;
    private int font_size;
    private int clock_dial_bottom;
    private int clock_dial_left;
    private int clock_dial_top;
    private int clock_dial_right;
    /**
     * Not part of the parcel form: an item rebuilt from a Parcel has this null until
     * setNativeClockPath is called.
     */
    private NativeClockPath nativeClockPath;

    /**
     * Reads must follow writeToParcel exactly: one int, seven strings, three flag bytes, then
     * eight ints. Moving or adding a field on one side only shifts every later read.
     */
    public ClockWallpaperItem(Parcel in) {
        id = in.readInt();
        type = in.readString();
        preview = in.readString();
        bg = in.readString();
        clockDial = in.readString();
        hourImg = in.readString();
        minImg = in.readString();
        secImg = in.readString();
        // Only a byte equal to 1 gives true, matching the 1 or 0 that writeToParcel stores.
        hasLock = in.readByte() == 1;
        hasNumTime = in.readByte() == 1;
        withAMPM = in.readByte() == 1;
        clock_size = in.readInt();
        number_distance = in.readInt();
        font_size = in.readInt();
        clock_dial_bottom = in.readInt();
        clock_dial_left = in.readInt();
        clock_dial_top = in.readInt();
        clock_dial_right = in.readInt();
        // is_free is read last, matching its place at the end of writeToParcel.
        is_free = in.readInt();
    }

    /**
     * The Android framework finds the creator through this static field named CREATOR when
     * unparceling.
     */
    public static final Creator<ClockWallpaperItem> CREATOR = new ClockWallpaperCreator();

    @Override
    public int describeContents() {
        // Returning 0 reports no special contents such as file descriptors.
        return 0;
    }

    public NativeClockPath getNativeClockPath() {
        return nativeClockPath;
    }

    public void setNativeClockPath(NativeClockPath nativeClockPath) {
        this.nativeClockPath = nativeClockPath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes here defines the layout the constructor reads back.
        dest.writeInt(id);
        dest.writeString(type);
        dest.writeString(preview);
        dest.writeString(bg);
        dest.writeString(clockDial);
        dest.writeString(hourImg);
        dest.writeString(minImg);
        dest.writeString(secImg);
        dest.writeByte((byte) (hasLock ? 1 : 0));
        dest.writeByte((byte) (hasNumTime ? 1 : 0));
        dest.writeByte((byte) (withAMPM ? 1 : 0));
        dest.writeInt(clock_size);
        dest.writeInt(number_distance);
        dest.writeInt(font_size);
        dest.writeInt(clock_dial_bottom);
        dest.writeInt(clock_dial_left);
        dest.writeInt(clock_dial_top);
        dest.writeInt(clock_dial_right);
        dest.writeInt(is_free);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // The exact-class check means a subclass instance never equals a base instance, even with
        // the same id.
        if (obj == null || getClass() != obj.getClass()) return false;
        ClockWallpaperItem item = (ClockWallpaperItem) obj;
        // Equality is by id only, and so is the hash.
        return this.id == item.id;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: id 7 hashes to 7, so items with equal ids land in the same
        // bucket.
        return id;
    }

    public int getId() {
        return id;
    }

    /**
     * Changing the id changes equals and hashCode, so an item held in a HashSet or used as a
     * HashMap key can no longer be found after this call.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public String getClockDial() {
        return clockDial;
    }

    public void setClockDial(String clockDial) {
        this.clockDial = clockDial;
    }

    public String getHourImg() {
        return hourImg;
    }

    public void setHourImg(String hourImg) {
        this.hourImg = hourImg;
    }

    public String getMinImg() {
        return minImg;
    }

    public void setMinImg(String minImg) {
        this.minImg = minImg;
    }

    public String getSecImg() {
        return secImg;
    }

    public void setSecImg(String secImg) {
        this.secImg = secImg;
    }

    public boolean isHasLock() {
        return hasLock;
    }

    public void setHasLock(boolean hasLock) {
        this.hasLock = hasLock;
    }

    public boolean isHasNumTime() {
        return hasNumTime;
    }

    public void setHasNumTime(boolean hasNumTime) {
        this.hasNumTime = hasNumTime;
    }

    public boolean isWithAMPM() {
        return withAMPM;
    }

    public void setWithAMPM(boolean withAMPM) {
        this.withAMPM = withAMPM;
    }

    public int getClock_size() {
        return clock_size;
    }

    public void setClock_size(int clock_size) {
        this.clock_size = clock_size;
    }

    public int getNumber_distance() {
        return number_distance;
    }

    public void setNumber_distance(int number_distance) {
        this.number_distance = number_distance;
    }

    public int getFont_size() {
        return font_size;
    }

    public void setFont_size(int font_size) {
        this.font_size = font_size;
    }

    public int getClock_dial_bottom() {
        return clock_dial_bottom;
    }

    public void setClock_dial_bottom(int clock_dial_bottom) {
        this.clock_dial_bottom = clock_dial_bottom;
    }

    public int getClock_dial_left() {
        return clock_dial_left;
    }

    public void setClock_dial_left(int clock_dial_left) {
        this.clock_dial_left = clock_dial_left;
    }

    public int getClock_dial_top() {
        return clock_dial_top;
    }

    public void setClock_dial_top(int clock_dial_top) {
        this.clock_dial_top = clock_dial_top;
    }

    public int getClock_dial_right() {
        return clock_dial_right;
    }

    public void setClock_dial_right(int clock_dial_right) {
        this.clock_dial_right = clock_dial_right;
    }

    public int getIs_free() {
        return is_free;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    /**
     * Creator held by CREATOR; it hands the Parcel straight to the constructor.
     */
    public static class ClockWallpaperCreator implements Parcelable.Creator<ClockWallpaperItem> {
        @Override
        public ClockWallpaperItem createFromParcel(Parcel in) {
            return new ClockWallpaperItem(in);
        }

        @Override
        public ClockWallpaperItem[] newArray(int size) {
            // Elements start as null.
            return new ClockWallpaperItem[size];
        }
    }
}
