/*
 * Defines string constants for intent actions, each prefixed with the application package name so
 * they stay distinct from action strings of other apps.
 */
package com.cylenex.volumecontroller;

public class Constants {
    /**
     * Fields of an interface are implicitly public, static and final, so each string here is a
     * compile-time constant that callers can use in switch cases without instance access.
     */
    public interface ACTION {
        /**
         * Mute actions cover five streams (call, media, alarm, ring, notification), while volume
         * up and down actions exist only for music and ring.
         */
        String ACTION_UPDATE_CLICK_MUTE_CALL = "com.cylenex.volumecontroller.action.UPDATE_CLICK_MUTE_CALL";
        String ACTION_UPDATE_CLICK_VOLUME_UP_MUSIC = "com.cylenex.volumecontroller.action.UPDATE_CLICK_VOLUME_UP_MUSIC";
        String ACTION_UPDATE_CLICK_MUTE_MEDIA = "com.cylenex.volumecontroller.action.UPDATE_CLICK_MUTE_MEDIA";
        String ACTION_UPDATE_CLICK_VOLUME_DOWN_MUSIC = "com.cylenex.volumecontroller.action.UPDATE_CLICK_VOLUME_DOWN_MUSIC";
        String ACTION_UPDATE_CLICK_MUTE_ALARM = "com.cylenex.volumecontroller.action.UPDATE_CLICK_MUTE_ALARM";
        String ACTION_UPDATE_CLICK_MUTE_RING = "com.cylenex.volumecontroller.action.UPDATE_CLICK_MUTE_RING";
        String ACTION_UPDATE_CLICK_VOLUME_UP_RING = "com.cylenex.volumecontroller.action.UPDATE_CLICK_VOLUME_UP_RING";
        String ACTION_UPDATE_CLICK_MUTE_NOTIFICATION = "com.cylenex.volumecontroller.action.UPDATE_CLICK_MUTE_NOTIFICATION";
        String ACTION_UPDATE_CLICK_VOLUME_DOWN_RING = "com.cylenex.volumecontroller.action.UPDATE_CLICK_VOLUME_DOWN_RING";
        String ACTION_UPDATE_CLICK_SETTINGS = "com.cylenex.volumecontroller.action.UPDATE_CLICK_SETTINGS";
        /**
         * These actions use lowercase suffixes, and each of the three has a dark counterpart below
         * that repeats it with a _dark suffix.
         */
        String MAIN_ACTION = "com.cylenex.volumecontroller.action.main";
        String STARTFOREGROUND_ACTION = "com.cylenex.volumecontroller.action.startforeground";
        String STOPFOREGROUND_ACTION = "com.cylenex.volumecontroller.action.stopforeground";
        String STARTFOREGROUND_DARK_ACTION = "com.cylenex.volumecontroller.action.startforeground_dark";
        String STOPFOREGROUND_DARK_ACTION = "com.cylenex.volumecontroller.action.stopforeground_dark";
        String MAIN_DARK_ACTION = "com.cylenex.volumecontroller.action.main_dark";
    }
}
