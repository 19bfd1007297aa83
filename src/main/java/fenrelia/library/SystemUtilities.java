package fenrelia.library;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class SystemUtilities {

    /**
     * The activity's own icon, taken from its resources at densityFactor times the display
     * density, or from the package manager when it names no icon resource. The default activity
     * icon when the activity is not found.
     */
    public static Drawable getDefaultIcon(Context context, String packageName, String activityName, int userId, int densityFactor) {
        PackageManager pm = context.getPackageManager();
        ComponentName component = new ComponentName(packageName, activityName);
        try {
            ActivityInfo info = pm.getActivityInfo(component, 0);
            if (info.getIconResource() == 0)
                return pm.getActivityIcon(component);
            int density = context.getResources().getDisplayMetrics().densityDpi * densityFactor;
            return pm.getResourcesForApplication(info.applicationInfo)
                    .getDrawableForDensity(info.getIconResource(), density, null);
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            return pm.getDefaultActivityIcon();
        }
    }

    /**
     * Scales the non-transparent bounds of the icon to fill the same square, centred, aspect kept.
     * A fully transparent icon comes back as it is.
     */
    public static Bitmap normalize(Bitmap b) {
        int w = b.getWidth();
        int h = b.getHeight();
        int[] pixels = new int[w * h];
        b.getPixels(pixels, 0, w, 0, 0, w, h);
        Rect bounds = new Rect(w, h, 0, 0);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (pixels[y * w + x] >>> 24 != 0)
                    bounds.union(x, y, x + 1, y + 1);
            }
        }
        if (bounds.isEmpty())
            return b;
        float scale = Math.min((float) w / bounds.width(), (float) h / bounds.height());
        int dw = Math.round(bounds.width() * scale);
        int dh = Math.round(bounds.height() * scale);
        Bitmap fitted = Bitmap.createScaledBitmap(
                Bitmap.createBitmap(b, bounds.left, bounds.top, bounds.width(), bounds.height()), dw, dh, true);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(fitted, (w - dw) / 2, (h - dh) / 2, null);
        return out;
    }
}
