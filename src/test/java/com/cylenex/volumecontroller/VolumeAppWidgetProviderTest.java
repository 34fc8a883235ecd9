/*
 * Places the volume widget from the manifest's provider metadata and drives it as a launcher
 * would: each tap performs a click and then delivers the last broadcast to a new provider
 * instance. The nested shadow makes provider-wide and partial updates reach the placed widget's
 * views, which `view` and `icon` then read back. The `Before` step removes any registered provider
 * so that `deliverLastBroadcast` is the only path a broadcast takes. `place` must run first in
 * each test because `tap`, `view` and `icon` all use the `widget` id it sets. Checks cover the
 * night or day assets, the themed ring bar and the stream levels.
 */
package com.cylenex.volumecontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VolumeAppWidgetProviderTest.ProviderWideUpdates.class)
public class VolumeAppWidgetProviderTest {
    /**
     * Robolectric drops an update addressed to a provider; Android's widget service applies it to
     * every placed widget of that provider, as this does.
     */
    @Implements(AppWidgetManager.class)
    public static class ProviderWideUpdates extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // `getAppWidgetIds` gives the ids placed for this provider, which the id-array
            // overload then updates one by one.
            updateAppWidget(getAppWidgetIds(provider), views);
        }

        /** Android merges a partial update into each widget's views, and the host reapplies it. */
        @Implementation
        protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
            for (int id : ids) {
                // Reapplying onto the existing view changes only what this update sets, so icons
                // and listeners from earlier updates stay.
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
            }
        }
    }

    /**
     * Controls that must keep a click listener after placing and after taps.
     */
    private static final int[] BUTTONS = {R.id.settings_img, R.id.notification_volume_img, R.id.alarm_volume_img,
            R.id.media_volume_img, R.id.ring_volume_img, R.id.call_volume_img, R.id.ring_volume_up, R.id.ring_volume_down};

    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = app.getSystemService(AudioManager.class);
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    /**
     * Set by `place` and read by `tap`, `view` and `icon`.
     */
    private int widget;

    /** Android makes a new receiver for each broadcast, so the one Robolectric keeps is taken out. */
    @Before
    public void deliverEachBroadcastToANewReceiver() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            // Only provider instances are removed; any other registered receiver stays.
            if (wrapper.broadcastReceiver instanceof VolumeAppWidgetProvider) {
                app.unregisterReceiver(wrapper.broadcastReceiver);
            }
        }
    }

    private void deliverLastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Takes the most recent broadcast; with none sent, `get(-1)` throws.
        new VolumeAppWidgetProvider().onReceive(app, sent.get(sent.size() - 1));
    }

    /** Places the widget with the initial layout that the manifest's appwidget-provider names. */
    private void place() throws Exception {
        // Reads the provider XML named in the receiver's metadata, the file a launcher reads when
        // placing the widget.
        XmlResourceParser info = app.getPackageManager()
                .getReceiverInfo(new ComponentName(app, VolumeAppWidgetProvider.class), PackageManager.GET_META_DATA)
                .loadXmlMetaData(app.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        // Skips everything before the first element; the empty body relies on `next()` advancing
        // the parser.
        while (info.next() != XmlResourceParser.START_TAG) {
        }
        assertEquals("appwidget-provider", info.getName());
        widget = widgets.createWidget(VolumeAppWidgetProvider.class,
                info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0));
    }

    private void tap(int id) {
        // The click's pending intent only records a broadcast, so the provider sees it through
        // `deliverLastBroadcast`.
        widgets.getViewFor(widget).findViewById(id).performClick();
        deliverLastBroadcast();
    }

    /**
     * The generic return lets callers assign a `ProgressBar` or `View` without a cast.
     */
    private <T extends View> T view(int id) {
        return widgets.getViewFor(widget).findViewById(id);
    }

    private int icon(int id) {
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    private void saveNightMode(boolean night) {
        app.getSharedPreferences("night", Context.MODE_PRIVATE).edit().putBoolean("night_mode", night).commit();
    }

    private void assertRingBar(int visible, int hidden) {
        ProgressBar bar = view(visible);
        // Only the themed bar is shown and the other is gone; the shown one tracks the live ring
        // level and max.
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, view(hidden).getVisibility());
        assertEquals(audio.getStreamVolume(AudioManager.STREAM_RING), bar.getProgress());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), bar.getMax());
    }

    @Test
    public void placedWithoutThemeIsDarkWithRingLevelAndBoundButtons() throws Exception {
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);

        place();

        // No night preference has been saved, yet the widget draws its night assets, so a missing
        // value means night.
        assertEquals(R.drawable.vcbgnight, icon(R.id.backgroundImage));
        assertEquals(R.drawable.iconvcnight, icon(R.id.iconapp));
        assertEquals(R.drawable.ic_baseline_settings_24_dark, icon(R.id.settings_img));
        assertEquals(R.drawable.ic_outline_music_note_24_dark, icon(R.id.media_volume_img));
        assertEquals(R.drawable.ic_outline_add_circle_outline_24_dark, icon(R.id.ring_volume_up));
        assertRingBar(R.id.ring_volume_progressbar_dark, R.id.ring_volume_progressbar_light);
        // The level 5 set before placing is on the bar from the first render.
        assertEquals(5, ((ProgressBar) view(R.id.ring_volume_progressbar_dark)).getProgress());
        for (int id : BUTTONS) {
            assertTrue(view(id).hasOnClickListeners());
        }
    }

    @Test
    public void placedInDayThemeIsLight() throws Exception {
        saveNightMode(false);

        place();

        assertEquals(R.drawable.vcbglight, icon(R.id.backgroundImage));
        assertEquals(R.drawable.iconvclight, icon(R.id.iconapp));
        assertEquals(R.drawable.ic_outline_phone_enabled_24_light, icon(R.id.call_volume_img));
        assertRingBar(R.id.ring_volume_progressbar_light, R.id.ring_volume_progressbar_dark);
    }

    @Test
    public void nightSwitchOnTheMainScreenRedrawsThePlacedWidget() throws Exception {
        saveNightMode(false);
        place();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();

        ((SwitchCompat) screen.get().findViewById(R.id.dark_mode_swtch)).performClick();
        // Delivers the update broadcast the switch sent, as the app widget manager would for the
        // placed widget.
        deliverLastBroadcast();

        assertEquals(R.drawable.vcbgnight, icon(R.id.backgroundImage));
        assertRingBar(R.id.ring_volume_progressbar_dark, R.id.ring_volume_progressbar_light);
        screen.pause().stop().destroy();
    }

    @Test
    public void settingsOpensTheMainScreen() throws Exception {
        place();

        tap(R.id.settings_img);

        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Started from a broadcast receiver, so the intent needs a new task.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void streamImagesMuteAndUnmuteTheirStreams() throws Exception {
        // Columns are stream, image, muted icon and normal icon, all in dark form because no day
        // theme is saved.
        int[][] rows = {
                {AudioManager.STREAM_NOTIFICATION, R.id.notification_volume_img, R.drawable.ic_outline_notifications_off_24_dark, R.drawable.ic_outline_notifications_24_dark},
                {AudioManager.STREAM_ALARM, R.id.alarm_volume_img, R.drawable.ic_outline_alarm_off_24_dark, R.drawable.ic_outline_alarm_on_24_dark},
                {AudioManager.STREAM_MUSIC, R.id.media_volume_img, R.drawable.ic_outline_music_off_24_dark, R.drawable.ic_outline_music_note_24_dark},
                {AudioManager.STREAM_VOICE_CALL, R.id.call_volume_img, R.drawable.ic_outline_phone_disabled_24_dark, R.drawable.ic_outline_phone_enabled_24_dark}};
        place();
        for (int[] row : rows) {
            // Set on each row, so unmuting must restore 4 exactly.
            audio.setStreamVolume(row[0], 4, 0);

            tap(row[1]);
            assertEquals(audio.getStreamMinVolume(row[0]), audio.getStreamVolume(row[0]));
            assertEquals(row[2], icon(row[1]));

            tap(row[1]);
            assertEquals(4, audio.getStreamVolume(row[0]));
            assertEquals(row[3], icon(row[1]));
        }
    }

    /** The launcher may inflate the widget afresh from what it was given, as after a rotation. */
    @Test
    public void tapsKeepTheThemeAndEveryButtonWhenTheWidgetIsInflatedAfresh() throws Exception {
        place();
        // From here every update inflates new views instead of reapplying, so each update must
        // carry the whole widget.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);

        tap(R.id.media_volume_img);
        tap(R.id.ring_volume_up);

        // The theme from placing and the mute icon from the first tap both survive the second
        // tap's full rebuild.
        assertEquals(R.drawable.vcbgnight, icon(R.id.backgroundImage));
        assertEquals(R.drawable.ic_outline_music_off_24_dark, icon(R.id.media_volume_img));
        for (int id : BUTTONS) {
            assertTrue(view(id).hasOnClickListeners());
        }
        tap(R.id.media_volume_img); // the mute state is shared, so the other tests find it normal
    }

    @Test
    public void ringImageCyclesVibrateSilentNormalAndUpDownMoveTheLevel() throws Exception {
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        place();

        // The widget cycles vibrate, silent, normal, like the notification.
        tap(R.id.ring_volume_img);
        assertEquals(R.drawable.ic_outline_vibration_24_dark, icon(R.id.ring_volume_img));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertRingBar(R.id.ring_volume_progressbar_dark, R.id.ring_volume_progressbar_light);
        tap(R.id.ring_volume_img);
        assertEquals(R.drawable.ic_baseline_volume_off_24_dark, icon(R.id.ring_volume_img));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_RING));
        tap(R.id.ring_volume_img);
        assertEquals(R.drawable.ic_baseline_volume_up_24_dark, icon(R.id.ring_volume_img));
        // Back to normal restores the level saved before vibrate, here 5.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertRingBar(R.id.ring_volume_progressbar_dark, R.id.ring_volume_progressbar_light);

        tap(R.id.ring_volume_up);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertRingBar(R.id.ring_volume_progressbar_dark, R.id.ring_volume_progressbar_light);
        tap(R.id.ring_volume_down);
        tap(R.id.ring_volume_down);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertRingBar(R.id.ring_volume_progressbar_dark, R.id.ring_volume_progressbar_light);
    }

    @Test
    public void tapsInDayThemeUseTheLightIconsAndBar() throws Exception {
        saveNightMode(false);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        place();

        tap(R.id.ring_volume_img);
        // With day saved, the same taps switch to `_light` icons and keep the light ring bar.
        assertEquals(R.drawable.ic_outline_vibration_24_light, icon(R.id.ring_volume_img));
        tap(R.id.ring_volume_img);
        tap(R.id.ring_volume_img);
        assertEquals(R.drawable.ic_baseline_volume_up_24_light, icon(R.id.ring_volume_img));
        tap(R.id.ring_volume_up);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertRingBar(R.id.ring_volume_progressbar_light, R.id.ring_volume_progressbar_dark);
    }
}
