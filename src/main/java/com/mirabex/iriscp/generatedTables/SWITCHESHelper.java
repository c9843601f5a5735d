/*
 * Binds the generic BaseTableHelper to the shared SWITCHES template, using the supplied Android
 * Context.
 */
package com.mirabex.iriscp.generatedTables;

import android.content.Context;

import com.mirabex.iriscp.provider.table.BaseTableHelper;

public class SWITCHESHelper extends BaseTableHelper <SWITCHESHelper, SWITCHES> {
    public SWITCHESHelper(Context context){
        super(context, SWITCHES.get());
    }
}
