/*
 * Draws a clock's time and date as text into reusable ARGB_8888 bitmaps used as widget images.
 * createBitmapTime and createBitmapDate each store the passed Date in a shared field, which the
 * private text getters then read. Each method builds its Paint on first use, measures its text
 * with getTextBounds, and then either sizes a new bitmap and canvas or clears and reuses the
 * cached ones. The time bitmap is cached by its minute string. The date layout reads the hour
 * bounds left by the most recent time render, so the two methods share measured state.
 */
package fenrelia.slwidget.clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.util.TypedValue;

import java.util.Date;

public class ClockRender {

    protected Context context;
    private Paint hoursPaint;
    private Paint minutesPaint, datePaint;
    private Date date;
    private Bitmap dateBitmap, timeBitmap;
    private Canvas dateCanvas, timeCanvas;
    /**
     * Minute string of the last drawn time bitmap, or null before the first draw. It is the key
     * for the time cache.
     */
    private String minutesText;
    private Rect hoursBounds = new Rect(), minutesBounds = new Rect(), dateBounds = new Rect();
    /**
     * Size multiplier read from the scale resource. Every text size is multiplied by it before the
     * dp conversion.
     */
    float scale;

    public ClockRender(Context context) {
        this.context = context;
        TypedValue tv = new TypedValue();
        // getValue with resolveRefs true follows resource references, and getFloat then reads the
        // value the resource holds as a plain float.
        context.getResources().getValue(R.dimen.scale, tv, true);
        scale = tv.getFloat();
    }

    public Bitmap createBitmapTime(int widgetWidth, int widgetHeight, Date date) {
        this.date = date;

        // Only the minute text is compared. If ":mm" matches the last drawn string, the previous
        // bitmap is returned untouched and nothing is drawn, even if the hour has changed.
        if (getMinuteText().equals(minutesText)) {
            return timeBitmap;
        }

        final float textYPADDING = tool.dpToPx(16);
        final float textXPADDING = tool.dpToPx(16);

        String hoursText = getHoursText();
        String minuteText = getMinuteText();
        initHoursPaint();
        initMinutesPaint();

        hoursPaint.getTextBounds(hoursText, 0, hoursText.length(), hoursBounds);
        minutesPaint.getTextBounds(minuteText, 0, minuteText.length(), minutesBounds);
        // Width is the hour glyph's right edge plus 16dp left padding, a 6dp gap, and the minute
        // glyph's right edge. For example, hours right 150, minutes right 60, and paddings of 32
        // and 12 px give 254 px.
        final int newBmWidth = (int) (hoursBounds.right + textXPADDING + tool.dpToPx(6) + minutesBounds.right);
        final int newBmHeight = hoursBounds.bottom + (int) textYPADDING + hoursBounds.height();

        // A new bitmap is made only when the needed size exceeds the cached one, with 5% slack so
        // small growth can reuse it. For example, needing 254x300 allocates 266x315. Otherwise the
        // old pixels are wiped with CLEAR so the previous minute does not show through.
        if (timeBitmap == null || newBmWidth > timeBitmap.getWidth() || newBmHeight > timeBitmap.getHeight()) {
            timeBitmap = Bitmap.createBitmap(((int) (newBmWidth * 1.05f)), ((int) (1.05f * newBmHeight)), Bitmap.Config.ARGB_8888);
            timeCanvas = new Canvas(timeBitmap);
        } else {
            timeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        // getTextBounds reports bounds relative to the baseline, so top is negative, and
        // subtracting it puts the glyph top at the padding. Both draws also subtract
        // minutesBounds.bottom, which shifts hours and minutes equally and keeps their tops
        // aligned.
        timeCanvas.drawText(hoursText,
                textXPADDING - hoursBounds.left, textYPADDING - hoursBounds.top - minutesBounds.bottom
                , hoursPaint);


        // The minutes start 6dp to the right of the hour glyph's right edge and use the same left
        // offset as the hours.
        timeCanvas.drawText(minuteText,
                textXPADDING - hoursBounds.left + tool.dpToPx(6) + (hoursBounds.right), textYPADDING - (minutesBounds.top) - minutesBounds.bottom
                , minutesPaint);
        // The key is stored only after drawing, so it always matches the pixels in timeBitmap.
        minutesText = minuteText;

        return timeBitmap;
    }

    private void initMinutesPaint() {
        if (minutesPaint == null) {
            minutesPaint = new Paint();
            // Base size of 42dp times scale; the paint is built once and kept for all later
            // renders.
            final int SIZE = tool.dpToPx(42.0f * scale);
            minutesPaint.setAntiAlias(true);
            minutesPaint.setTextAlign(Paint.Align.LEFT);
            minutesPaint.setColor(Color.WHITE);
            minutesPaint.setTextSize(SIZE);
            minutesPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "robotolight.ttf"));
        }
    }

    private void initHoursPaint() {
        if (hoursPaint == null) {
            hoursPaint = new Paint();
            // Same setup as the minute paint, but with a 92dp base size and the thin font, so the
            // hours render larger than the minutes.
            final int SIZE = tool.dpToPx(92.0f * scale);
            hoursPaint.setAntiAlias(true);
            hoursPaint.setTextAlign(Paint.Align.LEFT);
            hoursPaint.setColor(Color.WHITE);
            hoursPaint.setTextSize(SIZE);
            hoursPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "robotothin.ttf"));
        }
    }

    /**
     * This method has no cache check: every call measures and redraws the date.
     */
    public Bitmap createBitmapDate(int widgetWidth, int widgetHeight, Context context, Date date) {
        this.date = date;

        final float textYPADDING = tool.dpToPx(10);
        final float textXPADDING = tool.dpToPx(16);

        String dateText = getDateText();
        initDatePaint();

        datePaint.getTextBounds(dateText, 0, dateText.length(), dateBounds);

        // Width starts from hoursBounds.left of the last time render, which is 0 on a fresh Rect.
        // It then adds 16dp padding on each side around the date's left offset and width.
        final int newBmWidth = (int) (hoursBounds.left + textXPADDING + dateBounds.left + dateBounds.width() + textXPADDING);
        // Height is the date bounds' bottom plus its height, with 10dp added twice.
        final int newBmHeight = dateBounds.bottom + (int) textYPADDING + dateBounds.height() + (int) textYPADDING;

        if (dateBitmap == null || newBmWidth > dateBitmap.getWidth() || newBmHeight > dateBitmap.getHeight()) {
            dateBitmap = Bitmap.createBitmap((int) (newBmWidth * 1.05f), (int) (newBmHeight * 1.05f), Bitmap.Config.ARGB_8888);
            dateCanvas = new Canvas(dateBitmap);
        } else {
            dateCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        // The x offset cancels the glyph's left bearing so the text starts exactly at the padding.
        dateCanvas.drawText(dateText,
                textXPADDING - dateBounds.left, textYPADDING + dateBounds.height()
                , datePaint);

        return dateBitmap;
    }

    private void initDatePaint() {
        if (datePaint == null) {
            datePaint = new Paint();
            final float SIZE = tool.dpToPx(14f * scale);
            datePaint.setAntiAlias(true);
            datePaint.setTextSize(SIZE);
            // An alpha of 127 out of 255 makes the date roughly half-transparent white.
            datePaint.setColor(Color.argb(127, 255, 255, 255));
            datePaint.setTextAlign(Paint.Align.LEFT);
            datePaint.setTypeface(Typeface.DEFAULT);
        }
    }

    private String getHoursText() {
        // The pattern is chosen by the device's 24-hour setting; both patterns give a two-digit
        // hour.
        return DateFormat.is24HourFormat(context) ? DateFormat.format("kk", date).toString() : DateFormat.format("hh", date).toString();
    }

    private String getDateText() {
        // The pattern comes from the simple_date_format string resource, so the date layout can
        // change without touching code.
        return DateFormat.format(context.getResources().getString(R.string.simple_date_format), date).toString();
    }

    private String getMinuteText() {
        return DateFormat.format(":mm", date).toString();
    }
}
