/*
 * Validation run against the cfg table and the admin nodes. On insert it deletes the new row if a
 * required field is missing, trims the oldest rows past the limit, then deletes every admin node
 * together with its switches. On delete it finds the most recently updated cfg row and removes
 * admin nodes that belong to a different access id. Row ids are gathered while a cursor is open
 * and deleted only after queryComplete.
 */
package com.mirabex.iriscp.provider.validator;

import android.content.ContentValues;
import android.content.Context;

import com.mirabex.iriscp.IrisCPClient;
import com.mirabex.iriscp.generatedTables.CFG;
import com.mirabex.iriscp.generatedTables.CFGHelper;
import com.mirabex.iriscp.generatedTables.NODES;
import com.mirabex.iriscp.generatedTables.NODESHelper;
import com.mirabex.iriscp.generatedTables.SWITCHES;
import com.mirabex.iriscp.provider.dataTypes.Permission;
import com.mirabex.iriscp.provider.table.BaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the cfg table consistent: incomplete rows are removed, at most MAX_CFG_ROWS rows are
 * kept, and admin nodes are reset.
 */
public class CfgValidator implements ValidatorI {
    private final CFGHelper cfgHelper;
    private final NODESHelper nodesHelper;
    private final Context ctx;
    /**
     * Upper bound on cfg rows that validateInsert keeps.
     */
    public final static int MAX_CFG_ROWS = 4;

    public CfgValidator(Context ctx) {
        this.ctx = ctx;
        nodesHelper = new NODESHelper(ctx);
        cfgHelper = new CFGHelper(ctx);
    }

    @Override
    public void validateInsert(ContentValues cv) {
        IrisCPClient iCPClient = IrisCPClient.get(ctx);
        CFG data = new CFG(cv);
        // An incomplete cfg row is removed again
        if (   null == data.getAccessId()
                || null == data.getAdminId() || null == data.getSsid() || null == data.getPwd()){
            iCPClient.delete(CFG.get(), IrisCPClient.genSelector(BaseTable._ID.get(), data.getId()));

        }
        CFGHelper cfgHelper = new CFGHelper(ctx);
        // Sorted by _id ascending, so the lowest ids are read first and are the ones trimmed.
        cfgHelper.query(BaseTable._ID.get());
        if (MAX_CFG_ROWS < cfgHelper.getCount()){
            // With 6 rows, rowsToRemove is 2, so the rows at positions 0 and 1 are deleted and 4
            // remain.
            int rowsToRemove = cfgHelper.getCount()  - MAX_CFG_ROWS;
            for( cfgHelper.startIterate(), data = cfgHelper.getNext();
                 (null != data) && (rowsToRemove-- > 0);
                 data = cfgHelper.getNext())
                cfgHelper.delete(BaseTable._ID.get(), data.getId());
        }
        cfgHelper.queryComplete();
        // Every admin node is collected and then deleted with all of its switches.
        nodesHelper.addSelector(NODES.PERM.get(), Permission.ADMIN.toString());
        nodesHelper.query();
        List<String> nodes_to_delete = new ArrayList<>();
        for (NODES d = nodesHelper.getNext(); d != null; d = nodesHelper.getNext())
            nodes_to_delete.add(d.getNodeId());
        nodesHelper.queryComplete();
        for(String node : nodes_to_delete) {
            iCPClient.delete(NODES.get(), IrisCPClient.genSelector(NODES.NODE_ID.get(), node));
            iCPClient.delete(SWITCHES.get(), IrisCPClient.genSelector(SWITCHES.NODE_ID.get(), node));
        }
    }

    @Override
    public void validateDelete() {
        // Sorting by UPDATED ascending puts the most recently updated cfg row last; that last row
        // is then read.
        cfgHelper.setSortOrder(BaseTable.UPDATED.get().getName(), true);
        cfgHelper.query();
        CFG data = (0 < cfgHelper.getCount()) ? cfgHelper.get(cfgHelper.getCount() -1) : null;
        cfgHelper.queryComplete();
        // No cfg rows means there is no access id to compare against, so nothing is deleted.
        if (null == data)
            return;
        nodesHelper.addSelector(NODES.PERM.get(), Permission.ADMIN.toString());
        nodesHelper.query();
        List<String> nodes_to_delete = new ArrayList<>();
        for (NODES d = nodesHelper.getNext(); d != null; d = nodesHelper.getNext()){
            // Admin nodes that share the latest cfg access id are kept; all other admin nodes are
            // deleted.
            if (data.getAccessId().equals(d.getAccessId()))
                continue;
            nodes_to_delete.add(d.getNodeId());
        }
        nodesHelper.queryComplete();
        for(String node : nodes_to_delete)
            nodesHelper.delete(NODES.NODE_ID.get(), node);
    }
}
