/*
 * Binds the NODE_ADDR view singleton to a Context via BaseTableHelper, so operations use its query
 * and filter.
 */
package com.mirabex.iriscp.generatedTables;

import android.content.Context;

import com.mirabex.iriscp.provider.table.BaseTableHelper;

/**
 * Helper Class.
 */
public class NODE_ADDRHelper extends BaseTableHelper<NODE_ADDRHelper,NODE_ADDR> {

    public NODE_ADDRHelper(Context context) {
        super(context, NODE_ADDR.get());
    }
}
