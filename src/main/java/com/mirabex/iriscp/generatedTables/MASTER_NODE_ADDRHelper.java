/*
 * Binds the shared MASTER_NODE_ADDR instance to an Android Context through BaseTableHelper, so
 * generic table operations act on that definition.
 */
package com.mirabex.iriscp.generatedTables;

import android.content.Context;

import com.mirabex.iriscp.provider.table.BaseTableHelper;

/**
 * Helper Class.
 */
public class MASTER_NODE_ADDRHelper extends BaseTableHelper<MASTER_NODE_ADDRHelper,MASTER_NODE_ADDR> {

    public MASTER_NODE_ADDRHelper(Context context) {
        super(context, MASTER_NODE_ADDR.get());
    }
}
