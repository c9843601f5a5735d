/*
 * Binds the shared NODES instance to an Android Context through BaseTableHelper for table
 * operations.
 */
package com.mirabex.iriscp.generatedTables;

import android.content.Context;

import com.mirabex.iriscp.provider.table.BaseTableHelper;

/**
 * Helper Class.
 */
public class NODESHelper extends BaseTableHelper<NODESHelper,NODES> {

    public NODESHelper(Context context) {
        super(context, NODES.get());
    }
}
