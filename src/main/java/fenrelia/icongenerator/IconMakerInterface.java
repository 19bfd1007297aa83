/*
 * Declares the calls a launcher makes to get themed bitmaps: app and shortcut icons for the drawer
 * and the home screen, folder icons and category icons. Each call takes a size in pixels, and the
 * home-screen and folder calls also take an AbstractConfig.
 */
package fenrelia.icongenerator;

import android.graphics.Bitmap;

import fenrelia.icongenerator.config.AbstractConfig;

/**
 * The icon generator as the launcher calls it.
 */
public interface IconMakerInterface {

    Bitmap getDrawerAppIcon(String packageName, String activityName, int userId, int size);

    Bitmap getDrawerShortcutIcon(String packageName, Bitmap foregroundimg, int userId, int size);

    Bitmap getHomeScreenAppIcon(int placement, String packageName, String activityName, int userId, int size, AbstractConfig confi);

    Bitmap getHomeScreenShortcutIcon(int placement, String intentTitle, Bitmap foregroundimg, int userId, int size, AbstractConfig confi);

    Bitmap getFolderIcon(Bitmap foregroundimg, int size, AbstractConfig confi);

    Bitmap getCategoryIcon(String category);
}
