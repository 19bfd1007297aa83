package fenrelia.slwidget.clock;

import android.content.res.Resources;

public class tool {

    /**
     * Converts dp to pixels with the display density, rounded.
     */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
