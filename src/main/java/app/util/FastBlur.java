/*
 * Blurs a bitmap with a box filter split into two one-dimensional passes. fastBlur copies the
 * pixels out and blurLines averages every row into temp. A second blurLines pass averages every
 * column of temp back into pixels, which are written into the bitmap. The same method serves both
 * passes by swapping the step between neighbours and the stride between lines.
 */
package app.util;

import android.graphics.Bitmap;

/**
 * 模糊：先横向、再纵向各做一次半径为 radius 的均值模糊。
 */
public class FastBlur {

    /**
     * canReuseInBitmap 为 true 时直接改原图（原图须可修改），否则在副本上模糊
     */
    public static Bitmap fastBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(sentBitmap.getConfig(), true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        blurLines(pixels, temp, w, h, radius, 1, w);
        // Second pass: the lines are columns, so step w moves down one row and stride 1 moves to
        // the next column.
        blurLines(temp, pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 对 lines 条长度为 len 的线做滑动平均；第 l 条线的第 i 个像素在 l * lineStride + i * step，
     * 超出两端的位置取端点像素。
     */
    private static void blurLines(int[] in, int[] out, int len, int lines, int radius, int step, int lineStride) {
        // n is the window width; radius 0 gives n = 1 and copies the pixels unchanged.
        int n = 2 * radius + 1;
        for (int l = 0; l < lines; l++) {
            int base = l * lineStride;
            int a = 0, r = 0, g = 0, b = 0;
            // Primes the running sums with the window around pixel 0, where clamping repeats pixel
            // 0: with radius 1 the first output is (p0 + p0 + p1) / 3.
            for (int i = -radius; i <= radius; i++) {
                int p = in[base + clamp(i, len) * step];
                // Alpha uses an unsigned shift so that a high alpha is not read as negative.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
                // Slides the window one pixel, dropping the pixel that leaves on the left and
                // adding the one that enters on the right, so each line costs O(len) whatever the
                // radius.
                int pOut = in[base + clamp(i - radius, len) * step];
                int pIn = in[base + clamp(i + radius + 1, len) * step];
                a += (pIn >>> 24) - (pOut >>> 24);
                r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return Math.max(0, Math.min(len - 1, i));
    }
}
