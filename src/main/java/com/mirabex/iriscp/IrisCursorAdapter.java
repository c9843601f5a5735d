/*
 * Wraps a Cursor so that typed values can be read by row position and column name, and so that one
 * row can be compared with the same position in another cursor. Every getter moves the wrapped
 * cursor first, so callers share its position. changeCursor replaces the cursor without closing
 * the old one, so closing it is left to the caller.
 */
package com.mirabex.iriscp;

import android.content.Context;
import android.database.Cursor;

import com.mirabex.iriscp.provider.table.IrisCPTableInterface;

import java.util.Arrays;

public class IrisCursorAdapter {

    private Cursor cursor=null;

    public IrisCursorAdapter(Context context, Cursor newCursor) {
        this.cursor = newCursor;
    }

    public int getCount() {
        return cursor.getCount();
    }

    public Cursor getCursor() { return cursor; }

    public void changeCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * The column must be in the cursor's result; its index is looked up by name on every call.
     */
    public String getString(int pos, IrisCPTableInterface.Column col) {
        cursor.moveToPosition(pos);
        int columnId = cursor.getColumnIndex(col.getName());
        return cursor.getString(columnId);
    }

    public int getInt(int pos, IrisCPTableInterface.Column col) {
        cursor.moveToPosition(pos);
        int columnId = cursor.getColumnIndex(col.getName());
        return cursor.getInt(columnId);
    }

    public long getLong(int pos, IrisCPTableInterface.Column col) {
        cursor.moveToPosition(pos);
        int columnId = cursor.getColumnIndex(col.getName());
        return cursor.getLong(columnId);
    }

    /**
     * Moves both cursors to pos and compares columns by index; types must match, so INTEGER 5
     * against STRING "5" is unequal. Two NULLs are equal, blobs are compared by content, and
     * integers are read with getInt.
     */
    public boolean equals(int pos, Cursor compare) {
        cursor.moveToPosition(pos);
        compare.moveToPosition(pos);
        if(cursor.getColumnCount()!=compare.getColumnCount()) { return false; }
        for(int i=0; i<cursor.getColumnCount();i++) {
            final int column1=cursor.getType(i);
            final int column2=compare.getType(i);
            if(column1 != column2) {
                return false;
            }
            switch(cursor.getType(i)) {
                case Cursor.FIELD_TYPE_NULL:
                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                    if( cursor.getInt(i) != compare.getInt(i) ) {
                        return false;
                    }
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    if( cursor.getFloat(i) != compare.getFloat(i) ) {
                        return false;
                    }
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    if( !Arrays.equals(cursor.getBlob(i), compare.getBlob(i)) ) {
                        return false;
                    }
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    if( !cursor.getString(i).equals(compare.getString(i)) ) {
                        return false;
                    }
                    break;
            }
        }
        return true;
    }


    /**
     * Closes whatever cursor is held at the time of the call.
     */
    public void close() {
        getCursor().close();
    }
}
