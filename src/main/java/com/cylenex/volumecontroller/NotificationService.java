/*
 * Keeps an ongoing notification whose custom collapsed and expanded layouts let the user mute,
 * unmute, raise or lower the media, ring, alarm, voice call and notification streams.
 * startMyOwnForeground builds both RemoteViews, wires each clickable view to a PendingIntent that
 * restarts this same service with a distinct action, and posts the notification. Each click then
 * arrives in onStartCommand, which changes the AudioManager stream, edits icons and progress bars
 * on the shared static views, and reposts them through updateNotification under one id. Mute
 * states and the levels saved before muting live in static fields, so they carry across commands
 * and service instances within one process.
 */
package com.cylenex.volumecontroller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.lang.reflect.Method;

public class NotificationService extends Service {
    // Các thuộc tính tĩnh và đối tượng để quản lý thông báo và âm thanh
    public static final String NOTIFICATION_CHANNEL_ID = "com.cylenex.volumecontroller";
    /**
     * startForeground and every notify call use this one id, so each update replaces the shown
     * notification instead of adding a second one.
     */
    public static final int NOTIF_ID = 299;
    /**
     * Assigned only in startMyOwnForeground on API 26 and above; the other methods fetch their own
     * local NotificationManager instead of reading this field.
     */
    public static NotificationManager manager;
    public Notification notification;
    public static AudioManager audioManager;

    /**
     * Collapsed (views) and expanded (bigViews) layouts are static so that icon and progress
     * changes made by one command are still present for the next; every change is applied to both
     * so the two sizes show the same state.
     */
    public static RemoteViews views;
    public static RemoteViews bigViews;

    public static NotificationCompat.Builder notificationBuilder;
    public static NotificationChannel chan;

    // Các biến để lưu trạng thái âm thanh và mức âm lượng
    public static String status_media = "normal";
    /**
     * The ring stream cycles through three states, normal, vibrate and silent; the other streams
     * only toggle between normal and silent.
     */
    public static String status_ring = "normal";
    public static String status_alarm = "normal";
    public static String status_call = "normal";
    public static String status_not = "normal";
    /**
     * Each holds the stream level read just before muting and is written back on unmute; a later
     * mute overwrites it. Example: music at 9 when muted, so volumemusic becomes 9 and unmuting
     * sets the stream back to 9.
     */
    public static int volumemusic;
    public static int volumering;
    public static int volumealarm;
    public static int volumecall;
    public static int volumenotification;

    // Xóa bỏ thông báo khi dịch vụ bị hủy
    @Override
    public void onDestroy() {

        super.onDestroy();
        Log.d("ContentValues", "onDestroy:  lightnotifstopped");
        // On API 26 and above the notification belongs to the foreground state and
        // stopForeground(true) removes it; below that it was posted with notify, so cancelAll
        // removes it together with any other notification this app posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
            stopSelf();
        }else {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.cancelAll();
        }

    }

    // Khởi tạo các thành phần của dịch vụ thông báo
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky service restarted by the system receives a null intent, and an intent without
        // an action carries no command; both return START_STICKY before any work, which also keeps
        // the action comparisons below from reading a null action.
        if (intent == null) {
            return START_STICKY;
        } else if (intent.getAction() == null) {
            return START_STICKY;
        }
        Log.d("ContentValues", "onStartCommand: lightstarted");

        // The layouts from startMyOwnForeground hold the click targets and earlier icons, so each
        // command adds its changes to them instead of starting from bare layouts.
        if (views == null) {
            views = new RemoteViews(getApplicationContext().getPackageName(),
                    R.layout.status_bar);

            bigViews = new RemoteViews(getApplicationContext().getPackageName(),
                    R.layout.status_bar_expanded);
        }
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        // Khởi tạo NotificationManager
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // startMyOwnForeground recreates both layouts with their default icons and click targets;
        // then the media and ring bars are seeded with the stream maximum as the bar maximum and
        // the current level as progress, and the result is posted.
        if (intent.getAction().equals(Constants.ACTION.STARTFOREGROUND_ACTION)) {

            startMyOwnForeground();
            views.setProgressBar(R.id.media_volume_progressbar,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                    audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), false);
            bigViews.setProgressBar(R.id.media_volume_progressbar,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                    audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), false);
            views.setProgressBar(R.id.ring_volume_progressbar,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_RING),
                    audioManager.getStreamVolume(AudioManager.STREAM_RING), false);
            bigViews.setProgressBar(R.id.ring_volume_progressbar,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_RING),
                    audioManager.getStreamVolume(AudioManager.STREAM_RING), false);
            updateNotification(getApplicationContext());

        }

        // Xử lý khi người dùng nhấn vào các nút điều khiển âm lượng
        if (intent.getAction().equals(Constants.ACTION.ACTION_UPDATE_CLICK_MUTE_MEDIA)) {

            // Mute saves the level first, then sets 0 with no flags so no volume panel appears;
            // the bar is read back from AudioManager, so with a maximum of 15 it shows 0 of 15.
            if (status_media.equals("normal")) {
                status_media = "silent";
                volumemusic = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

                views.setImageViewResource(R.id.media_volume_img, R.drawable.ic_outline_music_off_24_light);
                bigViews.setImageViewResource(R.id.media_volume_img, R.drawable.ic_outline_music_off_24_light);
                views.setProgressBar(R.id.media_volume_progressbar,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), false);
                bigViews.setProgressBar(R.id.media_volume_progressbar,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), false);

                updateNotification(getApplicationContext());
            } else if (status_media.equals("silent")) {
                status_media = "normal";

                // Restoring sets 0 and then the saved level with FLAG_SHOW_UI, so the system
                // volume panel shows the restored value. Example: saved 9 of 15 gives a bar at 9
                // of 15.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumemusic, AudioManager.FLAG_SHOW_UI);

                views.setImageViewResource(R.id.media_volume_img, R.drawable.ic_outline_music_note_24_light);
                bigViews.setImageViewResource(R.id.media_volume_img, R.drawable.ic_outline_music_note_24_light);
                views.setProgressBar(R.id.media_volume_progressbar,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), false);
                bigViews.setProgressBar(R.id.media_volume_progressbar,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), false);
                updateNotification(getApplicationContext());
            }
        }
        // Raising clears the muted state and icon even if the stream was muted, so the next mute
        // click starts from normal and saves the new level; ADJUST_RAISE moves one step and stops
        // at the stream maximum.
        if (intent.getAction().equals(Constants.ACTION.ACTION_UPDATE_CLICK_VOLUME_UP_MUSIC)) {
            status_media = "normal";
            views.setImageViewResource(R.id.media_volume_img, R.drawable.ic_outline_music_note_24_light);
            bigViews.setImageViewResource(R.id.media_volume_img, R.drawable.ic_outline_music_note_24_light);

            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
            views.setProgressBar(R.id.media_volume_progressbar,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                    audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), false);
            bigViews.setProgressBar(R.id.media_volume_progressbar,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                    audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), false);

            updateNotification(getApplicationContext());
        }
        // Lowering also sets the state to normal, so the next mute click saves the lowered level;
        // ADJUST_LOWER moves one step and does not go below 0.
        if (intent.getAction().equals(Constants.ACTION.ACTION_UPDATE_CLICK_VOLUME_DOWN_MUSIC)) {
            status_media = "normal";
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
            views.setProgressBar(R.id.media_volume_progressbar,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                    audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), false);
            bigViews.setProgressBar(R.id.media_volume_progressbar,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                    audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), false);
            updateNotification(getApplicationContext());
        }
        if (Constants.ACTION.ACTION_UPDATE_CLICK_MUTE_RING.equals(intent.getAction())) {

            // Each ring click advances normal to vibrate to silent and back to normal; only the
            // first step saves the level, so the level saved when entering vibrate is the one
            // restored after silent. Example: ring at 5 is saved, set to 0 twice, then restored to
            // 5.
            if (status_ring.equals("normal")) {
                //Audio ayarları değiştiriliyor
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isNotificationPolicyAccessGranted()) {
                    Object statusBarService = getApplicationContext().getSystemService("statusbar");
                    try {
                        // StatusBarManager.collapsePanels is reached by reflection on the
                        // statusbar system service; any failure is only printed, so the following
                        // startActivity still runs when collapsing fails.
                        Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
                        Method collapseStatusBar = statusBarManager.getMethod("collapsePanels");
                        collapseStatusBar.invoke(statusBarService);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Intent intent2 = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                    // Starting an activity from the application context rather than an activity
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent2);
                }
                status_ring = "vibrate";
                volumering = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                Log.d("TAG", "onReceive: " + volumering);
                // FLAG_REMOVE_SOUND_AND_VIBRATE asks the system to drop any sound or vibration
                // that would go with this volume change.
                audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

                views.setImageViewResource(R.id.ring_volume_img, R.drawable.ic_outline_vibration_24_light);
                bigViews.setImageViewResource(R.id.ring_volume_img, R.drawable.ic_outline_vibration_24_light);
                views.setProgressBar(R.id.ring_volume_progressbar,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_RING),
                        audioManager.getStreamVolume(AudioManager.STREAM_RING), false);
                bigViews.setProgressBar(R.id.ring_volume_progressbar,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_RING),
                        audioManager.getStreamVolume(AudioManager.STREAM_RING), false);
                updateNotification(getApplicationContext());

            } else if (status_ring.equals("vibrate")) {
                // Vibrate to silent sets the stream to 0 again without flags and leaves volumering
                // untouched, so the next step can still restore it.
                status_ring = "silent";
                views.setImageViewResource(R.id.ring_volume_img, R.drawable.ic_baseline_volume_off_24_light);
                bigViews.setImageViewResource(R.id.ring_volume_img, R.drawable.ic_baseline_volume_off_24_light);
                Log.d("TAG", "onReceive: " + volumering);
                audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
                views.setProgressBar(R.id.ring_volume_progressbar,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_RING),
                        audioManager.getStreamVolume(AudioManager.STREAM_RING), false);
                bigViews.setProgressBar(R.id.ring_volume_progressbar,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_RING),
                        audioManager.getStreamVolume(AudioManager.STREAM_RING), false);
                updateNotification(getApplicationContext());
            } else if (status_ring.equals("silent")) {
                status_ring = "normal";
                views.setImageViewResource(R.id.ring_volume_img, R.drawable.ic_baseline_volume_up_24_light);
                bigViews.setImageViewResource(R.id.ring_volume_img, R.drawable.ic_baseline_volume_up_24_light);
                Log.d("TAG", "onReceive: " + volumering);
                audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
                audioManager.setStreamVolume(AudioManager.STREAM_RING, volumering, AudioManager.FLAG_SHOW_UI);

                views.setProgressBar(R.id.ring_volume_progressbar,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_RING),
                        audioManager.getStreamVolume(AudioManager.STREAM_RING), false);
                bigViews.setProgressBar(R.id.ring_volume_progressbar,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_RING),
                        audioManager.getStreamVolume(AudioManager.STREAM_RING), false);
                updateNotification(getApplicationContext());
            }
        }
        // Raising ring forces the normal state and the volume-up icon, so the three-state cycle
        // starts again from normal on the next mute click.
        if (intent.getAction().equals(Constants.ACTION.ACTION_UPDATE_CLICK_VOLUME_UP_RING)) {
            status_ring = "normal";
            views.setImageViewResource(R.id.ring_volume_img, R.drawable.ic_baseline_volume_up_24_light);
            bigViews.setImageViewResource(R.id.ring_volume_img, R.drawable.ic_baseline_volume_up_24_light);

            audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
            views.setProgressBar(R.id.ring_volume_progressbar,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_RING),
                    audioManager.getStreamVolume(AudioManager.STREAM_RING), false);
            bigViews.setProgressBar(R.id.ring_volume_progressbar,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_RING),
                    audioManager.getStreamVolume(AudioManager.STREAM_RING), false);
            updateNotification(getApplicationContext());
        }
        // Lowering ring changes only the level and the bars; status_ring and the icon stay as they
        // were.
        if (intent.getAction().equals(Constants.ACTION.ACTION_UPDATE_CLICK_VOLUME_DOWN_RING)) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
            views.setProgressBar(R.id.ring_volume_progressbar,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_RING),
                    audioManager.getStreamVolume(AudioManager.STREAM_RING), false);
            bigViews.setProgressBar(R.id.ring_volume_progressbar,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_RING),
                    audioManager.getStreamVolume(AudioManager.STREAM_RING), false);
            updateNotification(getApplicationContext());
        }
        // Alarm mute and unmute swap the icon and the stream level only; no alarm progress bar is
        // updated in this branch.
        if (intent.getAction().equals(Constants.ACTION.ACTION_UPDATE_CLICK_MUTE_ALARM)) {
            if (status_alarm.equals("normal")) {
                status_alarm = "silent";
                views.setImageViewResource(R.id.alarm_volume_img, R.drawable.ic_outline_alarm_off_24_light);
                bigViews.setImageViewResource(R.id.alarm_volume_img, R.drawable.ic_outline_alarm_off_24_light);
                volumealarm = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
                updateNotification(getApplicationContext());
            } else if (status_alarm.equals("silent")) {
                status_alarm = "normal";

                views.setImageViewResource(R.id.alarm_volume_img, R.drawable.ic_outline_alarm_on_24_light);
                bigViews.setImageViewResource(R.id.alarm_volume_img, R.drawable.ic_outline_alarm_on_24_light);
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volumealarm, AudioManager.FLAG_SHOW_UI);
                updateNotification(getApplicationContext());
            }
        }

        // Voice call follows the same save, mute and restore pattern, restoring the saved level
        // through 0 with FLAG_SHOW_UI.
        if (intent.getAction().equals(Constants.ACTION.ACTION_UPDATE_CLICK_MUTE_CALL)) {
            if (status_call.equals("normal")) {
                status_call = "silent";
                views.setImageViewResource(R.id.call_volume_img, R.drawable.ic_outline_phone_disabled_24_light);
                bigViews.setImageViewResource(R.id.call_volume_img, R.drawable.ic_outline_phone_disabled_24_light);
                volumecall = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, -100, AudioManager.FLAG_PLAY_SOUND);
                updateNotification(getApplicationContext());
            } else if (status_call.equals("silent")) {
                status_call = "normal";
                views.setImageViewResource(R.id.call_volume_img, R.drawable.ic_outline_phone_enabled_24_light);
                bigViews.setImageViewResource(R.id.call_volume_img, R.drawable.ic_outline_phone_enabled_24_light);

                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 0, 0);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volumecall, AudioManager.FLAG_SHOW_UI);
                updateNotification(getApplicationContext());
            }
        }
        // Notification mute first checks notification policy access the same way as the ring mute,
        // then saves and zeroes the notification stream; unmute restores the saved level through
        // 0.
        if (intent.getAction().equals(Constants.ACTION.ACTION_UPDATE_CLICK_MUTE_NOTIFICATION)) {
            if (status_not.equals("normal")) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isNotificationPolicyAccessGranted()) {
                    Object statusBarService = getApplicationContext().getSystemService("statusbar");
                    try {
                        Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
                        Method collapseStatusBar = statusBarManager.getMethod("collapsePanels");
                        collapseStatusBar.invoke(statusBarService);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Intent intent2 = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent2);
                }
                status_not = "silent";
                views.setImageViewResource(R.id.notification_volume_img, R.drawable.ic_outline_notifications_off_24_light);
                bigViews.setImageViewResource(R.id.notification_volume_img, R.drawable.ic_outline_notifications_off_24_light);

                volumenotification = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
                updateNotification(getApplicationContext());
            } else if (status_not.equals("silent")) {
                status_not = "normal";

                views.setImageViewResource(R.id.notification_volume_img, R.drawable.ic_outline_notifications_24_light);
                bigViews.setImageViewResource(R.id.notification_volume_img, R.drawable.ic_outline_notifications_24_light);
                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, volumenotification, AudioManager.FLAG_SHOW_UI);
                updateNotification(getApplicationContext());
            }
        }

        // The settings button collapses the shade the same way as above, opens MainActivity, then
        // sends ACTION_CLOSE_SYSTEM_DIALOGS.
        if (intent.getAction().equals(Constants.ACTION.ACTION_UPDATE_CLICK_SETTINGS)) {

            Object statusBarService = getApplicationContext().getSystemService("statusbar");
            try {
                Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
                Method collapseStatusBar = statusBarManager.getMethod("collapsePanels");
                collapseStatusBar.invoke(statusBarService);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent intent1 = new Intent(getApplicationContext(), MainActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent1);
            // The ACTION_CLOSE_SYSTEM_DIALOGS broadcast goes out unaddressed, so the system
            // dialogs receive it.
            intent1 = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            getApplicationContext().sendBroadcast(intent1);

        }

        // The stop button unchecks the switch in MainActivity through its static field, then
        // removes the foreground notification and stops the service, which leads to onDestroy.
        if (intent.getAction().equals(Constants.ACTION.STOPFOREGROUND_ACTION)) {
            Log.d("TAG", "onStartCommand:lightforeground stopped ");
            MainActivity.switchCompat.setChecked(false);
            stopForeground(true);
            stopSelf();
        }

        // START_STICKY asks the system to recreate the service after it is killed, which is when
        // the null-intent return at the top applies.
        return START_STICKY;
    }




    // Khởi tạo dịch vụ thông báo

    @Override
    public void onCreate() {

        // Building and posting here makes the notification appear as soon as the service is
        // created, before the first command arrives.
        super.onCreate();
        Log.d("ContentValues", "onCreate: lightoncreate");
        startMyOwnForeground();
    }

    // Tạo và cấu hình NotificationChannel và các RemoteViews cho Notification
    private void startMyOwnForeground() {
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // createNotificationChannel with an id that already exists does not add a second
            // channel, so this runs on every call; the channel is created with IMPORTANCE_NONE.
            chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Volume-Controller", NotificationManager.IMPORTANCE_NONE);
            chan.setLightColor(Color.BLUE);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);
        }
        // Fresh layouts replace any earlier ones, so every click target below has to be set again
        // on each call.
        views = new RemoteViews(getApplicationContext().getPackageName(),
                R.layout.status_bar);

        bigViews = new RemoteViews(getApplicationContext().getPackageName(),
                R.layout.status_bar_expanded);

        // In the collapsed layout the plain icon is shown and status_bar_icon_art is hidden.
        views.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        views.setViewVisibility(R.id.status_bar_icon_art, View.GONE);


        // Tapping the notification body opens MainActivity; SINGLE_TOP with CLEAR_TOP reuses an
        // existing instance at the top rather than stacking a new one.
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setAction(Constants.ACTION.MAIN_ACTION);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Khai báo các intent cho các hành động khác nhau
        Intent alarm = new Intent(this, NotificationService.class);
        alarm.setAction(Constants.ACTION.ACTION_UPDATE_CLICK_MUTE_ALARM);
        // All these PendingIntents use request code 0 but differ in action, and the action takes
        // part in intent matching, so each button gets its own PendingIntent instead of sharing
        // one.
        PendingIntent prealarm = PendingIntent.getService(this, 0,alarm, 0);

        Intent media = new Intent(this, NotificationService.class);
        media.setAction(Constants.ACTION.ACTION_UPDATE_CLICK_MUTE_MEDIA);
        PendingIntent preMedia = PendingIntent.getService(this, 0,media, 0);

        Intent call = new Intent(this, NotificationService.class);
        call.setAction(Constants.ACTION.ACTION_UPDATE_CLICK_MUTE_CALL);
        PendingIntent preCall = PendingIntent.getService(this, 0,call, 0);

        Intent stopIntent = new Intent(this, NotificationService.class);
        stopIntent.setAction(Constants.ACTION.STOPFOREGROUND_ACTION);
        PendingIntent prestop = PendingIntent.getService(this, 0,stopIntent, 0);


        Intent not = new Intent(this, NotificationService.class);
        not.setAction(Constants.ACTION.ACTION_UPDATE_CLICK_MUTE_NOTIFICATION);
        PendingIntent prenot = PendingIntent.getService(this, 0,not, 0);

        Intent volumeup = new Intent(this, NotificationService.class);
        volumeup.setAction(Constants.ACTION.ACTION_UPDATE_CLICK_VOLUME_UP_MUSIC);
        PendingIntent prevolumeup = PendingIntent.getService(this, 0,volumeup, 0);

        Intent volumedown = new Intent(this, NotificationService.class);
        volumedown.setAction(Constants.ACTION.ACTION_UPDATE_CLICK_VOLUME_DOWN_MUSIC);
        PendingIntent prevolumedown = PendingIntent.getService(this, 0,volumedown, 0);

        Intent volumeup_ring = new Intent(this, NotificationService.class);
        volumeup_ring.setAction(Constants.ACTION.ACTION_UPDATE_CLICK_VOLUME_UP_RING);
        PendingIntent prevolumeup_ring = PendingIntent.getService(this, 0,volumeup_ring, 0);

        Intent volumedown_ring = new Intent(this, NotificationService.class);
        volumedown_ring.setAction(Constants.ACTION.ACTION_UPDATE_CLICK_VOLUME_DOWN_RING);
        PendingIntent prevolumedown_ring = PendingIntent.getService(this, 0,volumedown_ring, 0);

        Intent iconring = new Intent(this, NotificationService.class);
        iconring.setAction(Constants.ACTION.ACTION_UPDATE_CLICK_MUTE_RING);
        PendingIntent preiconring = PendingIntent.getService(this, 0,iconring, 0);

        Intent settings = new Intent(this, NotificationService.class);
        settings.setAction(Constants.ACTION.ACTION_UPDATE_CLICK_SETTINGS);
        PendingIntent presettings = PendingIntent.getService(this, 0,settings, 0);

        // Đặt các hành động cho các biểu tượng trên RemoteViews
        views.setOnClickPendingIntent(R.id.status_bar_settings, presettings);
        bigViews.setOnClickPendingIntent(R.id.status_bar_settings, presettings);

        // Each target id is wired in both layouts, because the collapsed and expanded views are
        // separate RemoteViews and a click on either must reach onStartCommand.
        views.setOnClickPendingIntent(R.id.ring_volume_up, prevolumeup_ring);
        bigViews.setOnClickPendingIntent(R.id.ring_volume_up, prevolumeup_ring);

        views.setOnClickPendingIntent(R.id.ring_volume_down, prevolumedown_ring);
        bigViews.setOnClickPendingIntent(R.id.ring_volume_down, prevolumedown_ring);

        views.setOnClickPendingIntent(R.id.ring_volume_img, preiconring);
        bigViews.setOnClickPendingIntent(R.id.ring_volume_img, preiconring);

        views.setOnClickPendingIntent(R.id.notification_volume_img, prenot);
        bigViews.setOnClickPendingIntent(R.id.notification_volume_img, prenot);

        views.setOnClickPendingIntent(R.id.media_volume_up, prevolumeup);
        bigViews.setOnClickPendingIntent(R.id.media_volume_up, prevolumeup);

        views.setOnClickPendingIntent(R.id.media_volume_down, prevolumedown);
        bigViews.setOnClickPendingIntent(R.id.media_volume_down, prevolumedown);

        views.setOnClickPendingIntent(R.id.media_volume_img, preMedia);
        bigViews.setOnClickPendingIntent(R.id.media_volume_img, preMedia);

        views.setOnClickPendingIntent(R.id.alarm_volume_img, prealarm);
        bigViews.setOnClickPendingIntent(R.id.alarm_volume_img, prealarm);

        views.setOnClickPendingIntent(R.id.call_volume_img, preCall);
        bigViews.setOnClickPendingIntent(R.id.call_volume_img, preCall);

        // The collapse button sends STOPFOREGROUND_ACTION, which stops the whole service rather
        // than just shrinking the notification.
        views.setOnClickPendingIntent(R.id.status_bar_collapse, prestop);
        bigViews.setOnClickPendingIntent(R.id.status_bar_collapse, prestop);
        // Only the collapsed layout gets the two name labels.
        views.setTextViewText(R.id.status_bar_app_name, "Volume");
        views.setTextViewText(R.id.status_bar_app_name2, "Controller");


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d("TAG", "startMyOwnForeground: 32323232");

            // The builder is kept in the static field; updateNotification later replaces it with a
            // new one.
            notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);

            // setOnlyAlertOnce keeps each repost from alerting again, and setOngoing keeps the
            // user from swiping the notification away while the service runs.
            notification = notificationBuilder.setSmallIcon(R.drawable.iconvclight)
                    .setContentTitle(getString(R.string.notify_title))
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setCustomContentView(views)
                    .setCustomBigContentView(bigViews)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();
            // startForeground posts the notification under NOTIF_ID and moves the service into the
            // foreground state.
            startForeground(NOTIF_ID, notification);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            Log.d("TAG", "startMyOwnForeground: 313131");

            // Below API 26 there is no channel and no startForeground call; the notification is
            // only posted with notify, so onDestroy removes it with cancelAll.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.iconvclight)
                    .setContentTitle(getString(R.string.notify_title))
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setCustomContentView(views)
                    .setCustomBigContentView(bigViews)
                    .setCategory(Notification.CATEGORY_SERVICE);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIF_ID, builder.build());
        }



    }

    // Cập nhật thông báo khi có sự thay đổi về trạng thái âm lượng
    public void updateNotification(Context context) {

        // Every command ends here: a new notification is built from the current static views and
        // posted under NOTIF_ID, which replaces the shown one. The title and content intent set in
        // startMyOwnForeground are not set on this path.
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            notificationBuilder =  new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);

            notificationBuilder.setSmallIcon(R.drawable.iconvclight)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setCustomContentView(views)
                    .setCustomBigContentView(bigViews)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();
            manager.notify(NOTIF_ID, notificationBuilder.build());
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Log.d("TAG", "updateNotification:3131 ");

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.iconvclight)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setCustomContentView(views)
                    .setCustomBigContentView(bigViews)
                    .setCategory(Notification.CATEGORY_SERVICE);

            manager.notify(NOTIF_ID,builder.build());
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is driven only through started intents; binding returns null, so clients
        // cannot bind to it.
        return null;
    }
}
