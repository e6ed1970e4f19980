/*
 * Blurs a bitmap by running a sliding-window box average three times along the rows and the
 * columns, which approximates a Gaussian blur. doBlur reads all pixels into an int array. It then
 * passes them back and forth through boxBlur between that array and a scratch array of the same
 * size, and writes the result back into the bitmap it returns.
 */
package com.dorlaria.contact.utils;

import android.graphics.Bitmap;

/**
 * 图片模糊：横向、纵向各做三遍盒式模糊（近似高斯模糊）
 */
public class FastBlur {

    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        // A null bitmap or a radius below 1 returns the input object itself, not a copy.
        if (sentBitmap == null || radius < 1) {
            return sentBitmap;
        }
        // The input is reused only when the caller allows it and it is mutable. Otherwise the blur
        // runs on a mutable ARGB_8888 copy, so setPixels can succeed and the caller's bitmap stays
        // unchanged.
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
                : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Each pass goes horizontally from pix to tmp, then vertically from tmp back to pix, so
        // after the loop the finished result is in pix again.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pix, tmp, w, h, radius, true);
            boxBlur(tmp, pix, w, h, radius, false);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** 一行（或一列）内取半径 radius 范围的平均值，src 写入 dst */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int radius, boolean horizontal) {
        // These three values let one loop handle both directions: rows are walked with step 1,
        // columns with stride w.
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            long a = 0, r = 0, g = 0, b = 0;
            int count = 0;
            // Seeds the window for position 0 with pixels 0..radius. Indices outside the line are
            // skipped, so edge pixels average fewer samples instead of padding. For example, with
            // radius 2 the count starts at 3.
            for (int i = -radius; i <= radius; i++) {
                if (i >= 0 && i < len) {
                    int p = src[start + i * step];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
            }
            for (int i = 0; i < len; i++) {
                // Each channel is summed separately so values cannot carry into a neighbouring
                // channel. Alpha is read with >>> so its top bit is not sign-extended.
                dst[start + i * step] = (int) (a / count) << 24 | (int) (r / count) << 16 | (int) (g / count) << 8 | (int) (b / count);
                // Slides the window one step: the pixel leaving on the left is subtracted and the
                // one entering on the right is added, so count always matches the pixels inside
                // the clipped window.
                int out = i - radius;
                int in = i + radius + 1;
                if (out >= 0) {
                    int p = src[start + out * step];
                    a -= p >>> 24;
                    r -= (p >> 16) & 0xff;
                    g -= (p >> 8) & 0xff;
                    b -= p & 0xff;
                    count--;
                }
                if (in < len) {
                    int p = src[start + in * step];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
            }
        }
    }
}
