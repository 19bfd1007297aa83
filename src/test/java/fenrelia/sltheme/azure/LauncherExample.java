/*
 * Drives the whole theme in one Robolectric test with native graphics. It registers an app that
 * has its own icon, asks for each icon kind and base shape, renders the clock widget through the
 * service the provider starts, fills in the widget's configure screen, and replays the
 * wallpaper-update handshake against a receiver that answers as a launcher would. Nothing is
 * asserted: every bitmap goes through save, which writes a PNG and prints its path, dimensions and
 * byte count, and the remaining results are printed to the console.
 */
package fenrelia.sltheme.azure;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import fenrelia.icongenerator.IconMakerInterface;
import fenrelia.icongenerator.config.AbstractConfig;
import fenrelia.icongenerator.config.AppConfig;
import fenrelia.slwidget.clock.MyWidgetProvider;
import fenrelia.slwidget.clock.NewAppWidgetConfigureActivity;
import fenrelia.slwidget.clock.R;
import fenrelia.slwidget.clock.WidgetJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: plays the launcher that asks for icons and hosts the clock widget, while Robolectric
 * plays Android. Writes each picture to target/example/. Run: mvn -B test -Dtest=LauncherExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherExample {

    /**
     * The relative path resolves against the working directory, which under Maven is the module
     * root.
     */
    private final File dir = new File("target/example");

    @Test
    public void run() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Creates the folder and any missing parents; nothing changes if it already exists.
        dir.mkdirs();

        // 1. Icons: a component of the white icon pack, and an installed app with its own icon.
        ComponentName notes = new ComponentName("org.example.notes", "org.example.notes.Main");
        // A 96 px icon: a blue rounded square inset 8 px with 16 px corners, and a yellow circle
        // of radius 24 at the centre.
        Bitmap notesIcon = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xff1e88e5);
        new Canvas(notesIcon).drawRoundRect(8, 8, 88, 88, 16, 16, paint);
        paint.setColor(Color.YELLOW);
        new Canvas(notesIcon).drawCircle(48, 48, 24, paint);
        // Registers the activity and its icon with the shadow package manager, so the icon maker
        // finds this app as installed.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(notes);
        shadowOf(app.getPackageManager()).addActivityIcon(notes, new BitmapDrawable(app.getResources(), notesIcon));

        IconMakerInterface iconMaker = IconMaker.getInstance();
        save("drawer_white_pack_icon", iconMaker.getDrawerAppIcon("com.android.settings", "com.android.settings.Settings", 0, 96));
        save("drawer_installed_app_icon", iconMaker.getDrawerAppIcon(notes.getPackageName(), notes.getClassName(), 0, 96));
        // This camera component is the one IconMakerTest expects to map to white_triangle. The
        // config's 96 is its float size, matching the requested pixel size.
        save("home_screen_app_icon", iconMaker.getHomeScreenAppIcon(IconMaker.HOME_PLACEMENT, "com.android.camera2",
                "com.android.camera.CameraLauncher", 0, 96, new AppConfig(0, 96, AbstractConfig.Placement.HOMESCREEN, AbstractConfig.Layout.GRID)));
        save("shortcut_icon", iconMaker.getDrawerShortcutIcon("Notes", notesIcon, 0, 96));
        save("folder_icon", iconMaker.getFolderIcon(null, 96, null));
        String[] shapes = {"circle", "rounded_square", "square", "hex"};
        // The loop index is passed as the shape id; the names array only labels the output files.
        for (int shape = 0; shape < shapes.length; shape++) {
            save("base_" + shapes[shape], IconMaker.drawBase(96, shape, 0xff1565c0));
        }

        // 2. The clock widget, added to the home screen; Android runs the service the provider starts.
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // Creates a widget bound to the provider with the clock layout, which triggers the
        // provider's update callback and so starts the service.
        int widgetId = shadowOf(manager).createWidget(MyWidgetProvider.class, R.layout.clock);
        // The minimum width and maximum height give the service a 360 px area to size the clock
        // for.
        Bundle size = new Bundle();
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 360);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 360);
        manager.updateAppWidgetOptions(widgetId, size);
        // getNextStartedService takes the intent the provider started. Building the service and
        // calling startCommand (flags 0, start id 1) runs it, because Robolectric does not run
        // started services on its own.
        Robolectric.buildService(WidgetJobService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The view is inflated from what the service last pushed for this widget; the time
        // ImageView holds the rendered clock bitmap.
        ImageView time = shadowOf(manager).getViewFor(widgetId).findViewById(R.id.time);
        save("clock_widget_time", ((BitmapDrawable) time.getDrawable()).getBitmap());

        // 3. The widget's configure screen: type a title and press the add button.
        NewAppWidgetConfigureActivity configure = Robolectric.buildActivity(NewAppWidgetConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
        ((EditText) configure.findViewById(R.id.appwidget_text)).setText("Office");
        // The click runs the configure screen's add handler. The line below prints its result
        // code, the widget id echoed in the result intent (-1 if absent) and the title saved for
        // that id.
        configure.findViewById(R.id.add_button).performClick();
        System.out.println("configure screen: result " + shadowOf(configure).getResultCode() + ", widget id "
                + shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)
                + ", saved title \"" + NewAppWidgetConfigureActivity.loadTitlePref(app, widgetId) + "\"");

        // 4. The wallpaper changes; the launcher authorizes the update that the theme asks for.
        IntentFilter filter = new IntentFilter(AbstractConfig.ACTION_ASK_FOR_UPDATE);
        // One receiver listens for both the theme's update request and its ready message.
        filter.addAction(AbstractConfig.ACTION_READY_FOR_UPDATE);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("launcher received " + intent.getAction() + " from " + intent.getStringExtra(AbstractConfig.EXTRA_REQUESTER));
                // Answering the request with an authorization completes the handshake, after which
                // the theme sends its ready broadcast, which this receiver also prints.
                if (AbstractConfig.ACTION_ASK_FOR_UPDATE.equals(intent.getAction()))
                    context.sendBroadcast(new Intent(AbstractConfig.ACTION_AUTHORIZED_TO_UPDATE));
            }
        }, filter);
        // Idling the main looper delivers the whole chain of broadcasts before the test ends.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void save(String name, Bitmap bitmap) throws IOException {
        File file = new File(dir, name + ".png");
        // PNG is lossless, so the quality 100 has no effect. The stream is closed before
        // file.length() is read, so the printed size is the complete file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file + " " + bitmap.getWidth() + "x" + bitmap.getHeight() + ", " + file.length() + " bytes");
    }
}
