/*
 * Node and switch consistency checks. checkNodeStatus decides whether a node is complete from its
 * own fields and its switch rows, and validateCompleteness stores the result as COMPLETE or
 * INCOMPLETE in the node's details. validatePerm removes the switches of a denied node.
 * validateDelete removes switch rows whose node is missing or denied. Each query is closed before
 * its results are acted on.
 */
package com.mirabex.iriscp.provider.validator;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.mirabex.iriscp.IrisCPClient;
import com.mirabex.iriscp.IrisCPQueryBuilder;
import com.mirabex.iriscp.generatedTables.NODES;
import com.mirabex.iriscp.generatedTables.NODESHelper;
import com.mirabex.iriscp.generatedTables.SWITCHES;
import com.mirabex.iriscp.generatedTables.SWITCHESHelper;
import com.mirabex.iriscp.provider.dataTypes.Details;
import com.mirabex.iriscp.provider.dataTypes.Permission;
import com.mirabex.iriscp.provider.table.BaseTable;

import java.util.ArrayList;
import java.util.List;

public class NodeValidator implements ValidatorI {
    private final static String TAG = "NodeValidator";
    protected final NODESHelper nodesHelper;
    protected final SWITCHESHelper swHelper;
    protected final Context ctx;
    /**
     * Switch columns that must hold a non-empty value for a node to count as complete.
     */
    protected final String[] strs = {SWITCHES.STATE.get().getName(),
            SWITCHES.ROOM.get().getName(),
            SWITCHES.SW_NAME.get().getName()
    };

    public NodeValidator(Context ctx) {
        nodesHelper = new NODESHelper(ctx);
        swHelper = new SWITCHESHelper(ctx);
        this.ctx = ctx;
    }

    /**
     * True only when the access id is non-empty, the permission is not UNKNOWN, the swCount field
     * equals the number of switch rows, and every switch has state, room and name filled and the
     * same data id as the node. Any exception counts as incomplete.
     */
    protected boolean checkNodeStatus(NODES data) {
        String accessId = data.getAccessId();
        if (null == accessId || accessId.isEmpty())
            return false;

        if ( Permission.UNKNOWN.equals(data.getPerm()))
            return false;

        swHelper.addSelector(SWITCHES.NODE_ID.get(), data.getNodeId());
        swHelper.query();
        try {
            // For example, swCount 3 with only 2 switch rows returns false right away.
            if (!data.getSwCount().equals(swHelper.getCount()))
                return false;

            swHelper.startIterate();
            for (SWITCHES sw = swHelper.getNext(); null != sw; sw = swHelper.getNext()) {
                for (int i = 0; i < strs.length; i++) {
                    String v = sw.getCV().getAsString(strs[i]);
                    if (null == v || v.isEmpty())
                        return false;
                    if (!sw.getSwDataId().equals(data.getDataId()))
                        return false;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every return path, so the switch cursor and its selectors never leak into
            // the next check.
            swHelper.queryComplete();
        }
        return true;
    }

    protected void validateCompleteness(String id){
        if (null == id)
            return;
        NODES data = nodesHelper.getRow(id);
        // getRow has already closed its cursor; this call is repeated before the node is saved.
        nodesHelper.queryComplete();
        if (null == data)
            return;
        if (checkNodeStatus(data)){
            // The node is saved only when the details value actually changes, which avoids
            // needless writes.
            if(!Details.COMPLETE.equals(data.getDetails())){
                data.setDetails(Details.COMPLETE);
                nodesHelper.save(data);
            }
        } else {
            if(!Details.INCOMPLETE.equals(data.getDetails())){
                data.setDetails(Details.INCOMPLETE);
                nodesHelper.save(data);
            }
        }
    }

    protected void validatePerm(NODES data){
        // Only nodes with DENY permission and a node id lead to deletion; all others return at
        // once.
        if (!Permission.DENY.equals(data.getPerm()) || null == data.getNodeId())
            return;

        IrisCPClient cpClient = IrisCPClient.get(ctx);
        String selector = IrisCPClient.genSelector(SWITCHES.NODE_ID.get(), data.getNodeId());

        cpClient.delete(SWITCHES.get() ,selector);
    }

    @Override
    public void validateInsert(ContentValues cv) {
        new NODES(cv);
    }

    @Override
    public void validateDelete() {
        // A local helper starts with no selectors, so this query is separate from the shared
        // nodesHelper.
        NODESHelper nodesHelper = new NODESHelper(ctx);
        nodesHelper.addSelector(NODES.PERM.get(), Permission.DENY.toString(), IrisCPQueryBuilder.Operation.NOT_EQUAL);
        nodesHelper.query();
        List<String> nodes_to_retain = new ArrayList<>();
        // Node ids with any permission other than DENY; switches of these nodes are kept.
        for (NODES d = nodesHelper.getNext(); d != null; d = nodesHelper.getNext())
            nodes_to_retain.add(d.getNodeId());
        nodesHelper.queryComplete();

        SWITCHESHelper swHelper = new SWITCHESHelper(ctx);
        swHelper.addSelector(NODES.NODE_ID.get(), "",  IrisCPQueryBuilder.Operation.IS_NOT_NULL);
        swHelper.query();
        List<String> sw_to_delete = new ArrayList<>();
        for (SWITCHES d = swHelper.getNext(); d != null; d = swHelper.getNext()){
            // A switch survives only when its node id belongs to a non-denied node, so switches of
            // denied or missing nodes are removed.
            if (nodes_to_retain.contains(d.getNodeId()))
                continue;
            sw_to_delete.add(d.getId());

        }
        swHelper.queryComplete();
        for(String id: sw_to_delete){
            Log.e(TAG, "Deleting Switch row " + id);
            swHelper.delete(BaseTable._ID.get(),  id);
        }
    }
}
