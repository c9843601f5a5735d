/*
 * Removal step that walks every SHARED_IDS row ordered by the UPDATED column. For each one it
 * deletes the rows with that row's access ID and, through Utils, the nodes tied to it, then
 * reports success.
 */
package com.mirabex.irishome.fragments.access.remove;

import com.mirabex.iriscp.generatedTables.SHARED_IDS;
import com.mirabex.iriscp.generatedTables.SHARED_IDSHelper;
import com.mirabex.iriscp.provider.table.BaseTable;
import com.mirabex.irishome.R;
import com.mirabex.irisprotocol.Utils;

public class RemoveShareWithMeFrag extends BaseRemoveShareFrag {
    @Override
    protected boolean removeAccess() {
        SHARED_IDSHelper shared_idsHelper = new SHARED_IDSHelper(context);
        shared_idsHelper.setSortOrder(BaseTable.UPDATED.get().getName(), true);
        shared_idsHelper.query();
        shared_idsHelper.startIterate();
        SHARED_IDS shared_ids;
        while ((shared_ids = shared_idsHelper.getNext()) != null) {
            shared_idsHelper.delete(SHARED_IDS.ACCESS_ID.get(), shared_ids.getAccessId());
            Utils.get().deleteNodesWAccID(context, shared_ids.getAccessId());
        }
        shared_idsHelper.queryComplete();
        // There is no false path, so whenever the loop completes without throwing, the base screen
        // shows success.
        return true;
    }

    @Override
    protected int getDesc() {
        return R.string.remove_share_with_me_desc;
    }
}
