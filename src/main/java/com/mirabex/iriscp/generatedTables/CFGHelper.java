/*
 * Supplies the shared CFG instance and the caller's context to BaseTableHelper.
 */
package com.mirabex.iriscp.generatedTables;

import android.content.Context;

import com.mirabex.iriscp.provider.table.BaseTableHelper;

public class CFGHelper extends BaseTableHelper<CFGHelper, CFG>
{

	public CFGHelper(Context cntx) {
		super(cntx, CFG.get());
	}

}
