/*
 * Drives the Wi-Fi setup flow end to end under Robolectric. A paired Bluetooth module is
 * registered on the shadow adapter, then the form is filled and saved. The test then checks the
 * stored CFG row and the JSON that the app wrote to the module. The AppRun fixture is opened in
 * try-with-resources, so it is closed even when an assertion fails. The save must reach the
 * Bluetooth screen before the device can be picked.
 */
package com.mirabex.irishome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirabex.iriscp.generatedTables.CFG;
import com.mirabex.iriscp.generatedTables.CFGHelper;
import com.mirabex.irishome.fragments.deviceCfg.BluetoothCfgFrag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DeviceSetupTest {
    @Test
    public void wifiSettingsAreSavedAndSentToThePairedModuleOverBluetooth() throws Exception {
        // The module is bonded before AppRun starts, so it is already among the paired devices
        // when the Bluetooth step lists them by name.
        BluetoothDevice module = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(module).setName("Iris module");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(module));

        try (final AppRun app = new AppRun()) {
            app.drawer(R.id.nav_device_cfg);
            app.click(app.activity.getString(R.string.wifi_cfg));
            EditText ssid = app.activity.findViewById(R.id.device_cfg_ssid);
            EditText pwd = app.activity.findViewById(R.id.device_cfg_ssid_pwd);
            Button save = app.activity.findViewById(R.id.device_cfg_button);
            // A three-character password keeps Save disabled and a four-character one enables it,
            // so the form's length check falls between 3 and 4.
            ssid.setText("HomeNet");
            pwd.setText("abc");
            assertFalse(save.isEnabled());
            pwd.setText("abcd");
            assertTrue(save.isEnabled());

            save.performClick();
            app.waitFor("the Bluetooth step", () -> app.screen() instanceof BluetoothCfgFrag);
            CFGHelper helper = new CFGHelper(app.activity);
            helper.query();
            // The last row by index is taken as the one just written, so earlier CFG rows do not
            // affect the check.
            CFG cfg = helper.get(helper.getCount() - 1);
            helper.queryComplete();
            assertEquals("HomeNet", cfg.getSsid());
            assertEquals("abcd", cfg.getPwd());

            app.click("Iris module");
            app.waitFor("the result", () -> app.texts().contains(app.activity.getString(R.string.bluetooth_cfg_sent)));
            InputStream sent = shadowOf(module.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
            // The buffer is sized to the bytes available in the shadow socket's output sink, and
            // those bytes are parsed as one UTF-8 JSON object.
            byte[] buf = new byte[sent.available()];
            sent.read(buf);
            JsonObject appCfg = JsonParser.parseString(new String(buf, StandardCharsets.UTF_8)).getAsJsonObject();
            assertEquals("HomeNet", appCfg.get("ssid").getAsString());
            assertEquals("abcd", appCfg.get("pwd").getAsString());
            // The adm and acc fields must equal the IDs in the same CFG row, so the message and
            // the database agree.
            assertEquals(cfg.getAdminId(), appCfg.get("adm").getAsString());
            assertEquals(cfg.getAccessId(), appCfg.get("acc").getAsString());
        }
    }
}
