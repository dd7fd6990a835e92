// Part of the stand-in for the app's API server and the attribution server (see StandInServer).
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Makes the placeholder files the stand-in's data points at, from their names alone: PNG images
 * of one solid shape (colour derived from the name), tiny game pages, and a placeholder video.
 */
public final class Placeholders {

    private Placeholders() {
    }

    /**
     * A PNG for the file name: clock hands ({@code _hour}, {@code _min}, {@code _sec}) are a narrow
     * vertical bar from the centre up on a transparent 300x300 square, a dial ({@code _dial}) a
     * circle on the same square, 3D layers ({@code _mid}, {@code _front}) a circle on a
     * transparent 270x480 layer, icons and category images a solid 128x128 square, and every
     * other image (thumbnails, previews, backgrounds, back layers) a solid 270x480 rectangle.
     */
    public static byte[] png(String name) {
        int h = name.hashCode();
        int rgb = ((60 + (h & 0xff) % 180) << 16) | ((60 + (h >>> 8 & 0xff) % 180) << 8)
                | (60 + (h >>> 16 & 0xff) % 180);
        if (name.contains("_hour") || name.contains("_min") || name.contains("_sec")) {
            double length = name.contains("_hour") ? 0.45 : name.contains("_min") ? 0.7 : 0.85;
            int half = name.contains("_sec") ? 2 : 4;
            int top = 150 - (int) (150 * length);
            return image(300, 300, (x, y) -> x >= 150 - half && x < 150 + half && y >= top && y <= 150
                    ? rgb : -1);
        } else if (name.contains("_dial")) {
            return image(300, 300, (x, y) -> inCircle(x, y, 150, 150, 140) ? rgb : -1);
        } else if (name.contains("_mid")) {
            return image(270, 480, (x, y) -> inCircle(x, y, 135, 240, 110) ? rgb : -1);
        } else if (name.contains("_front")) {
            return image(270, 480, (x, y) -> inCircle(x, y, 135, 360, 60) ? rgb : -1);
        } else if (name.contains("icon") || name.startsWith("cate_")) {
            return image(128, 128, (x, y) -> rgb);
        }
        return image(270, 480, (x, y) -> rgb);
    }

    /** A tiny HTML page standing for one H5 game. */
    public static byte[] gamePage(long id, String gameName) {
        String safe = gameName.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + safe
                + "</title></head>\n<body><h1>" + safe + "</h1><p>Placeholder page of game " + id
                + ".</p></body></html>\n";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * A placeholder for a video file: an MP4 {@code ftyp} box followed by a {@code free} box
     * holding the name. It is a few dozen bytes of placeholder data, not a playable video.
     */
    public static byte[] video(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeInt(out, 24);
        out.writeBytes("ftypisom".getBytes(StandardCharsets.US_ASCII));
        writeInt(out, 0x200);
        out.writeBytes("isommp41".getBytes(StandardCharsets.US_ASCII));
        byte[] note = name.getBytes(StandardCharsets.UTF_8);
        writeInt(out, 8 + note.length);
        out.writeBytes("free".getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(note);
        return out.toByteArray();
    }

    private static boolean inCircle(int x, int y, int cx, int cy, int r) {
        return (x - cx) * (x - cx) + (y - cy) * (y - cy) <= r * r;
    }

    /** The colour of one pixel: 0xRRGGBB, or -1 for transparent. */
    private interface Pixels {
        int at(int x, int y);
    }

    /** An 8-bit RGBA PNG, written by hand: signature, IHDR, one IDAT, IEND. */
    private static byte[] image(int width, int height, Pixels pixels) {
        byte[] raw = new byte[height * (1 + width * 4)];
        int i = 0;
        for (int y = 0; y < height; y++) {
            raw[i++] = 0; // filter type: none
            for (int x = 0; x < width; x++) {
                int c = pixels.at(x, y);
                if (c != -1) {
                    raw[i] = (byte) (c >> 16);
                    raw[i + 1] = (byte) (c >> 8);
                    raw[i + 2] = (byte) c;
                    raw[i + 3] = (byte) 0xff;
                }
                i += 4;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();

        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, width);
        writeInt(header, height);
        header.writeBytes(new byte[]{8, 6, 0, 0, 0}); // depth 8, RGBA, deflate, no filter, no interlace

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, data.length);
        out.writeBytes(typeBytes);
        out.writeBytes(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
