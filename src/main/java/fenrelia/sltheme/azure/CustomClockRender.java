/*
 * Draws an analog clock into a bitmap that can be reused: hour dots on a ring, a next-alarm
 * marker, and minute and hour hands drawn as short segments in from the rim. When the view is wide
 * enough, it also writes the digital time and the date. A view shorter than 230dp but wider than
 * 230dp is treated as a tablet: the clock sits on the left and the text on the right; otherwise
 * the text is centred over the clock. timeBitmap and canvas carry over between calls and are
 * replaced only when the size changes.
 */
package fenrelia.sltheme.azure;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;

import fenrelia.slwidget.clock.App;
import fenrelia.slwidget.clock.ClockRender;
import fenrelia.slwidget.clock.tool;

import java.util.Calendar;
import java.util.Date;

/**
 * Draws an analog clock face with the next alarm, plus digital time and date when wide enough.
 */

public class CustomClockRender extends ClockRender {

    public CustomClockRender(Context context) {
        super(context);
    }
    /**
     * Cached target bitmap; canvas always wraps this same bitmap, so both are replaced together.
     */
    Bitmap timeBitmap;
    int timeHeight;
    String minutesText;
    Canvas canvas;

    Rect hoursBounds = new Rect();
    /**
     * Loaded from assets once per instance, when the object is built.
     */
    Typeface typeface = Typeface.createFromAsset(App.get().getAssets(), "robotothin.ttf");


    @Override
    @Nullable
    public Bitmap createBitmapTime(int w, int h, Date date) {
        // Simple check that define tablet mode
        boolean tabletMode = false;
        // Example: a short, wide strip such as 1080x400 px on a device where 230dp exceeds 400 px
        // enters tablet mode.
        if (h < tool.dpToPx(230.f) && w > tool.dpToPx(230.f)) {
            tabletMode = true;
        }

        /**
         * DIMENSIONS
         */
        w = Math.min(1080, w);
        // Both dimensions are capped at 1080 px before any layout is computed.
        h = Math.min(1080, h);
        int paddingSize = tool.dpToPx(12);

        int roundClockCenterX;
        int roundClockRadius;

        if (tabletMode) {
            // Tablet example, w=1080, h=400: centre x = 5400/16 = 337, and radius = (int)(min(405,
            // 400)/2 * 0.7) = 140.
            roundClockCenterX = w * 5 / 16;
            roundClockRadius = (int) (Math.min(w * 6 / 16, h) / 2 * 0.7f);
        } else {
            roundClockCenterX = w / 2;
            // Phone example, w=h=800: centre x = 400 and radius = (int)(400 * 0.7) = 280, so the
            // surface is padding + 560 px tall.
            roundClockRadius = (int) (Math.min(w, h) / 2 * 0.7f);
        }
        int roundClockCenterY = paddingSize / 2 + roundClockRadius;
        int roundClockDiameter = roundClockRadius * 2;

        // Round clock
        int clockSurfaceHeight = Math.min(1080, paddingSize + roundClockDiameter);

        /** Reuse the bitmap if it already has the right dimensions, otherwise create a new one */
        if (timeBitmap != null && timeBitmap.getWidth() == w && timeBitmap.getHeight() == clockSurfaceHeight
                || w <= 0 || clockSurfaceHeight <= 0) {
            if (canvas == null) {
                return null;
            }
            // CLEAR wipes the previous frame to full transparency, because the bitmap is reused.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); // clear
        } else {
            timeBitmap = Bitmap.createBitmap(w, clockSurfaceHeight, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(timeBitmap);
        }

        Paint mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);

        // The gradient spans the clock's diameter vertically, and MIRROR repeats it beyond that
        // range.
        Shader shader = new LinearGradient(0, 0, 0,
                roundClockDiameter, 0xFF037CDD, 0xFF02BEF4, Shader.TileMode.MIRROR);
        mPaint.setShader(shader);

        /** Draw the little dots for every hours */
        for (int i = 0; i < 12; i++) {
            // The dots are 30 degrees apart, so all 12 land evenly on the ring whatever the
            // starting angle.
            int dotX = (int) (roundClockCenterX + Math.cos(Math.toRadians(i * 30)) * roundClockRadius);
            int dotY = (int) (roundClockCenterY + roundClockRadius * Math.sin(Math.toRadians(i * 30)));
            canvas.drawCircle(dotX, dotY, tool.dpToPx(2), mPaint);
        }

        mPaint.setStrokeCap(Paint.Cap.ROUND);

        // Get time
        Calendar timeCalendar = Calendar.getInstance();
        timeCalendar.setTime(date);
        int minutes = timeCalendar.get(Calendar.MINUTE);
        // Calendar.HOUR runs 0 to 11, so 12 o'clock yields 0 and the angles below start at the
        // top.
        int hour12hrs = timeCalendar.get(Calendar.HOUR);

        /** Draw the alarm dot */
        Date alarmDate = getNextAlarm();
        if (alarmDate != null) {
            Calendar alarmCalendar = Calendar.getInstance();
            alarmCalendar.setTime(alarmDate);

            int am = alarmCalendar.get(Calendar.MINUTE);
            int ah = alarmCalendar.get(Calendar.HOUR);

            // Angles go clockwise from 12 o'clock, using sin for x and minus cos for y because
            // screen y grows downward; 7:30 gives 7.5 * 30 = 225 degrees, which is lower left.
            float angle = (ah + (float) am / 60) * 30F;
            int alarmX = (int) (roundClockCenterX + Math.sin(Math.toRadians(angle)) * roundClockRadius);
            int alarmY = (int) (roundClockCenterY - roundClockRadius * Math.cos(Math.toRadians(angle)));

            // THIS IS THE BG of the alarm
            Paint pa = new Paint(mPaint);
            pa.setStrokeWidth(tool.dpToPx(1.5f));
            pa.setStyle(Paint.Style.FILL);
            // CLEAR punches a transparent disc under the marker, so ring dots beneath it do not
            // show through.
            pa.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawCircle(alarmX, alarmY, tool.dpToPx(4) + 3, pa);

            pa.setStyle(Paint.Style.STROKE);
            pa.setXfermode(null);

            pa.setShader(new LinearGradient(0, alarmY - alarmY - tool.dpToPx(6.5f), 0,
                    alarmY - tool.dpToPx(6.5f), 0xFF02BEF4, 0xFF037CDD, Shader.TileMode.MIRROR));
            canvas.drawCircle(alarmX, alarmY, tool.dpToPx(4) + 3, pa);
            // Two short diagonal strokes above the ring, one on each side, finish the alarm
            // marker; the round cap comes from the copied mPaint.
            canvas.drawLine(alarmX + tool.dpToPx(3.5f), alarmY - tool.dpToPx(6.5f),
                    alarmX + tool.dpToPx(6.5f), alarmY - tool.dpToPx(3.5f), pa);
            canvas.drawLine(alarmX - tool.dpToPx(3.5f), alarmY - tool.dpToPx(6.5f),
                    alarmX - tool.dpToPx(6.5f), alarmY - tool.dpToPx(3.5f), pa);
        }

        /** DRAWING THE CLOCK SHAFTS */
        mPaint.setStrokeWidth(tool.dpToPx(3));

        // Minute indicator

        int hx1 = (int) (Math.sin(Math.toRadians(minutes * 6)) * roundClockRadius + roundClockCenterX),
                hy1 = (int) (roundClockCenterY - Math.cos(Math.toRadians(minutes * 6)) * roundClockRadius),
                hx2 = (int) ((roundClockRadius - tool.dpToPx(32)) * Math.sin(Math.toRadians(minutes * 6)) + roundClockCenterX),
                hy2 = (int) (roundClockCenterY - (roundClockRadius - tool.dpToPx(32)) * Math.cos(Math.toRadians(minutes * 6)));
        // The gradient runs over the hand's vertical extent; the -1/+1 keeps the span non-zero
        // when the hand is horizontal and hy1 equals hy2.
        mPaint.setShader(new LinearGradient(0, Math.min(hy1, hy2) - 1, 0,
                Math.max(hy1, hy2) + 1, 0xFFFF321A, 0xFFFF32B3, Shader.TileMode.MIRROR));
        canvas.drawLine(hx1, hy1, hx2, hy2, mPaint);

        // Hour indicator
        float angle = (hour12hrs + (float) minutes / 60) * 30F;
        hx1 = (int) (Math.sin(Math.toRadians(angle)) * roundClockRadius + roundClockCenterX);
        hy1 = (int) (roundClockCenterY - Math.cos(Math.toRadians(angle)) * roundClockRadius);
        // The hour hand reaches only 16dp in from the rim, so it is shorter than the minute hand.
        hx2 = (int) (roundClockCenterX + (roundClockRadius - tool.dpToPx(16)) * Math.sin(Math.toRadians(angle)));
        hy2 = (int) (roundClockCenterY - (roundClockRadius - tool.dpToPx(16)) * Math.cos(Math.toRadians(angle)));
        mPaint.setShader(new LinearGradient(0, Math.min(hy1, hy2) - 1, 0,
                Math.max(hy1, hy2) + 1, 0xFFFF321A, 0xFFFF32B3, Shader.TileMode.MIRROR));
        canvas.drawLine(hx1, hy1, hx2, hy2, mPaint);
        // THE DIGITAL TEXT
        int textCenterX = roundClockCenterX;
        if (tabletMode) {
            textCenterX = w * 11 / 16;
        }

        // Text appears only when the capped width is over 230dp, which tablet mode always meets.
        if (w > tool.dpToPx(230.f)) {
            Paint mTextPaint = new Paint();
            mTextPaint.setAntiAlias(true);
            mTextPaint.setDither(true);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setColor(Color.WHITE);
            mTextPaint.setTextSize(tool.dpToPx(44f) * 1.8f);
            mTextPaint.setTypeface(typeface);

            String textTime = DateFormat.is24HourFormat(context) ?
                    DateFormat.format("kk:mm", date).toString() :
                    DateFormat.format("h:mm", date).toString();

            mTextPaint.getTextBounds(textTime, 0, textTime.length(), hoursBounds);
            canvas.drawText(textTime, textCenterX, roundClockCenterY + tool.dpToPx(8f), mTextPaint);


            /** DRAW DATE */
            mTextPaint.setTypeface(typeface);
            String textDay = DateFormat.format(context.getResources().getString(R.string.simple_date_format), date).toString();
            // This size is in raw pixels (68.4), not scaled by dpToPx like the time text.
            mTextPaint.setTextSize(19f * 3.6f);
            canvas.drawText(textDay, textCenterX, roundClockCenterY + tool.dpToPx(50.399998f), mTextPaint);
        }
        return timeBitmap;
    }

    public Date getNextAlarm() {
        // Returns null on API 21 and below, and also when no alarm clock is scheduled.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            AlarmManager alarmManager = (AlarmManager) App.get().getSystemService(Context.ALARM_SERVICE);
            AlarmManager.AlarmClockInfo alarmClockInfo = alarmManager.getNextAlarmClock();
            return alarmClockInfo == null ? null : new Date(alarmClockInfo.getTriggerTime());
        }
        return null;
    }

    @Override
    public Bitmap createBitmapDate(int w, int h, Context ctx, Date d) {
        // No separate date bitmap is produced; the date is drawn inside createBitmapTime.
        return null;
    }


}
