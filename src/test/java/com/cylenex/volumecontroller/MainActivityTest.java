/*
 * Launches the main screen the way the launcher does and checks how stored volumes, saved
 * preferences and do-not-disturb access shape what it shows and what it starts. The helpers write
 * into the shared application and audio manager before `launch`, because the screen reads them
 * while opening. `launch` keeps the controller in `screen` so `close` can tear it down after each
 * test. Services, activities and broadcasts are read back from Robolectric's queues, and icons are
 * compared by the drawable resource they were created from.
 */
package com.cylenex.volumecontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Volumes set through this manager are the ones the activity reads and changes, since both use
     * the same application's service.
     */
    private final AudioManager audio = app.getSystemService(AudioManager.class);
    /**
     * Stays null in a test that never calls `launch`, which `close` checks.
     */
    private ActivityController<MainActivity> screen;

    /** Opens the screen as the launcher does: through the manifest's MAIN/LAUNCHER activity. */
    private MainActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        // Fails early if the manifest's launcher entry points anywhere but `MainActivity`.
        assertEquals(MainActivity.class.getName(), name);
        screen = Robolectric.buildActivity(MainActivity.class, intent.setClassName(app, name)).setup();
        return screen.get();
    }

    /** Closes the screen, so its night-mode delegate does not outlive the test. */
    @After
    public void close() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    private void setLevel(int stream, int level) {
        // Flags 0 changes the level without showing system volume UI.
        audio.setStreamVolume(stream, level, 0);
    }

    private static int icon(ImageView image) {
        // Lets a test compare an image's current icon with an `R.drawable` id.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private void grantDoNotDisturbAccess(boolean granted) {
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(granted);
    }

    private void savePreference(String file, String key, boolean value) {
        // `commit` writes synchronously, so the value is stored before the screen reads it on
        // launch.
        app.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    @Test
    public void openingShowsLevelsRestoresSwitchesAndStartsSavedService() {
        setLevel(AudioManager.STREAM_RING, 5);
        setLevel(AudioManager.STREAM_MUSIC, 9);
        setLevel(AudioManager.STREAM_ALARM, 4);
        setLevel(AudioManager.STREAM_NOTIFICATION, 3);
        setLevel(AudioManager.STREAM_VOICE_CALL, 2);
        savePreference("night", "night_mode", true);
        savePreference("status", "status_mode", true);

        MainActivity activity = launch();

        // Each row is bar id, expected progress, expected max; alarm and call bars sit one below
        // their stream, so alarm level 4 shows 3 of max minus 1 and call level 2 shows 1.
        int[][] bars = {
                {R.id.ring_volume_progressbar, 5, audio.getStreamMaxVolume(AudioManager.STREAM_RING)},
                {R.id.media_volume_progressbar, 9, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)},
                {R.id.alarm_volume_progressbar, 3, audio.getStreamMaxVolume(AudioManager.STREAM_ALARM) - 1},
                {R.id.notification_progressbar, 3, audio.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION)},
                {R.id.call_progressbar, 1, audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) - 1}};
        for (int[] bar : bars) {
            ProgressBar view = activity.findViewById(bar[0]);
            assertEquals(bar[1], view.getProgress());
            assertEquals(bar[2], view.getMax());
        }
        assertTrue(((SwitchCompat) activity.findViewById(R.id.dark_mode_swtch)).isChecked());
        assertTrue(((SwitchCompat) activity.findViewById(R.id.status_bar_switch)).isChecked());
        // Saved night and status preferences together start the dark notification service on
        // opening, not the light one.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DarkNotificationService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.cylenex.volumecontroller.action.startforeground_dark", started.getAction());
        // Opening leaves the ad SDK's static test-ad, auto-interstitial and splash flags all off.
        assertFalse(StartAppSDK.testAdsEnabled);
        assertFalse(StartAppAd.autoInterstitialEnabled);
        assertFalse(StartAppAd.splashEnabled);
    }

    @Test
    public void firstOpeningHasBothSwitchesOffAndStartsNoService() {
        MainActivity activity = launch();

        assertFalse(((SwitchCompat) activity.findViewById(R.id.dark_mode_swtch)).isChecked());
        assertFalse(((SwitchCompat) activity.findViewById(R.id.status_bar_switch)).isChecked());
        // With no saved preferences, nothing is started.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void upAndDownMoveEachStreamAndItsBar() {
        // Columns are stream, up button, down button, bar, and how far the bar reads below the
        // stream level; for alarm, one tap up from 3 gives stream 4 and bar 3.
        int[][] rows = {
                {AudioManager.STREAM_RING, R.id.ring_volume_up, R.id.ring_volume_down, R.id.ring_volume_progressbar, 0},
                {AudioManager.STREAM_MUSIC, R.id.media_volume_up, R.id.media_volume_down, R.id.media_volume_progressbar, 0},
                {AudioManager.STREAM_ALARM, R.id.alarm_volume_up, R.id.alarm_volume_down, R.id.alarm_volume_progressbar, 1},
                {AudioManager.STREAM_NOTIFICATION, R.id.notification_volume_up, R.id.notification_volume_down, R.id.notification_progressbar, 0},
                {AudioManager.STREAM_VOICE_CALL, R.id.call_volume_up, R.id.call_volume_down, R.id.call_progressbar, 1}};
        MainActivity activity = launch();
        for (int[] row : rows) {
            // Reset to 3 each row, so one up gives 4 and two downs give 2 for every stream.
            setLevel(row[0], 3);
            ProgressBar bar = activity.findViewById(row[3]);

            activity.findViewById(row[1]).performClick();
            assertEquals(4, audio.getStreamVolume(row[0]));
            assertEquals(4 - row[4], bar.getProgress());

            activity.findViewById(row[2]).performClick();
            activity.findViewById(row[2]).performClick();
            assertEquals(2, audio.getStreamVolume(row[0]));
            assertEquals(2 - row[4], bar.getProgress());
        }
    }

    @Test
    public void muteImagesSaveMuteAndRestoreTheirStream() {
        // Columns are stream, image, muted icon and normal icon; ring is left out because its
        // image cycles ringer modes instead.
        int[][] rows = {
                {AudioManager.STREAM_MUSIC, R.id.media_volume_img, R.drawable.ic_outline_music_off_24, R.drawable.ic_outline_music_note_24},
                {AudioManager.STREAM_ALARM, R.id.alarm_volume_img, R.drawable.ic_outline_alarm_off_24, R.drawable.ic_outline_alarm_on_24},
                {AudioManager.STREAM_NOTIFICATION, R.id.notification_volume_img, R.drawable.ic_outline_notifications_off_24, R.drawable.ic_outline_notifications_24},
                {AudioManager.STREAM_VOICE_CALL, R.id.call_volume_img, R.drawable.ic_outline_phone_disabled_24, R.drawable.ic_outline_phone_enabled_24}};
        MainActivity activity = launch();
        for (int[] row : rows) {
            // A level other than the minimum proves unmuting restores the exact earlier level.
            setLevel(row[0], 5);
            ImageView mute = activity.findViewById(row[1]);

            mute.performClick();
            // Muting goes to the stream's own minimum, compared here instead of a fixed 0.
            assertEquals(audio.getStreamMinVolume(row[0]), audio.getStreamVolume(row[0]));
            assertEquals("silent", mute.getTag());
            assertEquals(row[2], icon(mute));

            mute.performClick();
            assertEquals(5, audio.getStreamVolume(row[0]));
            assertEquals("normal", mute.getTag());
            assertEquals(row[3], icon(mute));
        }
    }

    @Test
    public void ringImageCyclesSilentVibrateNormalAndRestoresTheLevel() {
        // With access granted the image changes the ringer itself instead of sending the user to
        // settings.
        grantDoNotDisturbAccess(true);
        setLevel(AudioManager.STREAM_RING, 5);
        MainActivity activity = launch();
        ImageView ring = activity.findViewById(R.id.ring_volume_img);
        ProgressBar bar = activity.findViewById(R.id.ring_volume_progressbar);

        ring.performClick();
        assertEquals("silent", ring.getTag());
        assertEquals(R.drawable.ic_baseline_volume_off_24, icon(ring));
        // Silent drops the ring stream to 0 and the bar follows.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(0, bar.getProgress());

        ring.performClick();
        assertEquals("vibrate", ring.getTag());
        assertEquals(R.drawable.ic_outline_vibration_24, icon(ring));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_RING));

        ring.performClick();
        assertEquals("normal", ring.getTag());
        assertEquals(R.drawable.ic_baseline_volume_up_24, icon(ring));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(5, bar.getProgress());
        // None of the three taps opened the access settings screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void ringImageWithoutDoNotDisturbAccessOpensAccessSettingsOnly() {
        grantDoNotDisturbAccess(false);
        setLevel(AudioManager.STREAM_RING, 5);
        MainActivity activity = launch();
        ImageView ring = activity.findViewById(R.id.ring_volume_img);

        ring.performClick();

        // Read from the activity's shadow because the screen starts settings from itself.
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
        // Without access the tag and level stay as they were; the tap only opens settings.
        assertEquals("normal", ring.getTag());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void nightSwitchSavesAppliesNightModeAndUpdatesPlacedWidgets() {
        // The widget is placed first so the update broadcast has an id to name.
        int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(VolumeAppWidgetProvider.class, R.layout.volume_widget);
        MainActivity activity = launch();

        ((SwitchCompat) activity.findViewById(R.id.dark_mode_swtch)).performClick();
        // Runs the tasks queued on the main looper, so the night-mode change and what follows from
        // it finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The default `false` makes a missing key fail the check.
        assertTrue(app.getSharedPreferences("night", Context.MODE_PRIVATE).getBoolean("night_mode", false));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Read again from the controller after the looper ran, so the checks see the instance it
        // now holds.
        activity = screen.get();
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        assertTrue(((SwitchCompat) activity.findViewById(R.id.dark_mode_swtch)).isChecked());
        // Picks the first widget update among all broadcasts sent; `get` throws if none was sent.
        Intent update = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())).findFirst().get();
        assertEquals(VolumeAppWidgetProvider.class.getName(), update.getComponent().getClassName());
        // The update names exactly the one placed widget.
        assertTrue(Arrays.equals(new int[]{widget}, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)));

        ((SwitchCompat) activity.findViewById(R.id.dark_mode_swtch)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The default `true` here makes a missing key fail, so `false` must actually be stored.
        assertFalse(app.getSharedPreferences("night", Context.MODE_PRIVATE).getBoolean("night_mode", true));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(Configuration.UI_MODE_NIGHT_NO,
                screen.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    @Test
    public void statusSwitchStartsTheThemedServiceAndStopsBoth() {
        MainActivity activity = launch();
        SwitchCompat status = activity.findViewById(R.id.status_bar_switch);
        TextView label = activity.findViewById(R.id.status_bar_control_txt);

        // No night preference is saved, so switching on starts the light service with the plain
        // action.
        status.performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.cylenex.volumecontroller.action.startforeground", started.getAction());
        assertEquals("Status Bar Control On", label.getText().toString());
        assertTrue(app.getSharedPreferences("status", Context.MODE_PRIVATE).getBoolean("status_mode", false));

        // Switching off stops both services, whichever theme is active.
        status.performClick();
        assertEquals("Status Bar Control Off", label.getText().toString());
        assertFalse(app.getSharedPreferences("status", Context.MODE_PRIVATE).getBoolean("status_mode", true));
        shadowOf(app).getNextStoppedService(); // the dark one, stopped as the light one started
        // Stops are read in the order they were queued: the light and then the dark one from
        // switching off.
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(DarkNotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void statusSwitchWithNightSwitchOnStartsTheDarkService() {
        savePreference("night", "night_mode", true);
        MainActivity activity = launch();

        ((SwitchCompat) activity.findViewById(R.id.status_bar_switch)).performClick();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DarkNotificationService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.cylenex.volumecontroller.action.startforeground_dark", started.getAction());
    }

    @Test
    public void checkNotificationsSilencesRingerWithAccessAndOpensSettingsWithout() {
        MainActivity activity = launch();

        // Access is set after launch, so only this direct call is affected.
        grantDoNotDisturbAccess(false);
        activity.CheckNotifications();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        grantDoNotDisturbAccess(true);
        activity.CheckNotifications();
        // With access the same call silences the ringer itself.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }
}
