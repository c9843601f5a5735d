/*
 * Checks the home screen's discovery against simulated switch modules started through AppRun.
 * Rooms and switches appear, and hidden switches stay out. An empty network falls back to a setup
 * button, tapping a card switches the module, and refresh clears and refills the node table. Each
 * module spec reads name@address=room/switch/state entries joined by commas, with an optional
 * hidden flag. The switch and node tables are read directly through their helpers, so the database
 * can be compared with the screen.
 */
package com.mirabex.irishome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import com.mirabex.iriscp.generatedTables.NODESHelper;
import com.mirabex.iriscp.generatedTables.SWITCHES;
import com.mirabex.iriscp.generatedTables.SWITCHESHelper;
import com.mirabex.iriscp.provider.dataTypes.State;
import com.mirabex.irishome.fragments.deviceCfg.NewDeviceCfgFrag;
import com.mirabex.irishome.utils.ColorVal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
    @Test
    public void discoveredModulesShowTheirRoomsAndVisibleSwitches() throws Exception {
        try (final AppRun app = new AppRun()
                .module("Node1@127.0.0.2=Kitchen/Light/ON,Kitchen/Plug/OFF/hidden")
                .module("Node2@127.0.0.3=Bedroom/Fan/OFF")
                .startService()) {
            // Plug is checked only after both modules are shown, so its absence comes from its
            // hidden flag and not from discovery still running.
            app.waitFor("both rooms", () -> app.texts().containsAll(
                    java.util.Arrays.asList("Kitchen", "Light", "Bedroom", "Fan")));
            assertFalse(app.texts().contains("Plug"));
        }
    }

    @Test
    public void withNoModuleTheProgressGivesWayToTheSetupButton() throws Exception {
        try (AppRun app = new AppRun().startService()) {
            // After one second of main-looper time the progress dialog is still showing. After
            // thirty more seconds with no module answering, it must be gone and the empty-list
            // text must be shown.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());

            ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(app.texts().contains(app.activity.getString(R.string.room_list_empty)));
            // The action view is the setup button, and clicking it puts the new device setup
            // screen into the content area.
            View setup = app.activity.findViewById(R.id.action);
            assertEquals(View.VISIBLE, setup.getVisibility());
            setup.performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(app.activity.getSupportFragmentManager().findFragmentById(R.id.content_main)
                    instanceof NewDeviceCfgFrag);
        }
    }

    /**
     * Reads a single switch row with helper.get() and no index; the test that calls this declares
     * exactly one switch.
     */
    private static State switchState(AppRun app) {
        SWITCHESHelper helper = new SWITCHESHelper(app.activity);
        helper.query();
        SWITCHES sw = helper.get();
        helper.queryComplete();
        return sw.getState();
    }

    @Test
    public void tappingASwitchSwitchesTheModuleAndTheCardFollows() throws Exception {
        try (final AppRun app = new AppRun().module("Node1@127.0.0.2=Kitchen/Light/OFF").startService()) {
            app.waitFor("the switch", () -> app.texts().contains("Light"));
            final FloatingActionButton card = app.activity.findViewById(R.id.device_card);
            final int on = ColorVal.getColor(app.activity, R.attr.switchOnColor);
            assertEquals(new PorterDuffColorFilter(ColorVal.getColor(app.activity, R.attr.switchOffColor),
                    PorterDuff.Mode.SRC_ATOP), card.getColorFilter());

            card.performClick();
            // Right after the tap the card is grey, which marks a pending change until the
            // module's state comes back.
            assertEquals(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP), card.getColorFilter());
            // Three waits in order: the simulated module's first switch turns on, then the app's
            // SWITCHES row reads ON, then the card takes the on colour.
            app.waitFor("the module to switch on", () -> app.modules.get(0).switches.get(0).on);
            app.waitFor("the app's switch row", () -> State.ON.equals(switchState(app)));
            app.waitFor("the card's colour", () -> new PorterDuffColorFilter(on, PorterDuff.Mode.SRC_ATOP)
                    .equals(((FloatingActionButton) app.activity.findViewById(R.id.device_card)).getColorFilter()));
        }
    }

    @Test
    public void refreshClearsTheNodesAndFindsThemAgain() throws Exception {
        try (final AppRun app = new AppRun().module("Node1@127.0.0.2=Kitchen/Light/ON").startService()) {
            app.waitFor("the switch", () -> app.texts().contains("Light"));
            // The node count is read right after the menu click with no wait, so refresh must
            // empty the NODES table before discovery fills it again.
            shadowOf(app.activity).clickMenuItem(R.id.menu_refresh);
            NODESHelper nodes = new NODESHelper(app.activity);
            nodes.query();
            assertEquals(Integer.valueOf(0), nodes.getCount());
            nodes.queryComplete();
            app.waitFor("the switch again", () -> app.texts().contains("Light"));
        }
    }
}
