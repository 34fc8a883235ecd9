/*
 * Stores one flag, whether the app is being launched for the first time, in a private
 * SharedPreferences file; the constructor opens the file and its editor once and both methods
 * reuse them.
 */
package com.cylenex.volumecontroller;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    SharedPreferences pref;

    SharedPreferences.Editor editor;

    Context _context;

    // shared preference modu özel tutulur
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared preferences dosya adı
    private static final String PREF_NAME = "volumecontroller-welcome";

    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        // commit writes synchronously and its success result is ignored.
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true when the key was never written, so a fresh install counts as a first
        // launch until setFirstTimeLaunch(false) runs.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
