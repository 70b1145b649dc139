/*
 * Drives the app from its launcher entry through at most three screens and prints each screen's
 * visible views. start builds each activity from the intent the previous screen started. It then
 * advances the main looper in one-second clock steps, with short real sleeps so the app's own
 * threads can answer. On the guide screen it turns to page 3 and clicks the button. classOf turns
 * a started intent into the class to build, and print walks the finished screen's view tree
 * depth-first.
 */
package com.obvifen.zhengmeban;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvifen.zhengmeban.activity.BaseActivity;
import com.obvifen.zhengmeban.activity.GuildActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start example, outside the default test run: mvn -B test -Dtest=StartApp.
 * Robolectric plays the host: the launcher starts BaseActivity, the clock and the main looper run, and each
 * screen that the app starts is started in turn and printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), BaseActivity.class);
        // The loop ends after three screens, or when a screen starts nothing within ten steps, so
        // a screen that never moves on ends the run.
        for (int screen = 0; screen < 3 && intent != null; screen++) {
            Activity activity = Robolectric.buildActivity(classOf(intent), intent).setup().get();
            intent = null;
            for (int second = 0; second < 10 && intent == null; second++) {
                // Moving the shadow clock one second fires delayed posts such as countdowns. The
                // real sleep gives the app's request threads time to finish, and the second idle
                // runs what they posted back.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    return;
                }
                shadowOf(Looper.getMainLooper()).idle();
                // At step index 3, about four clock seconds in, the guide is turned to its last
                // page so that its button can be clicked to move on.
                if (second == 3 && activity instanceof GuildActivity) {
                    ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(3);
                    activity.findViewById(R.id.button).performClick();
                }
                // getNextStartedActivity consumes the intent, and null keeps the inner loop
                // stepping.
                intent = shadowOf(activity).getNextStartedActivity();
            }
            System.out.println("== " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView(), "  ");
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The intent must name a component; a class not on the test classpath fails the run
            // with an AssertionError.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * An invisible view is skipped with all its children. A TextView with text prints its text.
     * Any other non-group view, including a TextView with empty text, prints its class name. A
     * ViewGroup prints nothing itself and indents its children two more spaces.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (!(view instanceof ViewGroup)) {
            System.out.println(indent + view.getClass().getSimpleName());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
