/*
 * Binds the generic BaseTableHelper to THEMES by passing an Android Context and the shared THEMES
 * descriptor.
 */
package com.mirabex.iriscp.generatedTables;

import android.content.Context;

import com.mirabex.iriscp.provider.table.BaseTableHelper;

public class THEMESHelper extends BaseTableHelper<THEMESHelper, THEMES> {

    public THEMESHelper(Context context) {
        super(context, THEMES.get());
    }

}
