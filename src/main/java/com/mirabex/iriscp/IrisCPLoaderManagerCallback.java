/*
 * Provides a support-library CursorLoader for one table's content URI and selection, and turns
 * each delivered cursor into item-level callbacks. onLoadFinished hands an open cursor to the
 * callback and then compares it with the previously delivered cursor by row position, reporting
 * changed, inserted and removed positions.
 */
package com.mirabex.iriscp;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.mirabex.iriscp.provider.table.IrisCPTableInterface;

public class IrisCPLoaderManagerCallback implements LoaderManager.LoaderCallbacks<Cursor> {
    private Context ctx=null;
    private IrisCPTableInterface table=null;
    private IrisCPLoaderCallbacks callback=null;
    private IrisCPTableInterface.Column id;
    private IrisCursorAdapter adapter = null;
    /**
     * The last delivered cursor; once it is closed the next diff has no old rows to compare.
     */
    private Cursor prevCursor = null;
    private Loader<Cursor> loader=null;
    protected String query=null;

    public IrisCPLoaderManagerCallback(Context ctx, IrisCPTableInterface table, String query, IrisCPLoaderCallbacks irisCPLoaderCallbacks) {
        this.ctx = ctx;
        this.table = table;
        this.callback=irisCPLoaderCallbacks;
        this.query=query;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        loader = new CursorLoader(ctx, table.getContentURI(ctx), null, query, null, null);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor newCursor) {
        // A closed cursor is not passed on but is still kept as prevCursor, so the next diff finds
        // no old rows and reports every new row as inserted.
        if(!newCursor.isClosed()) {
            callback.setCursor(newCursor);
            generateCallbacks(prevCursor, newCursor);
        }
        prevCursor = newCursor;
    }

    /**
     * Compares the rows both cursors share, then reports the extra rows. For example, 3 old rows
     * and 5 new ones compare rows 0 to 2 and report inserts at 3 and 4, while 5 old rows and 3 new
     * ones report removals at 3 and 4. onItemChanged fires once for each differing column, so one
     * row can be reported several times, and the column count comes from the old cursor.
     */
    protected void generateCallbacks(Cursor prevCursor, Cursor newCursor) {
        int i=0;
        int oldCursorCount = 0;
        if(prevCursor!=null && !prevCursor.isClosed()) { oldCursorCount = prevCursor.getCount(); }
        //Rows are compared by position, not by primary key
        while ( i < oldCursorCount & i < newCursor.getCount() ) {
            prevCursor.moveToPosition(i);
            newCursor.moveToPosition(i);
            for (int j=0; j<prevCursor.getColumnCount(); j++) {
                String val1 = prevCursor.getString(j);
                String val2 = newCursor.getString(j);
                if(val1!=null && !val1.equals(val2)) {
                    callback.onItemChanged(i);
                } else if(val1==null && val1!=val2) {
                    callback.onItemChanged(i);
                }
            }
            ++i;
        }
        for(int j=oldCursorCount; j<newCursor.getCount(); j++) {
            callback.onItemInserted(j);
        }
        for(int j=newCursor.getCount(); j<oldCursorCount; j++) {
            callback.onItemRemoved(j);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {}

    /**
     * Implemented by the caller that owns the view; positions are row indexes in the new cursor
     * for changes and inserts, and in the old cursor for removals.
     */
    public interface IrisCPLoaderCallbacks {
        void setCursor(Cursor newCursor);
        void onItemChanged(int i);
        void onItemInserted(int i);
        void onItemRemoved(int i);
    }
}
