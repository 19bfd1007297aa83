/*
 * Robolectric tests of the theme's IconMaker through the launcher interface and some of its
 * package-level helpers. Before each test, the static iconMaker field is cleared so getInstance
 * does not hand back the instance an earlier test used or changed, such as one with a modified
 * palette counter. installApp registers a fake activity whose 96 px icon is a blue 48 px square,
 * inset by 24 px on a transparent tile.
 */
package fenrelia.sltheme.azure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import fenrelia.icongenerator.IconMakerInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IconMakerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private IconMakerInterface launcher;

    @Before
    public void freshIconMaker() {
        ReflectionHelpers.setStaticField(IconMaker.class, "iconMaker", null);
        launcher = IconMaker.getInstance();
    }

    /** An installed app whose icon is an opaque square inset from a 96 px tile. */
    private ComponentName installApp() {
        ComponentName app = new ComponentName("org.example.notes", "org.example.notes.Main");
        Bitmap icon = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        icon.eraseColor(0);
        for (int y = 24; y < 72; y++)
            for (int x = 24; x < 72; x++)
                icon.setPixel(x, y, 0xff1e88e5);
        shadowOf(this.app.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(this.app.getPackageManager()).addActivityIcon(app, new BitmapDrawable(this.app.getResources(), icon));
        return app;
    }

    /**
     * ">>> 24" keeps the top byte of the ARGB int without sign extension, giving an alpha of 0 to
     * 255.
     */
    private static int alpha(Bitmap b, int x, int y) {
        return b.getPixel(x, y) >>> 24;
    }

    @Test
    public void drawerAppIconOutlinesTheWhiteIconOrTheAppsOwnIcon() {
        // This component is expected to be in the white icon pack. The test checks only that the
        // result has the asked size and format and is not fully transparent.
        Bitmap white = launcher.getDrawerAppIcon("com.android.settings", "com.android.settings.Settings", 0, 96);
        assertEquals(96, white.getWidth());
        assertEquals(Bitmap.Config.ARGB_8888, white.getConfig());
        int[] pixels = new int[96 * 96];
        white.getPixels(pixels, 0, 96, 0, 0, 96, 96);
        assertTrue(Arrays.stream(pixels).anyMatch(p -> p >>> 24 != 0));

        ComponentName app = installApp();
        Bitmap own = launcher.getDrawerAppIcon(app.getPackageName(), app.getClassName(), 0, 96);
        // normalized to fill the tile, so outlined at its border, empty inside
        assertTrue(alpha(own, 0, 48) > 0);
        assertEquals(0, alpha(own, 48, 48));
        // The outline pixel's colour bits are pure white; only its alpha carries the edge.
        assertEquals(0xffffff, own.getPixel(0, 48) & 0xffffff);
    }

    @Test
    public void homeScreenAppIconIsTheOutlineAt80PercentCentred() {
        ComponentName app = installApp();
        // The size is 100 and the config is null. With an 80 % inset centred, the outline spans
        // (100 - 80) / 2 = 10 px to 89 px, so columns 9 and 90 stay clear, as checked below.
        Bitmap icon = launcher.getHomeScreenAppIcon(IconMaker.HOME_PLACEMENT, app.getPackageName(), app.getClassName(), 0, 100, null);
        assertEquals(100, icon.getWidth());
        assertEquals(0, alpha(icon, 9, 50));
        assertTrue(alpha(icon, 10, 50) > 0);
        assertTrue(alpha(icon, 89, 50) > 0);
        assertEquals(0, alpha(icon, 90, 50));
    }

    @Test
    public void shortcutIconsHaveTheAskedSizeAndANullBitmapIsBlank() {
        Bitmap shortcut = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        // The 48 px shortcut bitmap comes back at the asked 64 px, and the home-screen variant at
        // 80 px.
        assertEquals(64, launcher.getDrawerShortcutIcon("Notes", shortcut, 0, 64).getWidth());
        assertEquals(80, launcher.getHomeScreenShortcutIcon(IconMaker.HOME_PLACEMENT, "Notes", shortcut, 0, 80, null).getHeight());
        // A null shortcut bitmap still gives a tile of the asked size. Its centre pixel is 0,
        // which is fully transparent.
        Bitmap blank = launcher.getDrawerShortcutIcon("Notes", null, 0, 64);
        assertEquals(64, blank.getWidth());
        assertEquals(0, blank.getPixel(32, 32));
    }

    @Test
    public void folderIconDrawsTheFolderOrHandsBackTheBitmap() {
        // With no bitmap, a folder icon is drawn at the asked size.
        assertEquals(72, launcher.getFolderIcon(null, 72, null).getWidth());
        Bitmap given = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // A given bitmap is returned as the same object, not resized: it stays 8 px despite the 72
        // px request.
        assertSame(given, launcher.getFolderIcon(given, 72, null));
        assertNull(launcher.getCategoryIcon("games"));
    }

    @Test
    public void drawBaseGivesAShadowedBitmapForEveryShape() {
        // The 9 is passed besides the named shape constants to check that an unlisted id still
        // yields a full 96x96 bitmap.
        for (int shape : new int[]{IconMaker.SHAPE_CIRCLE, IconMaker.SHAPE_ROUNDEDSQUARE, IconMaker.SHAPE_SQUARE, IconMaker.SHAPE_HEX, 9}) {
            Bitmap base = IconMaker.drawBase(96, shape, 0xff1565c0);
            assertEquals(96, base.getWidth());
            assertEquals(96, base.getHeight());
        }
    }

    @Test
    public void paletteIsRoundRobinAndTooLightColoursAreDarkened() {
        IconMaker maker = IconMaker.getInstance();
        // Entry 0 of this palette is 0, and the three calls below cycle through the green and
        // 0x123456 only, wrapping back to the green.
        ReflectionHelpers.setField(maker, "completePalette", new int[]{0, 0xff00ff00, 0xff123456});
        maker.counter = 0;
        // Pure green is too light, so it comes back darkened: 0xff times 0.8 gives 0xcc, the same
        // factor that turns 0xffffffff into 0xffcccccc below.
        assertEquals(0xff00cc00, maker.getColorFromPalette());
        assertEquals(0xff123456, maker.getColorFromPalette());
        assertEquals(0xff00cc00, maker.getColorFromPalette());

        ReflectionHelpers.setField(maker, "completePalette", new int[]{0, 0});
        // A palette whose only colour is 0 gives opaque 0xff222222, not 0, and that colour passes
        // isTooLight.
        assertEquals(0xff222222, maker.getColorFromPalette());
        assertFalse(maker.isTooLight(0xff222222));
        assertEquals(0xffcccccc, maker.makeColorDarker(0xffffffff));
    }

    @Test
    public void resourceFileNameIsTheMappedDrawableOrEmpty() {
        IconMaker maker = IconMaker.getInstance();
        // Lookup is by the full component: the same package with another activity gives the empty
        // string.
        assertEquals("white_triangle", maker.getResourceFileName("com.android.camera2", "com.android.camera.CameraLauncher"));
        assertEquals("", maker.getResourceFileName("com.android.camera2", "com.android.camera.Other"));
    }

    @Test
    public void wallpaperChangeAsksForUpdateAndAuthorizationIsAnswered() {
        // The main looper is idled so the receivers run. The recorded broadcasts are this test's
        // own wallpaper intent, followed by the theme's igRequiresUpdate reply.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Intent.ACTION_WALLPAPER_CHANGED, "fenrelia.icongenerator.igRequiresUpdate"), sentActions());

        // When the launcher answers with authorization, the theme replies with
        // igReadyForUpdatedIcons. Both of its messages carry this package as requester; index 1 is
        // the earlier igRequiresUpdate.
        app.sendBroadcast(new Intent("fenrelia.icongenerator.igAuthorizedToUpdate"));
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent ready = sent.get(sent.size() - 1);
        assertEquals("fenrelia.icongenerator.igReadyForUpdatedIcons", ready.getAction());
        assertEquals(app.getPackageName(), ready.getStringExtra("requester"));
        assertEquals(app.getPackageName(), sent.get(1).getStringExtra("requester"));
    }

    private List<String> sentActions() {
        return shadowOf(app).getBroadcastIntents().stream().map(Intent::getAction).toList();
    }
}
