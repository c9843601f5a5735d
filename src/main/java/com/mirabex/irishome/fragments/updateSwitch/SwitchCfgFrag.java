/*
 * Lets the user rename, move or hide one switch on a node and sends the change to the device. A
 * caller first supplies the node and switch number with setNodeNum; creating the view then starts
 * FetchData, which in the background gathers the switch's current settings, the names and rooms
 * used on that node, and the node's address and internet flag into switchCfgData. When it
 * finishes, the data is handed to the inherited form and the action button is armed to build an
 * update command from the form's selections and send it over the internet or Wi-Fi.
 */
package com.mirabex.irishome.fragments.updateSwitch;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirabex.iriscp.IrisCPQueryBuilder;
import com.mirabex.iriscp.generatedTables.NODES;
import com.mirabex.iriscp.generatedTables.NODESHelper;
import com.mirabex.iriscp.generatedTables.SWITCHES;
import com.mirabex.iriscp.generatedTables.SWITCHESHelper;
import com.mirabex.iriscp.provider.dataTypes.Visibility;
import com.mirabex.irishome.R;
import com.mirabex.irishome.fragments.BaseSwitchCfgFrag;
import com.mirabex.irishome.fragments.deviceCfg.SwitchCfgData;
import com.mirabex.irisprotocol.IrisCmd;
import com.mirabex.irisprotocol.json.AppCmd;
import com.mirabex.irisprotocol.parser.IrisDataParser;

import java.util.HashSet;

public class SwitchCfgFrag extends BaseSwitchCfgFrag {

    /**
     * Set through setNodeNum before the view is created; both feed the background queries and the
     * command sent on configure.
     */
    private String nodeID;
    private Integer num;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Retaining the instance keeps nodeID and num across configuration changes, since they
        // live only in fields and not in arguments.
        setRetainInstance(true);

        actionButton.setText(R.string.configure_button_text);
        actionText.setVisibility(View.GONE);

        // The button's click action is attached only in onPostExecute, after the data has been
        // fetched.
        new FetchData().execute();

        return v;
    }

    public void setNodeNum(String nodeID, Integer num) {
        this.nodeID = nodeID;
        this.num = num;
    }

    private class FetchData extends AsyncTask<Void, Void, SwitchCfgData> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            // The dialog stays up from before the background work until onPostExecute dismisses
            // it.
            dialog = new ProgressDialog(getContext());
            dialog.setMessage("Fetching device details");
            dialog.show();
        }

        @Override
        protected SwitchCfgData doInBackground(Void... lists) {
            // Writes into the inherited switchCfgData field, which the configure click handler
            // later reads for the internet flag and address.
            switchCfgData = new SwitchCfgData(getContext());

            SWITCHESHelper switchesHelper = new SWITCHESHelper(getContext());
            // Both selectors use EQUAL, so the lookup targets the one switch with this node ID and
            // switch number; its room, name, visibility and state seed the form.
            switchesHelper.addSelector(SWITCHES.NODE_ID.get(), nodeID, IrisCPQueryBuilder.Operation.EQUAL);
            switchesHelper.addSelector(SWITCHES.SWITCH_NO.get(), num.toString(), IrisCPQueryBuilder.Operation.EQUAL);
            switchesHelper.query();
            SWITCHES switches = switchesHelper.get();
            switchesHelper.queryComplete();

            switchCfgData.setData(num, switches.getRoom(), switches.getSwName(),
                    switches.getVisible(), switches.getState());

            // The next query runs on the same helper after adding a node ID selector; its rows
            // fill the name and room sets, so a value repeated across switches is kept once.
            switchesHelper.addSelector(SWITCHES.NODE_ID.get(), nodeID);
            switchesHelper.query();

            switchesHelper.startIterate();
            switchCfgData.nameList = new HashSet<>();
            switchCfgData.roomList = new HashSet<>();

            SWITCHES result;
            while ((result = switchesHelper.getNext()) != null) {
                switchCfgData.nameList.add(result.getSwName());
                switchCfgData.roomList.add(result.getRoom());
            }
            switchesHelper.queryComplete();

            NODESHelper nodesHelper = new NODESHelper(getContext());
            nodesHelper.addSelector(NODES.NODE_ID.get(), nodeID);
            nodesHelper.query();
            NODES nodes = nodesHelper.get();
            nodesHelper.queryComplete();

            // The address is copied only when the node has one, otherwise addr keeps whatever
            // SwitchCfgData already holds.
            if (nodes.getAddress() != null) {
                switchCfgData.addr = nodes.getAddress();
            }

            // Defaults to false and becomes true only when the node reports internet access; this
            // flag picks the transport for the update command.
            switchCfgData.isInternet = false;
            if (true == nodes.getInternet()) {
                switchCfgData.isInternet = true;
            }

            return switchCfgData;
        }

        @Override
        public void onPostExecute(SwitchCfgData cfgData) {
            setSwitchCfgData(cfgData, num);
            dialog.dismiss();

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A checked visibility switch maps to INVISIBLE and an unchecked one to
                    // VISIBLE.
                    String data = IrisDataParser.genESPData(roomSpinner.getSelectedItem().toString(),
                            nameSpinner.getSelectedItem().toString(),
                            visibleSwitch.isChecked() ? Visibility.INVISIBLE : Visibility.VISIBLE);

                    AppCmd cmd = AppCmd.getUpdCmd(num, data);
                    // Internet nodes are addressed by node ID, the others over Wi-Fi by the stored
                    // address.
                    if (switchCfgData.isInternet) {
                        IrisCmd.sendInternetCommand(getContext(), nodeID, cmd);
                    }
                    else {
                        IrisCmd.sendWifiCommand(getContext(), switchCfgData.addr, cmd);
                    }
                    // After sending, the button is turned into a back button that pops the back
                    // stack, so a second tap leaves the screen instead of sending again.
                    actionText.setText(R.string.cfg_success);
                    actionText.setVisibility(View.VISIBLE);
                    actionButton.setText(R.string.cfg_back);
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getFragmentManager().popBackStack();
                        }
                    });
                }
            });
        }
    }
}
