/*
 * Checks MainActivity's launch and navigation: the home screen, the six-item drawer, and the
 * background service with its restart receiver. It also checks each drawer screen with Back, and
 * the landscape layout. Robolectric only records a service start, so the service is built by hand
 * from the intent the activity sent. The first test shuts down the activity and the service at its
 * end.
 */
package com.mirabex.irishome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.mirabex.irishome.fragments.home.RoomListFrag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherStartShowsHomeAndDrawerAndStartsService() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();
        // Idling the main looper lets posted fragment transactions finish before the toolbar title
        // and the fragment are checked.
        ShadowLooper.idleMainLooper();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.nav_home), toolbar.getTitle());
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        assertEquals(6, drawer.size());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof RoomListFrag);

        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(IrisService.class.getName(), service.getComponent().getClassName());
        IrisService irisService = Robolectric.buildService(IrisService.class, service).create().startCommand(0, 1).get();
        // Once the service is created and started, a receiver for RESTART must be registered on
        // the application.
        assertTrue(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(IrisService.RESTART)));

        // each drawer item opens its screen, titled, and Back returns home
        int[][] screens = {
                {R.id.nav_update_switch, R.string.nav_update_switch},
                {R.id.nav_timer, R.string.nav_timer},
                {R.id.nav_settings, R.string.nav_settings},
                {R.id.nav_access, R.string.nav_access},
                {R.id.nav_device_cfg, R.string.nav_device_cfg}};
        for (int[] screen : screens) {
            drawer.performIdentifierAction(screen[0], 0);
            ShadowLooper.idleMainLooper();
            assertEquals(activity.getString(screen[1]), toolbar.getTitle());
            // The top back-stack entry is named with the item's id in decimal, so each screen is
            // pushed under a name that matches its menu item.
            assertEquals(Integer.toString(screen[0]), activity.getSupportFragmentManager().getBackStackEntryAt(
                    activity.getSupportFragmentManager().getBackStackEntryCount() - 1).getName());
            // Back pops that entry and must restore the home title and RoomListFrag before the
            // next item is tried.
            activity.onBackPressed();
            ShadowLooper.idleMainLooper();
            assertEquals(activity.getString(R.string.nav_home), toolbar.getTitle());
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof RoomListFrag);
        }
        // Back on home leaves the app
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        // The controller and the hand-built service are shut down here, in the same order as a
        // real lifecycle.
        controller.pause().stop().destroy();
        irisService.onDestroy();
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeUsesItsOwnLayout() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View drawer = activity.findViewById(R.id.nav_view);
        // The land qualifier selects a layout whose drawer is 360dp wide, turned into pixels by
        // density: 1.0 gives 360 px and 2.0 gives 720 px.
        assertEquals(Math.round(360 * activity.getResources().getDisplayMetrics().density),
                drawer.getLayoutParams().width);
    }
}
