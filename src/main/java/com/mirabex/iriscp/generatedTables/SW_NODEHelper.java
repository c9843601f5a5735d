/*
 * Binds the generic BaseTableHelper to the node-and-switch view by passing an Android Context and
 * the shared SW_NODE descriptor.
 */
package com.mirabex.iriscp.generatedTables;

import android.content.Context;

import com.mirabex.iriscp.provider.table.BaseTableHelper;

public class SW_NODEHelper extends BaseTableHelper<SW_NODEHelper, SW_NODE> {

    public SW_NODEHelper(Context context) {
        super(context, SW_NODE.get());
    }

}
