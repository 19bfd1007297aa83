/*
 * Handles widget updates by starting WidgetJobService with the update-widgets action, so that all
 * rendering happens in the service. When widgets are deleted, it removes the title preference
 * stored for each deleted id.
 */
package fenrelia.slwidget.clock;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * The clock widget's provider: the job service renders its widgets.
 */
public class MyWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The appWidgetIds are not passed on; the service gets only the action extra.
        context.startService(new Intent(context, WidgetJobService.class)
                .putExtra(WidgetJobService.EXTRA_ACTION, WidgetJobService.ACTION_UPDATE_WIDGETS));
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            NewAppWidgetConfigureActivity.deleteTitlePref(context, appWidgetId);
        }
    }
}
