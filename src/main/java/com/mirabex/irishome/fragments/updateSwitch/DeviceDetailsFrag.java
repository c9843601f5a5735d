/*
 * Lists the switch nodes for the current access ID, sorted by room, and opens a configuration
 * screen for whichever one is tapped. A GenericList does the loading and binding: onCreateView
 * builds it with a VH factory, then passes it the SW_NODE query. Each VH turns a cursor row into a
 * one-line summary and remembers which switch it shows for its click handler.
 */
package com.mirabex.irishome.fragments.updateSwitch;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirabex.iriscp.IrisCPQueryBuilder;
import com.mirabex.iriscp.generatedTables.ROOM_DEVICES;
import com.mirabex.iriscp.generatedTables.SW_NODE;
import com.mirabex.iriscp.provider.dataTypes.Visibility;
import com.mirabex.irishome.R;
import com.mirabex.irishome.fragments.BaseFragment;
import com.mirabex.irishome.fragments.GenericList;
import com.mirabex.irisprotocol.Utils;

public class DeviceDetailsFrag extends BaseFragment {
    private static final String sortOrder = SW_NODE.ROOM.get().getName() + " ASC";

    private GenericList genericList = null;

    /**
     * Each bound row keeps the node ID and switch number so a tap on the card opens the
     * configuration screen for exactly that switch.
     */
    private class VH extends GenericList.GenericViewHolder implements View.OnClickListener {
        private final TextView details;

        private String nodeID;
        private Integer num;

        public VH(View v) {
            super(v);

            details = (TextView)v.findViewById(R.id.details);
            v.setOnClickListener(this);
        }

        @Override
        public void onBindItem(Cursor cursor) {
            SW_NODE node = new SW_NODE(cursor);

            String text = node.getRoom() + " - " + node.getSwName();
            // Any visibility other than VISIBLE is labelled Hidden; a visible switch Fan in room
            // Kitchen shows Kitchen - Fan - Visible.
            if (node.getVisible().equals(Visibility.VISIBLE)) {
                text += " - Visible";
            } else {
                text += " - Hidden";
            }

            details.setText(text);

            nodeID = node.getNodeId();
            num = node.getSwitchNo();
        }

        @Override
        public void onClick(View v) {
            SwitchCfgFrag switchCfgFrag = new SwitchCfgFrag();
            // setNodeNum has to come before the fragment is shown, because SwitchCfgFrag uses
            // these values as soon as its view is created.
            switchCfgFrag.setNodeNum(nodeID, num);
            showFragment(switchCfgFrag, R.string.switch_cfg, R.string.switch_cfg, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        genericList = new GenericList() {
            @Override
            public GenericList.GenericViewHolder getNewViewHolder(View view) {
                return new VH(view);
            }
        };

        genericList.create(container, getLoaderManager(), false, R.layout.dev_details_card,
                new GenericList.GenericLinearLayoutManager(getContext()),
                R.string.device_details_empty_message);

        // Restricts SW_NODE rows to the current access ID and sorts them by room ascending before
        // GenericList loads them.
        IrisCPQueryBuilder queryBuilder = new IrisCPQueryBuilder(SW_NODE.get());
        queryBuilder.addWhere(ROOM_DEVICES.ACCESS_ID.get(), Utils.get().getAccID());
        queryBuilder.setSortOrder(SW_NODE.ROOM.get().getName(), true);

        genericList.loadTable(SW_NODE.get(), queryBuilder.getQuery());

        return genericList.getRootView();
    }
}
