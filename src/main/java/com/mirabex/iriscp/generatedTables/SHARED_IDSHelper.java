/*
 * Binds the generic BaseTableHelper to the shared STATE_PENDING instance for a given Android
 * Context.
 */
package com.mirabex.iriscp.generatedTables;

import android.content.Context;

public class SHARED_IDSHelper extends com.mirabex.iriscp.provider.table.BaseTableHelper<SHARED_IDSHelper, SHARED_IDS>{
	
	public SHARED_IDSHelper(Context context){
		super(context, SHARED_IDS.get());
	}

}
