/*
 * Checks that a module found only by mDNS is stored with its address and port and shown on home.
 * It also checks that stopping the service leaves no browse thread running.
 */
package com.mirabex.irishome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mirabex.iriscp.generatedTables.NODES;
import com.mirabex.iriscp.generatedTables.NODESHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MdnsTest {
    @Test
    public void aModuleFoundByMdnsAloneReachesHome() throws Exception {
        try (final AppRun app = new AppRun().module("Node3@127.0.0.4=Hall/Light/ON")) {
            // answersHi is cleared before startService, so the module can only be found by mDNS.
            app.modules.get(0).answersHi = false;
            app.startService();
            app.waitFor("the switch", () -> app.texts().containsAll(java.util.Arrays.asList("Hall", "Light")));
            NODES node = new NODESHelper(app.activity).getRow("Node3");
            assertEquals("127.0.0.4", node.getAddress());
            assertEquals(Integer.valueOf(9851), node.getPort());

            // the service's end stops the browse, and its periodic refresh starts none again
            app.stopService();
            // Fifteen seconds of real time let a periodic refresh start a browse, if it would,
            // before the live threads named "dnssd" are checked.
            Thread.sleep(15000);
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                assertFalse("a browse runs", thread.isAlive() && "dnssd".equals(thread.getName()));
            }
        }
    }
}
