/*
 * Wraps one RenderScript intrinsic blur over 8-bit RGBA pixels, created once per builder and
 * reused by every call. Each blur wraps source and out in fresh allocations, sets the radius, runs
 * the script into the output allocation, copies the result into out and destroys both allocations.
 * The bitmap it returns is out itself.
 */
package fenrelia.library;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Gaussian blur through RenderScript.
 */
public class BlurBuilder {

    private final ScriptIntrinsicBlur script;

    public BlurBuilder(RenderScript renderScript) {
        script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
    }

    /**
     * Blurs source into out, both of the same size, with a radius in (0, 25].
     */
    public Bitmap blur(RenderScript renderScript, Bitmap source, Bitmap out, float radius) {
        Allocation input = Allocation.createFromBitmap(renderScript, source);
        Allocation output = Allocation.createFromBitmap(renderScript, out);
        script.setRadius(radius);
        script.setInput(input);
        script.forEach(output);
        output.copyTo(out);
        input.destroy();
        output.destroy();
        return out;
    }
}
