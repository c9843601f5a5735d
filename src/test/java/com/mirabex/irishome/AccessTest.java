/*
 * Drives the Access screens end to end. Giving access shows a code that the share service maps to
 * this phone's access id. Getting access takes another account's switches under a shared room
 * name. Removing access either gives the modules new ids or drops the shared account. Each test
 * runs the app through AppRun with one switch module, whose ids it may replace, and waits on the
 * screen or on Utils' ids. Where needed, the share client built by ApiClientFactory posts the
 * other phone's key, and leaveWhileItWorks covers a user leaving a screen before its background
 * work ends.
 */
package com.mirabex.irishome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.apigateway.ApiClientFactory;
import com.mirabex.iriscp.generatedTables.NODES;
import com.mirabex.iriscp.generatedTables.NODESHelper;
import com.mirabex.iriscp.provider.dataTypes.Permission;
import com.mirabex.iriscp.generatedTables.SHARED_IDSHelper;
import com.mirabex.irishome.api_gateway.MirabexShareClient;
import com.mirabex.irishome.api_gateway.model.SetRequestModel;
import com.mirabex.irisprotocol.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import module.SwitchModule;

@RunWith(RobolectricTestRunner.class)
public class AccessTest {
    /**
     * Ids of the other phone's account, set on a module before the service starts.
     */
    private static final String OTHER_ADMIN = "0ther0admin";
    private static final String OTHER_ACCESS = "0ther0access";

    /** The other phone gives access: its share key now maps to its access id. */
    private static void otherPhoneGives(String shareKey) {
        // The TTL is now plus 300 seconds, in Unix seconds. For example, 1000000000000 ms gives
        // "1000000300", so the key stays valid through the test.
        SetRequestModel share = new SetRequestModel();
        share.setShareKey(shareKey);
        share.setAccessID(OTHER_ACCESS);
        share.setShareTTL(Long.toString(System.currentTimeMillis() / 1000L + 300));
        // Posting the key is what lets a later Get access with it succeed, as the tests check.
        new ApiClientFactory().build(MirabexShareClient.class).shareSetPost(share);
    }

    private static String getAccess(AppRun app, String code) throws Exception {
        // Walks Access, then Share access, then Get access each time, so it can be called again
        // after an earlier answer.
        app.drawer(R.id.nav_access);
        app.click(app.activity.getString(R.string.share_access));
        app.click(app.activity.getString(R.string.get_access));
        ((EditText) app.activity.findViewById(R.id.access_code)).setText(code);
        app.activity.findViewById(R.id.action).performClick();
        final TextView message = app.activity.findViewById(R.id.access_code_msg);
        // Waits until the message is both visible and non-empty, then returns its text, for
        // example the length error for a short code.
        app.waitFor("the answer", () -> message.getText().length() > 0 && message.getVisibility() == View.VISIBLE);
        return message.getText().toString();
    }

    /**
     * Taps the screen's action, cancels its progress dialog and leaves the screen before the work
     * that the tap started runs in the background; then that work runs.
     */
    private static void leaveWhileItWorks(AppRun app) {
        // Tasks are added to this list instead of running, so the tap's work is started but not
        // done.
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        try {
            app.activity.findViewById(R.id.action).performClick();
            // The tap opened a progress dialog. Cancelling it and pressing back leave the screen
            // while the work is still queued.
            ShadowDialog.getLatestDialog().cancel();
            app.activity.onBackPressed();
            // Lets the main thread finish leaving the screen before any queued work runs.
            ShadowLooper.idleMainLooper();
        } finally {
            // Put back in finally so tasks started afterwards, in this or a later test, run as
            // usual.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        // The queued work runs on the test thread after its screen is gone, and idling the looper
        // then delivers its results.
        for (Runnable work : background) {
            work.run();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void giveShowsACodeForThisAccountAndGetTakesTheOtherPhonesAccount() throws Exception {
        try (final AppRun app = new AppRun().module("Node9@127.0.0.5=Hall/Lamp/ON")) {
            SwitchModule others = app.modules.get(0);
            others.adm = OTHER_ADMIN;
            others.acc = OTHER_ACCESS;
            app.startService();

            app.drawer(R.id.nav_access);
            app.click(app.activity.getString(R.string.share_access));
            app.click(app.activity.getString(R.string.give_access));
            final TextView code = app.activity.findViewById(R.id.access_code);
            app.waitFor("the code", () -> code.getVisibility() == View.VISIBLE);
            String given = code.getText().toString();
            // The code has the configured length, and the share service maps it to this phone's
            // access id.
            assertEquals(app.activity.getResources().getInteger(R.integer.accessCodeLength), given.length());
            assertEquals(Utils.get().getAccID(),
                    new ApiClientFactory().build(MirabexShareClient.class).shareShareKeyGet(given).getAccessID());

            // Three characters give the length error. This phone's own code and a code that no
            // phone gave both give the other error.
            String tooShort = getAccess(app, "ABC");
            assertEquals(app.activity.getString(R.string.get_access_code_length_error), tooShort);
            assertEquals(app.activity.getString(R.string.get_access_core_error), getAccess(app, given));
            assertEquals(app.activity.getString(R.string.get_access_core_error), getAccess(app, "0BADC0DE"));

            // Once the other phone posts a key, getting it succeeds and the account is stored as
            // "Shared". Home then lists the room with " (Shared)" appended, next to its switch.
            otherPhoneGives("5A1E5A1E");
            assertEquals(app.activity.getString(R.string.get_access_desc_success), getAccess(app, "5A1E5A1E"));
            app.waitFor("the shared account", () -> "Shared".equals(Utils.get().getSharedAccIds().get(OTHER_ACCESS)));
            app.drawer(R.id.nav_home);
            app.waitFor("the other account's switch", () -> app.texts().containsAll(Arrays.asList("Hall (Shared)", "Lamp")));
        }
    }

    @Test
    public void removeShareWithOthersGivesNewIdsToTheModules() throws Exception {
        try (final AppRun app = new AppRun().module("Node1@127.0.0.2=Kitchen/Light/ON")) {
            // the phone is on the Wi-Fi that its settings name, as after a device setup
            WifiInfo wifi = ShadowWifiInfo.newInstance();
            shadowOf(wifi).setSSID("HomeNet");
            shadowOf((WifiManager) app.activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                    .setConnectionInfo(wifi);
            // Keeps the same ids and sets the Wi-Fi name to the network the phone is connected to.
            Utils.get().updateCfg(Utils.get().getAdmID(), Utils.get().getAccID(), "HomeNet", "secret1");
            app.startService();
            app.waitFor("the switch", () -> app.texts().contains("Light"));
            String oldAccess = Utils.get().getAccID();
            app.drawer(R.id.nav_access);
            app.click(app.activity.getString(R.string.remove_access));
            // Remove share with me is not offered while no account is shared with this phone.
            assertFalse(app.texts().contains(app.activity.getString(R.string.remove_share_with_me)));
            app.click(app.activity.getString(R.string.remove_share_with_others));
            app.click(app.activity.getString(R.string.remove));
            app.waitFor("the result", () -> app.texts().contains(app.activity.getString(R.string.remove_access_success)));

            final SwitchModule module = app.modules.get(0);
            // The module gets a new access id equal to the phone's new one, while its admin id
            // stays the phone's.
            app.waitFor("the module's new ids", () -> !oldAccess.equals(module.acc)
                    && Utils.get().getAccID().equals(module.acc));
            assertEquals(Utils.get().getAdmID(), module.adm);
            // a phone that was given the old access is refused
            assertTrue(module.handle("{\"sta\":{\"acc\":\"" + oldAccess + "\"}}").contains("DENY"));
            // The node row follows: still ADMIN, but under the new access id.
            app.waitFor("the node under the new ids", () -> {
                NODES node = new NODESHelper(app.activity).getRow("Node1");
                return node != null && Permission.ADMIN.equals(node.getPerm()) && module.acc.equals(node.getAccessId());
            });
        }
    }

    @Test
    public void removeShareWithMeDropsTheSharedAccountAndItsNodes() throws Exception {
        // Only the module's access id is set to the other account's; its admin id stays this
        // phone's.
        try (final AppRun app = new AppRun().module("Node9@127.0.0.5=Hall/Lamp/ON")) {
            app.modules.get(0).acc = OTHER_ACCESS;
            app.startService();
            // A different key from the one the first test posts.
            otherPhoneGives("5A1E5A1F");
            // the user leaves Get access, and then Remove, while its work runs
            app.drawer(R.id.nav_access);
            app.click(app.activity.getString(R.string.share_access));
            app.click(app.activity.getString(R.string.get_access));
            ((EditText) app.activity.findViewById(R.id.access_code)).setText("5A1E5A1F");
            // Get access is left before its work runs, and the shared node still arrives.
            leaveWhileItWorks(app);
            app.waitFor("the shared node", () -> new NODESHelper(app.activity).getRow("Node9") != null
                    && OTHER_ACCESS.equals(new NODESHelper(app.activity).getRow("Node9").getAccessId()));

            app.drawer(R.id.nav_access);
            app.click(app.activity.getString(R.string.remove_access));
            app.click(app.activity.getString(R.string.remove_share_with_me));
            // The same for Remove: the work runs after its screen is gone.
            leaveWhileItWorks(app);
            SHARED_IDSHelper shared = new SHARED_IDSHelper(app.activity);
            shared.query();
            // Checked without waiting, since leaveWhileItWorks has already run the queued work.
            assertEquals(Integer.valueOf(0), shared.getCount());
            shared.queryComplete();
            // Passes once Node9 is gone or no longer carries the other account's access id.
            app.waitFor("no shared node", () -> new NODESHelper(app.activity).getRow("Node9") == null
                    || !OTHER_ACCESS.equals(new NODESHelper(app.activity).getRow("Node9").getAccessId()));
        }
    }
}
