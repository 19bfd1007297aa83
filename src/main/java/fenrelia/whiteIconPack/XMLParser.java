/*
 * Builds, once per process, a map from component strings to drawable names by walking every start
 * tag of the package's namefilter XML resource, then renders mapped drawables on request.
 * getInstance creates the singleton lazily under the class lock. The context from the first call
 * is kept and used for every later resource lookup. getIcon looks up the drawable id by name at
 * each call and paints the drawable into a new ARGB_8888 bitmap of the requested size.
 */
package fenrelia.whiteIconPack;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * The theme's white icon pack: res/xml/namefilter maps components to drawables, found by name;
 * as in IconMaker.getResourceFileName, the first item for a component wins.
 */
public class XMLParser {

    private static final String TAG = "XMLParser";
    private static XMLParser instance;

    private final Context context;
    /**
     * The keys are the raw component attribute values, and the values are drawable resource names.
     * Only tags named item are read.
     */
    private final Map<String, String> drawables = new HashMap<>();

    private XMLParser(Context context) {
        this.context = context;
        Resources res = context.getResources();
        XmlResourceParser xml = res.getXml(res.getIdentifier("namefilter", "xml", context.getPackageName()));
        try {
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG && "item".equals(xml.getName())) {
                    // A missing attribute is read as null and stored as such.
                    drawables.putIfAbsent(xml.getAttributeValue(null, "component"), xml.getAttributeValue(null, "drawable"));
                }
            }
        } catch (Exception e) {
            // A parse error is logged rather than thrown. The map keeps the items read before the
            // failure.
            Log.e(TAG, "namefilter", e);
        } finally {
            // The parser is closed on both the normal and the error path.
            xml.close();
        }
    }

    public static synchronized XMLParser getInstance(Context context) {
        if (instance == null)
            instance = new XMLParser(context);
        return instance;
    }

    /**
     * The white icon mapped to the component, drawn at width x height, or null when none is.
     */
    public Bitmap getIcon(String packageName, String activityName, int userId, int width, int height) {
        // The key is ComponentName.toString(), so an XML entry matches only when its component
        // attribute is written in exactly that form.
        String name = drawables.get(new ComponentName(packageName, activityName).toString());
        if (name == null)
            return null;
        Resources res = context.getResources();
        // The drawable id is resolved by name in this package at each call. If the id is not
        // found, getDrawable fails here instead of returning null.
        Drawable icon = res.getDrawable(res.getIdentifier(name, "drawable", context.getPackageName()), null);
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, width, height);
        icon.draw(new Canvas(b));
        return b;
    }
}
