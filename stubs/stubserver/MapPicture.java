/*
 * Part of stubserver, a small replacement of the app's backend for runs and tests on this machine:
 * draws the pictures it serves (the metro map of the sample city, line logos, the splash image)
 * and writes them as PNG with the JDK alone (no AWT, so it also works headless).
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class MapPicture {

    private final int width;
    private final int height;
    private final int[] rgb;

    MapPicture(int width, int height, int background) {
        this.width = width;
        this.height = height;
        this.rgb = new int[width * height];
        Arrays.fill(rgb, background & 0xFFFFFF);
    }

    /** A solid square, used for line logos and the splash image. */
    static byte[] solid(int width, int height, int color) {
        return new MapPicture(width, height, color).toPng();
    }

    /** Parses "#RRGGBB" or "#AARRGGBB" (alpha dropped); anything else gives grey. */
    static int parseColor(String color) {
        if (color == null) {
            return 0x888888;
        }
        String hex = color.startsWith("#") ? color.substring(1) : color;
        try {
            long value = Long.parseLong(hex, 16);
            return (int) (value & 0xFFFFFF);
        } catch (NumberFormatException e) {
            return 0x888888;
        }
    }

    void fillCircle(int cx, int cy, int radius, int color) {
        for (int y = cy - radius; y <= cy + radius; y++) {
            for (int x = cx - radius; x <= cx + radius; x++) {
                int dx = x - cx;
                int dy = y - cy;
                if (dx * dx + dy * dy <= radius * radius) {
                    set(x, y, color);
                }
            }
        }
    }

    /** A thick segment: a disc stamped along the way. */
    void line(int x0, int y0, int x1, int y1, int thickness, int color) {
        int steps = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
        int radius = Math.max(1, thickness / 2);
        for (int i = 0; i <= steps; i++) {
            double t = steps == 0 ? 0 : (double) i / steps;
            int x = (int) Math.round(x0 + (x1 - x0) * t);
            int y = (int) Math.round(y0 + (y1 - y0) * t);
            fillCircle(x, y, radius, color);
        }
    }

    /** A station mark: a white disc with a coloured ring. */
    void station(int cx, int cy, int radius, int ringColor) {
        fillCircle(cx, cy, radius, ringColor);
        fillCircle(cx, cy, Math.max(1, radius - 4), 0xFFFFFF);
    }

    private void set(int x, int y, int color) {
        if (x >= 0 && y >= 0 && x < width && y < height) {
            rgb[y * width + x] = color & 0xFFFFFF;
        }
    }

    byte[] toPng() {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream deflate = new DeflaterOutputStream(raw);
            byte[] row = new byte[1 + width * 3];
            for (int y = 0; y < height; y++) {
                row[0] = 0;
                for (int x = 0; x < width; x++) {
                    int c = rgb[y * width + x];
                    row[1 + x * 3] = (byte) (c >> 16);
                    row[2 + x * 3] = (byte) (c >> 8);
                    row[3 + x * 3] = (byte) c;
                }
                deflate.write(row);
            }
            deflate.finish();

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            writeInt(header, width);
            writeInt(header, height);
            header.write(8); // bit depth
            header.write(2); // colour type: RGB
            header.write(0);
            header.write(0);
            header.write(0);
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(typeBytes, 0, typeBytes.length);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
