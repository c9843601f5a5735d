package com.mirabex.irishome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.SwitchCompat;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import module.SwitchModule;

@RunWith(RobolectricTestRunner.class)
public class UpdateSwitchTest {
    @SuppressWarnings("unchecked")
    private static void select(AppRun app, int spinnerId, String choice) {
        Spinner spinner = app.activity.findViewById(spinnerId);
        // Picks the entry by its text, so the test does not depend on the order of the spinner's
        // entries.
        spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(choice));
    }

    private static void configure(final AppRun app, String row, String room, String name, boolean hidden)
            throws Exception {
        app.click(row);
        // select casts the adapter and calls getPosition on it, so it would fail while the
        // settings screen is still filling the spinner.
        app.waitFor("the switch's settings", () -> app.activity.findViewById(R.id.switch_cfg_room) != null
                && ((Spinner) app.activity.findViewById(R.id.switch_cfg_room)).getAdapter() != null);
        select(app, R.id.switch_cfg_room, room);
        select(app, R.id.switch_cfg_name, name);
        ((SwitchCompat) app.activity.findViewById(R.id.switch_cfg_hidden)).setChecked(hidden);
        app.click(app.activity.getString(R.string.configure_button_text));
        assertTrue(app.texts().contains(app.activity.getString(R.string.cfg_success)));
        app.click(app.activity.getString(R.string.cfg_back));
    }

    @Test
    public void movingRenamingAndHidingSwitchesReachesTheModuleTheListAndHome() throws Exception {
        try (final AppRun app = new AppRun().module("Node1@127.0.0.2=Kitchen/Light/ON,Salón/Fan/OFF,Salón/Plug/ON")
                .startService()) {
            app.waitFor("the switches", () -> app.texts().containsAll(Arrays.asList("Kitchen", "Light", "Plug")));
            app.drawer(R.id.nav_update_switch);
            configure(app, "Kitchen - Light - Visible", "Master Bedroom", "Speaker", false);
            // Room and name stay as they were, so only the hidden flag changes for this switch.
            configure(app, "Salón - Plug - Visible", "Salón", "Plug", true);

            SwitchModule module = app.modules.get(0);
            // Index 2 is the third switch of the module string, Salón/Plug. Waiting for its flag
            // also lets the earlier rename arrive before index 0 is read.
            app.waitFor("the module's new data", () -> "0".equals(module.switches.get(2).visible));
            assertEquals("Master Bedroom", module.switches.get(0).room);
            assertEquals("Speaker", module.switches.get(0).name);
            app.waitFor("the new list", () -> app.texts().containsAll(Arrays.asList(
                    "Master Bedroom - Speaker - Visible", "Salón - Plug - Hidden")) && !app.texts().contains("Kitchen - Light - Visible"));

            app.activity.onBackPressed();
            // Kitchen must be gone because its only switch moved, and Plug because it is hidden.
            // Salón stays because Fan is still visible.
            app.waitFor("home with the new rooms", () -> app.texts().containsAll(Arrays.asList("Master Bedroom", "Speaker", "Salón", "Fan"))
                    && !app.texts().contains("Kitchen") && !app.texts().contains("Plug"));
        }
    }
}
