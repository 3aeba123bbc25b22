/*
 * Checks SplashAct's three-page intro pager, its timed hand-off to LoginAct, and the terms and
 * privacy pages that open over it. The timing test reads the clock right after resume, then
 * advances Robolectric's main looper to just under and then just past six seconds from that point.
 * This pins the hand-off to a six-second delay within ten milliseconds. The class uses the plain
 * Robolectric runner directly instead of extending AppTest.
 */
package com.renralio.comafrica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renralio.comafrica.activities.LoginAct;
import com.renralio.comafrica.fragments.PrivacypolicyFrag;
import com.renralio.comafrica.fragments.TandCFrag;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashActTest {

    @Test
    public void showsThreeIntroPagesThenOpensLoginAfterSixSeconds() {
        ActivityController<SplashAct> controller = Robolectric.buildActivity(SplashAct.class).create().start().resume();
        // The delay is counted from resume, and the steps below subtract whatever time has passed
        // since this reading.
        long resumedAt = SystemClock.uptimeMillis();
        SplashAct splash = controller.visible().get();
        ViewPager pager = splash.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // The adapter adds each page at index 0, so the first page is found among the children.
        boolean firstPageShown = false;
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView message = pager.getChildAt(i).findViewById(R.id.first_dot_message);
            // Any child showing the first-dot text counts, because the pager's child order does
            // not follow page order.
            firstPageShown |= message.getText().toString().equals(splash.getString(R.string.first_dot1));
        }
        assertTrue(firstPageShown);

        // Idles to 5990 ms after resume, 10 ms short of six seconds: with resume at 100 and the
        // clock at 130, it idles 5960 ms to reach 6090, and nothing may start yet.
        ShadowLooper.idleMainLooper(resumedAt + 5990 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // Another 20 ms reaches 6010 ms after resume, so LoginAct must now have started and the
        // splash must be finishing.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void termsAndPrivacyOpenOverTheSplashAndBackReturns() {
        SplashAct splash = Robolectric.buildActivity(SplashAct.class).setup().get();
        // Each page loads into content_framex over the splash, and the looper is run so the
        // fragment transaction completes before the check.
        splash.findViewById(R.id.terms_services).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(splash.getSupportFragmentManager().findFragmentById(R.id.content_framex) instanceof TandCFrag);
        splash.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Back pops the page and leaves the frame empty, while the splash itself stays open.
        assertNull(splash.getSupportFragmentManager().findFragmentById(R.id.content_framex));

        splash.findViewById(R.id.privacy_policy).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(splash.getSupportFragmentManager().findFragmentById(R.id.content_framex) instanceof PrivacypolicyFrag);
        splash.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(splash.getSupportFragmentManager().findFragmentById(R.id.content_framex));
        assertFalse(splash.isFinishing());
    }
}
