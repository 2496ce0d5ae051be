// A small working replacement of the app's API server for running here: a small QR code maker (byte mode,
// error correction level L, versions 1 to 5, mask 0) that draws a text as a PNG image.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Turns a text into QR modules and then into a PNG image. encode picks the smallest version whose
 * data codewords hold the 4-bit mode, the 8-bit count and the text's UTF-8 bytes.
 * drawFunctionPatterns draws the fixed patterns into dark and marks those cells in function, so it
 * has to run before drawCodewords, which fills only the unmarked cells with the data and
 * Reed–Solomon codewords. png scales each module, adds the light border and writes an 8-bit
 * greyscale PNG with one zlib-compressed IDAT chunk.
 */
final class QrCode {
    /** Codewords in all, and error correction codewords, for versions 1 to 5 at level L (one block each). */
    private static final int[] TOTAL = {0, 26, 44, 70, 100, 134};
    private static final int[] EC = {0, 7, 10, 15, 20, 26};

    private final int size;
    private final boolean[][] dark;
    private final boolean[][] function;

    private QrCode(int version) {
        size = 17 + 4 * version;
        dark = new boolean[size][size];
        function = new boolean[size][size];
    }

    /** The modules of a QR code for the text: [row][column], true = dark. */
    static boolean[][] encode(String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        int version = 1;
        while (version <= 5 && (TOTAL[version] - EC[version]) * 8 < 4 + 8 + data.length * 8) {
            version++;
        }
        if (version > 5) {
            throw new IllegalArgumentException("text too long for a QR code here: " + text.length());
        }
        QrCode qr = new QrCode(version);
        qr.drawFunctionPatterns(version);
        qr.drawCodewords(qr.codewords(data, version));
        return qr.dark;
    }

    /** The QR code of the text as a PNG: scale pixels a module, with a 4-module light border. */
    static byte[] png(String text, int scale) throws IOException {
        boolean[][] m = encode(text);
        int n = m.length;
        int px = (n + 8) * scale;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < px; y++) {
            raw.write(0);
            for (int x = 0; x < px; x++) {
                int r = y / scale - 4;
                int c = x / scale - 4;
                boolean d = r >= 0 && r < n && c >= 0 && c < n && m[r][c];
                raw.write(d ? 0 : 255);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(z)) {
            out.write(raw.toByteArray());
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(px);
        h.writeInt(px);
        h.write(new byte[]{8, 0, 0, 0, 0}); // 8-bit greyscale
        chunk(png, "IHDR", ihdr.toByteArray());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        out.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }

    private void set(int row, int col, boolean isDark) {
        dark[row][col] = isDark;
        function[row][col] = true;
    }

    private void drawFunctionPatterns(int version) {
        for (int i = 0; i < size; i++) {
            set(6, i, i % 2 == 0);
            set(i, 6, i % 2 == 0);
        }
        finder(3, 3);
        finder(3, size - 4);
        finder(size - 4, 3);
        if (version >= 2) {
            int p = size - 7;
            for (int dr = -2; dr <= 2; dr++) {
                for (int dc = -2; dc <= 2; dc++) {
                    set(p + dr, p + dc, Math.max(Math.abs(dr), Math.abs(dc)) != 1);
                }
            }
        }
        // Format information for level L (01) and mask 0, with its BCH code.
        int data = 1 << 3;
        int rem = data;
        for (int i = 0; i < 10; i++) {
            rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
        }
        int bits = (data << 10 | rem) ^ 0x5412;
        for (int i = 0; i <= 5; i++) {
            set(i, 8, bit(bits, i));
        }
        set(7, 8, bit(bits, 6));
        set(8, 8, bit(bits, 7));
        set(8, 7, bit(bits, 8));
        for (int i = 9; i < 15; i++) {
            set(8, 14 - i, bit(bits, i));
        }
        for (int i = 0; i < 8; i++) {
            set(8, size - 1 - i, bit(bits, i));
        }
        for (int i = 8; i < 15; i++) {
            set(size - 15 + i, 8, bit(bits, i));
        }
        set(size - 8, 8, true);
    }

    private void finder(int row, int col) {
        for (int dr = -4; dr <= 4; dr++) {
            for (int dc = -4; dc <= 4; dc++) {
                int r = row + dr;
                int c = col + dc;
                if (r >= 0 && r < size && c >= 0 && c < size) {
                    int dist = Math.max(Math.abs(dr), Math.abs(dc));
                    set(r, c, dist != 2 && dist != 4);
                }
            }
        }
    }

    private static boolean bit(int x, int i) {
        return ((x >>> i) & 1) != 0;
    }

    /** Data codewords (mode, count, bytes, terminator, padding) followed by their error correction. */
    private byte[] codewords(byte[] text, int version) {
        int dataLen = TOTAL[version] - EC[version];
        byte[] data = new byte[dataLen];
        int[] pos = {0};
        put(data, pos, 0x4, 4);
        put(data, pos, text.length, 8);
        for (byte b : text) {
            put(data, pos, b & 0xff, 8);
        }
        put(data, pos, 0, Math.min(4, dataLen * 8 - pos[0]));
        pos[0] = (pos[0] + 7) / 8 * 8;
        for (int i = pos[0] / 8, pad = 0xEC; i < dataLen; i++, pad ^= 0xEC ^ 0x11) {
            data[i] = (byte) pad;
        }
        byte[] ec = remainder(data, generator(EC[version]));
        byte[] all = new byte[TOTAL[version]];
        System.arraycopy(data, 0, all, 0, dataLen);
        System.arraycopy(ec, 0, all, dataLen, ec.length);
        return all;
    }

    private static void put(byte[] buf, int[] pos, int value, int bits) {
        for (int i = bits - 1; i >= 0; i--) {
            if (((value >>> i) & 1) != 0) {
                buf[pos[0] >>> 3] |= (byte) (0x80 >>> (pos[0] & 7));
            }
            pos[0]++;
        }
    }

    private static int multiply(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> i) & 1) * x;
        }
        return z;
    }

    private static byte[] generator(int degree) {
        byte[] g = new byte[degree];
        g[degree - 1] = 1;
        int root = 1;
        for (int i = 0; i < degree; i++) {
            for (int j = 0; j < degree; j++) {
                g[j] = (byte) multiply(g[j] & 0xff, root);
                if (j + 1 < degree) {
                    g[j] ^= g[j + 1];
                }
            }
            root = multiply(root, 0x02);
        }
        return g;
    }

    private static byte[] remainder(byte[] data, byte[] divisor) {
        byte[] r = new byte[divisor.length];
        for (byte b : data) {
            int factor = (b ^ r[0]) & 0xff;
            System.arraycopy(r, 1, r, 0, r.length - 1);
            r[r.length - 1] = 0;
            for (int i = 0; i < r.length; i++) {
                r[i] ^= (byte) multiply(divisor[i] & 0xff, factor);
            }
        }
        return r;
    }

    /** Places the codewords in the zigzag order and applies mask 0 ((row + column) even is inverted). */
    private void drawCodewords(byte[] cw) {
        int i = 0;
        for (int right = size - 1; right >= 1; right -= 2) {
            if (right == 6) {
                right = 5;
            }
            for (int vert = 0; vert < size; vert++) {
                for (int j = 0; j < 2; j++) {
                    int col = right - j;
                    boolean upward = ((right + 1) & 2) == 0;
                    int row = upward ? size - 1 - vert : vert;
                    if (!function[row][col]) {
                        boolean d = i < cw.length * 8 && ((cw[i >>> 3] >>> (7 - (i & 7))) & 1) != 0;
                        i++;
                        dark[row][col] = d ^ ((row + col) % 2 == 0);
                    }
                }
            }
        }
    }
}
