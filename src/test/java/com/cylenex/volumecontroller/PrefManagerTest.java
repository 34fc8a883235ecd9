/*
 * Checks that a stored `false` survives new instances: a new instance reports a first launch until
 * `setFirstTimeLaunch(false)`, and the flag is stored as `IsFirstTimeLaunch` in
 * `volumecontroller-welcome`.
 */
package com.cylenex.volumecontroller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefManagerTest {
    @Test
    public void firstLaunchUntilFalseIsStored() {
        Context context = RuntimeEnvironment.getApplication();
        // A new instance each time proves the value comes from storage, not from fields.
        assertTrue(new PrefManager(context).isFirstTimeLaunch());

        new PrefManager(context).setFirstTimeLaunch(false);

        assertFalse(new PrefManager(context).isFirstTimeLaunch());
        assertFalse(context.getSharedPreferences("volumecontroller-welcome", Context.MODE_PRIVATE)
                .getBoolean("IsFirstTimeLaunch", true));
    }
}
