/*
 * Blurs a bitmap with two passes of blurLines over one pixel array. doBlur copies the bitmap's
 * pixels out and blurs the rows into a second buffer. It then blurs that buffer's columns back
 * into the first array and writes the result into the bitmap it returns.
 */
package diary.my.life.ui.utils;

import android.graphics.Bitmap;

/**
 * A box blur: each pixel becomes the average of the pixels within radius of it, first along its
 * row, then along its column. Pixels past an edge count as the edge pixel.
 */
public class FastBlur {

    /**
     * Blurs sentBitmap in place when canReuseInBitmap is set and the bitmap is mutable, else a
     * copy of it, and returns the blurred bitmap.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] rowBlurred = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Row pass: each line is w pixels long, neighbours are 1 apart and lines start w apart.
        blurLines(pixels, rowBlurred, w, h, radius, 1, w);
        // Column pass: the same routine reads the row result, with lines h long, neighbours w
        // apart and lines starting 1 apart.
        blurLines(rowBlurred, pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each channel over a window of 2 * radius + 1 pixels along lines of the given
     * length; step is the distance between neighbours on a line, lineStep between lines.
     */
    private static void blurLines(int[] in, int[] out, int length, int lines, int radius,
                                  int step, int lineStep) {
        int count = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = i - radius; k <= i + radius; k++) {
                    // Clamping k keeps every read inside the line; for radius 1 at i = 0 the
                    // window reads index 0 twice and index 1 once, since k = -1 clamps to 0.
                    int p = in[start + Math.min(length - 1, Math.max(0, k)) * step];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                // Integer division rounds each channel down: one white pixel among two black ones
                // gives 255 / 3 = 85 in each colour channel, and alpha stays 255 because all three
                // inputs are opaque.
                out[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | b / count;
            }
        }
    }
}
