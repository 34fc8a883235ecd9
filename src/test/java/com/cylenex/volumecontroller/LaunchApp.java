/*
 * Runs itself as a JUnit test from `main`, so the Robolectric runner boots the app's Android
 * environment before `launch` runs. `launch` resolves the launcher activity's class name from the
 * package manager and builds that class with the same intent. It then prints the title and walks
 * the content view tree depth-first through `print`. `main` writes each failure's stack trace to
 * stderr and exits with 0 on success, 1 otherwise.
 */
package com.cylenex.volumecontroller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command: runs the app as Android does, under Robolectric. It resolves the manifest's
 * launcher activity, creates, starts and resumes it, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    public static void main(String[] args) {
        // Going through `runClasses` instead of calling `launch` directly makes the `RunWith`
        // runner apply, which is what sets up the application and resources.
        Result result = JUnitCore.runClasses(LaunchApp.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().resolveActivity(intent, 0);
        // Naming the resolved component makes the intent explicit, as the launcher's own would be.
        intent.setClassName(context, launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
        System.out.println(activity.getTitle() + " (" + launcher.activityInfo.name + ")");
        // `android.R.id.content` is the frame that holds the layout the activity set, so decor
        // views are left out.
        print(activity.findViewById(android.R.id.content), "");
    }

    /**
     * Prints one line per view, indented two more spaces per depth; for example, a checked switch
     * one level down prints as two spaces, its class name, `#` and id name, its quoted text, then
     * `[on]`.
     */
    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        // A switch is both a `TextView` and a `CompoundButton`, so its line can get both text and
        // state.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof CompoundButton) {
            line.append(((CompoundButton) view).isChecked() ? " [on]" : " [off]");
        }
        if (view.getTag() != null) {
            line.append(" tag=").append(view.getTag());
        }
        if (view instanceof ProgressBar) {
            ProgressBar bar = (ProgressBar) view;
            line.append(" ").append(bar.getProgress()).append('/').append(bar.getMax());
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
