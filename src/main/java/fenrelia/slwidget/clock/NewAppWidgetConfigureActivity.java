/*
 * Configuration screen for one clock widget instance. It reads the widget id from the launching
 * intent and shows that widget's title from private SharedPreferences for editing. On the add
 * button it saves the title, asks WidgetJobService to redraw that widget, and returns the id with
 * RESULT_OK. The static save, load and delete helpers share one prefs file and key scheme, so any
 * caller sees the same per-widget title. Back press draws a preview with ClockRender instead of
 * leaving.
 */
package fenrelia.slwidget.clock;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.Date;

public class NewAppWidgetConfigureActivity extends Activity {

    private static final String PREFS_NAME
            = "fenrelia.slwidget.clock.NewAppWidget";
    /**
     * Keys are this prefix plus the widget id; for example, widget 42 is stored under
     * appwidget_42, so each instance keeps its own title.
     */
    private static final String PREF_PREFIX_KEY = "appwidget_";
    /**
     * Stays invalid unless onCreate finds the id in the intent extras.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    EditText mAppWidgetText;
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            final Context context = NewAppWidgetConfigureActivity.this;

            // When the button is clicked, store the string locally
            String widgetText = mAppWidgetText.getText().toString();
            saveTitlePref(context, mAppWidgetId, widgetText);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // The extras select the update action and limit the redraw to this one widget id.
            startService(new Intent(context, WidgetJobService.class)
                    .putExtra(WidgetJobService.EXTRA_ACTION, WidgetJobService.ACTION_UPDATE_WIDGETS)
                    .putExtra(WidgetJobService.EXTRA_APPWIDGET_ID, mAppWidgetId));

            // Make sure we pass back the original appWidgetId
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        }
    };

    static void saveTitlePref(Context context, int appWidgetId, String text) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString(PREF_PREFIX_KEY + appWidgetId, text);
        // apply writes asynchronously and returns at once, but reads in the same process already
        // see the new value.
        prefs.apply();
    }

    public static String loadTitlePref(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A null default tells a missing key apart from a stored empty title. Only a missing key
        // falls back to the appwidget_text resource.
        String titleValue = prefs.getString(PREF_PREFIX_KEY + appWidgetId, null);
        if (titleValue != null) {
            return titleValue;
        } else {
            return context.getString(R.string.appwidget_text);
        }
    }

    public static void deleteTitlePref(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Removes only this id's key, so other widgets' titles are kept.
        prefs.remove(PREF_PREFIX_KEY + appWidgetId);
        prefs.apply();
    }

    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // The cancelled result is set first, so if the user leaves before pressing add, the host
        // treats the placement as cancelled.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.new_app_widget_configure);
        mAppWidgetText = findViewById(R.id.appwidget_text);
        findViewById(R.id.add_button).setOnClickListener(mOnClickListener);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Without a valid id there is nothing to configure, so the method returns before loading a
        // title or starting the service.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return;
        }

        mAppWidgetText.setText(loadTitlePref(NewAppWidgetConfigureActivity.this, mAppWidgetId));

        // Starts the service with no extras, so no update action is attached.
        startService(new Intent(this, WidgetJobService.class));
    }

    public void onBackPressed() {
        // super is not called, so the back key keeps this screen open and only redraws the
        // preview.
        createPreview();
    }

    public void createPreview() {

        // A fresh renderer has no cached minute text, so both bitmaps are always drawn.
        ClockRender render = new ClockRender(this);
        ImageView appwidget = findViewById(R.id.time);
        // The timestamp is random, from 0 up to Long.MAX_VALUE milliseconds. Time and date each
        // get their own random Date, so they need not match.
        appwidget.setImageBitmap(render.createBitmapTime(tool.dpToPx(300), tool.dpToPx(150), new Date((long) (Math.random()*Long.MAX_VALUE))));

        ImageView appwidgetDate = findViewById(R.id.date);
        appwidgetDate.setImageBitmap(render.createBitmapDate(tool.dpToPx(300), tool.dpToPx(150), this,  new Date((long) (Math.random()*Long.MAX_VALUE))));

        ((ImageView)findViewById(R.id.weather)).setImageResource(R.drawable.ic_weather_foggy);
    }
}
