/*
 * Validation run against the shared-ids table and the nodes tied to access ids. On insert it keeps
 * only the most recent shared id, gathers the active shared access ids plus the access id of the
 * last cfg row, and deletes nodes under any other access id. On delete it removes operator nodes
 * whose access id no longer appears among the shared ids.
 */
package com.mirabex.iriscp.provider.validator;

import android.content.ContentValues;
import android.content.Context;

import com.mirabex.iriscp.IrisCPClient;
import com.mirabex.iriscp.generatedTables.CFGHelper;
import com.mirabex.iriscp.generatedTables.NODES;
import com.mirabex.iriscp.generatedTables.NODESHelper;
import com.mirabex.iriscp.generatedTables.SHARED_IDS;
import com.mirabex.iriscp.generatedTables.SHARED_IDSHelper;
import com.mirabex.iriscp.provider.dataTypes.Permission;
import com.mirabex.iriscp.provider.table.BaseTable;

import java.util.ArrayList;
import java.util.List;

public class SharedIDValidator implements ValidatorI{
    private final SHARED_IDSHelper sharedIdsHelper;
    private final CFGHelper cfgHelper;
    private final NODESHelper nodesHelper;
    /**
     * Number of shared-id rows that validateInsert keeps.
     */
    public final static int MAX_SHARED_IDS = 1;
    private final Context ctx;

    public SharedIDValidator(Context ctx){
        this.ctx = ctx;
        sharedIdsHelper = new SHARED_IDSHelper(ctx);
        cfgHelper = new CFGHelper(ctx);
        nodesHelper = new NODESHelper(ctx);
    }

    @Override
    public void validateInsert(ContentValues cv) {
        // The inserted values are not used further; data is reassigned by the loop below.
        SHARED_IDS data = new SHARED_IDS(cv);
        int rowsToRemove;

        sharedIdsHelper.setSortOrder(BaseTable.UPDATED.get().getName(), true);
        sharedIdsHelper.query();
        // Sorted by UPDATED ascending, so the oldest come first; with 3 rows, rowsToRemove is 2
        // and only the newest row remains. With 0 rows it is -1 and nothing is deleted.
        rowsToRemove = sharedIdsHelper.getCount() - MAX_SHARED_IDS;
        for (sharedIdsHelper.startIterate(), data = sharedIdsHelper.getNext();
             data != null && rowsToRemove-- > 0;
             data = sharedIdsHelper.getNext())
                sharedIdsHelper.delete(SHARED_IDS.ACCESS_ID.get(), data.getAccessId());
        sharedIdsHelper.queryComplete();

        // list of active shared ids and the primary accessId
        List<String> acId = new ArrayList<>();
        // queryComplete dropped the sort order, so this query lists the remaining rows without it.
        sharedIdsHelper.query();
        for (sharedIdsHelper.startIterate(), data = sharedIdsHelper.getNext();
             data != null;
             data = sharedIdsHelper.getNext()) {
            if (data.getActive())
                acId.add(data.getAccessId());
        }
        sharedIdsHelper.queryComplete();

        cfgHelper.query();
        // Reads the last row of an unsorted cfg query; this needs at least one cfg row, since
        // get(-1) fails on an empty table.
        String activeAccessId = cfgHelper.get(cfgHelper.getCount() -1 ).getAccessId();
        cfgHelper.queryComplete();
        acId.add(activeAccessId);
        nodesHelper.query();
        for (NODES d = nodesHelper.getNext(); d != null; d = nodesHelper.getNext()){
            // Nodes are deleted unless their access id is an active shared id or the cfg access
            // id.
            if (!acId.contains(d.getAccessId()))
                nodesHelper.delete(NODES.NODE_ID.get(), d.getNodeId());
        }
        nodesHelper.queryComplete();
    }

    @Override
    public void validateDelete() {
        IrisCPClient.get(ctx);

        sharedIdsHelper.query();
        List<String> acId = new ArrayList<>();
        for (SHARED_IDS d = sharedIdsHelper.getNext(); d != null; d = sharedIdsHelper.getNext()) {
            acId.add(d.getAccessId());
        }
        sharedIdsHelper.queryComplete();
        // Only nodes with OPERATOR permission are checked; they are kept while their access id is
        // still among the shared ids.
        nodesHelper.query(NODES.PERM.get(), Permission.OPERATOR.toString());
        List<String> nodes_to_delete = new ArrayList<>();
        for (NODES d = nodesHelper.getNext(); d != null; d = nodesHelper.getNext()) {
            if (acId.contains(d.getAccessId()))
                continue;
             nodes_to_delete.add(d.getNodeId());

        }
        nodesHelper.queryComplete();
        for (String d : nodes_to_delete)
            nodesHelper.delete(NODES.NODE_ID.get(), d);
    }
}
