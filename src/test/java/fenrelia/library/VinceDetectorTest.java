/*
 * Robolectric test of the edge detector on a 30x30 opaque black image with an opaque white square
 * covering columns and rows 10 to 19, blurred with radius 1.
 */
package fenrelia.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.renderscript.RenderScript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VinceDetectorTest {

    @Test
    public void edgesAreWhiteWhereLuminanceOrAlphaChangeAndClearWhereFlat() {
        Bitmap source = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        source.eraseColor(0xff000000);
        for (int y = 10; y < 20; y++)
            for (int x = 10; x < 20; x++)
                source.setPixel(x, y, 0xffffffff);
        VinceDetector detector = new VinceDetector(RuntimeEnvironment.getApplication());
        detector.setSourceImage(source);
        Bitmap edges = detector.getEdgesImage(new BlurBuilder(RenderScript.create(RuntimeEnvironment.getApplication())), 1f);

        assertEquals(30, edges.getWidth());
        // Column 10 is the square's left edge: its left neighbour is black and its right neighbour
        // is white, so the luminance difference gives white at a high alpha.
        assertEquals(0xffffff, edges.getPixel(10, 15) & 0xffffff);
        assertTrue(edges.getPixel(10, 15) >>> 24 > 100);
        // The centre of the square and the point at (5, 15) have same-coloured neighbours on all
        // four sides, so the strength there is zero.
        assertEquals(0, edges.getPixel(15, 15) >>> 24);
        assertEquals(0, edges.getPixel(5, 15) >>> 24);
        // the opaque black around it ends at the image's border
        assertTrue(edges.getPixel(0, 15) >>> 24 > 100);
    }
}
