/*
 * Home-screen widget provider that hands its work to a service started with ACTION_SERVICE, and
 * offers static helpers that pick a button's drawable from the current device state. onUpdate
 * passes the widget ids to the service, and onReceive also starts the service for ACTION_APPWIDGET
 * broadcasts. onEnabled and onDisabled set or reset a first-shortcut flag in Config.
 * getDrawableIdByPositionTypeFromSpr looks up which type a widget slot shows in preferences and
 * passes it to getDrawableIdByType, which checks the matching setting.
 */
package com.brarelix.MobileOptimizer;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

import com.brarelix.MobileOptimizer.config.Config;
import com.brarelix.MobileOptimizer.config.Constants;
import com.brarelix.MobileOptimizer.tool.Tools;

public class AppWidgetProviderOptimizer extends AppWidgetProvider {
    private static final String tag = AppWidgetProviderOptimizer.class.getSimpleName();

    /**
     * These constants index imageOpenDrawableId and imageCloseDrawableId, which hold eight entries
     * in this order; appImageViewId has seven entries, one per widget slot.
     */
    public static final int TYPE_WIFI = 0;
    public static final int TYPE_MOBILE = 1;
    public static final int TYPE_RING = 2;
    public static final int TYPE_BRIGHTNESS = 3;
    public static final int TYPE_GPS = 4;
    public static final int TYPE_AIRPLANE = 5;
    public static final int TYPE_ROTATION = 6;
    public static final int TYPE_OPTIMIZER = 7;
    public static final int[] appImageViewId = new int[] { R.id.appwidget_image1, R.id.appwidget_image2,
            R.id.appwidget_image3, R.id.appwidget_image4, R.id.appwidget_image5, R.id.appwidget_image6,
            R.id.appwidget_image7 };
    public static final int[] imageOpenDrawableId = new int[] { R.drawable.appwidget_wifi_open,
            R.drawable.appwidget_mobile_open, R.drawable.appwidget_ring_open, R.drawable.appwidget_bright_open,
            R.drawable.appwidget_gps_open, R.drawable.appwidget_airplane_open, R.drawable.appwidget_rotation_open,
            R.drawable.appwidget_optimizer_open

    };
    public static final int[] imageCloseDrawableId = new int[] { R.drawable.appwidget_wifi_close,
            R.drawable.appwidget_mobile_close, R.drawable.appwidget_ring_close, R.drawable.appwidget_bright_close,
            R.drawable.appwidget_gps_close, R.drawable.appwidget_airplane_close, R.drawable.appwidget_rotation_close,
            R.drawable.appwidget_optimizer_close

    };

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive dispatches the standard widget callbacks such as onUpdate before the
        // custom action is checked.
        super.onReceive(context, intent);

        if (context != null && intent != null) {
            if (intent.getAction().equals(Constants.ACTION_APPWIDGET)) {
                // setPackage limits the service intent to this app's package.
                Intent intentService = new Intent(Constants.ACTION_SERVICE).setPackage(context.getPackageName());

                context.startService(intentService);

                Log.d(tag, "onReceive......");
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Intent intentService = new Intent(Constants.ACTION_SERVICE).setPackage(context.getPackageName());
        // The service receives the ids of the widgets to refresh under UPDATE_WIDGET_ID_ARRAY.
        intentService.putExtra(ShortcutService.UPDATE_WIDGET_ID_ARRAY, appWidgetIds);
        context.startService(intentService);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Log.d(tag, "onDeleted......");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        Log.d(tag, "onDisabled......");
        // Runs when the last instance of this widget is removed.
        Config.setFirstShortcut(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        Log.d(tag, "onEnabled......");
        // Runs when the first instance of this widget is added.
        Config.hadFirstShortcut(context);
    }

    /**
     * Unknown types return the default set on the next line, the wifi "open" drawable.
     */
    public static final int getDrawableIdByType(Context context, int positionType) {
        int id = imageOpenDrawableId[TYPE_WIFI];
        switch (positionType) {
        case TYPE_WIFI:
            boolean isWifi = Config.getWifiState(context);
            if (isWifi) {
                id = imageOpenDrawableId[TYPE_WIFI];
            } else {
                id = imageCloseDrawableId[TYPE_WIFI];
            }
            break;
        case TYPE_MOBILE:

            if (Tools.getMobileDataEnabled(context)) {
                id = imageOpenDrawableId[TYPE_MOBILE];
            } else {
                id = imageCloseDrawableId[TYPE_MOBILE];
            }
            break;
        case TYPE_RING:
            // Each of the three ringer modes is checked by a separate Config call; a value
            // matching none of them keeps the wifi default.
            if (Config.isRingerMode(context) == AudioManager.RINGER_MODE_SILENT)
            {
                id = R.drawable.appwidget_ring_slient;
            } else if (Config.isRingerMode(context) == AudioManager.RINGER_MODE_VIBRATE)
            {
                id = R.drawable.appwidget_ring_vibrate;
            } else if (Config.isRingerMode(context) == AudioManager.RINGER_MODE_NORMAL)
            {
                id = R.drawable.appwidget_ring_normal;
            }

            break;
        case TYPE_BRIGHTNESS:
            // The value 1 is tested before the ranges, so it maps to brightness_3 rather than
            // brightness_0; otherwise 0–84 gives brightness_0, 85–169 gives brightness_1, and 170
            // or more, or any negative value, gives brightness_2.
            int brightness = Config.isBrightness(context);
            if (brightness == 1) {
                id = R.drawable.appwidget_brightness_3;
            } else if (brightness >= 0 && brightness < 85) {
                id = R.drawable.appwidget_brightness_0;
            } else if (brightness >= 85 && brightness < 170) {
                id = R.drawable.appwidget_brightness_1;
            } else {
                id = R.drawable.appwidget_brightness_2;
            }

            break;
        case TYPE_GPS:

            boolean isGps = Config.isGps(context);
            if (isGps) {
                id = imageOpenDrawableId[TYPE_GPS];
            } else {
                id = imageCloseDrawableId[TYPE_GPS];
            }
            break;
        case TYPE_AIRPLANE:
            if (Config.isAirPlantMode(context)) {
                id = imageOpenDrawableId[TYPE_AIRPLANE];
            } else {
                id = imageCloseDrawableId[TYPE_AIRPLANE];
            }
            break;
        case TYPE_ROTATION:
            if (Config.isRotationMode(context)) {
                id = imageOpenDrawableId[TYPE_ROTATION];
            } else {
                id = imageCloseDrawableId[TYPE_ROTATION];
            }
            break;
        case TYPE_OPTIMIZER:
            // The optimizer button has no state and always uses its open drawable.
            id = imageOpenDrawableId[TYPE_OPTIMIZER];
            break;
        default:
            break;
        }
        return id;
    }

    /**
     * Slots 0 to 6 read keys shortcut_button1 to shortcut_button7 from the shortcut_list
     * preferences, and a stored -1 falls back to the type equal to the slot index. For example,
     * slot 3 with -1 shows TYPE_BRIGHTNESS. Other positions return the wifi open drawable.
     */
    public static final int getDrawableIdByPositionTypeFromSpr(Context context, int position) {
        int id = imageOpenDrawableId[TYPE_WIFI];
        int positionType;
        switch (position) {
        case 0:
            positionType = Tools.getSprInt(context, "shortcut_list", "shortcut_button1");
            if (positionType == -1) {
                positionType = 0;
            }

            id = getDrawableIdByType(context, positionType);
            break;
        case 1:

            positionType = Tools.getSprInt(context, "shortcut_list", "shortcut_button2");
            if (positionType == -1) {
                positionType = 1;
            }

            id = getDrawableIdByType(context, positionType);
            break;
        case 2:

            positionType = Tools.getSprInt(context, "shortcut_list", "shortcut_button3");
            if (positionType == -1) {
                positionType = 2;
            }

            id = getDrawableIdByType(context, positionType);
            break;
        case 3:

            positionType = Tools.getSprInt(context, "shortcut_list", "shortcut_button4");
            if (positionType == -1) {
                positionType = 3;
            }

            id = getDrawableIdByType(context, positionType);
            break;
        case 4:

            positionType = Tools.getSprInt(context, "shortcut_list", "shortcut_button5");
            if (positionType == -1) {
                positionType = 4;
            }

            id = getDrawableIdByType(context, positionType);
            break;
        case 5:

            positionType = Tools.getSprInt(context, "shortcut_list", "shortcut_button6");
            if (positionType == -1) {
                positionType = 5;
            }

            id = getDrawableIdByType(context, positionType);
            break;
        case 6:

            positionType = Tools.getSprInt(context, "shortcut_list", "shortcut_button7");
            if (positionType == -1) {
                positionType = 6;
            }

            id = getDrawableIdByType(context, positionType);
            break;
        default:
            break;
        }
        return id;
    }

}
