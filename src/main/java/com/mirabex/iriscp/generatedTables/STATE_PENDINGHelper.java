/*
 * Binds the generic BaseTableHelper to the shared STATE_PENDING instance for a given Android
 * Context.
 */
package com.mirabex.iriscp.generatedTables;

import android.content.Context;

public class STATE_PENDINGHelper extends com.mirabex.iriscp.provider.table.BaseTableHelper<STATE_PENDINGHelper, STATE_PENDING>{
	
	public STATE_PENDINGHelper(Context context){
		super(context, STATE_PENDING.get());
	}

}
