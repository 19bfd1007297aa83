/*
 * Generates outline-style launcher icons through a lazily created singleton that shares one
 * RenderScript, blur helper, edge detector and a 10 MiB Glide bitmap pool. App icons first try a
 * white icon from XMLParser, which elaborateWhiteIcon blurs and masks into a thin glowing outline;
 * if none exists, the system's default icon is normalized and traced by the shared detector.
 * Shortcut icons take the same detector path, and home-screen app icons are the drawer result
 * shrunk to 80% and centered. The constructor also registers a receiver that answers the icon
 * generator's authorization broadcast with a ready broadcast.
 */
package fenrelia.sltheme.azure;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.renderscript.RenderScript;
import android.support.annotation.NonNull;
import android.support.v7.graphics.Palette;
import android.util.Log;

import com.glidebitmappool.GlideBitmapPool;

import fenrelia.icongenerator.IconMakerInterface;
import fenrelia.icongenerator.config.AbstractConfig;
import fenrelia.library.BlurBuilder;
import fenrelia.library.GraphicLibrary;
import fenrelia.library.SystemUtilities;
import fenrelia.library.VinceDetector;
import fenrelia.slwidget.clock.App;
import fenrelia.whiteIconPack.XMLParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

public class IconMaker implements IconMakerInterface {

    public static final String DRAWER_SHAPE = "drawerShape";
    public static final String HOMESCREEN_SHAPE = "homeScreenShape";
    /**
     * Placement codes that the drawer and home-screen entry points pass as the first argument of
     * the shared icon builders.
     */
    public static final int HOME_PLACEMENT = 0;
    public static final int DRAWER_PLACEMENT = 1;
    /**
     * Shape codes for drawBase; any other value matches no case, so only the shadow step runs on a
     * blank bitmap.
     */
    public static final int SHAPE_CIRCLE = 0;
    public static final int SHAPE_ROUNDEDSQUARE = 1;
    public static final int SHAPE_SQUARE = 2;
    public static final int SHAPE_HEX = 3;

    static final boolean USE_COLOR = false;
    static final float STROKE_WIDTH = 1f;
    /**
     * Used as the loop bound in elaborateWhiteIcon: i takes 0, 1 and 2, so together with the draw
     * before the loop the result is composited onto itself four times.
     */
    static final float OPACITY = 3f;
    /**
     * Fallback used by getColorFromPalette when completePalette holds no non-zero entry.
     */
    private static final int[] DEFAULT_PALETTE = {0xff222222};
    private static final String TAG = "IconMaker";

    static {
        // Runs once when the class loads, so the pool exists before any instance calls getBitmap
        // or putBitmap.
        GlideBitmapPool.initialize(10 * 1024 * 1024);
    }

    /**
     * Created once in the constructor and shared by blurBuilder and the direct blur calls in
     * elaborateWhiteIcon.
     */
    RenderScript renderScript;

    private int[] darkPattern = new int[]{0xff454545, 0xff454545, 0xff454545, 0xff454545, 0xff454545};
    private int[] lightPattern = new int[]{0xff454545, 0xff454545, 0xff454545, 0xff454545, 0xff454545};
    /**
     * Read by getColorFromPalette, which skips zero entries.
     */
    private int[] completePalette = DEFAULT_PALETTE;
    private final boolean SQUADRED_ICONS = true;

    //Libraries
    XMLParser xmlParser;
    /**
     * Answers only the authorization action by broadcasting readiness with this package as
     * requester; wallpaper-change intents also reach it through the filter but match no branch.
     */
    BroadcastReceiver br = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("fenrelia.icongenerator.igAuthorizedToUpdate")) {
                Intent i = new Intent("fenrelia.icongenerator.igReadyForUpdatedIcons");
                i.putExtra("requester", context.getPackageName());
                context.sendBroadcast(i);
            }
        }

    };
    BlurBuilder blurBuilder;
    VinceDetector detector;
    /**
     * Lap-timer state: startLap resets both fields, getLap reads startTime and advances count.
     */
    long startTime = 0;
    int count = 0;

    /**
     * Random start between 0 and 999, so the palette rotation begins at an arbitrary index; each
     * getColorFromPalette call advances it by one.
     */
    int counter = (int) (Math.random() * 1000);
    private static IconMaker iconMaker;

    /**
     * IconMaker
     *
     * @return the instance of the IconMaker
     */
    public static synchronized IconMaker getInstance() {
        // Synchronized, so concurrent first callers still create one instance, and the
        // constructor's receiver is registered once.
        if (iconMaker == null)
            iconMaker = new IconMaker();

        return iconMaker;
    }

    /**
     * Private default Constructor
     */
    private IconMaker() {
        // BlurBuilder takes this RenderScript, so it must be created before the next line.
        renderScript = RenderScript.create(App.get());

        blurBuilder = new BlurBuilder(renderScript);
        detector = new VinceDetector(App.get());

        Log.i(TAG, "Icon Provider created");

        // icon update callback
        IntentFilter i = new IntentFilter();
        i.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        i.addAction("fenrelia.icongenerator.igAuthorizedToUpdate");
        App.get().registerReceiver(br, i);

        xmlParser = XMLParser.getInstance(App.get());

    }

    /**
     * Picks colors round-robin from the non-zero palette entries, e.g. palette {A, 0, B} with
     * counter 5 gives list [A, B] and index 5 % 2 = 1, so B; too-light picks are darkened once.
     */
    public int getColorFromPalette() {
        ArrayList<Integer> usePalette = new ArrayList<>();
        for (int c : completePalette) {
            if (c != 0)
                usePalette.add(c);
        }
        if (usePalette.isEmpty()) {
            for (int c : DEFAULT_PALETTE) {
                usePalette.add(c);
            }
        }
        int color = usePalette.get((counter++) % usePalette.size());

        // This value of 180 is arbritrary and you can adjust this to suit your
        // needs.
        if (isTooLight(color)) {
            // Only one 0.8 scaling is applied: white becomes (204, 204, 204), whose weighted
            // luminance of 204 is still above 180.
            color = makeColorDarker(color);
        }
        Log.i("Color", "color: " + color);
        return color;
    }

    /**
     * Scans the namefilter XML for the first item whose component attribute equals
     * ComponentName.toString(), i.e. "ComponentInfo{package/class}", and returns its drawable
     * attribute; returns "" when nothing matches.
     */
    public String getResourceFileName(String p, String c) {

        String res = "";
        ComponentName cn = new ComponentName(p, c);

        // XML parser to retrieve the list of wrong icon
        XmlResourceParser xml1 = App.get().getResources().getXml(R.xml.namefilter);

        try {
            int eventType = xml1.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (xml1.getName().compareTo("item") == 0) {
                        if (xml1.getAttributeValue(null, "component") != null
                                && xml1.getAttributeValue(null, "component").compareTo(cn.toString()) == 0) {

                            res = xml1.getAttributeValue(null, "drawable");
                            Log.e("FIND", xml1.getAttributeValue(null, "component"));
                            // Stops at the first match, so later items with the same component are
                            // ignored.
                            break;
                        }
                    }
                }
                eventType = xml1.next();
            }
        } catch (Exception e) {
            // Parse errors are logged and swallowed; the method then returns whatever res held,
            // normally "".
            Log.e(TAG, e.getMessage(), e.fillInStackTrace());
        }
        // Reached on both the normal and the exception path, since the catch block does not
        // rethrow.
        xml1.close();
        return res;
    }


    void startLap() {
        startTime = System.currentTimeMillis();
        count = 0;
    }

    /**
     * Each lap logs the time since startLap, not since the previous lap, under the tag "LAP" plus
     * the lap index.
     */
    void getLap() {
        long lapTime = System.currentTimeMillis() - startTime;

        Log.v("LAP" + count, "time: " + lapTime);

        count++;
    }

    /**
     * Draws a square of side base centered in a base1-sized canvas: for base1 = 96 and base = 86
     * the integer inset is 5, giving the rectangle 5..91 with corner radius r.
     */
    public static void drawRoundRect(Canvas targetCanvas, int base, int base1, int r, Paint p) {
        Path path = new Path();
        path.addRoundRect(new RectF((base1 - base) / 2, (base1 - base) / 2,
                        base1 - (base1 - base) / 2, base1 - (base1 - base) / 2),
                r,
                r,
                Path.Direction.CW);
        targetCanvas.drawPath(path, p);
    }

    public static void drawHex(Canvas targetCanvas, int base, int base1, Paint p) {
        // Regular hexagon centered in the canvas with circumradius base / 2; for base = 90 the
        // vertices lie 45 px from the center.
        drawPolygon(targetCanvas, base1 / 2, base1 / 2, base / 2, 6, 0, true, p);
    }

    /**
     * Places points vertices evenly on a circle of radius r, starting at (r, 0); concavity only
     * reverses the stepping direction, producing the same polygon wound the other way. Fewer than
     * three points draws nothing.
     */
    private static void drawPolygon(Canvas canvas, float cx, float cy, float r, float
            points, float a, boolean concavity, Paint paint) {
        if (points < 3) return;
        float angle = (float) ((Math.PI * 2) / points);
        angle *= concavity ? -1 : 1;
        // Save and restore keep the translate and rotate from leaking into later draws on the
        // caller's canvas.
        canvas.save();
        canvas.translate(cx, cy);
        canvas.rotate(a);
        Path path = new Path();
        path.moveTo(r, 0);
        for (int i = 1; i < points; i++) {
            float x = (float) (r * Math.cos(angle * i));
            float y = (float) (r * Math.sin(angle * i));
            path.lineTo(x, y);
        }
        path.close();
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    /**
     * Draw an icon base
     *
     * @param size      the size of the returning Bitmap
     * @param baseColor the base color
     * @return the base Bitmap
     */
    public static Bitmap drawBase(int size, int type, int baseColor) {
        // Worked sizes for size = 96: shadow offset sh = 2 and stroke line = 4. A circle is a
        // white disk of radius 46 covered by a base-colored disk of radius 42, leaving a 4 px
        // white ring. The hexagon and squares are filled with the base color, then stroked in
        // white on the same path, with side 90 for the hexagon and 86 for the squares.
        int sh = size / 48;
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas targetCanvas = new Canvas(b);
        Paint p = new Paint();
        p.setDither(true);
        p.setAntiAlias(true);

        p.setColor(Color.WHITE);

        int line = size / 20;
        switch (type) {
            case SHAPE_CIRCLE:
                int radius = (size - size / 24) / 2;
                targetCanvas.drawCircle(size / 2, size / 2, radius, p);
                p.setColor(baseColor);
                radius = (size - size / 8) / 2;
                targetCanvas.drawCircle(size / 2, size / 2, radius, p);
                break;
            case SHAPE_HEX:
                p.setColor(baseColor);
                p.setStyle(Paint.Style.FILL);
                drawHex(targetCanvas, (size - sh - line), size, p);
                p.setColor(Color.WHITE);
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeWidth(line);
                drawHex(targetCanvas, (size - sh - line), size, p);
                break;
            case SHAPE_ROUNDEDSQUARE:
                // Corner radius is one sixth of the full size, e.g. 16 for size 96.
                int r = size / 6;
                p.setColor(baseColor);
                p.setStyle(Paint.Style.FILL);
                drawRoundRect(targetCanvas, (size - sh * 3 - line), size, r, p);
                p.setColor(Color.WHITE);
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeWidth(line);
                drawRoundRect(targetCanvas, (size - sh * 3 - line), size, r, p);
                break;
            case SHAPE_SQUARE:
                p.setColor(baseColor);
                p.setStyle(Paint.Style.FILL);
                drawRoundRect(targetCanvas, (size - sh * 3 - line), size, 0, p);
                p.setColor(Color.WHITE);
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeWidth(line);
                drawRoundRect(targetCanvas, (size - sh * 3 - line), size, 0, p);
                break;
        }

        targetCanvas.save();

        // Color.BLACK is 0xFF000000; subtracting 204 * 0x1000000 leaves 0x33000000, i.e. black at
        // alpha 51.
        return GraphicLibrary.addShadow(b, Color.BLACK - ((int) (256 * 0.80)) * 0x1000000, sh, 0, sh);
    }

    @Override
    public Bitmap getDrawerAppIcon(@NonNull String packageName, @NonNull String activityName, int userId, int size) {
        // Drawer icons use the full requested size, unlike home-screen app icons, which are shrunk
        // to 80%.
        return getOutlineIconFromApp(DRAWER_PLACEMENT, packageName, activityName, userId, size);
    }

    @Override
    public Bitmap getDrawerShortcutIcon(@NonNull String packageName, @NonNull Bitmap foregroundimg, int userId, int size) {
        return getIconFromShortcut(DRAWER_PLACEMENT, packageName, foregroundimg, userId, size);
    }

    /**
     * Tries vibrant, then dark vibrant, then light vibrant (with each channel scaled by 0.8), then
     * muted; if all are absent it falls back to the light muted color, defaulting to opaque white.
     */
    private int getColorBackground(Bitmap in) {
        Palette p = Palette.from(in).generate();
        int c = p.getVibrantColor(0);
        if (c == 0)
            c = p.getDarkVibrantColor(0);
        if (c == 0) {
            c = p.getLightVibrantColor(0);
            if (c != 0) {
                c = Color.argb(Color.alpha(c), (int) (Color.red(c) * 0.8f), (int) (Color.green(c) * 0.8f), (int) (Color.blue(c) * 0.8f));
            }
        }
        if (c == 0)
            c = p.getMutedColor(0);
        if (c == 0)
            c = p.getLightMutedColor(0xFFFFFFFF);

        return c;
    }

    public Bitmap getOutlineIconFromApp(int placement, @NonNull String packageName, @NonNull String activityName, int userId, int size) {
        Log.v(TAG, "requiring icon for " + new ComponentName(packageName, activityName).toString());
        // Pool bitmap that the white-icon path fills and returns; on the fallback path it is
        // replaced by the detector's output.
        Bitmap b = GlideBitmapPool.getBitmap(size, size, Bitmap.Config.ARGB_8888);
        long sTime = System.currentTimeMillis();
        // Requested at the target size because elaborateWhiteIcon draws it at (0, 0) onto the
        // size-by-size result.
        final Bitmap source = xmlParser.getIcon(packageName, activityName, userId, size, size);
        Log.i(TAG, "getOutline1 from " + (System.currentTimeMillis() - sTime));
        String iconSource = "whiteIcon";

        if (source != null) {
            elaborateWhiteIcon(size, b, source);
        } else {
            iconSource = "originIcon";
            b = elaborateOriginalIcon(packageName, activityName, userId, size, b);
        }

        Log.i(TAG, "getOutline2 from " + iconSource + ": " + (System.currentTimeMillis() - sTime));
        return b;

    }

    private Bitmap elaborateOriginalIcon(@NonNull String packageName, @NonNull String activityName, int userId, int size, Bitmap b) {
        // The standard icon set by the developers
        Drawable toOutline = SystemUtilities.getDefaultIcon(App.get(), packageName, activityName, userId, 2);
        Canvas targetCanvas = new Canvas(b);

        // resize the Drawable to the Bitmap size
        toOutline.setBounds(0, 0, size, size);
        toOutline.draw(targetCanvas);

        Bitmap normalizedB = SystemUtilities.normalize(b);

        // Process the icon with the shared edge detector to retrieve the icon outline
        Bitmap edgeEnhancedBitmap;
        // setSourceImage and getEdgesImage must run as one step on the shared detector; without
        // the lock, another thread could swap the source between the two calls.
        synchronized (detector) {
            detector.setSourceImage(normalizedB);
            edgeEnhancedBitmap = detector.getEdgesImage(blurBuilder, 1f);
        }
        return edgeEnhancedBitmap;

    }

    /**
     * With the blurred alpha a, the XOR onto white yields a white mask of alpha 1 − a, and
     * MULTIPLY gives alpha a·(1 − a): zero where the blur is fully clear or fully opaque, peaking
     * at 0.25 where a = 0.5. The result is a thin band along the icon's edges.
     */
    private void elaborateWhiteIcon(int size, Bitmap b, Bitmap source) {
        long sTime = System.currentTimeMillis();
        // prepare the buffer memory to process the icon
        Bitmap in;
        // Blur target with the same width, height and config as the source.
        Bitmap buffer = GlideBitmapPool.getBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        Log.i(TAG, "elaborateWhiteIcon0: " + (System.currentTimeMillis() - sTime));
        // blur the source icon into the buffer
        in = blurBuilder.blur(renderScript, source, buffer, 1f);
        Log.i(TAG, "elaborateWhiteIcon1: " + (System.currentTimeMillis() - sTime));
        // Create a xor mask from the blurred icon
        Bitmap xorMask = GlideBitmapPool.getBitmap(size, size, Bitmap.Config.ARGB_8888);
        Log.i(TAG, "elaborateWhiteIcon2: " + (System.currentTimeMillis() - sTime));
        Canvas xorMaskTargetCanvas = new Canvas(xorMask);

        xorMaskTargetCanvas.drawColor(Color.WHITE);
        Paint xorMaskPaint = new Paint();
        xorMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        Log.i(TAG, "elaborateWhiteIcon3: " + (System.currentTimeMillis() - sTime));
        xorMaskTargetCanvas.drawBitmap(in, 0, 0, xorMaskPaint);


        Log.i(TAG, "elaborateWhiteIcon4: " + (System.currentTimeMillis() - sTime));
        // Mask the blurred icon with the xor mask made from it
        Canvas targetCanvas = new Canvas(b);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // Put the blurred icon on the target using Anti Aliasing
        targetCanvas.drawBitmap(in, 0, 0, paint);
        Log.i(TAG, "elaborateWhiteIcon5: " + (System.currentTimeMillis() - sTime));
        // Muliply the icon with the blurred mask
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        targetCanvas.drawBitmap(xorMask, 0, 0, paint);
        Log.i(TAG, "elaborateWhiteIcon6: " + (System.currentTimeMillis() - sTime));
        // Draw the result onto itself repeatedly to increase its opacity
        targetCanvas.drawBitmap(b, 0, 0, null);
        for (int i = 0; i < OPACITY; i++) {
            targetCanvas.drawBitmap(b, 0, 0, null);
            Log.i(TAG, "elaborateWhiteIcon" + (7 + i) + ":" + (System.currentTimeMillis() - sTime));
        }

        // Returned to the pool only after the MULTIPLY draw, the mask's last use.
        GlideBitmapPool.putBitmap(xorMask);
    }

    /**
     * Scales the shortcut bitmap into a size-by-size square and traces it with the shared
     * detector, as for apps without a white icon; a null image yields a blank transparent bitmap.
     */
    public Bitmap getIconFromShortcut(int placement, @NonNull String intentTitle, @NonNull Bitmap foregroundimg, int userId, int size) {
        Log.v(TAG, "requiring icon for " + intentTitle);
        Bitmap b;
        if (foregroundimg != null) {
            b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas targetCanvas = new Canvas(b);
            Paint p = new Paint();
            p.setFilterBitmap(true);
            p.setAntiAlias(true);
            targetCanvas.drawBitmap(foregroundimg, null, new Rect(0, 0, size, size), p);
            Bitmap normalizedB = SystemUtilities.normalize(b);

            // Process the icon with the shared edge detector to retrieve the icon outline
            Bitmap edgeEnhancedBitmap;
            synchronized (detector) {
                detector.setSourceImage(normalizedB);
                edgeEnhancedBitmap = detector.getEdgesImage(blurBuilder, 1f);
            }
            return edgeEnhancedBitmap;

        } else {
            b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            return b;
        }
    }

    /**
     * Generate the App icon for HomeScreen placement
     *
     * @param placement   HOME_PLACEMENT or DRAWER_PLACEMENT
     * @param packageName the component package name
     * @param activityName the component activity name
     * @param userId      the component owner id
     * @param size        the target size of the returning icon
     * @param confi       the configuration structure
     * @return the icon Bitmap
     */
    @Override
    public Bitmap getHomeScreenAppIcon(int placement, @NonNull String packageName, @NonNull String activityName, int userId, int size, AbstractConfig confi) {
        // Example: size 100 builds an 80 px icon drawn at offset 10 on a transparent 100 px
        // canvas.
        int defaultResize = (int) (size * 0.8f);
        Bitmap b = getOutlineIconFromApp(HOME_PLACEMENT, packageName, activityName, userId, defaultResize);
        Bitmap b1 = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas targetCanvas = new Canvas(b1);
        targetCanvas.drawBitmap(b, (size - defaultResize) / 2, (size - defaultResize) / 2, null);
        return b1;
    }

    /**
     * Generate the Shortcut icon for HomeScreen placement
     *
     * @param placement     HOME_PLACEMENT
     * @param intentTitle   the shortcut intent title
     * @param foregroundimg the shortcut icon Bitmap
     * @param userId        the shortcut owner id
     * @param size          the target size of the returning icon
     * @param confi         the configuration structure
     * @return the icon Bitmap
     */
    @Override
    public Bitmap getHomeScreenShortcutIcon(int placement, @NonNull String intentTitle, @NonNull Bitmap foregroundimg, int userId, int size, AbstractConfig confi) {
        return getIconFromShortcut(HOME_PLACEMENT, intentTitle, foregroundimg, userId, size);
    }

    @Override
    public Bitmap getFolderIcon(@NonNull Bitmap foregroundimg, int size, AbstractConfig confi) {
        // A null foreground is replaced by the folder resource scaled into the centered 80%
        // square, e.g. 10..90 for size 100; otherwise the foreground is returned unchanged.
        if (foregroundimg == null) {
            Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas targetCanvas = new Canvas(b);
            Bitmap folder = BitmapFactory.decodeResource(App.get().getResources(), R.drawable.folder);
            int offset = (size - (int) (size * 0.8f)) / 2;
            targetCanvas.drawBitmap(folder, null, new Rect(offset, offset, size - offset, size - offset), null);
            return b;

        } else {
            return foregroundimg;
        }
    }

    public boolean isTooLight(int c) {
        // Weighted luminance threshold: pure yellow (255, 255, 0) scores about 236.6 and counts as
        // too light.
        return Color.red(c) * 0.2126f + Color.green(c) * 0.7152f + Color.blue(c) * 0.0722f > 180;
    }

    public int makeColorDarker(int c) {
        // Truncates each channel after scaling by 0.8, and Color.rgb makes the result fully
        // opaque, dropping any original alpha.
        return Color.rgb((int) (Color.red(c) * 0.8f), (int) (Color.green(c) * 0.8f), (int) (Color.blue(c) * 0.8f));
    }

    @Override
    public Bitmap getCategoryIcon(String category) {
        // Returns no icon for every category.
        return null;
    }

    /**
     * Edge detector convolving the image with a fixed 3x3 kernel.
     */
    class edgeDetection {
        static final int KERNAL_WIDTH = 3;
        static final int KERNAL_HEIGHT = 3;

        /**
         * The weights sum to −4, so a uniform area of value v gives −4v, clamped to 0; a 255 pixel
         * on black neighbors gives 1020, clamped to 255. Only pixels brighter than their cross
         * neighbors survive.
         */
        int[][] knl = {
                {0, -2, 0},
                {-2, 4, -2},
                {0, -2, 0}
        };

        // Image Procession Using Convolution of image Matrix
        // with edge detection Mask and get Processed Image Matrix
        public Bitmap processingBitmap(Bitmap bmp) {
            // Border pixels are never written, so they keep the new bitmap's initial contents.
            Bitmap dstBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
            //convolution
            int bmpWidth = bmp.getWidth();
            int bmpHeight = bmp.getHeight();
            int bmpWidth_1 = bmpWidth - 2;
            int bmpHeight_1 = bmpHeight - 2;
            // Starts at 1 and stops at width − 2 so every 3×3 neighborhood stays inside the
            // bitmap.
            for (int i = 1; i <= bmpWidth_1; i++) {
                for (int j = 1; j <= bmpHeight_1; j++) {
                    int[][] boxpixel = new int[KERNAL_WIDTH][KERNAL_HEIGHT];
                    for (int a = 0; a < KERNAL_WIDTH; a++) {
                        for (int b = 0; b < KERNAL_HEIGHT; b++) {
                            // a indexes the x offset and b the y offset; because the kernel is
                            // symmetric, the transposed indexing does not change the result.
                            int pixel = bmp.getPixel(i - 1 + a, j - 1 + b);
                            boxpixel[a][b] = pixel;
                        }
                    }
                    int exred = 0, exgreen = 0, exblue = 0;
                    for (int a = 0; a < KERNAL_WIDTH; a++) {
                        for (int b = 0; b < KERNAL_HEIGHT; b++) {
                            int vr = Color.red(boxpixel[a][b]);
                            int vg = Color.green(boxpixel[a][b]);
                            int vb = Color.blue(boxpixel[a][b]);
                            exred += vr * knl[a][b];
                            exgreen += vg * knl[a][b];
                            exblue += vb * knl[a][b];
                        }
                    }
                    int sumr = exred;
                    int sumg = exgreen;
                    int sumb = exblue;
                    int tempC = bmp.getPixel(i, j);
                    // The output keeps the center pixel's alpha, and only the color channels are
                    // convolved.
                    int tempAlpha = Color.alpha(tempC);
                    if (sumr < 0) sumr = 0;
                    else if (sumr > 255) sumr = 255;
                    if (sumg < 0) sumg = 0;
                    else if (sumg > 255) sumg = 255;
                    if (sumb < 0) sumb = 0;
                    else if (sumb > 255) sumb = 255;
                    dstBitmap.setPixel(i, j, Color.argb(tempAlpha, sumr, sumg, sumb));
                }
            }
            return dstBitmap;
        }
    }
}
