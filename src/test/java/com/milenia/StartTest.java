/*
 * Drives app start in Robolectric from the splash screen to the home menu. The first test runs the
 * splash clock in two steps: after 1 second the welcome text is checked, and after 2 more the
 * permission request is read and answered by hand. It then takes the intent the splash sent and
 * builds MainActivity from it. The second test grants the permissions up front. It checks that a
 * recreated splash starts the home screen once, and that a splash destroyed early starts nothing.
 */
package com.milenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.milenia.activities.MainActivity;
import com.milenia.activities.SplashScreenActivity;
import com.milenia.calculator.CalculatorMenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.List;

/**
 * Starts the app as a user does: the splash screen, its permission prompt, then the home screen.
 * Run alone (see README) it prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashAnswersPromptAndOpensHomeMenu() {
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        TextView welcome = splash.findViewById(R.id.txt_welcome);
        // Advances the main looper's clock by 1 second, so anything the splash posted with a delay
        // of 1 second or less runs before the checks below.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, welcome.getVisibility());
        assertNotNull(welcome.getAnimation());
        assertNotEquals(Typeface.DEFAULT, welcome.getTypeface());
        // Two more seconds (3 in all), after which the test expects the splash to have asked for
        // its permissions.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CALL_PHONE, asked[0]);
        // Request code 1 and two grants, one per permission the second test grants up front: call
        // phone and write external storage.
        splash.onRequestPermissionsResult(1, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Robolectric only records the started intent, so MainActivity is built here from that
        // same intent, extras included.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        TextView title = main.findViewById(R.id.txt_title);
        assertEquals(main.getString(R.string.dietary_tools), title.getText().toString());
        assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container)
                instanceof CalculatorMenuFragment);

        // The shown, non-empty texts under the fragment container, in layout order.
        List<String> entries = Ui.texts(main.findViewById(R.id.fl_fragment_container));
        assertTrue(entries.contains(main.getString(R.string.bmi_calculator)));
        // This output is what the class comment says a lone run prints.
        System.out.println("Title: " + title.getText());
        for (String entry : entries) {
            System.out.println("  - " + entry);
        }
    }

    @Test
    public void splashOpensHomeOnceWhenRotatedAndNotAfterItIsLeft() {
        Application app = RuntimeEnvironment.getApplication();
        // With both permissions already held, the test never answers a prompt, so the splash must
        // move on without one.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SplashScreenActivity> rotated = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Destroys and rebuilds the activity as a rotation would, so two splash instances have
        // existed.
        rotated.recreate();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // Four seconds is past the 3 seconds the first test needed.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes the intent it returns, so null here means only one start
        // was made across both instances.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(rotated.get().isFinishing());

        // A splash that is paused, stopped and destroyed at once, before its delay has run.
        Robolectric.buildActivity(SplashScreenActivity.class).setup().pause().stop().destroy();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
