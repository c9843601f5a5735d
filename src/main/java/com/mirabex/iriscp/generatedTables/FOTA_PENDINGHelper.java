/*
 * Supplies the shared FOTA_PENDING instance and the caller's context to BaseTableHelper.
 */
package com.mirabex.iriscp.generatedTables;

import android.content.Context;

import com.mirabex.iriscp.provider.table.BaseTableHelper;

public class FOTA_PENDINGHelper extends BaseTableHelper<FOTA_PENDINGHelper, FOTA_PENDING>
{

	public FOTA_PENDINGHelper(Context cntx) {
		super(cntx, FOTA_PENDING.get());
	}

}
