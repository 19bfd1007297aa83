/*
 * Keeps home-screen clock widgets drawn by rendering time and date bitmaps into RemoteViews for
 * each widget id. Each job start registers a receiver for time ticks, a custom click action and,
 * on newer platforms, next-alarm changes. Each such broadcast redraws every widget of the
 * provider. An update action in the job extras redraws one given id, or all ids when none is
 * given. A single ClockRender, chosen once by reflection with a built-in fallback, serves every
 * widget, so its minute cache is shared across them. The receiver is unregistered in onDestroy.
 */
package fenrelia.slwidget.clock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import fenrelia.slwidget.weather.WeatherData;

import java.lang.reflect.Constructor;
import java.util.Date;

public class WidgetJobService extends JobService {
    private final String TAG = "WidgetJobService";

    public static final String ACTION_UPDATE_WIDGETS = "fenrelia.slwidget.clock.UPDATE_WIDGETS";
    private static final String ACTION_REFRESH_WEATHER = "fenrelia.slwidget.clock.refreshWeather";
    public static final String EXTRA_APPWIDGET_ID = "fenrelia.slwidget.clock.extra.APPWIDGET_ID";
    public static final String EXTRA_ACTION = "action";
    private static final boolean WEATHER_ENABLED = false;
    private ClockRender clockRender;
    private long lastWeatherUpdate;
    private WeatherData weatherData;
    private ComponentName widgetProvider;

    /**
     * Registered in code rather than the manifest because ACTION_TIME_TICK, sent once a minute,
     * only reaches receivers registered at runtime.
     */
    private final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshAllTheWidgets();
        }
    };

    public WidgetJobService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Both the renderer and widgetProvider are set here; widgetProvider must exist before any
        // update looks up widget ids.
        clockRender= getClockRender();
        widgetProvider = new ComponentName(getApplicationContext(), MyWidgetProvider.class);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        final Bundle bundle = params.getExtras();

        // Runs on every job start, registering the same receiver object each time.
        registerBroadcastReceiver();

        if (bundle != null) {
            String action = bundle.getString(EXTRA_ACTION, null);

            if (ACTION_UPDATE_WIDGETS.equals(action)) {
                handleUpdateWidgets(bundle);
            }

            if (ACTION_REFRESH_WEATHER.equals(action)) {
                Log.i("Refresh Weather", "onStartCommand");
            }
        }

        // Returning true tells the job dispatcher that work is still ongoing, so the job is not
        // marked finished when this method returns.
        return true;
    }

    private void registerBroadcastReceiver() {
        final IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction("fenrelia.clickclock");
        // The next-alarm action is added only on versions above Lollipop.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
            filter.addAction(AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED);
        getApplicationContext().registerReceiver(timeTickReceiver, filter);
    }

    private void handleUpdateWidgets(Bundle bundle) {
        final Context context = getApplicationContext();
        final AppWidgetManager manager = AppWidgetManager.getInstance(this);

        // -1 means no single id was given, in which case every id of the provider is redrawn.
        final int singleAppWidgetId = bundle.getInt(EXTRA_APPWIDGET_ID, -1);
        final int[] widgetIds = singleAppWidgetId != -1
                ? new int[]{bundle.getInt(EXTRA_APPWIDGET_ID, singleAppWidgetId)}
                : manager.getAppWidgetIds(widgetProvider);

        // Builds a space-separated id list such as "3 7 " for the log.
        StringBuilder builder = new StringBuilder();
        for (int id : widgetIds) {
            builder.append(id).append(" ");
        }
        Log.d(TAG, "Rendering widgets with appWidgetId(s): " + builder);

        for (int appWidgetId : widgetIds) {
            Log.i("onReceive", "UPDATED "+appWidgetId);

            updateAppWidget(context, manager, appWidgetId);

        }
    }

    private void refreshAllTheWidgets() {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(WidgetJobService.this);

        final int[] allWidgetIds = appWidgetManager
                .getAppWidgetIds(widgetProvider);

        // A null id array is skipped; an empty array simply loops zero times.
        if (allWidgetIds != null) {
            for (int widgetId : allWidgetIds) {
                updateAppWidget(WidgetJobService.this,
                        AppWidgetManager.getInstance(WidgetJobService.this), widgetId);
            }
        }
    }

    private ClockRender getClockRender() {
        if (clockRender == null) {
            try {
                // Looks for CustomClockRender in the app's own package; for example, package a.b
                // gives a.b.CustomClockRender. It must extend ClockRender and have a public
                // constructor taking a Context.
                Class<?> customClockRenderClass = Class.forName(getPackageName() + ".CustomClockRender");
                Constructor<?> customClockRenderClassConstructor = customClockRenderClass.getConstructor(Context.class);
                clockRender = (ClockRender) customClockRenderClassConstructor.newInstance(this);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Any failure, whether a missing class, a missing constructor or a failed cast, leaves
            // the field null and falls back to the built-in renderer, so callers never get null.
            if (clockRender == null) {
                clockRender = new ClockRender(this);
            }
        }
        return clockRender;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering a receiver that is not registered throws, so the error is logged instead
        // of breaking teardown.
        try {
            getApplicationContext().unregisterReceiver(timeTickReceiver);
        } catch (Exception e) {
            Log.e(TAG, "onDestroy: ", e);
        }
    }

    private void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                 int appWidgetId) {

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.clock);
        Bundle extras = appWidgetManager.getAppWidgetOptions(appWidgetId);

        // These sizes are in dp. Portrait uses min width and max height, landscape uses max width
        // and min height, and both are then converted to pixels.
        int minWidth = extras.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int maxWidth = extras.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        int minHeight = extras.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        int maxHeight = extras.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

        Log.i(context.getPackageName(), "id: " + appWidgetId + " maxwidth: " + maxWidth + " minheight: " + minHeight);

        int widgetWidth;
        int widgetHeight;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            widgetWidth = tool.dpToPx(minWidth);
            widgetHeight = tool.dpToPx(maxHeight);
        } else {
            widgetWidth = tool.dpToPx(maxWidth);
            widgetHeight = tool.dpToPx(minHeight);
        }

        // A zero size means the host supplied none, so the 300x150 dp default is used.
        if (widgetWidth == 0)
            widgetWidth = tool.dpToPx(300);
        if (widgetHeight == 0)
            widgetHeight = tool.dpToPx(150);

        // Pixels times 32 bits divided by 8,000,000 gives approximate megabytes. For example,
        // 900x450 gives 12,960,000/8,000,000, which integer division rounds down to 1.
        Log.i(context.getPackageName(), "BitmapDimension: " + widgetWidth + "x" + widgetHeight + " MB " + ((widgetWidth * widgetHeight * 32) / 8000000));

        // Inflated only to check whether the clock layout contains a debug_info view.
        View mockView = View.inflate(this, R.layout.clock, null);

        //First Render clock
        views.setImageViewBitmap(R.id.time, getClockRender().createBitmapTime(widgetWidth, widgetHeight, new Date()));

        // Tapping the time sends a broadcast with this action. The time and date pending intents
        // share request code 5 but have different actions, so they stay distinct.
        Intent launchAct = new Intent("fenrelia.smartlauncher.clickOnClock");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 5, launchAct, 0);
        views.setOnClickPendingIntent(R.id.time, pendingIntent);

        //Then Render date
        views.setImageViewBitmap(R.id.date, getClockRender().createBitmapDate(widgetWidth, widgetHeight, context, new Date()));

        Intent launchAct2 = new Intent("fenrelia.smartlauncher.clickOnDate");
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, 5, launchAct2, 0);
        views.setOnClickPendingIntent(R.id.date, pendingIntent2);

        //Render Weather

        // set default visibility
        views.setViewVisibility(R.id.weather, View.GONE);
        views.setViewVisibility(R.id.temperature, View.GONE);
        views.setViewVisibility(R.id.debug_info, View.GONE);

        // The weather icon is set only when weather data exists and its condition code is not -1.
        if (mockView.findViewById(R.id.debug_info) != null && weatherData != null && weatherData.conditionCode != -1) {
            int weatherImageRes = WeatherData.getConditionIconId(weatherData.conditionCode, false);
            views.setImageViewResource(R.id.weather, weatherImageRes);
        }

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    public static String getJobId() {
        // The job id is JOB_ID_ followed by the app's package name.
        return "JOB_ID_"+App.get().getPackageName();
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the dispatcher to reschedule the job if it is stopped early.
        return true;
    }
}
