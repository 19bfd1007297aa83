/*
 * On a wallpaper change, broadcasts an icon-update request naming this package as requester; any
 * other received intent is only logged.
 */
package fenrelia.sltheme.azure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class updateIcons extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("UpdateIcons", "intent received " + intent);
        if (intent.getAction().equals(Intent.ACTION_WALLPAPER_CHANGED)) {
            Intent i = new Intent("fenrelia.icongenerator.igRequiresUpdate");
            i.putExtra("requester", context.getPackageName());
            context.sendBroadcast(i);
            Log.i("UpdateIcons", "sendBroadcast " + i);
        }
    }
}
