/*
 * Checks MainActivity's shell: tab navigation and titles as the back stack unwinds, recreation,
 * the info and contact buttons' intents, PrivacyPolicyActivity's styled text and
 * LifecycleTracker's callbacks. Most tests start the activity through Ui.startMain. The recreation
 * tests build it with an ActivityController so they can call recreate() and then read the new
 * instance from controller.get(). Started intents are taken one by one with
 * getNextStartedActivity, so each check consumes the intent it reads and a later null means
 * nothing further was started.
 */
package com.milenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milenia.activities.MainActivity;
import com.milenia.activities.PrivacyPolicyActivity;
import com.milenia.calculator.BmiCalculatorFragment;
import com.milenia.calculator.CalculatorMenuFragment;
import com.milenia.calculator.ClassicKetoCalcFragment;
import com.milenia.calculator.CompendiumFirstMenuFragment;
import com.milenia.calculator.KetoCalcMenuFragment;
import com.milenia.ui.CustomTypefaceSpan;

import io.lifecycle.LifecycleTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: its tabs and back navigation, the info and contact buttons, the
 * privacy policy, and the lifecycle tracker.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.txt_title)).getText().toString();
    }

    @Test
    public void tabsShowTheirMenusAndBackResetsTheTitleAtTheLastScreen() {
        MainActivity main = Ui.startMain();
        Ui.click(main, R.id.ll_compendium);
        assertTrue(Ui.screen(main) instanceof CompendiumFirstMenuFragment);
        assertEquals(main.getString(R.string.compendium), title(main));
        // From the compendium a single back returns to the calculator menu and restores the
        // dietary tools title.
        back(main);
        assertEquals(main.getString(R.string.dietary_tools), title(main));
        assertTrue(Ui.screen(main) instanceof CalculatorMenuFragment);

        Ui.click(main, R.id.ll_tools);
        assertTrue(Ui.screen(main) instanceof CalculatorMenuFragment);
        Ui.click(main, R.id.ll_keto_calc);
        Ui.click(main, R.id.ll_classic_keto);
        assertTrue(Ui.screen(main) instanceof ClassicKetoCalcFragment);
        assertEquals(main.getString(R.string.classcic_keto), title(main));

        // The keto menu sets its own title again; deeper entries keep the title they find.
        back(main);
        assertEquals(main.getString(R.string.ketogenic_calculator), title(main));
        // The second back lands on the calculator menu pushed by the tools tab, which keeps the
        // ketogenic title; only the third back, which empties the back stack, resets it.
        back(main);
        assertEquals(main.getString(R.string.ketogenic_calculator), title(main));
        back(main);
        assertEquals(main.getString(R.string.dietary_tools), title(main));
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void recreatedActivityKeepsItsScreenAndItsMenuOpensCalculatorsInTheNewOne() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Ui.click(controller.get(), R.id.ll_keto_calc);
        controller.recreate();
        MainActivity main = controller.get();
        assertTrue(Ui.screen(main) instanceof KetoCalcMenuFragment);
        // Exactly one fragment after recreation shows that the restored screen was not joined by a
        // freshly added one.
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());

        back(main);
        assertTrue(Ui.screen(main) instanceof CalculatorMenuFragment);
        // Clicks on the restored menu must still navigate within the new activity.
        Ui.click(main, R.id.ll_bmi_calc);
        assertTrue(Ui.screen(main) instanceof BmiCalculatorFragment);
    }

    /** A calculator restored after a rotation builds its rows in the new activity, not the old. */
    @Test
    public void recreatedCalculatorsBuildTheirRowsInTheNewActivity() {
        int[][] screens = {{R.id.ll_bmi_calc, R.id.ll_toggle_container},
                {R.id.ll_weight_loss_calc, R.id.ll_module_container},
                {R.id.ll_drv_calc, R.id.ll_module_container},
                {R.id.ll_energy_def_calc, R.id.ll_module_container}};
        for (int[] screen : screens) {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            Ui.click(controller.get(), screen[0]);
            controller.recreate();
            Ui.idle(controller.get());
            // The container's first child stands for the rows the restored calculator built.
            View rows = ((ViewGroup) controller.get().findViewById(screen[1])).getChildAt(0);
            // The rows must use the recreated activity as their context, not the destroyed one.
            assertSame(controller.get(), rows.getContext());
        }
    }

    private static void back(MainActivity main) {
        main.onBackPressed();
        Ui.idle(main);
    }

    @Test
    public void infoButtonOpensTheWebsite() {
        MainActivity main = Ui.startMain();
        Ui.click(main, R.id.btn_info);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.acme-nutrition.example", web.getDataString());
    }

    @Test
    public void contactDialogCallsAfterTheGrantEmailsOpensThePolicyAndCancels() {
        MainActivity main = Ui.startMain();
        Ui.click(main, R.id.btn_back);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dialog_call).performClick();
        // Without the permission, tapping call records a CALL_PHONE request with code 1, which
        // Robolectric also logs as a started request activity, and the dialog stays open.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(dialog.isShowing());

        // The permission is granted in the shadow application first, then the result is delivered
        // with the same request code 1, so the activity places the call and dismisses the dialog.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01632960000", call.getDataString());
        assertFalse(dialog.isShowing());

        Ui.click(main, R.id.btn_back);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dialog_email).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The email intent is wrapped in a chooser, so the inner ACTION_SEND is unwrapped from
        // EXTRA_INTENT before it is checked.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("contact@acme-nutrition.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertFalse(dialog.isShowing());

        Ui.click(main, R.id.btn_back);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dialog_privacy_policy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());

        Ui.click(main, R.id.btn_back);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel only dismisses; null holds because every earlier intent was already consumed.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void privacyPolicyShowsBoldHeadingsAndRegularParagraphs() {
        PrivacyPolicyActivity policy = Robolectric.setupActivity(PrivacyPolicyActivity.class);
        assertNotNull(policy.getSupportActionBar());
        TextView title = policy.findViewById(R.id.txt_privacy_policy_title);
        assertEquals(Typeface.BOLD, title.getTypeface().getStyle());

        Spanned body = (Spanned) ((TextView) policy.findViewById(R.id.txt_privacy_policy_body)).getText();
        assertTrue(body.toString().startsWith("Acme Nutrition (Global) Ltd"));
        // A heading and a paragraph each lie under exactly one CustomTypefaceSpan, whose typeface
        // is bold for the heading and normal for the paragraph.
        assertEquals(Typeface.BOLD, styleAt(body, body.toString().indexOf("1. Scope and acceptance")).getStyle());
        assertEquals(Typeface.NORMAL, styleAt(body, body.toString().indexOf("By using this App")).getStyle());
        // Separators carry no span.
        int gap = body.toString().indexOf("\n\n");
        // The first blank-line separator is checked as a sample of the gaps between blocks.
        assertEquals(0, body.getSpans(gap, gap + 1, CustomTypefaceSpan.class).length);
    }

    private static Typeface styleAt(Spanned text, int index) {
        // Requires exactly one span over the character, applies it to a fresh TextPaint through
        // updateDrawState and returns the typeface it set.
        CustomTypefaceSpan[] spans = text.getSpans(index, index + 1, CustomTypefaceSpan.class);
        assertEquals(1, spans.length);
        android.text.TextPaint paint = new android.text.TextPaint();
        spans[0].updateDrawState(paint);
        return paint.getTypeface();
    }

    @Test
    public void lifecycleTrackerReportsEveryActivityUntilUnregistered() {
        final List<String> events = new ArrayList<>();
        LifecycleTracker tracker = new LifecycleTracker(RuntimeEnvironment.getApplication());
        // register returns true once the listener is added; only create, resume and destroy are
        // overridden, so the other callbacks add no events.
        assertTrue(tracker.register(new LifecycleTracker.ActivityListener() {
            @Override
            public void onCreate(Activity activity, Bundle savedInstanceState) {
                events.add("create " + activity.getClass().getSimpleName());
            }

            @Override
            public void onResume(Activity activity) {
                events.add("resume " + activity.getClass().getSimpleName());
            }

            @Override
            public void onDestroy(Activity activity) {
                events.add("destroy " + activity.getClass().getSimpleName());
            }
        }));

        ActivityController<PrivacyPolicyActivity> policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup();
        Ui.startMain();
        // MainActivity is never destroyed here, so the only destroy event belongs to the policy
        // screen, recorded after MainActivity's create and resume.
        policy.pause().stop().destroy();
        assertEquals(List.of("create PrivacyPolicyActivity", "resume PrivacyPolicyActivity",
                "create MainActivity", "resume MainActivity", "destroy PrivacyPolicyActivity"), events);

        tracker.unregisterAll();
        Ui.startMain();
        // After unregisterAll, starting MainActivity again adds nothing, so the list stays at five
        // events.
        assertEquals(5, events.size());

        // An unregistered listener, and what it holds, is let go.
        LifecycleTracker.ActivityListener held = new LifecycleTracker.ActivityListener() {
        };
        // This listener overrides no callbacks and relies on the interface's default methods.
        assertTrue(tracker.register(held));
        WeakReference<LifecycleTracker.ActivityListener> released = new WeakReference<>(held);
        // Clearing the local leaves the tracker as the only holder before unregisterAll.
        held = null;
        tracker.unregisterAll();
        // System.gc is only a request, so collection is retried up to 20 times before the
        // reference is judged.
        for (int i = 0; i < 20 && released.get() != null; i++) {
            System.gc();
        }
        assertNull(released.get());
        // Keeps the tracker reachable up to this point, so the listener's release cannot come from
        // the tracker itself having been collected.
        Reference.reachabilityFence(tracker);
    }
}
