/*
 * Robolectric tests of the theme clock face and the default clock face. Each renderer's private
 * canvas field is read by reflection, and its legacy canvas shadow, which records draw calls, is
 * used to count circles and text and to read what was drawn. A single fixed date drives every
 * render, so the expected strings are formatted from that same value.
 */
package fenrelia.slwidget.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.text.format.DateFormat;

import fenrelia.sltheme.azure.CustomClockRender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ClockRenderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Date date = new Date(1_800_000_000_000L);

    /**
     * Works only while the field holds a Canvas whose shadow is the legacy implementation.
     */
    private static ShadowLegacyCanvas canvasOf(Object render, String field) {
        return Shadow.extract(ReflectionHelpers.getField(render, field));
    }

    @Test
    public void themeClockFaceFitsPhoneAndTabletAndReusesItsBitmap() {
        CustomClockRender render = new CustomClockRender(app);
        // padding 12 + the dial's diameter: 70 % of the smaller side, of 6/16 of the width on a tablet
        Bitmap phone = render.createBitmapTime(360, 400, date);
        assertEquals(360, phone.getWidth());
        // Phone at 360x400: the dial diameter is 70 % of 360, which is 252 (radius 126), so the
        // height is 12 + 252 = 264.
        assertEquals(12 + 2 * 126, phone.getHeight());
        // A second call with the same size returns the same bitmap object.
        assertSame(phone, render.createBitmapTime(360, 400, date));
        Bitmap tablet = render.createBitmapTime(800, 200, date);
        assertEquals(800, tablet.getWidth());
        // Tablet at 800x200: 6/16 of 800 is 300, and 70 % of the smaller side, 200, is 140 (radius
        // 70), so the height is 12 + 140 = 152.
        assertEquals(12 + 2 * 70, tablet.getHeight());
        // The theme face draws no separate date bitmap.
        assertNull(render.createBitmapDate(800, 200, app, date));
    }

    @Test
    public void themeClockFaceDrawsDialAlarmAndDigitalTimeWhenWide() {
        // Forcing the 24-hour setting makes the digital time format as kk:mm.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        CustomClockRender wide = new CustomClockRender(app);
        wide.createBitmapTime(360, 400, date);
        ShadowLegacyCanvas canvas = canvasOf(wide, "canvas");
        assertEquals(12, canvas.getCirclePaintHistoryCount());
        // the minute hand starts at the rim, at the given minute (0 or 30), not the clock's
        assertEquals(180f, canvas.getDrawnLine(0).startX, 0f);
        // A wide render draws two texts: the digital time, then the date in the app's date format.
        assertEquals(2, canvas.getTextHistoryCount());
        assertEquals(DateFormat.format("kk:mm", date).toString(), canvas.getDrawnTextEvent(0).text);
        assertEquals(DateFormat.format(app.getString(R.string.simple_date_format), date).toString(), canvas.getDrawnTextEvent(1).text);

        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).setAlarmClock(
                new AlarmManager.AlarmClockInfo(System.currentTimeMillis() + 3_600_000, null),
                PendingIntent.getBroadcast(app, 0, new Intent("alarm"), PendingIntent.FLAG_IMMUTABLE));
        // This render is narrower and happens after an alarm an hour ahead is set. It expects two
        // more circles than the wide render and no text at all.
        CustomClockRender narrow = new CustomClockRender(app);
        narrow.createBitmapTime(200, 400, date);
        canvas = canvasOf(narrow, "canvas");
        assertEquals(12 + 2, canvas.getCirclePaintHistoryCount());
        assertEquals(0, canvas.getTextHistoryCount());
    }

    @Test
    public void defaultClockFaceRedrawsOnlyWhenTheMinuteChanges() {
        ClockRender render = new ClockRender(app);
        // A render 10 s later, within the same minute, adds no text to the time canvas.
        render.createBitmapTime(300, 150, date);
        int drawn = canvasOf(render, "timeCanvas").getTextHistoryCount();
        render.createBitmapTime(300, 150, new Date(date.getTime() + 10_000));
        assertEquals(drawn, canvasOf(render, "timeCanvas").getTextHistoryCount());

        Date next = new Date(date.getTime() + 60_000);
        // Once the minute changes, the face is redrawn, and its last text is the ":mm" part.
        render.createBitmapTime(300, 150, next);
        ShadowLegacyCanvas canvas = canvasOf(render, "timeCanvas");
        assertEquals(DateFormat.format(":mm", next).toString(), canvas.getDrawnTextEvent(canvas.getTextHistoryCount() - 1).text);
    }

    @Test
    public void defaultDateIsHalfTransparentInTheDateFormat() {
        ClockRender render = new ClockRender(app);
        render.createBitmapTime(300, 150, date);
        Date nextDay = new Date(date.getTime() + 86_400_000L);
        // The date is drawn on its own canvas in the app's date format, in white at alpha 0x7f.
        render.createBitmapDate(300, 150, app, nextDay);
        ShadowCanvas.TextHistoryEvent text = canvasOf(render, "dateCanvas").getDrawnTextEvent(0);
        assertEquals(DateFormat.format(app.getString(R.string.simple_date_format), nextDay).toString(), text.text);
        assertEquals(0x7fffffff, text.paint.getColor());
    }
}
