/*
 * Binds the generic BaseTableHelper to the shared ROOM_DEVICES instance for a given Android
 * Context.
 */
package com.mirabex.iriscp.generatedTables;

import android.content.Context;

public class ROOM_DEVICESHelper extends com.mirabex.iriscp.provider.table.BaseTableHelper<ROOM_DEVICESHelper, ROOM_DEVICES>{
	
	public ROOM_DEVICESHelper(Context context){
		super(context, ROOM_DEVICES.get());
	}

}
