/*
 * Supplies the shared DATA_PENDING instance and the caller's context to BaseTableHelper.
 */
package com.mirabex.iriscp.generatedTables;

import android.content.Context;

import com.mirabex.iriscp.provider.table.BaseTableHelper;

public class DATA_PENDINGHelper extends BaseTableHelper<DATA_PENDINGHelper, DATA_PENDING>
{

	public DATA_PENDINGHelper(Context cntx) {
		super(cntx, DATA_PENDING.get());
	}

}
