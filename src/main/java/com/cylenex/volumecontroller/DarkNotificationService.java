/*
 * Runs a foreground service that shows a dark-themed custom notification with volume controls for
 * the media, ring, alarm, call and notification streams, and applies each button press through
 * AudioManager. startMyOwnForeground builds the collapsed and expanded RemoteViews, binds each
 * control to a PendingIntent that starts this same service with its own action, and posts the
 * notification. onStartCommand matches the incoming action, changes the stream, edits icons and
 * progress bars in the shared static layouts, and reposts them through updateNotification. Mute
 * toggles keep their state in static status strings and the level from before muting in static
 * ints, so a later press can restore it.
 */
package com.cylenex.volumecontroller;

import static android.content.ContentValues.TAG;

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

public class DarkNotificationService extends Service {


    /**
     * Id used both for the first post and for every repost, so updateNotification replaces the
     * same notification instead of adding another one.
     */
    public static final int NOTIF_ID = 299;
    public static AudioManager audioManager;
    /**
     * Per-stream mute state that the click handlers read and flip. Values are "normal" or
     * "silent", and the ring stream also passes through "vibrate". Because these fields are
     * static, they outlive a single service instance within the same process.
     */
    public static String status_not = "normal",status_call = "normal",status_alarm = "normal",status_media = "normal", status_ring = "normal";
    public Notification notification;
    /**
     * Rebuilt by startMyOwnForeground and again on every updateNotification call on Android O and
     * later, so it always holds the most recent builder.
     */
    public static NotificationCompat.Builder notificationBuilder;
    public static final String NOTIFICATION_CHANNEL_ID = "com.cylenex.volumecontroller";
    public static NotificationChannel chan;
    public static NotificationManager manager;
    /**
     * Collapsed layout. Every click binding and icon or progress change is applied to it and to
     * bigViews in pairs, so both notification sizes show the same state.
     */
    public static RemoteViews views;
    /**
     * Expanded layout, kept in step with views by the same paired calls.
     */
    public static RemoteViews bigViews;
    /**
     * Stream levels saved just before a mute and written back when the matching toggle unmutes.
     * volumering is saved at the vibrate step and only read again when the ring cycle returns to
     * normal.
     */
    public static int volumemusic,volumecall,volumenotification,volumering,volumealarm;





    /**
     * Started-only service: returning null means no client can bind, so all control arrives
     * through start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * On O and later the notification was attached with startForeground, so stopForeground(true)
     * detaches and removes it. Before O it was posted with a plain notify, so cancelAll clears it
     * instead.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy:  darknotifstopped");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
            stopSelf();
        } else {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
        }

    }

    /**
     * Handles one control press per call. Each if block compares the action with one constant,
     * changes a stream through AudioManager, updates both layouts and then calls
     * updateNotification so the change becomes visible.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY lets the system recreate the service after it is killed, and that
        // redelivery can carry a null intent. Returning early here keeps the getAction().equals
        // calls below from running on null.
        if (intent == null) {

            return START_STICKY;
        } else if (intent.getAction() == null) {

            return START_STICKY;
        }

        Log.d(TAG, "onStartCommand: darkstarted");


        // The layouts from startMyOwnForeground hold the click targets and earlier icons, so each
        // command adds its changes to them and updateNotification posts them whole.
        if (views == null) {
            views = new RemoteViews(getApplicationContext().getPackageName(),
                    R.layout.status_bar_dark);
            bigViews = new RemoteViews(getApplicationContext().getPackageName(),
                    R.layout.status_bar_expanded_dark);
        }

        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Only the ring and notification mute branches use this, to check whether notification
        // policy access has been granted.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (intent.getAction().equals(
                Constants.ACTION.STARTFOREGROUND_DARK_ACTION)) {

            // startMyOwnForeground swaps in fresh layouts, so the media and ring bars are seeded
            // afterwards from the live levels. For example, a music stream at 7 of a maximum 15
            // shows as 7/15. The result is then reposted.
            startMyOwnForeground();

            views.setProgressBar(R.id.media_volume_progressbar, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), false);
            bigViews.setProgressBar(R.id.media_volume_progressbar, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), false);
            views.setProgressBar(R.id.ring_volume_progressbar, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), audioManager.getStreamVolume(AudioManager.STREAM_RING), false);
            bigViews.setProgressBar(R.id.ring_volume_progressbar, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), audioManager.getStreamVolume(AudioManager.STREAM_RING), false);
            updateNotification(getApplicationContext());
        }
        if (intent.getAction().equals(
                Constants.ACTION.ACTION_UPDATE_CLICK_MUTE_MEDIA)) {


            // Normal to silent: the current level is stored in volumemusic before the stream is
            // forced to 0. The bars are read back from the stream afterwards, so they show 0.
            if (status_media.equals("normal")) {
                status_media = "silent";
                volumemusic = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

                views.setImageViewResource(R.id.media_volume_img, R.drawable.ic_outline_music_off_24_dark);
                bigViews.setImageViewResource(R.id.media_volume_img, R.drawable.ic_outline_music_off_24_dark);

                views.setProgressBar(R.id.media_volume_progressbar, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), false);
                bigViews.setProgressBar(R.id.media_volume_progressbar, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), false);
                updateNotification(getApplicationContext());


            } else if (status_media.equals("silent")) {
                // Silent back to normal: volumemusic is written back with FLAG_SHOW_UI, so the
                // system volume panel appears. For example, a level of 7 saved on mute returns the
                // stream and both bars to 7.
                status_media = "normal";

                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumemusic, AudioManager.FLAG_SHOW_UI);

                views.setImageViewResource(R.id.media_volume_img, R.drawable.ic_outline_music_note_24_dark);
                bigViews.setImageViewResource(R.id.media_volume_img, R.drawable.ic_outline_music_note_24_dark);

                views.setProgressBar(R.id.media_volume_progressbar, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), false);
                bigViews.setProgressBar(R.id.media_volume_progressbar, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), false);
                updateNotification(getApplicationContext());

            }
        }

        if (intent.getAction().equals(
                Constants.ACTION.ACTION_UPDATE_CLICK_VOLUME_UP_MUSIC)) {
            // Raising the volume counts as leaving the mute, so the state and icon go back to
            // normal. ADJUST_RAISE moves one system volume step and FLAG_PLAY_SOUND gives audible
            // feedback.
            status_media = "normal";
            views.setImageViewResource(R.id.media_volume_img, R.drawable.ic_outline_music_note_24_dark);
            bigViews.setImageViewResource(R.id.media_volume_img, R.drawable.ic_outline_music_note_24_dark);
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
            views.setProgressBar(R.id.media_volume_progressbar, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), false);
            bigViews.setProgressBar(R.id.media_volume_progressbar, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), false);
            updateNotification(getApplicationContext());
        }
        if (intent.getAction().equals(
                Constants.ACTION.ACTION_UPDATE_CLICK_VOLUME_DOWN_MUSIC)) {
            // Resets the state to normal, so the next mute press takes the normal branch and saves
            // the level reached after this step.
            status_media = "normal";
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
            views.setProgressBar(R.id.media_volume_progressbar, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), false);
            bigViews.setProgressBar(R.id.media_volume_progressbar, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), false);
            updateNotification(getApplicationContext());
        }


        // Ring uses a three-step cycle, moving one step per press: normal to vibrate, vibrate to
        // silent, then silent back to normal.
        if (Constants.ACTION.ACTION_UPDATE_CLICK_MUTE_RING.equals(intent.getAction())) {


            if (status_ring.equals("normal")) {

                // On Android M and later, if the app lacks notification policy access, the shade
                // is collapsed and the policy access settings screen is opened. The ring change
                // below still runs either way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted()) {
                    Context context1 = getApplicationContext();
                    final Object statusbarService = context1.getSystemService("statusbar");
                    // collapsePanels on StatusBarManager is not in the public SDK, so it is
                    // reached by reflection. Any failure is only printed, and the settings screen
                    // still opens.
                    try {
                        final Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
                        final Method collapse = statusbarManager.getMethod("collapsePanels");
                        collapse.invoke(statusbarService);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                    // application context rather than from an activity.
                    Intent intent1 = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent1);
                }


                // The vibrate step saves the ring level in volumering. The vibrate and silent
                // steps leave it untouched, so the last step restores the level from before the
                // cycle began.
                status_ring = "vibrate";
                volumering = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                Log.d("TAG", "onReceive: " + volumering);
                audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 8);
                views.setImageViewResource(R.id.ring_volume_img, R.drawable.ic_outline_vibration_24_dark);
                bigViews.setImageViewResource(R.id.ring_volume_img, R.drawable.ic_outline_vibration_24_dark);
                views.setProgressBar(R.id.ring_volume_progressbar, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), audioManager.getStreamVolume(AudioManager.STREAM_RING), false);
                bigViews.setProgressBar(R.id.ring_volume_progressbar, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), audioManager.getStreamVolume(AudioManager.STREAM_RING), false);
                updateNotification(getApplicationContext());
            } else if (status_ring.equals("vibrate")) {
                // Vibrate to silent: the stream is set to 0 again, and volumering still holds the
                // level saved at the vibrate step.
                status_ring = "silent";
                views.setImageViewResource(R.id.ring_volume_img, R.drawable.ic_baseline_volume_off_24_dark);
                bigViews.setImageViewResource(R.id.ring_volume_img, R.drawable.ic_baseline_volume_off_24_dark);
                Log.d("TAG", "onReceive: " + volumering);
                audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
                views.setProgressBar(R.id.ring_volume_progressbar, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), audioManager.getStreamVolume(AudioManager.STREAM_RING), false);
                bigViews.setProgressBar(R.id.ring_volume_progressbar, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), audioManager.getStreamVolume(AudioManager.STREAM_RING), false);
                updateNotification(getApplicationContext());
            } else if (status_ring.equals("silent")) {
                // Silent to normal: volumering is written back. For example, a ring level of 5
                // saved at the vibrate step returns the stream and both bars to 5, with the system
                // volume panel shown.
                status_ring = "normal";
                views.setImageViewResource(R.id.ring_volume_img, R.drawable.ic_baseline_volume_up_24_dark);
                bigViews.setImageViewResource(R.id.ring_volume_img, R.drawable.ic_baseline_volume_up_24_dark);
                Log.d("TAG", "onReceive: " + volumering);
                audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
                audioManager.setStreamVolume(AudioManager.STREAM_RING, volumering, AudioManager.FLAG_SHOW_UI);
                views.setProgressBar(R.id.ring_volume_progressbar, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), audioManager.getStreamVolume(AudioManager.STREAM_RING), false);
                bigViews.setProgressBar(R.id.ring_volume_progressbar, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), audioManager.getStreamVolume(AudioManager.STREAM_RING), false);
                updateNotification(getApplicationContext());
            }
        }
        if (intent.getAction().equals(
                Constants.ACTION.ACTION_UPDATE_CLICK_VOLUME_UP_RING)) {
            // Raising ends the cycle. Since the state becomes normal, the next mute press starts
            // again at vibrate and saves the level reached here.
            status_ring = "normal";

            views.setImageViewResource(R.id.ring_volume_img, R.drawable.ic_baseline_volume_up_24_dark);
            bigViews.setImageViewResource(R.id.ring_volume_img, R.drawable.ic_baseline_volume_up_24_dark);
            audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
            views.setProgressBar(R.id.ring_volume_progressbar, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), audioManager.getStreamVolume(AudioManager.STREAM_RING), false);
            bigViews.setProgressBar(R.id.ring_volume_progressbar, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), audioManager.getStreamVolume(AudioManager.STREAM_RING), false);
            updateNotification(getApplicationContext());
        }
        if (intent.getAction().equals(
                Constants.ACTION.ACTION_UPDATE_CLICK_VOLUME_DOWN_RING)) {

            // Lowering does not change status_ring or the icon, so the mute cycle resumes from
            // whichever step it was on.
            audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
            views.setProgressBar(R.id.ring_volume_progressbar, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), audioManager.getStreamVolume(AudioManager.STREAM_RING), false);
            bigViews.setProgressBar(R.id.ring_volume_progressbar, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), audioManager.getStreamVolume(AudioManager.STREAM_RING), false);
            updateNotification(getApplicationContext());
        }


        if (intent.getAction().equals(
                Constants.ACTION.ACTION_UPDATE_CLICK_MUTE_ALARM)) {


            // The alarm and call toggles change only the icon and the stream level; no progress
            // bar is updated in these branches.
            if (status_alarm.equals("normal")) {
                status_alarm = "silent";
                views.setImageViewResource(R.id.alarm_volume_img, R.drawable.ic_outline_alarm_off_24_dark);
                bigViews.setImageViewResource(R.id.alarm_volume_img, R.drawable.ic_outline_alarm_off_24_dark);
                // Saved before zeroing, so the silent branch can restore it.
                volumealarm = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
                updateNotification(getApplicationContext());

            } else if (status_alarm.equals("silent")) {
                status_alarm = "normal";
                views.setImageViewResource(R.id.alarm_volume_img, R.drawable.ic_outline_alarm_on_24_dark);
                bigViews.setImageViewResource(R.id.alarm_volume_img, R.drawable.ic_outline_alarm_on_24_dark);
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
                // Restores the saved alarm level. For example, 4 saved on mute brings the alarm
                // stream back to 4.
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volumealarm, AudioManager.FLAG_SHOW_UI);
                updateNotification(getApplicationContext());
            }
        }


        if (intent.getAction().equals(
                Constants.ACTION.ACTION_UPDATE_CLICK_MUTE_CALL)) {

            if (status_call.equals("normal")) {
                status_call = "silent";
                views.setImageViewResource(R.id.call_volume_img, R.drawable.ic_outline_phone_disabled_24_dark);
                bigViews.setImageViewResource(R.id.call_volume_img, R.drawable.ic_outline_phone_disabled_24_dark);
                // Saved first, so the unmute branch can put the call stream back to this level.
                volumecall = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, -100, AudioManager.FLAG_PLAY_SOUND);
                updateNotification(getApplicationContext());

            } else if (status_call.equals("silent")) {
                status_call = "normal";
                views.setImageViewResource(R.id.call_volume_img, R.drawable.ic_outline_phone_enabled_24_dark);
                bigViews.setImageViewResource(R.id.call_volume_img, R.drawable.ic_outline_phone_enabled_24_dark);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 0, 0);
                // Restores volumecall with FLAG_SHOW_UI, so the system panel shows the restored
                // call level.
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volumecall, AudioManager.FLAG_SHOW_UI);
                updateNotification(getApplicationContext());
            }
        }
        if (intent.getAction().equals(
                Constants.ACTION.ACTION_UPDATE_CLICK_MUTE_NOTIFICATION)) {


            if (status_not.equals("normal")) {

                // Uses the same policy access check as the ring cycle. The notification stream is
                // then saved and zeroed whether or not access was granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted()) {
                    Context context1 = getApplicationContext();
                    final Object statusbarService = context1.getSystemService("statusbar");
                    try {
                        final Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
                        final Method collapse = statusbarManager.getMethod("collapsePanels");
                        collapse.invoke(statusbarService);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    Intent intent1 = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent1);
                }
                status_not = "silent";
                views.setImageViewResource(R.id.notification_volume_img, R.drawable.ic_outline_notifications_off_24_dark);
                bigViews.setImageViewResource(R.id.notification_volume_img, R.drawable.ic_outline_notifications_off_24_dark);
                volumenotification = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
                updateNotification(getApplicationContext());


            } else if (status_not.equals("silent")) {
                status_not = "normal";
                views.setImageViewResource(R.id.notification_volume_img, R.drawable.ic_outline_notifications_24_dark);
                bigViews.setImageViewResource(R.id.notification_volume_img, R.drawable.ic_outline_notifications_24_dark);
                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
                // Writes back the level saved by the mute branch, for example 6, with the system
                // volume panel shown.
                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, volumenotification, AudioManager.FLAG_SHOW_UI);
                updateNotification(getApplicationContext());
            }
        }
        if (intent.getAction().equals(
                Constants.ACTION.ACTION_UPDATE_CLICK_SETTINGS)) {

            // Settings press: collapse the shade, open MainActivity as a new task, then broadcast
            // ACTION_CLOSE_SYSTEM_DIALOGS to close any system dialogs still showing.
            final Object statusbarService = getApplicationContext().getSystemService("statusbar");
            try {
                final Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
                final Method collapse = statusbarManager.getMethod("collapsePanels");
                collapse.invoke(statusbarService);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Intent intent2 = new Intent(getApplicationContext(), MainActivity.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent2);

            intent2 = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            getApplicationContext().sendBroadcast(intent2);
        }

        if (intent.getAction().equals(Constants.ACTION.STOPFOREGROUND_DARK_ACTION)) {
            Log.d("TAG", "onStartCommand: stopdarkforeg");
            // MainActivity.switchCompat is a static reference that must already be assigned here,
            // because it is dereferenced directly. Turning it off keeps the app's switch in step
            // with the stopping service.
            MainActivity.switchCompat.setChecked(false);
            // stopForeground(true) removes the notification before stopSelf ends the service. A
            // service that stops itself is not restarted by the START_STICKY returned below.
            stopForeground(true);
            stopSelf();

        }

        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(TAG, "onCreate: darkoncreate");
        // Going foreground here posts the notification as soon as the service is created, before
        // any command arrives. The start action in onStartCommand then runs this method a second
        // time.
        startMyOwnForeground();

    }

    /**
     * Creates the channel, replaces both static layouts with fresh ones, wires each control to a
     * PendingIntent back to this service, and posts the notification. On O and later it is posted
     * through startForeground; before O it is posted as a plain notification.
     */
    private void startMyOwnForeground() {
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel uses IMPORTANCE_NONE, and the lock screen gets only the private version.
            // Calling createNotificationChannel again with the same id does not create a second
            // channel.
            chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Volume-Controller", NotificationManager.IMPORTANCE_NONE);
            chan.setLightColor(Color.BLUE);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);
        }


        // Fresh RemoteViews drop any icon or progress changes made by earlier commands. Callers
        // must reapply the state they want shown, as the start action does for the two progress
        // bars.
        views = new RemoteViews(getApplicationContext().getPackageName(),
                R.layout.status_bar_dark);
        bigViews = new RemoteViews(getApplicationContext().getPackageName(),
                R.layout.status_bar_expanded_dark);

        views.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);

        views.setViewVisibility(R.id.status_bar_icon_art,
                View.GONE);

        // Tapping the notification body opens MainActivity with MAIN_DARK_ACTION. CLEAR_TOP
        // together with SINGLE_TOP reuses an existing instance instead of stacking another one.
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setAction(Constants.ACTION.MAIN_DARK_ACTION);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent volume_mute_alarm = new Intent(this, DarkNotificationService.class);
        volume_mute_alarm.setAction(Constants.ACTION.ACTION_UPDATE_CLICK_MUTE_ALARM);
        // Every service PendingIntent here shares request code 0 but carries a different action.
        // Intent matching compares actions, so each stays a separate PendingIntent that reaches
        // its own block in onStartCommand.
        PendingIntent pendingIntentAlarm = PendingIntent.getService(this, 0,
                volume_mute_alarm, 0);

        Intent volume_mute_media = new Intent(this, DarkNotificationService.class);
        volume_mute_media.setAction(Constants.ACTION.ACTION_UPDATE_CLICK_MUTE_MEDIA);
        PendingIntent pendingIntentMedia = PendingIntent.getService(this, 0,
                volume_mute_media, 0);

        Intent volume_mute_call = new Intent(this, DarkNotificationService.class);
        volume_mute_call.setAction(Constants.ACTION.ACTION_UPDATE_CLICK_MUTE_CALL);
        PendingIntent pendingIntentCall = PendingIntent.getService(this, 0,
                volume_mute_call, 0);

        Intent close_notification = new Intent(this, DarkNotificationService.class);
        close_notification.setAction(Constants.ACTION.STOPFOREGROUND_DARK_ACTION);
        PendingIntent pendingIntentClose = PendingIntent.getService(this, 0,
                close_notification, 0);

        Intent volume_mute_notify = new Intent(this, DarkNotificationService.class);
        volume_mute_notify.setAction(Constants.ACTION.ACTION_UPDATE_CLICK_MUTE_NOTIFICATION);
        PendingIntent pendingIntentNotify = PendingIntent.getService(this, 0,
                volume_mute_notify, 0);

        Intent volume_up_music = new Intent(this, DarkNotificationService.class);
        volume_up_music.setAction(Constants.ACTION.ACTION_UPDATE_CLICK_VOLUME_UP_MUSIC);
        PendingIntent pendingIntentMusicUp = PendingIntent.getService(this, 0,
                volume_up_music, 0);

        Intent volume_down_music = new Intent(this, DarkNotificationService.class);
        volume_down_music.setAction(Constants.ACTION.ACTION_UPDATE_CLICK_VOLUME_DOWN_MUSIC);
        PendingIntent pendingIntentMusicDown = PendingIntent.getService(this, 0,
                volume_down_music, 0);

        Intent volume_up_ring = new Intent(this, DarkNotificationService.class);
        volume_up_ring.setAction(Constants.ACTION.ACTION_UPDATE_CLICK_VOLUME_UP_RING);
        PendingIntent pendingIntentRingUp = PendingIntent.getService(this, 0,
                volume_up_ring, 0);

        Intent volume_down_ring = new Intent(this, DarkNotificationService.class);
        volume_down_ring.setAction(Constants.ACTION.ACTION_UPDATE_CLICK_VOLUME_DOWN_RING);
        PendingIntent pendingIntentRingDown = PendingIntent.getService(this, 0,
                volume_down_ring, 0);

        Intent volume_mute_ring = new Intent(this, DarkNotificationService.class);
        volume_mute_ring.setAction(Constants.ACTION.ACTION_UPDATE_CLICK_MUTE_RING);
        PendingIntent pendingIntentRingMute = PendingIntent.getService(this, 0,
                volume_mute_ring, 0);

        Intent open_settings = new Intent(this, DarkNotificationService.class);
        open_settings.setAction(Constants.ACTION.ACTION_UPDATE_CLICK_SETTINGS);
        PendingIntent pendingIntentSettings = PendingIntent.getService(this, 0,
                open_settings, 0);
        // Each target is bound in both layouts, so a press works whether the notification is
        // collapsed or expanded. The stream image views double as mute toggles.
        views.setOnClickPendingIntent(R.id.status_bar_settings, pendingIntentSettings);
        bigViews.setOnClickPendingIntent(R.id.status_bar_settings, pendingIntentSettings);
        views.setOnClickPendingIntent(R.id.ring_volume_up, pendingIntentRingUp);
        bigViews.setOnClickPendingIntent(R.id.ring_volume_up, pendingIntentRingUp);
        views.setOnClickPendingIntent(R.id.ring_volume_down, pendingIntentRingDown);
        bigViews.setOnClickPendingIntent(R.id.ring_volume_down, pendingIntentRingDown);
        views.setOnClickPendingIntent(R.id.ring_volume_img, pendingIntentRingMute);
        bigViews.setOnClickPendingIntent(R.id.ring_volume_img, pendingIntentRingMute);
        views.setOnClickPendingIntent(R.id.notification_volume_img, pendingIntentNotify);
        bigViews.setOnClickPendingIntent(R.id.notification_volume_img, pendingIntentNotify);
        views.setOnClickPendingIntent(R.id.media_volume_up, pendingIntentMusicUp);
        bigViews.setOnClickPendingIntent(R.id.media_volume_up, pendingIntentMusicUp);
        views.setOnClickPendingIntent(R.id.media_volume_down, pendingIntentMusicDown);
        bigViews.setOnClickPendingIntent(R.id.media_volume_down, pendingIntentMusicDown);
        views.setOnClickPendingIntent(R.id.media_volume_img, pendingIntentMedia);
        bigViews.setOnClickPendingIntent(R.id.media_volume_img, pendingIntentMedia);
        views.setOnClickPendingIntent(R.id.alarm_volume_img, pendingIntentAlarm);
        bigViews.setOnClickPendingIntent(R.id.alarm_volume_img, pendingIntentAlarm);
        views.setOnClickPendingIntent(R.id.call_volume_img, pendingIntentCall);
        bigViews.setOnClickPendingIntent(R.id.call_volume_img, pendingIntentCall);
        views.setOnClickPendingIntent(R.id.status_bar_collapse, pendingIntentClose);
        bigViews.setOnClickPendingIntent(R.id.status_bar_collapse, pendingIntentClose);
        // The app name text is set only on the collapsed layout.
        views.setTextViewText(R.id.status_bar_app_name, "Volume");
        views.setTextViewText(R.id.status_bar_app_name2, "Controller");

        // On O and later the channel-aware builder is stored in notificationBuilder and the result
        // goes through startForeground. Before O the notification is only posted with notify, so
        // the service does not hold foreground status there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            notificationBuilder = new NotificationCompat.Builder(this,
                    NOTIFICATION_CHANNEL_ID);

            notification = notificationBuilder.setSmallIcon(R.drawable.iconvcnight)
                    .setContentTitle(getString(R.string.notify_title))
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCustomContentView(views)
                    .setCustomBigContentView(bigViews)
                    .setCategory(Notification.CATEGORY_SERVICE).build();

            startForeground(NOTIF_ID, notification);

        } else {
            Log.d("TAG", "startMyOwnForeground: 313131");
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.iconvclight)
                    .setContentTitle(getString(R.string.notify_title))
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCustomContentView(views)
                    .setCustomBigContentView(bigViews)
                    .setCategory(Notification.CATEGORY_SERVICE);

            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIF_ID, builder.build());
        }
    }

    /**
     * Reposts the current views and bigViews under NOTIF_ID, so the system replaces the shown
     * notification, and setOnlyAlertOnce keeps each repost from alerting again. The builder is
     * made fresh on every call and sets no title or content intent, so a repost carries only what
     * this chain sets.
     */
    public void updateNotification(Context context) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            notificationBuilder = new NotificationCompat.Builder(context,
                    NOTIFICATION_CHANNEL_ID);

            notificationBuilder
                    .setSmallIcon(R.drawable.iconvcnight)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCustomContentView(views)
                    .setCustomBigContentView(bigViews)
                    .setCategory(Notification.CATEGORY_SERVICE).build();
            // Notifying with the same id that was passed to startForeground updates the foreground
            // notification in place.
            notificationManager.notify(NOTIF_ID, notificationBuilder.build());

        } else {

            Log.d("TAG", "updateNotification:updatedark ");

            // Before O the builder takes no channel id, matching the pre-O path in
            // startMyOwnForeground.
            notificationManager.notify(NOTIF_ID, new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.iconvclight)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCustomContentView(views)
                    .setCustomBigContentView(bigViews)
                    .setCategory(Notification.CATEGORY_SERVICE).build());
        }
    }
}
