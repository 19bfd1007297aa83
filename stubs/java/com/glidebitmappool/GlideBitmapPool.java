/*
 * Stand-in for the Glide bitmap pool library, which no registry here serves: a small pool that
 * hands back kept bitmaps of the asked size and config, erased, up to a byte limit.
 */
package com.glidebitmappool;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class GlideBitmapPool {

    private static final List<Bitmap> pool = new ArrayList<>();
    private static int maxBytes;
    private static int bytes;

    public static synchronized void initialize(int maxSize) {
        maxBytes = maxSize;
    }

    public static synchronized Bitmap getBitmap(int width, int height, Bitmap.Config config) {
        for (Bitmap b : pool) {
            if (b.getWidth() == width && b.getHeight() == height && b.getConfig() == config) {
                pool.remove(b);
                bytes -= b.getByteCount();
                b.eraseColor(Color.TRANSPARENT);
                return b;
            }
        }
        return Bitmap.createBitmap(width, height, config);
    }

    public static synchronized void putBitmap(Bitmap bitmap) {
        if (bitmap.isMutable() && !bitmap.isRecycled() && !pool.contains(bitmap)
                && bytes + bitmap.getByteCount() <= maxBytes) {
            pool.add(bitmap);
            bytes += bitmap.getByteCount();
        }
    }
}
