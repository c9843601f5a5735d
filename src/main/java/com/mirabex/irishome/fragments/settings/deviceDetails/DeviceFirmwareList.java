/*
 * Shows one card per row of the NODES table. Each card is a block of text with the node's firmware
 * version, access, the switches configured for it and how it is reached. A progress bar appears
 * only while the node reports an update. GenericList handles loading and paging rows; the view
 * holder builds each card's text from the row its cursor points at.
 */
package com.mirabex.irishome.fragments.settings.deviceDetails;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirabex.iriscp.generatedTables.NODES;
import com.mirabex.iriscp.generatedTables.SWITCHES;
import com.mirabex.iriscp.generatedTables.SWITCHESHelper;
import com.mirabex.irishome.R;
import com.mirabex.irishome.fragments.BaseFragment;
import com.mirabex.irishome.fragments.GenericList;

public class DeviceFirmwareList extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        GenericList genericList=new GenericList() {
            @Override
            public GenericViewHolder getNewViewHolder(View view) {
                return new VH(view);
            }
        };
        // The list view has to exist before loadTable can fill it, which is why create runs first;
        // the empty-message string is shown when the table has no rows.
        View view=genericList.create(container,getLoaderManager(),false,R.layout.dev_fw_card,
                new GenericList.GenericLinearLayoutManager(getContext()),R.string.device_firmware_empty_message);
        genericList.loadTable(NODES.get(),null);
        return view;
    }
    public static class VH extends GenericList.GenericViewHolder{
        private TextView versionText;
        private ProgressBar updateProgress;
        /**
         * The bar's range is 0 to 10, and fotaId is used directly as progress, so any value above
         * 10 shows a full bar.
         */
        private static final int MAX=10;

        public VH(View itemView) {
            super(itemView);
            versionText=itemView.findViewById(R.id.version);
            updateProgress=itemView.findViewById(R.id.update);
            updateProgress.setMax(MAX);
        }
        private int position=0;
        @Override
        public void onBindItem(Cursor cursor) {
            NODES nodes=new NODES(cursor);
            String version=nodes.getVersion();
            String nodeId=nodes.getNodeId();
            String address=nodes.getAddress();
            String text=nodeId+" \nFirmware : "+version+"\n";
            text=text+"Access : "+ nodes.getPerm().toString();
            text=text+"\n";

            // Runs a separate SWITCHES query on every bind, filtered by this node's ID, and adds
            // one line for each matching switch.
            SWITCHESHelper switchesHelper=new SWITCHESHelper(itemView.getContext());
            switchesHelper.addSelector(SWITCHES.NODE_ID.get(),nodeId);
            switchesHelper.query();
            SWITCHES switches=null;
            switchesHelper.startIterate();
            while ((switches=switchesHelper.getNext())!=null){
                String room=switches.getRoom();
                String swName=switches.getSwName();
                // Switch numbers are stored from 0 but shown from 1; for example, switch number 0
                // in room Kitchen named Lamp gives "Switch cfg 1 : Kitchen:Lamp".
                text=text+"Switch cfg "+Integer.toString(switches.getSwitchNo()+1)+" : "+room+":"+swName+"\n";
            }
            switchesHelper.queryComplete();
            // A node that has a stored address is listed as reached over WiFi at that address; a
            // node without one is listed as reached over the Internet.
            if (address!=null) text=text+"Connection : WiFi - "+ address;
            else text=text+"Connection : Internet";
            // If reading the update ID throws, the value stays 0 and the bar is hidden, as if no
            // update were running.
            int fotaId=0;
            try{
                fotaId = nodes.getFotaId();
            }catch (Exception e){
                e.printStackTrace();
            }
            // Holders are recycled between rows, so both branches have to set the visibility;
            // otherwise a bar shown for an updating node would stay visible on a later row.
            if(fotaId>0) {
                text=text+"\nUpdate in progress.";
                updateProgress.setProgress(fotaId);
                if (updateProgress.getVisibility()!=View.VISIBLE)
                    updateProgress.setVisibility(View.VISIBLE);
            }else if(updateProgress.getVisibility()!=View.GONE)
                updateProgress.setVisibility(View.GONE);
            versionText.setText(text);
            position=cursor.getPosition();
        }
    }
}
