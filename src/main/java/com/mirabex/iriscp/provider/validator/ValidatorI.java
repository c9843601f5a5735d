/*
 * Hooks: one gets the inserted row's values, one runs on delete.
 */
package com.mirabex.iriscp.provider.validator;

import android.content.ContentValues;

public interface ValidatorI {
    void validateInsert(ContentValues cv);
    void validateDelete();

}
