/*
 * Drives one screen that lets the user raise, lower, mute and restore five audio streams: ring,
 * media, alarm, notification and voice call. It also has switches for a night theme and for a
 * status-bar control. onCreate does all the wiring in order. It first restores the night choice
 * from the "night" preferences. It then uses that switch state to pick which of two notification
 * services to start when the "status" preference is on. Last, it binds each stream's progress bar
 * and buttons to one AudioManager. Each mute icon keeps its state as a string tag, and the level
 * saved before muting sits in a static int so the next tap on that icon can put it back.
 */
package com.cylenex.volumecontroller;

import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

public class MainActivity extends AppCompatActivity {


    /**
     * Levels saved just before a stream is muted and read back when the same mute icon is tapped
     * again. Being static, they last for the life of the process rather than one activity
     * instance, and they start at 0 until the first mute.
     */
    public static int volumecall, volumering, volumemusic, volumealarm, volumenotification;


    /**
     * Stores the night theme flag under the key "night_mode". onCreate reads it and the night
     * switch listener rewrites it.
     */
    SharedPreferences sharedPreferencesNightMode;
    /**
     * Stores the status-bar control flag under the key "status_mode".
     */
    SharedPreferences sharedPreferences;
    /**
     * switchCompat starts and stops the notification services, and switchCompatNight sets the
     * theme. Both are assigned in onCreate before any listener or branch reads them.
     */
    public static SwitchCompat switchCompat, switchCompatNight;

    /**
     * Silencing the ringer can change Do Not Disturb state, so this only sets RINGER_MODE_SILENT
     * when policy access is already granted. Otherwise it opens the system page where access can
     * be granted, tagging that launch with request code 31.
     */
    public void CheckNotifications() {
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager.isNotificationPolicyAccessGranted()) {
            AudioManager am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } else {

            startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS), 31);


        }

    }

    /**
     * Wiring runs in a fixed order. The night theme comes first because the status-bar block reads
     * switchCompatNight to choose the dark or light service. Then comes the status switch. Then,
     * for each of the five streams, it sets the bar range and current level and attaches three
     * click handlers that all share the AudioManager fetched below.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Configures the StartApp ad SDK for real ads, starts it with the app id, and turns off
        // its automatic interstitial and splash ads.
        StartAppSDK.setTestAdsEnabled(false);
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableAutoInterstitial();
        StartAppAd.disableSplash();


        switchCompatNight = findViewById(R.id.dark_mode_swtch);
        sharedPreferencesNightMode = getSharedPreferences("night", MODE_PRIVATE);
        // Falls back to the day theme when the preference has never been written.
        boolean nightMode = sharedPreferencesNightMode.getBoolean("night_mode", false);
        // Applies the saved theme and mirrors it on the switch before the listener is attached.
        // Because of that order, this setChecked does not trigger the broadcast or the preference
        // write inside the listener.
        if (nightMode) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);

            switchCompatNight.setChecked(true);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

            switchCompatNight.setChecked(false);
        }
        switchCompatNight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches run the same steps with opposite values: notify the widgets, set
                // the switch and theme, then save the flag.
                if (isChecked) {
                    Log.d("TAG", "onCheckedChanged: nigthmodeswtch ");

                    // Builds an explicit ACTION_APPWIDGET_UPDATE broadcast to
                    // VolumeAppWidgetProvider. It carries every widget id of that provider that is
                    // currently placed; with none placed, the id array is simply empty.
                    final Intent intent = new Intent(MainActivity.this, VolumeAppWidgetProvider.class);
                    intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                    int[] ids = AppWidgetManager.getInstance(getApplication())
                            .getAppWidgetIds(new ComponentName(getApplication(), VolumeAppWidgetProvider.class));
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                    sendBroadcast(intent);

                    // The switch already reads true here. CompoundButton only calls its listener
                    // when the checked state actually changes, so this call does not recurse.
                    switchCompatNight.setChecked(true);

                    // The theme is set before the flag is saved. commit() writes synchronously, so
                    // the stored value is in place as soon as this returns.
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    SharedPreferences.Editor editor = sharedPreferencesNightMode.edit();
                    editor.putBoolean("night_mode", true);
                    editor.commit();
                } else {
                    final Intent intent = new Intent(MainActivity.this, VolumeAppWidgetProvider.class);
                    intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                    int[] ids = AppWidgetManager.getInstance(getApplication())
                            .getAppWidgetIds(new ComponentName(getApplication(), VolumeAppWidgetProvider.class));
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                    sendBroadcast(intent);
                    Log.d("TAG", "onCheckedChanged: nigthmodeswtch2 ");
                    // Same no-op setChecked as in the checked branch, since the state is already
                    // false.
                    switchCompatNight.setChecked(false);

                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    SharedPreferences.Editor editor = sharedPreferencesNightMode.edit();
                    editor.putBoolean("night_mode", false);
                    editor.commit();
                }
            }
        });


        switchCompat = findViewById(R.id.status_bar_switch);


        sharedPreferences = getSharedPreferences("status", MODE_PRIVATE);
        // Defaults to off when the flag has never been written.
        boolean statusMode = sharedPreferences.getBoolean("status_mode", false);


        // When the control was left on, this restarts the notification in the variant that matches
        // the current theme. It stops the other variant first so both are not left running
        // together. A false flag leaves both services untouched here.
        if (statusMode) {
            if (switchCompatNight.isChecked()) {
                stopService(new Intent(MainActivity.this, NotificationService.class));
                Intent intent = new Intent(MainActivity.this, DarkNotificationService.class);

                intent.setAction(Constants.ACTION.STARTFOREGROUND_DARK_ACTION);
                startService(intent);
                // Set before the listener below is attached, so restoring the switch does not
                // start the service a second time or rewrite the preference.
                switchCompat.setChecked(true);


            } else {
                stopService(new Intent(MainActivity.this, DarkNotificationService.class));
                Intent intent = new Intent(MainActivity.this, NotificationService.class);

                intent.setAction(Constants.ACTION.STARTFOREGROUND_ACTION);
                startService(intent);
                switchCompat.setChecked(true);

            }

        }

        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Turning the control on updates the label, swaps to the service variant for the
                // current theme exactly as the restore path does, and saves true. Turning it off
                // stops both variants and saves false.
                if (isChecked) {
                    Log.d("TAG", "onCreate: statusbar3");
                    TextView statusBarTxt = findViewById(R.id.status_bar_control_txt);
                    statusBarTxt.setText("Status Bar Control On");
                    if (switchCompatNight.isChecked()) {
                        stopService(new Intent(MainActivity.this, NotificationService.class));
                        Intent intent = new Intent(MainActivity.this, DarkNotificationService.class);

                        intent.setAction(Constants.ACTION.STARTFOREGROUND_DARK_ACTION);
                        startService(intent);
                        // Already checked, so the listener is not called again.
                        switchCompat.setChecked(true);


                    } else {
                        stopService(new Intent(MainActivity.this, DarkNotificationService.class));
                        Intent intent = new Intent(MainActivity.this, NotificationService.class);

                        intent.setAction(Constants.ACTION.STARTFOREGROUND_ACTION);
                        startService(intent);
                        switchCompat.setChecked(true);

                    }


                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("status_mode", true);
                    editor.commit();
                } else {
                    Log.d("TAG", "onCreate: statusbar4");
                    // Already unchecked, so this does not re-enter the listener.
                    switchCompat.setChecked(false);


                    TextView statusBarTxt = findViewById(R.id.status_bar_control_txt);
                    statusBarTxt.setText("Status Bar Control Off");
                    // Stopping both services covers whichever variant the theme had started.
                    stopService(new Intent(MainActivity.this, NotificationService.class));
                    stopService(new Intent(MainActivity.this, DarkNotificationService.class));

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("status_mode", false);
                    editor.commit();


                }
            }


        });

//progressbar control


        ImageView call_volume_up = findViewById(R.id.call_volume_up);
        ImageView call_volume_down = findViewById(R.id.call_volume_down);
        ImageView call_mute = findViewById(R.id.call_volume_img);
        ImageView ring_volume_up = findViewById(R.id.ring_volume_up);
        ImageView ring_volume_down = findViewById(R.id.ring_volume_down);
        ImageView ring_mute = findViewById(R.id.ring_volume_img);

        ImageView media_volume_up = findViewById(R.id.media_volume_up);
        ImageView media_volume_down = findViewById(R.id.media_volume_down);
        ImageView media_mute = findViewById(R.id.media_volume_img);
        ImageView alarm_volume_up = findViewById(R.id.alarm_volume_up);
        ImageView alarm_volume_down = findViewById(R.id.alarm_volume_down);
        ImageView alarm_mute = findViewById(R.id.alarm_volume_img);
        ImageView notification_volume_up = findViewById(R.id.notification_volume_up);
        ImageView notification_volume_down = findViewById(R.id.notification_volume_down);
        ImageView notification_mute = findViewById(R.id.notification_volume_img);

        // Each bar is scaled to its own stream's maximum, so progress values are raw stream
        // levels, or one less for alarm and call.
        ProgressBar ring_progressbar = findViewById(R.id.ring_volume_progressbar);
        ProgressBar media_progressbar = findViewById(R.id.media_volume_progressbar);
        ProgressBar alarm_progressbar = findViewById(R.id.alarm_volume_progressbar);
        ProgressBar notification_progressbar = findViewById(R.id.notification_progressbar);
        ProgressBar call_progressbar = findViewById(R.id.call_progressbar);


        // This AudioManager is captured by every click handler below, and all of them read and
        // write live system stream levels through it.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);


        // Used only by the ring mute handler, to check Do Not Disturb policy access.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        //ring control
        ring_progressbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
        // The bar mirrors STREAM_RING directly. For example, a maximum of 7 at level 5 shows the
        // bar at 5 of 7.
        ring_progressbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_RING));

        ring_volume_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Raises the stream one step and plays the feedback sound. The bar is then read
                // back from the stream rather than incremented, so it still shows the right value
                // when the system clamps at the top.
                audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
                ring_progressbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_RING));
            }
        });

        ring_volume_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // One step down. Reading the level back shows whatever level the system settled
                // on.
                audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
                ring_progressbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_RING));
            }
        });

        // cycles normal -> silent -> vibrate -> normal
        ring_mute.setOnClickListener(view -> {

            // The tag is the only cycle state. Each tap reads it, moves to the next of normal,
            // silent and vibrate, and acts on the new value. The check right after each setTag
            // always passes, so every branch runs its block unconditionally.
            if (ring_mute.getTag().equals("normal")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On Marshmallow and later, zeroing the ring stream needs Do Not Disturb
                    // policy access. Without it, the tap only opens the grant page and the tag
                    // stays "normal", so the next tap tries again.
                    if (!notificationManager.isNotificationPolicyAccessGranted()) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                        startActivity(intent);
                    } else {

                        ring_mute.setTag("silent");
                        if (ring_mute.getTag().equals("silent")) {
                            ring_mute.setImageResource(R.drawable.ic_baseline_volume_off_24);
                            // Saves the current ring level before zeroing so the vibrate-to-normal
                            // step can restore it. For example, level 5 is stored, then the stream
                            // and bar both go to 0.
                            volumering = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                            audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
                            ring_progressbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_RING));
                        }

                    }
                } else {
                    // Before Marshmallow there is no policy grant to check, so the silent step
                    // runs directly.
                    ring_mute.setTag("silent");
                    if (ring_mute.getTag().equals("silent")) {
                        ring_mute.setImageResource(R.drawable.ic_baseline_volume_off_24);
                        volumering = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                        audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
                        ring_progressbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_RING));
                    }

                }
            } else if (ring_mute.getTag().equals("silent")) {

                ring_mute.setTag("vibrate");
                if (ring_mute.getTag().equals("vibrate")) {
                    ring_mute.setImageResource(R.drawable.ic_outline_vibration_24);
                    // Sets 0 again, this time with FLAG_REMOVE_SOUND_AND_VIBRATE. The level stays
                    // 0, and only the icon and tag mark the vibrate step.
                    audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    ring_progressbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_RING));
                }
            } else if (ring_mute.getTag().equals("vibrate")) {
                ring_mute.setTag("normal");


                if (ring_mute.getTag().equals("normal")) {
                    ring_mute.setImageResource(R.drawable.ic_baseline_volume_up_24);
                    // Passes through 0, then sets the saved level with FLAG_SHOW_UI so the system
                    // volume panel shows it. In the example above, the ring returns to 5.
                    audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
                    audioManager.setStreamVolume(AudioManager.STREAM_RING, volumering, AudioManager.FLAG_SHOW_UI);

                    ring_progressbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_RING));
                }
            }
        });
//media control

        media_progressbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // The media bar uses raw STREAM_MUSIC levels, with no offset.
        media_progressbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        media_volume_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
                // Any manual step resets the mute tag to "normal", so the next mute tap saves this
                // new level instead of restoring an older one.
                media_mute.setTag("normal");
                media_mute.setImageResource(R.drawable.ic_outline_music_note_24);

                media_progressbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            }
        });
        media_volume_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                media_mute.setTag("normal");

                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
                media_progressbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            }
        });


        media_mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two-state toggle: from "normal" it saves volumemusic and zeroes the stream, and
                // from "silent" it restores the level. Any other tag value does nothing.
                if (media_mute.getTag().equals("normal")) {
                    media_mute.setTag("silent");
                    if (media_mute.getTag().equals("silent")) {
                        media_mute.setImageResource(R.drawable.ic_outline_music_off_24);
                        // The saved value is the raw stream level, for example 9, taken before the
                        // stream is set to 0.
                        volumemusic = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                        media_progressbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

                    }
                } else if (media_mute.getTag().equals("silent")) {
                    {
                        media_mute.setTag("normal");
                        if (media_mute.getTag().equals("normal")) {
                            media_mute.setImageResource(R.drawable.ic_outline_music_note_24);
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                            // Restores the level saved by the most recent mute tap, for example 9
                            // back from 0, and shows the system volume panel.
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumemusic, AudioManager.FLAG_SHOW_UI);
                            media_progressbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

                        }
                    }
                }
            }
        });

//alarm control


        alarm_progressbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM) - 1);
        // The alarm bar is shifted down by one in both maximum and progress, so bar 0 means alarm
        // level 1. For example, a maximum of 7 at level 4 gives a bar running 0 to 6 that shows 3.
        // Every alarm update below applies the same minus one.
        alarm_progressbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_ALARM) - 1);
        Log.d("TAG", "onCreate: " + audioManager.getStreamVolume(AudioManager.STREAM_ALARM));

        alarm_volume_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                audioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
                // Resets the tag and icon so the next mute tap saves the raised level.
                alarm_mute.setTag("normal");
                alarm_mute.setImageResource(R.drawable.ic_outline_alarm_on_24);
                alarm_progressbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_ALARM) - 1);
            }
        });
        alarm_volume_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                audioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
                // Reads the level back with the same minus-one shift used at startup.
                alarm_progressbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_ALARM) - 1);
            }
        });

        alarm_mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alarm_mute.getTag().equals("normal")) {
                    alarm_mute.setTag("silent");
                    if (alarm_mute.getTag().equals("silent")) {
                        alarm_mute.setImageResource(R.drawable.ic_outline_alarm_off_24);
                        // Saves the raw stream level, not the shifted bar value, so the restore
                        // below writes it back unchanged. For example, level 4 is saved while the
                        // bar showed 3.
                        volumealarm = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
                        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
                        alarm_progressbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_ALARM) - 1);
                    }
                } else if (alarm_mute.getTag().equals("silent")) {
                    {
                        alarm_mute.setTag("normal");
                        if (alarm_mute.getTag().equals("normal")) {
                            alarm_mute.setImageResource(R.drawable.ic_outline_alarm_on_24);
                            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
                            // Writes back the raw saved alarm level, and the bar then shows it
                            // minus one.
                            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volumealarm, AudioManager.FLAG_SHOW_UI);
                            alarm_progressbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_ALARM) - 1);
                        }
                    }
                }
            }
        });


        // notification control

        notification_progressbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION));
        // The notification bar uses raw STREAM_NOTIFICATION levels, with no offset.
        notification_progressbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));


        notification_volume_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                audioManager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
                // Resets the tag and icon so the next mute tap saves this new level.
                notification_mute.setTag("normal");
                notification_mute.setImageResource(R.drawable.ic_outline_notifications_24);
                notification_progressbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
            }

        });

        notification_volume_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                audioManager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
                notification_progressbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));

            }
        });
        notification_mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same save-and-restore toggle as media, but on STREAM_NOTIFICATION with
                // volumenotification.
                if (notification_mute.getTag().equals("normal")) {
                    notification_mute.setTag("silent");
                    if (notification_mute.getTag().equals("silent")) {
                        notification_mute.setImageResource(R.drawable.ic_outline_notifications_off_24);
                        // Captured before the stream is lowered, so the silent-to-normal tap has a
                        // level to return to.
                        volumenotification = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, -100, 0);
                        notification_progressbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
                    }
                } else if (notification_mute.getTag().equals("silent")) {
                    {
                        notification_mute.setTag("normal");
                        if (notification_mute.getTag().equals("normal")) {
                            notification_mute.setImageResource(R.drawable.ic_outline_notifications_24);
                            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
                            // Passes through 0, then restores the saved level with FLAG_SHOW_UI.
                            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, volumenotification, AudioManager.FLAG_SHOW_UI);
                            notification_progressbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
                        }
                    }
                }
            }
        });

        //call control

        call_progressbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) - 1);
        // The call bar uses the same minus-one shift as the alarm bar. For example, a maximum of 5
        // at level 3 gives a bar running 0 to 4 that shows 2.
        call_progressbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) - 1);

        call_volume_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
                // Resets the tag so the next mute tap saves the raised level rather than restoring
                // an older one.
                call_mute.setTag("normal");
                call_progressbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) - 1);
            }
        });
        call_volume_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
                // Reads the level back with the minus-one shift so it matches the scale set at
                // startup.
                call_progressbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) - 1);

            }
        });
        call_mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle on STREAM_VOICE_CALL. Muting saves the raw level in volumecall and lowers
                // the stream with FLAG_PLAY_SOUND. The next tap sets 0, then the saved level with
                // FLAG_SHOW_UI.
                if (call_mute.getTag().equals("normal")) {
                    call_mute.setTag("silent");
                    if (call_mute.getTag().equals("silent")) {
                        call_mute.setImageResource(R.drawable.ic_outline_phone_disabled_24);
                        volumecall = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, -100, AudioManager.FLAG_PLAY_SOUND);
                        call_progressbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) - 1);

                    }
                } else if (call_mute.getTag().equals("silent")) {
                    {
                        call_mute.setTag("normal");
                        if (call_mute.getTag().equals("normal")) {
                            call_mute.setImageResource(R.drawable.ic_outline_phone_enabled_24);
                            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 0, 0);
                            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volumecall, AudioManager.FLAG_SHOW_UI);
                            // The bar is read back with the minus-one shift, so a restored level
                            // of 3 shows as 2.
                            call_progressbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) - 1);

                        }
                    }
                }
            }
        });


    }

}
