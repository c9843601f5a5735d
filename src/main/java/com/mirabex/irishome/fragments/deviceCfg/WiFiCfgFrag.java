/*
 * Shows a form for the device's Wi-Fi name and password, prefilled from the last row of the CFG
 * table. The submit button stays disabled until both fields are longer than MIN_SIZE. On click,
 * the edited values are saved through Utils.updateCfg along with the admin and access ids read
 * from that same row. The flow then moves to BluetoothCfgFrag, which receives the new SSID and
 * password.
 */
package com.mirabex.irishome.fragments.deviceCfg;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mirabex.iriscp.generatedTables.CFG;
import com.mirabex.iriscp.generatedTables.CFGHelper;
import com.mirabex.irishome.R;
import com.mirabex.irishome.fragments.BaseFragment;
import com.mirabex.irisprotocol.Utils;

public class WiFiCfgFrag extends BaseFragment {

    //wifi data
    private String dest = null;
    private SwitchCfgData switchCfgData = null;

    //button and input data
    private Button button = null;
    private TextInputEditText ssidText = null;
    private TextInputEditText pwdText = null;

    private final static int MIN_SIZE = 3;
    private final static String[] Cols = {
            CFG.SSID.get().getName(),
            CFG.PWD.get().getName(),
            CFG.ADMIN_ID.get().getName(),
            CFG.ACCESS_ID.get().getName()
    };

    private void checkAndEnableButton() {
        // Uses a strict greater-than test, so a field needs at least 4 characters: "abc" keeps the
        // button disabled, while "abcd" enables it if the other field also qualifies.
        if (ssidText.getText().toString().length() > MIN_SIZE && pwdText.getText().toString().length() > MIN_SIZE ) {
            button.setEnabled(true);
        } else {
            button.setEnabled(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rv = inflater.inflate(R.layout.wifi_cfg, container, false);


        button = (Button) rv.findViewById(R.id.device_cfg_button);

        CFGHelper cfgHelper = new CFGHelper(getContext());
        cfgHelper.query();
        // Takes the row at the highest index, getCount() - 1, so the most recently stored
        // configuration fills the form.
        CFG cfg = cfgHelper.get(cfgHelper.getCount() - 1);
        // All needed values are copied into locals here, so the click handler does not reread the
        // table.
        cfgHelper.queryComplete();
        final String ssid = cfg.getSsid();
        final String pwd = cfg.getPwd();
        // The ids are captured once per view creation and sent unchanged with every later update
        // from this screen.
        final String admID = cfg.getAdminId();
        final String accID = cfg.getAccessId();

        ssidText = (TextInputEditText) rv.findViewById(R.id.device_cfg_ssid);
        ssidText.setText(ssid);
        pwdText = (TextInputEditText) rv.findViewById(R.id.device_cfg_ssid_pwd);
        pwdText.setText(pwd);

        // Both fields share this one watcher, and only afterTextChanged does any work.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //intentional
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //intentional
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkAndEnableButton();
            }
        };

        // The listeners are attached after the prefill setText calls, so the prefill triggers no
        // check; that is why the explicit check near the end of this method is needed.
        ssidText.addTextChangedListener(textWatcher);
        pwdText.addTextChangedListener(textWatcher);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the fields at click time, so the saved values are whatever the user last
                // typed.
                String newSsid = ssidText.getText().toString();
                String newPwd = pwdText.getText().toString();
                Utils.get().updateCfg(admID, accID, newSsid, newPwd);

                BluetoothCfgFrag frag = new BluetoothCfgFrag();
                frag.setWifiData(newSsid, newPwd);
                showFragment(frag, R.string.bluetooth_cfg, R.string.bluetooth_cfg, true);
            }
        });

        // Keeps this fragment instance, including dest and switchCfgData, across configuration
        // changes such as rotation.
        this.setRetainInstance(true);
        checkAndEnableButton();
        return rv;
    }

    /**
     * Returns this so the setters can be chained when building the fragment.
     */
    public WiFiCfgFrag setDeviceIP(String dest) {
        this.dest = dest;
        return this;
    }

    public WiFiCfgFrag setSwitchCfgData(SwitchCfgData switchCfgData) {
        this.switchCfgData = switchCfgData;
        return this;
    }
}
