/*
 * Checks the app's start sequence and the main screen's tab switching, using Robolectric's fresh
 * application and preferences for each test. Unlike the other tests it does not extend
 * ShopTestBase, so no backend is started and the EventBus default instance is not reset after it.
 * Splash and guide are each built from the intent the previous screen started, so the chain
 * follows the app's own navigation. Whether the guide is shown depends only on the USER_INFO flag
 * user_is_first_start_app.
 */
package com.wellenor.ewangshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.wellenor.ewangshop.event.MainCurrentTabEvent;
import com.wellenor.ewangshop.main.view.MainActivity;
import com.wellenor.ewangshop.splash.view.GuideActivity;
import com.wellenor.ewangshop.splash.view.SplashActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start (splash, then guide on the first start, then main) and main's tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * A launcher intent (MAIN action, LAUNCHER category) for the given activity, as the home
     * screen would send it.
     */
    private static Intent launch(Class<?> activity) {
        return new Intent(RuntimeEnvironment.getApplication(), activity)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * Consumes the next started intent from the shadow; it returns null if nothing was started,
     * and the callers would then fail at getComponent.
     */
    private static Intent nextStarted(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstStartGoesThroughTheGuideToMain() {
        // setup() takes the splash through create, start and resume. With no first-start flag
        // stored, the splash must already have started the guide and be finishing.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch(SplashActivity.class)).setup().get();
        Intent guideIntent = nextStarted(splash);
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_viewpager);
        // Moves to the last guide page (count − 1, so page 3 of four) before the start button is
        // pressed.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        guide.findViewById(R.id.guide_btn_start).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
        // The default of true means the test passes only if the guide actually stored false.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE)
                .getBoolean("user_is_first_start_app", true));
    }

    @Test
    public void laterStartGoesStraightToMain() {
        // Storing false before the splash is built makes it skip the guide.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE)
                .edit().putBoolean("user_is_first_start_app", false).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch(SplashActivity.class)).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void mainShowsTheTabThatTheEventNames() {
        // Built without an intent; the home tab is checked by default.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(((RadioButton) main.findViewById(R.id.main_rb_home)).isChecked());

        // Tab index 2 in the event maps to the cart radio button and its fragment.
        EventBus.getDefault().post(new MainCurrentTabEvent(main, 2));
        assertTrue(((RadioButton) main.findViewById(R.id.main_rb_cart)).isChecked());
        Fragment shown = null;
        // Keeps the last fragment that is not hidden; if several were visible, only the last in
        // the manager's list would be checked.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) shown = fragment;
        }
        assertTrue(shown instanceof com.wellenor.ewangshop.shoppingcart.view.ShoppingCartFragment);
    }
}
