package fenrelia.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.renderscript.RenderScript;

/**
 * Edge detector: blurs the source, then marks changes of luminance and alpha between neighbouring
 * pixels as white whose alpha is the edge's strength.
 */
public class VinceDetector {

    private final RenderScript renderScript;
    private Bitmap source;

    public VinceDetector(Context context) {
        renderScript = RenderScript.create(context);
    }

    public void setSourceImage(Bitmap source) {
        this.source = source;
    }

    public Bitmap getEdgesImage(BlurBuilder blurBuilder, float radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap edges = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        int[] in = new int[w * h];
        blurBuilder.blur(renderScript, source, edges, radius).getPixels(in, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int strength = difference(pixel(in, w, h, x - 1, y), pixel(in, w, h, x + 1, y))
                        + difference(pixel(in, w, h, x, y - 1), pixel(in, w, h, x, y + 1));
                out[y * w + x] = Color.argb(Math.min(255, strength), 255, 255, 255);
            }
        }
        edges.setPixels(out, 0, w, 0, 0, w, h);
        return edges;
    }

    /**
     * Outside the image counts as transparent, so an icon that fills it is outlined at its border.
     */
    private static int pixel(int[] pixels, int w, int h, int x, int y) {
        return x < 0 || y < 0 || x >= w || y >= h ? Color.TRANSPARENT : pixels[y * w + x];
    }

    private static int difference(int a, int b) {
        return Math.max(Math.abs(luminance(a) - luminance(b)), Math.abs(Color.alpha(a) - Color.alpha(b)));
    }

    private static int luminance(int c) {
        return (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
    }
}
