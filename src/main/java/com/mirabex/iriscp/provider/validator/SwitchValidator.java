/*
 * Switch validation built on NodeValidator's helpers. An insert only wraps the values in a
 * SWITCHES row, and a delete takes no action.
 */
package com.mirabex.iriscp.provider.validator;

import android.content.ContentValues;
import android.content.Context;

import com.mirabex.iriscp.generatedTables.SWITCHES;

public class SwitchValidator extends NodeValidator {
    private final static String TAG = "SwitchValidator";

    public SwitchValidator(Context ctx) {
        super(ctx);
    }

    @Override
    public void validateInsert(ContentValues cv) {
        new SWITCHES(cv);
    }

    @Override
    public void validateDelete() {

    }
}
