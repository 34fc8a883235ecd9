/*
 * Runs every test once for the light and once for the dark notification service, chosen by the
 * parameters. `start` builds the service with its start action and inflates the posted collapsed
 * and expanded views once. `tap` then clicks in the expanded view and feeds the intent that click
 * started back into the same service. It then reapplies the reposted views onto the inflated ones,
 * so later checks read the updated status bar. Levels and icons are checked against the shared
 * audio manager and against drawable names built from the icon suffix.
 */
package com.cylenex.volumecontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.List;

/** Runs each notification job on the light and on the dark service. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class NotificationServiceTest {
    /**
     * Prefix of the service's intent actions; `start` appends `startforeground` and the variant
     * suffix.
     */
    private static final String ACTION = "com.cylenex.volumecontroller.action.";
    /**
     * Every control that must carry a click listener in both the collapsed and the expanded view.
     */
    private static final int[] BUTTONS = {R.id.status_bar_settings, R.id.status_bar_collapse,
            R.id.ring_volume_up, R.id.ring_volume_down, R.id.ring_volume_img, R.id.media_volume_up,
            R.id.media_volume_down, R.id.media_volume_img, R.id.alarm_volume_img, R.id.call_volume_img,
            R.id.notification_volume_img};

    @Parameters(name = "{0}")
    public static List<Object[]> services() {
        // The light service has no suffix on actions and layouts, but its icons still end in
        // `_light`.
        return Arrays.asList(new Object[][]{
                {NotificationService.class.getSimpleName(), NotificationService.class, "", "_light"},
                {DarkNotificationService.class.getSimpleName(), DarkNotificationService.class, "_dark", "_dark"}});
    }

    private final Class<? extends Service> serviceClass;
    /** Suffix of the start and stop actions and of the layouts, and suffix of the icons. */
    private final String variant, icons;
    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = app.getSystemService(AudioManager.class);
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private ServiceController<? extends Service> service;
    /**
     * Inflated once per `start` and then only reapplied, as the status bar keeps its views.
     */
    private View collapsed, expanded;
    /**
     * Raised before each start command, so every command gets a new start id.
     */
    private int startId;

    public NotificationServiceTest(String name, Class<? extends Service> serviceClass, String variant, String icons) {
        this.serviceClass = serviceClass;
        this.variant = variant;
        this.icons = icons;
    }

    /** Starts the service with the intent that the main screen's status-bar switch sends. */
    private void start(Intent intent) {
        service = Robolectric.buildService(serviceClass, intent).create().startCommand(0, ++startId);
        // Applying into a new `FrameLayout` gives each view a parent, as inflating into the status
        // bar would.
        expanded = posted().bigContentView.apply(app, new FrameLayout(app));
        collapsed = posted().contentView.apply(app, new FrameLayout(app));
    }

    private void start() {
        start(new Intent(app, serviceClass).setAction(ACTION + "startforeground" + variant));
    }

    private Notification posted() {
        // Null once the notification has been cancelled, which `tap` and the collapse and destroy
        // tests rely on.
        return shadowOf(notifications).getNotification(NotificationService.NOTIF_ID);
    }

    /**
     * Taps a button of the expanded notification. Its PendingIntent starts the service, Android
     * hands the intent to the running service, and the status bar reapplies the reposted views.
     */
    private void tap(int id) {
        expanded.findViewById(id).performClick();
        // Handing the started intent to the existing controller keeps one service instance across
        // taps.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, ++startId);
        // After collapse nothing is posted, so there are no views to reapply.
        if (posted() != null) {
            posted().contentView.reapply(app, collapsed);
            posted().bigContentView.reapply(app, expanded);
        }
    }

    private int drawable(String name) {
        // For example, `ic_outline_music_off_24` in the dark run looks up
        // `ic_outline_music_off_24_dark`; a missing name gives 0 and fails the check.
        return app.getResources().getIdentifier(name + icons, "drawable", app.getPackageName());
    }

    private int icon(int id) {
        return shadowOf(((ImageView) expanded.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void assertBar(int id, int stream) {
        // Both views must show the stream's live level and max, so neither can lag behind the
        // other.
        for (View view : new View[]{collapsed, expanded}) {
            ProgressBar bar = view.findViewById(id);
            assertEquals(audio.getStreamVolume(stream), bar.getProgress());
            assertEquals(audio.getStreamMaxVolume(stream), bar.getMax());
        }
    }

    private void grantDoNotDisturbAccess(boolean granted) {
        shadowOf(notifications).setNotificationPolicyAccessGranted(granted);
    }

    @Test
    public void startPostsOneOngoingForegroundNotificationWithBoundControlsAndLevels() {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);

        start();

        assertEquals("Volume-Controller",
                notifications.getNotificationChannel(NotificationService.NOTIFICATION_CHANNEL_ID).getName());
        assertEquals(299, shadowOf(service.get()).getLastForegroundNotificationId());
        Notification foreground = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.notify_title), foreground.extras.getString(Notification.EXTRA_TITLE));
        // The foreground notification is the only one posted, so `posted` reads that same
        // notification.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // The ongoing flag keeps the notification from being swiped away.
        assertTrue((posted().flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Collapsed layout is `status_bar` plus the variant suffix, and expanded is
        // `status_bar_expanded` plus it.
        assertEquals(app.getResources().getIdentifier("status_bar" + variant, "layout", app.getPackageName()),
                posted().contentView.getLayoutId());
        assertEquals(app.getResources().getIdentifier("status_bar_expanded" + variant, "layout", app.getPackageName()),
                posted().bigContentView.getLayoutId());
        for (int id : BUTTONS) {
            assertTrue(collapsed.findViewById(id).hasOnClickListeners());
            assertTrue(expanded.findViewById(id).hasOnClickListeners());
        }
        assertEquals(9, ((ProgressBar) expanded.findViewById(R.id.media_volume_progressbar)).getProgress());
        assertBar(R.id.media_volume_progressbar, AudioManager.STREAM_MUSIC);
        assertEquals(5, ((ProgressBar) expanded.findViewById(R.id.ring_volume_progressbar)).getProgress());
        assertBar(R.id.ring_volume_progressbar, AudioManager.STREAM_RING);
    }

    @Test
    public void mediaImageMutesAndUnmutesAndUpDownMoveTheLevel() {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        start();

        // Mute drops music from 9 to 0; unmute brings back 9, then up gives 10 and two downs give
        // 8.
        tap(R.id.media_volume_img);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(drawable("ic_outline_music_off_24"), icon(R.id.media_volume_img));
        assertBar(R.id.media_volume_progressbar, AudioManager.STREAM_MUSIC);

        tap(R.id.media_volume_img);
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(drawable("ic_outline_music_note_24"), icon(R.id.media_volume_img));
        assertBar(R.id.media_volume_progressbar, AudioManager.STREAM_MUSIC);

        tap(R.id.media_volume_up);
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertBar(R.id.media_volume_progressbar, AudioManager.STREAM_MUSIC);
        tap(R.id.media_volume_down);
        tap(R.id.media_volume_down);
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertBar(R.id.media_volume_progressbar, AudioManager.STREAM_MUSIC);
    }

    /** The status bar may inflate the reposted views afresh, so they must hold every button and icon. */
    @Test
    public void repostedViewsKeepEveryButtonAndEarlierIcons() {
        start();

        tap(R.id.media_volume_img);
        tap(R.id.ring_volume_up);

        // Inflating afresh, not reapplying, proves the reposted views carry the full state and not
        // just the changes from the last tap.
        expanded = posted().bigContentView.apply(app, new FrameLayout(app));
        collapsed = posted().contentView.apply(app, new FrameLayout(app));
        for (int id : BUTTONS) {
            assertTrue(collapsed.findViewById(id).hasOnClickListeners());
            assertTrue(expanded.findViewById(id).hasOnClickListeners());
        }
        assertEquals(drawable("ic_outline_music_off_24"), icon(R.id.media_volume_img));
        tap(R.id.media_volume_img); // the mute state is shared, so the other tests find it normal
    }

    @Test
    public void ringImageCyclesVibrateSilentNormalAndUpDownMoveTheLevel() {
        grantDoNotDisturbAccess(true);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        start();

        // The notification cycles vibrate, silent, normal, unlike the main screen's silent-first
        // order.
        tap(R.id.ring_volume_img);
        assertEquals(drawable("ic_outline_vibration_24"), icon(R.id.ring_volume_img));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_RING));
        tap(R.id.ring_volume_img);
        assertEquals(drawable("ic_baseline_volume_off_24"), icon(R.id.ring_volume_img));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_RING));
        tap(R.id.ring_volume_img);
        assertEquals(drawable("ic_baseline_volume_up_24"), icon(R.id.ring_volume_img));
        // Back to normal restores the level saved before vibrate, here 5.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertBar(R.id.ring_volume_progressbar, AudioManager.STREAM_RING);
        assertNull(shadowOf(app).getNextStartedActivity());

        tap(R.id.ring_volume_up);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertBar(R.id.ring_volume_progressbar, AudioManager.STREAM_RING);
        tap(R.id.ring_volume_down);
        tap(R.id.ring_volume_down);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertBar(R.id.ring_volume_progressbar, AudioManager.STREAM_RING);
    }

    @Test
    public void ringAndNotificationImagesWithoutAccessAlsoOpenAccessSettings() {
        grantDoNotDisturbAccess(false);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        start();

        // Even without access the ring image still moves to vibrate while also opening settings.
        tap(R.id.ring_volume_img);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, settings.getAction());
        // Started from a service, not an activity, so the intent needs a new task.
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(drawable("ic_outline_vibration_24"), icon(R.id.ring_volume_img));
        tap(R.id.notification_volume_img);
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS,
                shadowOf(app).getNextStartedActivity().getAction());

        // These taps bring the notification image and the ring back to normal, and none of them
        // opens settings again.
        tap(R.id.notification_volume_img);
        tap(R.id.ring_volume_img);
        tap(R.id.ring_volume_img);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void alarmCallAndNotificationImagesMuteAndUnmute() {
        grantDoNotDisturbAccess(true);
        // Columns are stream, image, muted icon name and normal icon name.
        Object[][] rows = {
                {AudioManager.STREAM_ALARM, R.id.alarm_volume_img, "ic_outline_alarm_off_24", "ic_outline_alarm_on_24"},
                {AudioManager.STREAM_VOICE_CALL, R.id.call_volume_img, "ic_outline_phone_disabled_24", "ic_outline_phone_enabled_24"},
                {AudioManager.STREAM_NOTIFICATION, R.id.notification_volume_img, "ic_outline_notifications_off_24", "ic_outline_notifications_24"}};
        start();
        for (Object[] row : rows) {
            int stream = (int) row[0], id = (int) row[1];
            // Set after `start` on each row, so unmuting must restore 4, not the level seen at
            // start.
            audio.setStreamVolume(stream, 4, 0);

            tap(id);
            assertEquals(audio.getStreamMinVolume(stream), audio.getStreamVolume(stream));
            assertEquals(drawable((String) row[2]), icon(id));

            tap(id);
            assertEquals(4, audio.getStreamVolume(stream));
            assertEquals(drawable((String) row[3]), icon(id));
        }
    }

    @Test
    public void settingsOpensTheMainScreenInANewTask() {
        start();

        tap(R.id.status_bar_settings);

        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void collapseTurnsTheSwitchOffRemovesTheNotificationAndStops() {
        // The night preference matches this run's variant, so the switch starts the service under
        // test.
        app.getSharedPreferences("night", Context.MODE_PRIVATE).edit()
                .putBoolean("night_mode", !variant.isEmpty()).commit();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        SwitchCompat status = screen.get().findViewById(R.id.status_bar_switch);
        status.performClick();
        // The service starts from the very intent the switch sent, as it would on a device.
        start(shadowOf(app).getNextStartedService());

        tap(R.id.status_bar_collapse);

        // The collapse button reaches back into the open screen and turns its switch off.
        assertFalse(status.isChecked());
        assertFalse(app.getSharedPreferences("status", Context.MODE_PRIVATE).getBoolean("status_mode", true));
        assertNull(posted());
        // The service stops itself after cancelling its notification.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        screen.pause().stop().destroy();
    }

    @Test
    public void destroyingTheServiceRemovesTheNotification() {
        start();

        // Destroying without collapse must still cancel the notification.
        service.destroy();

        assertNull(posted());
    }
}
