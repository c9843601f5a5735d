/*
 * Covers two settings screens. Picking a theme recreates the activity, and the choice holds for
 * later launches. The room icon switch and the firmware details list are fed by simulated modules.
 * switchOnColor resolves the theme attribute from a given activity, so its value shows which theme
 * that activity runs in.
 */
package com.mirabex.irishome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ProgressBar;

import com.mirabex.irishome.utils.ColorVal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import module.SwitchModule;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static int switchOnColor(MainActivity activity) {
        return ColorVal.getColor(activity, R.attr.switchOnColor);
    }

    @Test
    public void pickingAThemeRecreatesTheActivityInItAndItStays() throws Exception {
        try (AppRun app = new AppRun()) {
            int green = app.activity.getResources().getColor(R.color.switch_on_green);
            // Green must differ from the default before the change, or the later equality checks
            // would prove nothing.
            assertTrue(green != switchOnColor(app.activity));
            app.drawer(R.id.nav_settings);
            app.click(app.activity.getString(R.string.themes));
            app.click(app.activity.getString(R.string.ThemeGreen));
            ShadowLooper.idleMainLooper();
            // The recreated activity is read from the controller, not from app.activity, which may
            // still point at the instance from before recreation.
            assertEquals(green, switchOnColor(app.controller.get()));

            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            // A fresh launch also uses green, so the choice is stored and not kept only in the
            // recreated instance.
            MainActivity restarted = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
            assertEquals(green, switchOnColor(restarted));
        }
    }

    @Test
    public void roomIconsFollowTheSwitchAndTheFirmwareListShowsTheNodes() throws Exception {
        try (final AppRun app = new AppRun()
                .module("Node1@127.0.0.2=Kitchen/Light/ON,Kitchen/Plug/OFF")
                .module("Node2@127.0.0.3=Hall/Fan/OFF")) {
            SwitchModule updating = app.modules.get(1);
            // The second module is set to report version 1_41 and a fota value of -1 before the
            // service starts, so it shows as updating.
            updating.version = "1_41";
            updating.fota = -1;
            app.startService();
            app.waitFor("the rooms", () -> app.texts().containsAll(java.util.Arrays.asList("Kitchen", "Hall")));
            assertEquals(View.VISIBLE, app.activity.findViewById(R.id.room_icon).getVisibility());

            app.drawer(R.id.nav_settings);
            app.click(app.activity.getString(R.string.themes));
            ((SwitchCompat) app.activity.findViewById(R.id.room_icon_switch)).setChecked(false);
            app.activity.onBackPressed();
            app.activity.onBackPressed();
            app.waitFor("home without icons", () -> app.texts().contains("Kitchen")
                    && app.activity.findViewById(R.id.room_icon).getVisibility() == View.GONE);

            app.drawer(R.id.nav_settings);
            app.click(app.activity.getString(R.string.device_firmware_details));
            // Each card lists the node's firmware, access, numbered room:switch entries and
            // connection. Only Node2 ends with the update line.
            app.waitFor("both nodes", () -> app.texts().containsAll(java.util.Arrays.asList(
                    "Node1 \nFirmware : 1_42\nAccess : ADMIN\nSwitch cfg 1 : Kitchen:Light\n"
                            + "Switch cfg 2 : Kitchen:Plug\nConnection : WiFi - 127.0.0.2",
                    "Node2 \nFirmware : 1_41\nAccess : ADMIN\nSwitch cfg 1 : Hall:Fan\n"
                            + "Connection : WiFi - 127.0.0.3\nUpdate in progress.")));
            RecyclerView cards = app.activity.findViewById(R.id.scroll_list);
            int updates = 0;
            for (int i = 0; i < cards.getChildCount(); i++) {
                ProgressBar bar = cards.getChildAt(i).findViewById(R.id.update);
                // Exactly one card may show a visible progress bar whose progress equals the
                // updating module's fota value.
                if (bar.getVisibility() == View.VISIBLE && bar.getProgress() == updating.fota) {
                    updates++;
                }
            }
            assertEquals(1, updates);
        }
    }
}
