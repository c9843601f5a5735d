/*
 * Binds the ROOMS view singleton to a Context via BaseTableHelper, so operations use its joined
 * query.
 */
package com.mirabex.iriscp.generatedTables;

import android.content.Context;

import com.mirabex.iriscp.provider.table.BaseTableHelper;

/**
 * Helper Class.
 */
public class ROOMSHelper extends BaseTableHelper<ROOMSHelper,ROOMS> {

    public ROOMSHelper(Context context) {
        super(context, ROOMS.get());
    }
}
