/*
 * Runs the clock widget end to end under Robolectric: widgets are created through the shadow
 * AppWidgetManager, the WidgetJobService start that follows is pulled from the queue and run by
 * hand, and the resulting remote views are read back as inflated views. The tests cover the first
 * render, the minute-tick redraw, the configure screen's result and saved title, the screen opened
 * without an id, and removing a title when its widget is deleted. Each test uses a fresh
 * Application, so titles and queued starts do not carry over between tests.
 */
package fenrelia.slwidget.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import fenrelia.sltheme.azure.CustomClockRender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ClockWidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow applies each widget's RemoteViews to a real view tree, and getViewFor returns
     * that tree, so images and visibility can be checked directly.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /** Runs the service that was started last, as Android does. */
    private WidgetJobService runStartedService() {
        // Robolectric only records startService calls; getNextStartedService removes the oldest
        // recorded intent, so each call uses up exactly one start.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(WidgetJobService.class.getName(), start.getComponent().getClassName());
        // The stub JobService turns this start command into onStartJob with the intent's extras,
        // so the drawing happens synchronously inside this call.
        return Robolectric.buildService(WidgetJobService.class, start).create().startCommand(0, 1).get();
    }

    private Bitmap image(int widgetId, int viewId) {
        // The cast assumes the view's drawable is a BitmapDrawable; the date check below expects
        // that drawable to hold no bitmap.
        return ((BitmapDrawable) ((ImageView) widgets.getViewFor(widgetId).findViewById(viewId)).getDrawable()).getBitmap();
    }

    @Test
    public void providerUpdateRendersEveryWidgetWithTheThemesClockFace() {
        int[] ids = widgets.createWidgets(MyWidgetProvider.class, R.layout.clock, 2);
        WidgetJobService service = runStartedService();

        // The private field is read by name, so renaming clockRender breaks this assertion at run
        // time rather than at compile time.
        assertTrue(ReflectionHelpers.getField(service, "clockRender") instanceof CustomClockRender);
        for (int id : ids) {
            assertNotNull(image(id, R.id.time));
            // This theme draws only the time: the date image stays without a bitmap and the
            // weather view is hidden.
            assertNull(image(id, R.id.date));
            assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.weather).getVisibility());
        }
    }

    @Test
    public void minuteTickRedrawsEveryWidget() {
        int[] ids = widgets.createWidgets(MyWidgetProvider.class, R.layout.clock, 2);
        runStartedService();
        // Without this flag the shadow reapplies updates onto the same view, and the identity
        // checks below could not detect a redraw.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        View[] before = {widgets.getViewFor(ids[0]), widgets.getViewFor(ids[1])};

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // The broadcast receiver runs on the main looper, so the looper must be idled before the
        // new view objects can be seen for both ids.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(before[0], widgets.getViewFor(ids[0]));
        assertNotSame(before[1], widgets.getViewFor(ids[1]));
    }

    @Test
    public void configureScreenSavesTheTitleDrawsTheWidgetAndReturnsItsId() {
        int id = widgets.createWidget(MyWidgetProvider.class, R.layout.clock);
        // Creating the widget already queued a start; clearing it makes the next recorded start
        // come from the activity.
        shadowOf(app).clearStartedServices();
        NewAppWidgetConfigureActivity screen = Robolectric.buildActivity(NewAppWidgetConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        EditText title = screen.findViewById(R.id.appwidget_text);
        assertEquals(app.getString(R.string.appwidget_text), title.getText().toString());
        // Setting up the screen queues its own service start, which is consumed here so that it
        // cannot be mistaken for the draw of the saved widget.
        runStartedService();

        title.setText("Office");
        screen.findViewById(R.id.add_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertEquals("Office", NewAppWidgetConfigureActivity.loadTitlePref(app, id));
        assertTrue(screen.isFinishing());
        // Peeking leaves the intent queued, so runStartedService below still consumes this same
        // start.
        Intent draw = shadowOf(app).peekNextStartedService();
        assertEquals(id, draw.getIntExtra(WidgetJobService.EXTRA_APPWIDGET_ID, -1));
        runStartedService();
        assertNotNull(image(id, R.id.time));

        // A second screen for the same id must read the saved title back from the preferences
        // rather than showing the default.
        NewAppWidgetConfigureActivity again = Robolectric.buildActivity(NewAppWidgetConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        assertEquals("Office", ((EditText) again.findViewById(R.id.appwidget_text)).getText().toString());
    }

    @Test
    public void configureScreenWithoutIdStaysCanceledAndBackShowsAPreview() {
        // Without EXTRA_APPWIDGET_ID the result stays RESULT_CANCELED and no service start is
        // recorded.
        NewAppWidgetConfigureActivity screen = Robolectric.buildActivity(NewAppWidgetConfigureActivity.class).setup().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertNull(shadowOf(app).getNextStartedService());

        // Back does not finish this screen; instead all three preview images must be filled.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertNotNull(((ImageView) screen.findViewById(R.id.time)).getDrawable());
        assertNotNull(((ImageView) screen.findViewById(R.id.date)).getDrawable());
        assertNotNull(((ImageView) screen.findViewById(R.id.weather)).getDrawable());
    }

    @Test
    public void titlesAreKeptPerWidgetAndDeletedWithIt() {
        NewAppWidgetConfigureActivity.saveTitlePref(app, 1, "Home");
        NewAppWidgetConfigureActivity.saveTitlePref(app, 2, "Office");
        // The delete broadcast goes straight to onReceive for id 1 only, so that title falls back
        // to the default string while id 2 keeps its own.
        new MyWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1));
        assertEquals(app.getString(R.string.appwidget_text), NewAppWidgetConfigureActivity.loadTitlePref(app, 1));
        assertEquals("Office", NewAppWidgetConfigureActivity.loadTitlePref(app, 2));
    }
}
