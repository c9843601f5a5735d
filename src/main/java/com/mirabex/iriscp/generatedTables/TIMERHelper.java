/*
 * Binds the generic BaseTableHelper logic to the TIMER schema singleton for a given Context.
 */
package com.mirabex.iriscp.generatedTables;

import android.content.Context;

import com.mirabex.iriscp.provider.table.BaseTableHelper;

/**TABLE HELPER*/
public class TIMERHelper extends BaseTableHelper<TIMERHelper, TIMER> {
	public TIMERHelper(Context _context) {
		super(_context, TIMER.get());
	}
}
