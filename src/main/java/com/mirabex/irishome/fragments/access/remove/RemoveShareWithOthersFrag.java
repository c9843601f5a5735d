package com.mirabex.irishome.fragments.access.remove;

import com.mirabex.iriscp.generatedTables.CFG;
import com.mirabex.iriscp.generatedTables.CFGHelper;
import com.mirabex.iriscp.generatedTables.MASTER_NODE_ADDR;
import com.mirabex.iriscp.generatedTables.MASTER_NODE_ADDRHelper;
import com.mirabex.iriscp.provider.IrisCPProvider;
import com.mirabex.irishome.R;
import com.mirabex.irisprotocol.IrisCmd;
import com.mirabex.irisprotocol.Utils;
import com.mirabex.irisprotocol.json.AppCmd;

public class RemoveShareWithOthersFrag extends BaseRemoveShareFrag {

    /**
     * Moves to a new key ID and access ID. The change is sent to the cloud and to every local
     * master node, then stored in cfg.
     */
    @Override
    protected boolean removeAccess() {
        /**
         * Step 1.
         * Generate a random keyID for remove and re-add operation.
         * Also generate an accessID for re-add operation.
         * */
        String keyID = IrisCPProvider.getUUID();
        String accessID = IrisCPProvider.getUUID();

        // Step 2. Get cfg info for re-add purpose.
        CFGHelper cfgHelper = new CFGHelper(context);
        cfgHelper.query();
        // The last cfg row is taken as the current config. Its admin ID, SSID and password are
        // reused when the new IDs are stored.
        CFG cfg = cfgHelper.get(cfgHelper.getCount() - 1);
        String adminID = cfg.getAdminId();
        String oldAccessID = cfg.getAccessId();
        String ssid = cfg.getSsid();
        String pwd = cfg.getPwd();
        cfgHelper.queryComplete();

        // Step 3. Log tables.
        Utils.get().logTables();

        // Step 4. Send RemovePermCmd on cloud.

        AppCmd removePermCmd = AppCmd.getPermCmd(adminID, keyID, accessID);
        // Both the cloud send and the Wi-Fi sends happen before updateCfg(), so the local cfg
        // changes only at the very end.
        IrisCmd.sendInternetCommand(context, null, removePermCmd);

        // Step 5. Send RemovePermCmd on all local nodes.
        Utils.get().logTables();
        MASTER_NODE_ADDRHelper master_node_addrHelper = new MASTER_NODE_ADDRHelper(context);
        master_node_addrHelper.query();
        master_node_addrHelper.startIterate();
        MASTER_NODE_ADDR master_node_addr;
        while ((master_node_addr = master_node_addrHelper.getNext()) != null) {
            IrisCmd.sendWifiCommand(context, master_node_addr.getAddress(), removePermCmd);
        }
        master_node_addrHelper.queryComplete();

        /**
         * Update the cfg table locally with the new key ID and access ID.
         * */
        Utils.get().updateCfg(keyID, accessID, ssid, pwd);

        // Returns true whatever the send calls did.
        return true;
    }

    @Override
    protected int getDesc() {
        return R.string.remove_share_with_others_desc;
    }
}
