package fenrelia.library;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

public class GraphicLibrary {

    /**
     * src drawn over its own shape in shadowColor, blurred by blurRadius and moved by (dx, dy).
     */
    public static Bitmap addShadow(Bitmap src, int shadowColor, int blurRadius, int dx, int dy) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint shadow = new Paint();
        shadow.setColor(shadowColor);
        if (blurRadius > 0)
            shadow.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        canvas.drawBitmap(src.extractAlpha(), dx, dy, shadow);
        canvas.drawBitmap(src, 0, 0, null);
        return out;
    }
}
