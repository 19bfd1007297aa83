/*
 * Stand-in for the device's RenderScript blur under Robolectric, whose own RenderScript computes
 * nothing: a box blur of the input allocation's bitmap into the output allocation's bitmap.
 */
package fenrelia.library;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsicBlur;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each output pixel is the alpha-weighted mean of its edge-clipped square neighbourhood, not the
 * platform's Gaussian.
 */
@Implements(ScriptIntrinsicBlur.class)
public class ShadowScriptIntrinsicBlur {

    private float radius;
    private Allocation input;

    @Implementation
    protected void setRadius(float radius) {
        this.radius = radius;
    }

    @Implementation
    protected void setInput(Allocation input) {
        this.input = input;
    }

    @Implementation
    protected void forEach(Allocation output) {
        Bitmap source = ReflectionHelpers.getField(input, "mBitmap");
        Bitmap target = ReflectionHelpers.getField(output, "mBitmap");
        int w = source.getWidth();
        int h = source.getHeight();
        // The platform throws for radii outside (0, 25]; this stub accepts any radius, rounding it
        // to at least 1.
        int r = Math.max(1, Math.round(radius));
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        source.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                long n = 0, a = 0, red = 0, green = 0, blue = 0;
                for (int j = Math.max(0, y - r); j <= Math.min(h - 1, y + r); j++) {
                    for (int i = Math.max(0, x - r); i <= Math.min(w - 1, x + r); i++) {
                        int c = in[j * w + i];
                        n++;
                        a += Color.alpha(c);
                        red += Color.red(c) * Color.alpha(c);
                        green += Color.green(c) * Color.alpha(c);
                        blue += Color.blue(c) * Color.alpha(c);
                    }
                }
                out[y * w + x] = a == 0 ? 0 : Color.argb((int) (a / n), (int) (red / a), (int) (green / a), (int) (blue / a));
            }
        }
        target.setPixels(out, 0, w, 0, 0, w, h);
    }
}
