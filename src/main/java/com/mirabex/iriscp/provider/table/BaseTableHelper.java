/*
 * Fluent query helper over one table. Selectors and sort order build up in a lazily created
 * IrisCPQueryBuilder, query() runs it into a cursor, and queryComplete() closes that cursor and
 * drops the builder so the next query starts clean. Rows are read by position or through a
 * getNext/hasNext cursor that turns each row into a typed table object via Tables. save and delete
 * go straight to IrisCPClient.
 */
package com.mirabex.iriscp.provider.table;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.mirabex.iriscp.IrisCPClient;
import com.mirabex.iriscp.IrisCPQueryBuilder;

public class BaseTableHelper<H extends BaseTableHelper, T extends BaseTable> {
    private static final String TAG = "BaseTableHelper";
    protected final IrisCPTableInterface table;
    protected final Context context;
    protected Cursor cursor = null;
    /**
     * Position of the last row returned by getNext; -1 means that nothing has been read yet.
     */
    protected int iterationIndex = -1;
    /**
     * Collects the selectors and sort order for the next query; it stays null until first needed
     * and is reset by queryComplete.
     */
    protected IrisCPQueryBuilder iqb = null;

    public BaseTableHelper(Context ctx, IrisCPTableInterface table){
        context = ctx.getApplicationContext();
        this.table = table;
        iqb = null;
    }

    private void checkCursor(){
        if (null != cursor) {
            Log.e(TAG, "Fetch called before closing previous cursor. Somewhere cursor is hanging, please check");
            cursor.close();
            iqb = null;
        }
    }

    private void checkIQB(){
        if (null == iqb)
            iqb = new IrisCPQueryBuilder(table);
    }

    @SuppressWarnings("unchecked")
    public H addSelector(IrisCPTableInterface.Column column, String value, IrisCPQueryBuilder.Operation op){
        checkIQB();
        iqb.addWhere(column, value, op);
        // Returns the helper cast to H, so calls can be chained on the concrete subclass.
        return (H) this;
    }

    @SuppressWarnings("unchecked")
    public H setSortOrder(String column, Boolean isAsc){
        checkIQB();
        iqb.setSortOrder(column, isAsc);
        return (H) this;
    }

    public H addSelector(IrisCPTableInterface.Column column, String value){
        return addSelector(column, value, IrisCPQueryBuilder.Operation.EQUAL);
    }


    public void query(){
        iterationIndex = -1;
        checkIQB();
        cursor = iqb.query(context);
    }

    public T getRow(String id) {
        // Adds an id selector to any selectors already set on the builder, reads the first match,
        // then closes the cursor; the result is null when no row matches.
        query(table.getIDCol(), id);
        T r = get();
        queryComplete();
        return r;
    }

    public void query(IrisCPTableInterface.Column column, String value){
        addSelector(column, value);
        query();
    }

    public void query(IrisCPTableInterface.Column sortByCol){
        iterationIndex = -1;
        checkIQB();
        iqb.setSortOrder(sortByCol.getName(), true);
        cursor = iqb.query(context);
    }

    public void queryComplete(){
        if (null != cursor && !cursor.isClosed())
            cursor.close();
        // Dropping the builder clears every selector and sort order, so later queries do not
        // inherit this query's conditions.
        iqb = null;
    }

    public Integer getCount(){
        // Null before the first query, otherwise the number of rows in the last cursor, even after
        // it has been closed.
        return (null == cursor)?null : cursor.getCount();
    }

    public void startIterate(){
        iterationIndex = -1;
    }

    public T get(int position){
        // A query must have run first. Any position at or beyond the count returns null, which is
        // how getNext and hasNext detect the end.
        if(position >= cursor.getCount())
            return null;

        cursor.moveToPosition(position);
        // Tables maps the row to the table class named by the cursor's notification URI.
        return (T)Tables.getTable(cursor);
    }

    public T get(){
        return get(0);
    }

    public T getNext(){
        // Starting from -1, the first call reads row 0; each call moves one row forward.
        iterationIndex++;
        return get(iterationIndex);
    }

    public boolean hasNext(){
        // Looks ahead by reading the next row without advancing iterationIndex.
        return get(iterationIndex + 1) != null;
    }


    public void save(IrisCPTableInterface tableRow){
        if (null == tableRow)
            throw  new RuntimeException("Empty table entry sent for saving");

        IrisCPClient client = IrisCPClient.get(context);
        // A row whose ContentValues is null is skipped quietly; a null row throws instead.
        if (null != tableRow.getCV())
            client.insertOrUpdate(tableRow, tableRow.getCV());
    }

    public void delete(IrisCPTableInterface.Column column, String id) {
        IrisCPClient client = IrisCPClient.get(context);
        String selector = IrisCPClient.genSelector(column, id);
        client.delete(table, selector);
    }
}
