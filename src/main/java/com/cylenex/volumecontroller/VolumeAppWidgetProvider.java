/*
 * Runs a home-screen widget that mutes and restores five audio streams and steps the ring volume
 * up or down. onEnabled and onUpdate build the whole layout. They pick dark or light drawables
 * from the "night_mode" preference, show the current ring level on one of two progress bars, and
 * bind each button to a broadcast PendingIntent made by getPendingSelfIntent. A tap returns to
 * onReceive as one of the custom actions. The matching branch changes one stream through
 * AudioManager and sends only the changed icon or bar as a partial update. Mute states and saved
 * levels are static fields shared by every placed instance, so a restore tap uses the level that
 * the matching mute tap saved earlier in the same process.
 */
package com.cylenex.volumecontroller;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

/**
 * The system creates provider objects to deliver widget broadcasts, so state that must outlast a
 * single tap is kept in static fields rather than in the instance.
 */
public class VolumeAppWidgetProvider extends AppWidgetProvider {
    /**
     * Custom broadcast actions, one for each clickable view. getPendingSelfIntent puts one onto an
     * intent aimed back at this class, and onReceive tests the incoming action against each with
     * equals. The eight strings all differ, so a tap triggers at most one branch.
     */
    public static String ACTION_UPDATE_CLICK_MUTE_RING = "com.cylenex.volumecontroller.action.UPDATE_CLICK_MUTE_RING";
    public static String ACTION_UPDATE_CLICK_MUTE_NOTIFICATION = "com.cylenex.volumecontroller.action.UPDATE_CLICK_MUTE_NOTIFICATION";
    public static String ACTION_UPDATE_CLICK_MUTE_MEDIA = "com.cylenex.volumecontroller.action.UPDATE_CLICK_MUTE_MEDIA";
    public static String ACTION_UPDATE_CLICK_MUTE_CALL = "com.cylenex.volumecontroller.action.UPDATE_CLICK_MUTE_CALL";
    public static String ACTION_UPDATE_CLICK_MUTE_ALARM = "com.cylenex.volumecontroller.action.UPDATE_CLICK_MUTE_ALARM";
    public static String ACTION_UPDATE_CLICK_SETTINGS = "com.cylenex.volumecontroller.action.UPDATE_CLICK_SETTINGS";
    public static String ACTION_UPDATE_CLICK_VOLUME_UP = "com.cylenex.volumecontroller.action.UPDATE_CLICK_VOLUME_UP";
    public static String ACTION_UPDATE_CLICK_VOLUME_DOWN = "com.cylenex.volumecontroller.action.UPDATE_CLICK_VOLUME_DOWN";
    /**
     * Fetched again from the context at the start of every callback that uses it, so no method
     * depends on another one having set it on this instance.
     */
    private AudioManager audioManager;
    /**
     * Saved stream levels. Each is written only on the mute tap and read only on the restore tap
     * of its stream, so a restore puts back the level from the latest mute of that stream in this
     * process.
     */
    public static int volumemusic=0;
    public static int volumering=0;
    public static int volumenotification=0;
    public static int volumealarm=0;
    public static int volumecall=0;
    /**
     * Toggle state for each stream. Media, notification, alarm and call alternate between "normal"
     * and "silent", while ring cycles normal, vibrate, silent and back to normal. Every stream
     * starts at "normal" without reading the device, so the first tap on any stream takes its mute
     * path.
     */
    public static String status_media = "normal";
    public static String status_ring = "normal";
    public static String status_not = "normal";
    public static String status_alarm = "normal";
    public static String status_call = "normal";
    /**
     * Shared handles that each callback rebuilds. watchWidget names this provider so
     * AppWidgetManager can reach every placed instance at once, and remoteViews holds the latest
     * batch of view actions built for them.
     */
    public static ComponentName watchWidget;
    public static RemoteViews remoteViews;
    /**
     * Runs when the first instance of the widget is placed. It builds the same full layout as
     * onUpdate, so the themed icons, the ring level and working buttons appear without waiting for
     * an update broadcast.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Log.d("TAG", "onUpdate: 1");
        // Looked up here because onEnabled, unlike onUpdate, is not handed an AppWidgetManager.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        remoteViews = new RemoteViews(context.getPackageName(),R.layout.volume_widget);
        watchWidget = new ComponentName(context, VolumeAppWidgetProvider.class);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // onUpdate and onReceive read the same preferences file and key, so all three callbacks
        // choose the same theme whenever they run.
        SharedPreferences sharedPreferences = context.getSharedPreferences("night", Context.MODE_PRIVATE);
        // A missing "night_mode" key counts as true, so the dark drawables are used until the
        // preference is written.
        boolean switchState = sharedPreferences.getBoolean("night_mode",true);
        // Dark branch. It hides the light progress bar and shows the dark one, so exactly one bar
        // carries the ring level. The else branch does the same with the light drawables and the
        // light bar.
        if (switchState) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.volume_widget);
            watchWidget = new ComponentName(context, VolumeAppWidgetProvider.class);
            remoteViews.setViewVisibility(R.id.ring_volume_progressbar_light,View.GONE);
            remoteViews.setViewVisibility(R.id.ring_volume_progressbar_dark,View.VISIBLE);
            // Both the maximum and the current value come from the ring stream at build time. For
            // example, a stream with maximum 7 at level 5 draws the bar 5/7 full. Passing false
            // for indeterminate makes the bar draw that fraction.
            remoteViews.setProgressBar(R.id.ring_volume_progressbar_dark, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), audioManager.getStreamVolume(AudioManager.STREAM_RING), false);
            remoteViews.setImageViewResource(R.id.backgroundImage,R.drawable.vcbgnight);
            remoteViews.setImageViewResource(R.id.iconapp,R.drawable.iconvcnight);
            remoteViews.setImageViewResource(R.id.settings_img,R.drawable.ic_baseline_settings_24_dark);
            remoteViews.setImageViewResource(R.id.notification_volume_img,R.drawable.ic_outline_notifications_24_dark);
            remoteViews.setImageViewResource(R.id.alarm_volume_img,R.drawable.ic_outline_alarm_on_24_dark);
            remoteViews.setImageViewResource(R.id.media_volume_img,R.drawable.ic_outline_music_note_24_dark);
            remoteViews.setImageViewResource(R.id.ring_volume_img,R.drawable.ic_baseline_volume_up_24_dark);
            remoteViews.setImageViewResource(R.id.call_volume_img,R.drawable.ic_outline_phone_enabled_24_dark);
            remoteViews.setImageViewResource(R.id.ring_volume_up,R.drawable.ic_outline_add_circle_outline_24_dark);
            remoteViews.setImageViewResource(R.id.ring_volume_down,R.drawable.ic_outline_remove_circle_outline_24_dark);

            // Each clickable view gets a PendingIntent whose action names the tap. These bindings
            // are set only in the full builds, and the partial updates in onReceive keep them
            // because they add to the current views instead of replacing them.
            remoteViews.setOnClickPendingIntent(R.id.settings_img, getPendingSelfIntent(context, ACTION_UPDATE_CLICK_SETTINGS));
            remoteViews.setOnClickPendingIntent(R.id.notification_volume_img, getPendingSelfIntent(context, ACTION_UPDATE_CLICK_MUTE_NOTIFICATION));
            remoteViews.setOnClickPendingIntent(R.id.alarm_volume_img, getPendingSelfIntent(context, ACTION_UPDATE_CLICK_MUTE_ALARM));
            remoteViews.setOnClickPendingIntent(R.id.media_volume_img, getPendingSelfIntent(context, ACTION_UPDATE_CLICK_MUTE_MEDIA));
            remoteViews.setOnClickPendingIntent(R.id.ring_volume_img, getPendingSelfIntent(context, ACTION_UPDATE_CLICK_MUTE_RING));
            remoteViews.setOnClickPendingIntent(R.id.call_volume_img, getPendingSelfIntent(context, ACTION_UPDATE_CLICK_MUTE_CALL));

            // The plus and minus buttons both act on the ring stream only. Their results reach the
            // visible progress bar through the volume branches in onReceive.
            remoteViews.setOnClickPendingIntent(R.id.ring_volume_up, getPendingSelfIntent(context, ACTION_UPDATE_CLICK_VOLUME_UP));
            remoteViews.setOnClickPendingIntent(R.id.ring_volume_down, getPendingSelfIntent(context, ACTION_UPDATE_CLICK_VOLUME_DOWN));
            // Updating by ComponentName applies these views to every instance of this provider, so
            // all placed copies show the same layout and bindings.
            manager.updateAppWidget(watchWidget, remoteViews);

        }
        else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.volume_widget);
            watchWidget = new ComponentName(context, VolumeAppWidgetProvider.class);
            remoteViews.setViewVisibility(R.id.ring_volume_progressbar_dark,View.GONE);
            remoteViews.setViewVisibility(R.id.ring_volume_progressbar_light,View.VISIBLE);
            remoteViews.setProgressBar(R.id.ring_volume_progressbar_light, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), audioManager.getStreamVolume(AudioManager.STREAM_RING), false);
            remoteViews.setImageViewResource(R.id.iconapp,R.drawable.iconvclight);
            remoteViews.setImageViewResource(R.id.backgroundImage,R.drawable.vcbglight);
            remoteViews.setImageViewResource(R.id.settings_img,R.drawable.ic_baseline_settings_24_light);
            remoteViews.setImageViewResource(R.id.notification_volume_img,R.drawable.ic_outline_notifications_24_light);
            remoteViews.setImageViewResource(R.id.alarm_volume_img,R.drawable.ic_outline_alarm_on_24_light);
            remoteViews.setImageViewResource(R.id.media_volume_img,R.drawable.ic_outline_music_note_24_light);
            remoteViews.setImageViewResource(R.id.ring_volume_img,R.drawable.ic_baseline_volume_up_24_light);
            remoteViews.setImageViewResource(R.id.call_volume_img,R.drawable.ic_outline_phone_enabled_24_light);
            remoteViews.setImageViewResource(R.id.ring_volume_up,R.drawable.ic_outline_add_circle_outline_24_light);
            remoteViews.setImageViewResource(R.id.ring_volume_down,R.drawable.ic_outline_remove_circle_outline_24_light);

            remoteViews.setOnClickPendingIntent(R.id.settings_img, getPendingSelfIntent(context, ACTION_UPDATE_CLICK_SETTINGS));
            remoteViews.setOnClickPendingIntent(R.id.notification_volume_img, getPendingSelfIntent(context, ACTION_UPDATE_CLICK_MUTE_NOTIFICATION));
            remoteViews.setOnClickPendingIntent(R.id.alarm_volume_img, getPendingSelfIntent(context, ACTION_UPDATE_CLICK_MUTE_ALARM));
            remoteViews.setOnClickPendingIntent(R.id.media_volume_img, getPendingSelfIntent(context, ACTION_UPDATE_CLICK_MUTE_MEDIA));
            remoteViews.setOnClickPendingIntent(R.id.ring_volume_img, getPendingSelfIntent(context, ACTION_UPDATE_CLICK_MUTE_RING));
            remoteViews.setOnClickPendingIntent(R.id.call_volume_img, getPendingSelfIntent(context, ACTION_UPDATE_CLICK_MUTE_CALL));

            remoteViews.setOnClickPendingIntent(R.id.ring_volume_up, getPendingSelfIntent(context, ACTION_UPDATE_CLICK_VOLUME_UP));
            remoteViews.setOnClickPendingIntent(R.id.ring_volume_down, getPendingSelfIntent(context, ACTION_UPDATE_CLICK_VOLUME_DOWN));
            manager.updateAppWidget(watchWidget, remoteViews);

        }
    }

    /**
     * Only calls the base class and logs. No widget ids are remapped, and no static state is
     * touched.
     */
    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
        Log.d("TAG", "onUpdate: 2");
    }

    /**
     * Removing one instance leaves the static states and saved levels as they are, so the
     * remaining instances keep the same mute states.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Log.d("TAG", "onUpdate: 3");
    }

    /**
     * Runs when the last instance is removed. The static fields are not reset here, and onEnabled
     * does not reset them either, so while the process lives a newly placed widget inherits the
     * earlier mute states.
     */
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Log.d("TAG", "onUpdate: 4");
    }

    /**
     * Builds an explicit broadcast to this provider that carries the given action. Every button
     * uses request code 0, yet each one gets its own PendingIntent because the system tells
     * pending intents apart by the intent's action, among other fields. With flags 0, asking again
     * for the same action returns the existing PendingIntent.
     */
    public static PendingIntent getPendingSelfIntent(Context context, String action) {
        Intent intent = new Intent(context, VolumeAppWidgetProvider.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }
    /**
     * Handles update broadcasts by rebuilding the full layout exactly as onEnabled does, including
     * a fresh read of "night_mode". An update that arrives after the preference changes therefore
     * re-themes every instance. The appWidgetIds array is not read, because the update is
     * addressed by ComponentName.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        SharedPreferences sharedPreferences = context.getSharedPreferences("night", Context.MODE_PRIVATE);
        boolean switchState = sharedPreferences.getBoolean("night_mode",true);
        if (switchState) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.volume_widget);
            watchWidget = new ComponentName(context, VolumeAppWidgetProvider.class);
            remoteViews.setViewVisibility(R.id.ring_volume_progressbar_light,View.GONE);
            remoteViews.setViewVisibility(R.id.ring_volume_progressbar_dark,View.VISIBLE);
            // The bar shows the ring level at the moment of the rebuild. Ring changes made outside
            // the widget appear only after a rebuild like this one or after a tap that onReceive
            // redraws.
            remoteViews.setProgressBar(R.id.ring_volume_progressbar_dark, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), audioManager.getStreamVolume(AudioManager.STREAM_RING), false);
            remoteViews.setImageViewResource(R.id.backgroundImage,R.drawable.vcbgnight);
            remoteViews.setImageViewResource(R.id.iconapp,R.drawable.iconvcnight);
            remoteViews.setImageViewResource(R.id.settings_img,R.drawable.ic_baseline_settings_24_dark);
            remoteViews.setImageViewResource(R.id.notification_volume_img,R.drawable.ic_outline_notifications_24_dark);
            remoteViews.setImageViewResource(R.id.alarm_volume_img,R.drawable.ic_outline_alarm_on_24_dark);
            remoteViews.setImageViewResource(R.id.media_volume_img,R.drawable.ic_outline_music_note_24_dark);
            remoteViews.setImageViewResource(R.id.ring_volume_img,R.drawable.ic_baseline_volume_up_24_dark);
            remoteViews.setImageViewResource(R.id.call_volume_img,R.drawable.ic_outline_phone_enabled_24_dark);
            remoteViews.setImageViewResource(R.id.ring_volume_up,R.drawable.ic_outline_add_circle_outline_24_dark);
            remoteViews.setImageViewResource(R.id.ring_volume_down,R.drawable.ic_outline_remove_circle_outline_24_dark);

            remoteViews.setOnClickPendingIntent(R.id.settings_img, getPendingSelfIntent(context, ACTION_UPDATE_CLICK_SETTINGS));
            remoteViews.setOnClickPendingIntent(R.id.notification_volume_img, getPendingSelfIntent(context, ACTION_UPDATE_CLICK_MUTE_NOTIFICATION));
            remoteViews.setOnClickPendingIntent(R.id.alarm_volume_img, getPendingSelfIntent(context, ACTION_UPDATE_CLICK_MUTE_ALARM));
            remoteViews.setOnClickPendingIntent(R.id.media_volume_img, getPendingSelfIntent(context, ACTION_UPDATE_CLICK_MUTE_MEDIA));
            remoteViews.setOnClickPendingIntent(R.id.ring_volume_img, getPendingSelfIntent(context, ACTION_UPDATE_CLICK_MUTE_RING));
            remoteViews.setOnClickPendingIntent(R.id.call_volume_img, getPendingSelfIntent(context, ACTION_UPDATE_CLICK_MUTE_CALL));

            remoteViews.setOnClickPendingIntent(R.id.ring_volume_up, getPendingSelfIntent(context, ACTION_UPDATE_CLICK_VOLUME_UP));
            remoteViews.setOnClickPendingIntent(R.id.ring_volume_down, getPendingSelfIntent(context, ACTION_UPDATE_CLICK_VOLUME_DOWN));
            // Uses the manager passed in by the framework. This has the same effect as the
            // instance lookup in onEnabled.
            appWidgetManager.updateAppWidget(watchWidget, remoteViews);

        }
        else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.volume_widget);
            watchWidget = new ComponentName(context, VolumeAppWidgetProvider.class);
            remoteViews.setViewVisibility(R.id.ring_volume_progressbar_dark,View.GONE);
            remoteViews.setViewVisibility(R.id.ring_volume_progressbar_light,View.VISIBLE);
            remoteViews.setProgressBar(R.id.ring_volume_progressbar_light, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), audioManager.getStreamVolume(AudioManager.STREAM_RING), false);
            remoteViews.setImageViewResource(R.id.iconapp,R.drawable.iconvclight);
            remoteViews.setImageViewResource(R.id.backgroundImage,R.drawable.vcbglight);
            remoteViews.setImageViewResource(R.id.settings_img,R.drawable.ic_baseline_settings_24_light);
            remoteViews.setImageViewResource(R.id.notification_volume_img,R.drawable.ic_outline_notifications_24_light);
            remoteViews.setImageViewResource(R.id.alarm_volume_img,R.drawable.ic_outline_alarm_on_24_light);
            remoteViews.setImageViewResource(R.id.media_volume_img,R.drawable.ic_outline_music_note_24_light);
            remoteViews.setImageViewResource(R.id.ring_volume_img,R.drawable.ic_baseline_volume_up_24_light);
            remoteViews.setImageViewResource(R.id.call_volume_img,R.drawable.ic_outline_phone_enabled_24_light);
            remoteViews.setImageViewResource(R.id.ring_volume_up,R.drawable.ic_outline_add_circle_outline_24_light);
            remoteViews.setImageViewResource(R.id.ring_volume_down,R.drawable.ic_outline_remove_circle_outline_24_light);

            remoteViews.setOnClickPendingIntent(R.id.settings_img, getPendingSelfIntent(context, ACTION_UPDATE_CLICK_SETTINGS));
            remoteViews.setOnClickPendingIntent(R.id.notification_volume_img, getPendingSelfIntent(context, ACTION_UPDATE_CLICK_MUTE_NOTIFICATION));
            remoteViews.setOnClickPendingIntent(R.id.alarm_volume_img, getPendingSelfIntent(context, ACTION_UPDATE_CLICK_MUTE_ALARM));
            remoteViews.setOnClickPendingIntent(R.id.media_volume_img, getPendingSelfIntent(context, ACTION_UPDATE_CLICK_MUTE_MEDIA));
            remoteViews.setOnClickPendingIntent(R.id.ring_volume_img, getPendingSelfIntent(context, ACTION_UPDATE_CLICK_MUTE_RING));
            remoteViews.setOnClickPendingIntent(R.id.call_volume_img, getPendingSelfIntent(context, ACTION_UPDATE_CLICK_MUTE_CALL));

            remoteViews.setOnClickPendingIntent(R.id.ring_volume_up, getPendingSelfIntent(context, ACTION_UPDATE_CLICK_VOLUME_UP));
            remoteViews.setOnClickPendingIntent(R.id.ring_volume_down, getPendingSelfIntent(context, ACTION_UPDATE_CLICK_VOLUME_DOWN));
            appWidgetManager.updateAppWidget(watchWidget, remoteViews);

        }
        Log.d("TAG", "onUpdate: switchdeişti");
    }

    /**
     * Handles taps on the widget's buttons. Each branch builds a new RemoteViews, changes the icon
     * or progress bar for one stream, and merges that change into every instance's views.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class passes the standard widget broadcasts (update, enabled, deleted,
        // restored) to the callbacks above. The custom actions are not among them and go on to the
        // checks below.
        super.onReceive(context, intent);
        // The theme is read once per broadcast and chooses between the _dark and _light drawables
        // in every branch below. Each icon name used there must therefore exist in both variants.
        SharedPreferences sharedPreferences = context.getSharedPreferences("night", Context.MODE_PRIVATE);
        boolean switchState = sharedPreferences.getBoolean("night_mode",true);

        // Opens MainActivity. FLAG_ACTIVITY_NEW_TASK is required because the receiver's context is
        // not an Activity.
        if (ACTION_UPDATE_CLICK_SETTINGS.equals(intent.getAction())) {
            Intent settings = new Intent(context, MainActivity.class);
            settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(settings);
        }
        if (ACTION_UPDATE_CLICK_MUTE_NOTIFICATION.equals(intent.getAction())) {
            Log.d("TAG", "onReceive:teldi,ta ");
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // This fresh RemoteViews holds only the changes made in this branch.
            // partiallyUpdateAppWidget merges them over the current views, so the other icons, the
            // ring bar and the click bindings stay as they were.
            remoteViews = new RemoteViews(context.getPackageName(),R.layout.volume_widget);
            watchWidget = new ComponentName(context, VolumeAppWidgetProvider.class);


            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            // Mute path. It saves the current level before zeroing the stream so the restore path
            // can put it back. For example, a level of 4 is stored in volumenotification and the
            // stream drops to 0. Flags 0 means no volume panel and no sound.
            if(status_not.equals("normal")) {
                status_not = "silent";
                if(switchState)
                {remoteViews.setImageViewResource(R.id.notification_volume_img,R.drawable.ic_outline_notifications_off_24_dark);}
                else{remoteViews.setImageViewResource(R.id.notification_volume_img,R.drawable.ic_outline_notifications_off_24_light);}

                volumenotification = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                Log.d("TAG", "onReceive: "+volumenotification);
                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
            }else if(status_not.equals("silent")) {
                status_not = "normal";
                if(switchState)
                {remoteViews.setImageViewResource(R.id.notification_volume_img,R.drawable.ic_outline_notifications_24_dark);}
                else{remoteViews.setImageViewResource(R.id.notification_volume_img,R.drawable.ic_outline_notifications_24_light);}
                Log.d("TAG", "onReceive: "+volumenotification);

                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);

                // FLAG_SHOW_UI shows the system volume panel while the saved level is restored.
                // Only this second call decides the final level.
                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, volumenotification, AudioManager.FLAG_SHOW_UI);
            }

            // getAppWidgetIds(watchWidget) returns every placed instance, so the new icon appears
            // on all of them. When no instance is placed, the array is empty.
            manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(watchWidget), remoteViews);

        }
        if (ACTION_UPDATE_CLICK_MUTE_ALARM.equals(intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            remoteViews = new RemoteViews(context.getPackageName(),R.layout.volume_widget);
            watchWidget = new ComponentName(context, VolumeAppWidgetProvider.class);
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Same save-then-zero toggle as the notification branch, on STREAM_ALARM. The level
            // read here, for example 6, is what the next restore tap writes back.
            if(status_alarm.equals("normal")) {
                status_alarm = "silent";
                if(switchState)
                {remoteViews.setImageViewResource(R.id.alarm_volume_img,R.drawable.ic_outline_alarm_off_24_dark);}
                else{remoteViews.setImageViewResource(R.id.alarm_volume_img,R.drawable.ic_outline_alarm_off_24_light);}
                volumealarm = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
                Log.d("TAG", "onReceive: "+volumealarm);

                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
            }else if(status_alarm.equals("silent")) {
                // Restore sets the alarm stream to 0 and then to volumealarm with FLAG_SHOW_UI, so
                // the system panel shows the restored alarm level.
                status_alarm = "normal";
                if(switchState)
                {remoteViews.setImageViewResource(R.id.alarm_volume_img,R.drawable.ic_outline_alarm_on_24_dark);}
                else{remoteViews.setImageViewResource(R.id.alarm_volume_img,R.drawable.ic_outline_alarm_on_24_light);}
                Log.d("TAG", "onReceive: "+volumealarm);

                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);

                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volumealarm, AudioManager.FLAG_SHOW_UI);
            }

            manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(watchWidget), remoteViews);
        }
        // The ring button has three states, and each state also redraws the ring progress bar.
        if (ACTION_UPDATE_CLICK_MUTE_RING.equals(intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            remoteViews = new RemoteViews(context.getPackageName(),R.layout.volume_widget);
            watchWidget = new ComponentName(context, VolumeAppWidgetProvider.class);
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            // First tap of the cycle. It saves the ring level, switches to the vibration icon and
            // sets the stream to 0 with FLAG_VIBRATE. For example, level 5 of 7 is stored in
            // volumering and the bar is redrawn at 0/7.
            if(status_ring.equals("normal")) {
                status_ring = "vibrate";
                if(switchState)
                {remoteViews.setImageViewResource(R.id.ring_volume_img,R.drawable.ic_outline_vibration_24_dark);}
                else{remoteViews.setImageViewResource(R.id.ring_volume_img,R.drawable.ic_outline_vibration_24_light);}
                volumering = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                Log.d("TAG", "onReceive: " + volumering);


                audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, AudioManager.FLAG_VIBRATE);
                // The bar is read after the set, so it shows the level the system actually holds.
                // Only the bar visible in the current theme is updated; the hidden one keeps its
                // old value.
                if(switchState)
                {remoteViews.setProgressBar(R.id.ring_volume_progressbar_dark, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), audioManager.getStreamVolume(AudioManager.STREAM_RING), false);}
                else{remoteViews.setProgressBar(R.id.ring_volume_progressbar_light, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), audioManager.getStreamVolume(AudioManager.STREAM_RING), false);}
            }else if(status_ring.equals("vibrate")){
                // Second tap. It switches to the volume-off icon and sets the stream to 0 again.
                // volumering is left alone, so the third tap still restores the level saved on the
                // first.
                status_ring = "silent";
                if(switchState)
                {remoteViews.setImageViewResource(R.id.ring_volume_img,R.drawable.ic_baseline_volume_off_24_dark);}
                else{remoteViews.setImageViewResource(R.id.ring_volume_img,R.drawable.ic_baseline_volume_off_24_light);}
                Log.d("TAG", "onReceive: "+volumering);

                audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
                if(switchState)
                {remoteViews.setProgressBar(R.id.ring_volume_progressbar_dark, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), audioManager.getStreamVolume(AudioManager.STREAM_RING), false);}
                else{remoteViews.setProgressBar(R.id.ring_volume_progressbar_light, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), audioManager.getStreamVolume(AudioManager.STREAM_RING), false);}

            }else if(status_ring.equals("silent")) {
                // Third tap. It returns to the normal icon and brings the ring stream back to
                // volumering.
                status_ring = "normal";
                if(switchState)
                {remoteViews.setImageViewResource(R.id.ring_volume_img,R.drawable.ic_baseline_volume_up_24_dark);}
                else{remoteViews.setImageViewResource(R.id.ring_volume_img,R.drawable.ic_baseline_volume_up_24_light);}
                Log.d("TAG", "onReceive: "+volumering);

                audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);

                // Restores the saved level with the system panel shown, for example back to 5. The
                // bar read below then shows 5/7.
                audioManager.setStreamVolume(AudioManager.STREAM_RING, volumering, AudioManager.FLAG_SHOW_UI);
                if(switchState)
                {remoteViews.setProgressBar(R.id.ring_volume_progressbar_dark, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), audioManager.getStreamVolume(AudioManager.STREAM_RING), false);}
                else{remoteViews.setProgressBar(R.id.ring_volume_progressbar_light, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), audioManager.getStreamVolume(AudioManager.STREAM_RING), false);}

            }

            manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(watchWidget), remoteViews);
        }
        // Two-state toggle on STREAM_MUSIC. It uses the same save-then-zero mute as the
        // notification and alarm branches, with music-note icons.
        if (ACTION_UPDATE_CLICK_MUTE_MEDIA.equals(intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            remoteViews = new RemoteViews(context.getPackageName(),R.layout.volume_widget);
            watchWidget = new ComponentName(context, VolumeAppWidgetProvider.class);

            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            if(status_media.equals("normal")) {
                status_media = "silent";
                if(switchState)
                {remoteViews.setImageViewResource(R.id.media_volume_img,R.drawable.ic_outline_music_off_24_dark);}
                else{remoteViews.setImageViewResource(R.id.media_volume_img,R.drawable.ic_outline_music_off_24_light);}
                // Captures the media level before muting. Because of this, the later restore
                // returns to this value rather than to a fixed default.
                volumemusic = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                Log.d("TAG", "onReceive: "+volumemusic);


                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

            }else if(status_media.equals("silent")) {
                status_media = "normal";
                if(switchState)
                {remoteViews.setImageViewResource(R.id.media_volume_img,R.drawable.ic_outline_music_note_24_dark);}
                else{remoteViews.setImageViewResource(R.id.media_volume_img,R.drawable.ic_outline_music_note_24_light);}
                Log.d("TAG", "onReceive: "+volumemusic);


                // The first set goes to 0 with FLAG_PLAY_SOUND. The second set writes volumemusic
                // with FLAG_SHOW_UI and decides the final media level.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_PLAY_SOUND);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumemusic, AudioManager.FLAG_SHOW_UI);

            }
            manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(watchWidget), remoteViews);
        }
        // Two-state toggle on STREAM_VOICE_CALL that swaps between the phone-enabled and
        // phone-disabled icons.
        if (ACTION_UPDATE_CLICK_MUTE_CALL.equals(intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            remoteViews = new RemoteViews(context.getPackageName(),R.layout.volume_widget);
            watchWidget = new ComponentName(context, VolumeAppWidgetProvider.class);
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            // The mute tap stores the current call level in volumecall before changing the stream.
            // The restore branch depends on this value.
            if(status_call.equals("normal")) {
                status_call = "silent";
                if(switchState)
                {remoteViews.setImageViewResource(R.id.call_volume_img,R.drawable.ic_outline_phone_disabled_24_dark);}
                else{remoteViews.setImageViewResource(R.id.call_volume_img,R.drawable.ic_outline_phone_disabled_24_light);}
                volumecall = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                Log.d("TAG", "onReceive: "+volumecall);

                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, -100, AudioManager.FLAG_PLAY_SOUND);
            }else if(status_call.equals("silent")) {
                status_call = "normal";
                if(switchState)
                {remoteViews.setImageViewResource(R.id.call_volume_img,R.drawable.ic_outline_phone_enabled_24_dark);}
                else{remoteViews.setImageViewResource(R.id.call_volume_img,R.drawable.ic_outline_phone_enabled_24_light);}
                Log.d("TAG", "onReceive: "+volumecall);

                // Restore writes 0 and then volumecall. The second call shows the system panel and
                // sets the final call level.
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 0, AudioManager.FLAG_PLAY_SOUND);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volumecall, AudioManager.FLAG_SHOW_UI);
            }

            manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(watchWidget), remoteViews);

        }

        // Raises the ring stream by one step. The bar is set before and after the adjustment on
        // the same RemoteViews. The later value, read after adjustStreamVolume, is the one the bar
        // ends on. For example, level 3 of 7 ends as 4/7.
        if (ACTION_UPDATE_CLICK_VOLUME_UP.equals(intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            remoteViews = new RemoteViews(context.getPackageName(),R.layout.volume_widget);
            watchWidget = new ComponentName(context, VolumeAppWidgetProvider.class);

            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if(switchState)
            {remoteViews.setProgressBar(R.id.ring_volume_progressbar_dark, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), audioManager.getStreamVolume(AudioManager.STREAM_RING), false);}
            else{remoteViews.setProgressBar(R.id.ring_volume_progressbar_light, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), audioManager.getStreamVolume(AudioManager.STREAM_RING), false);}

            // FLAG_PLAY_SOUND plays the feedback tone at the new level. status_ring and the ring
            // icon are not changed here.
            audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
            if(switchState)
            {remoteViews.setProgressBar(R.id.ring_volume_progressbar_dark, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), audioManager.getStreamVolume(AudioManager.STREAM_RING), false);}
            else{remoteViews.setProgressBar(R.id.ring_volume_progressbar_light, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), audioManager.getStreamVolume(AudioManager.STREAM_RING), false);}

            // Sends only the progress bar change, merged into every placed instance as in the
            // other branches.
            manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(watchWidget), remoteViews);

        }
        // Lowers the ring stream by one step, using the same before-and-after bar pattern as the
        // raise branch.
        if (ACTION_UPDATE_CLICK_VOLUME_DOWN.equals(intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            remoteViews = new RemoteViews(context.getPackageName(),R.layout.volume_widget);
            watchWidget = new ComponentName(context, VolumeAppWidgetProvider.class);

            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if(switchState)
            {remoteViews.setProgressBar(R.id.ring_volume_progressbar_dark, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), audioManager.getStreamVolume(AudioManager.STREAM_RING), false);}
            else{remoteViews.setProgressBar(R.id.ring_volume_progressbar_light, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), audioManager.getStreamVolume(AudioManager.STREAM_RING), false);}
            // ADJUST_LOWER moves the level one step down. For example, 4 of 7 becomes 3 and the
            // bar below redraws as 3/7.
            audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
            if(switchState)
            {remoteViews.setProgressBar(R.id.ring_volume_progressbar_dark, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), audioManager.getStreamVolume(AudioManager.STREAM_RING), false);}
            else{remoteViews.setProgressBar(R.id.ring_volume_progressbar_light, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), audioManager.getStreamVolume(AudioManager.STREAM_RING), false);}
            manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(watchWidget), remoteViews);

        }
    }


}
