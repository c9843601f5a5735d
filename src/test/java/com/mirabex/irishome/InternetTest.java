/*
 * Runs a module that can be reached only through the simulated broker. The test checks that the
 * app shows and switches it, keeps its certificate in a keystore file, and reuses that certificate
 * when the service restarts. appConnections counts the app's distinct broker connections from the
 * recorded subscriptions, which tells a restart apart from the first start.
 */
package com.mirabex.irishome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.design.widget.FloatingActionButton;

import com.mirabex.irishome.utils.ColorVal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import module.SwitchModule;

@RunWith(RobolectricTestRunner.class)
public class InternetTest {
    /** How many connections of the app have subscribed at the broker. */
    private static long appConnections(AppRun app) {
        // Each subscription starts with a connection id and a space. For example, "App1 a", "App1
        // b" and "App2 a" count as 2.
        return app.aws.subscriptions.stream().filter(s -> s.startsWith("App")).map(s -> s.split(" ")[0]).distinct().count();
    }

    @Test
    public void aModuleReachedOverTheInternetOnlyIsShownAndSwitchedAndTheCertificateIsKept() throws Exception {
        try (final AppRun app = new AppRun().aws().module("Node1@internet=Balcony/Light/OFF").startService()) {
            final SwitchModule module = app.modules.get(0);
            app.waitFor("the room and switch from the broker", () -> app.texts().containsAll(Arrays.asList("Balcony", "Light")));
            // On the first start, exactly one policy set is recorded, and it holds only the named
            // policy.
            assertEquals(Collections.singleton("MiraBexAWSIOTPolicy"), app.aws.policies.values().iterator().next());
            assertTrue(new File(app.activity.getFilesDir(), "iot_keystore").exists());

            final PorterDuffColorFilter on = new PorterDuffColorFilter(
                    ColorVal.getColor(app.activity, R.attr.switchOnColor), PorterDuff.Mode.SRC_ATOP);
            app.activity.findViewById(R.id.device_card).performClick();
            app.waitFor("the module to switch on", () -> module.switches.get(0).on);
            app.waitFor("the card to follow", () -> on.equals(
                    ((FloatingActionButton) app.activity.findViewById(R.id.device_card)).getColorFilter()));

            // the service starts again: the saved certificate connects, and no new one is made
            app.activity.sendBroadcast(new Intent(IrisService.RESTART));
            // A second distinct connection shows the restart reconnected, and a single policy
            // entry shows no new certificate was made. The tap then switches the module off over
            // the new connection.
            app.waitFor("the second connection", () -> appConnections(app) == 2);
            assertEquals(1, app.aws.policies.size());
            app.activity.findViewById(R.id.device_card).performClick();
            app.waitFor("the module to switch off", () -> !module.switches.get(0).on);
        }
    }
}
