/*
 * One table row held as ContentValues, plus the schema-level behaviour every table shares. Values
 * come from a cursor row, another row or a ContentValues map, and the getters read them by column
 * name. Column metadata comes from getColumns(): onCreate turns it into a CREATE TABLE statement,
 * and getSortedCols caches its keys in order. Two shared columns, _id and UPDATED, are exposed as
 * singletons. The content URI is built lazily from the app's authority string and the table name.
 */
package com.mirabex.iriscp.provider.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.StaleDataException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.mirabex.iriscp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

abstract public class BaseTable<T> implements IrisCPTableInterface<T>{
    protected static final String TAG = "BaseTable";

    protected Uri contentURI = null;
    protected String[] sortedCols = null;

    protected String groupBy = null;
    protected Column idCol = null;

    /**
     * Holds the row's values keyed by column name; the getters, setters and the provider client
     * all read this map.
     */
    protected ContentValues cv = null;
    private String query = null;

    @Override
    public ContentValues getCV() {
        return cv;
    }

    @Override
    public void setCV(ContentValues cv) {
        this.cv = cv;
    }

    public BaseTable(){
        cv = new ContentValues();
    }

    public BaseTable(ContentValues cv){
        this.cv = cv;
    }

    public BaseTable(Cursor c){
        setCursor(c);
    }

    /**
     * The new row shares the same ContentValues object as t, so a put on either row is seen by
     * both.
     */
    public BaseTable(BaseTable t){
        cv = t.getCV();
    }

    @Override
    public Integer getNumColsWithValue(){
        return cv.size();
    }

    @Override
    public void updateCV(ContentValues cv){
        // Each value is stored as its string form through getAsString, so merged numbers become
        // strings; keys already present are overwritten.
        for (String key : cv.keySet())
            this.cv.put(key, cv.getAsString(key));
    }

    @Override
    public void setCursor(Cursor c){
        // A fresh map is created first, so a stale cursor leaves this row empty rather than
        // keeping old values.
        cv = new ContentValues();
        try {
            // Copies only the row the cursor currently points at; the caller must position the
            // cursor beforehand.
            DatabaseUtils.cursorRowToContentValues(c, cv);
        } catch (StaleDataException e) {
            e.printStackTrace();
        }
    }

    /**
     * Singleton for the auto-increment primary key column, shared by every table and used by
     * getId, setId and the id-based selectors.
     */
    public static class _ID extends BaseColumn{
        private static _ID self = new _ID();
        private _ID(){
            isUnique = true;
            type = "INTEGER PRIMARY KEY AUTOINCREMENT";
            name = "_id";
        }
        public static _ID get(){
            return self;
        }
    }
    public String getId() {
        return cv.getAsString(_ID.get().getName());
    }
    public void setId(String id){
        cv.put(_ID.get().getName(), id);
    }

    public static class UPDATED extends BaseColumn{
        private static UPDATED self = new UPDATED();
        private UPDATED(){
            isUnique = false;
            type = "TIMESTAMP DEFAULT CURRENT_TIMESTAMP";
            name = "UPDATED";
        }
        public static UPDATED get(){
            return self;
        }
    }
    /**
     * Holds the same text as UPDATED's name, so getUpdated and setUpdated read and write the
     * column that the UPDATED descriptor defines.
     */
    private final static String UPDATED_COLUMN = "UPDATED";
    public String getUpdated() {
        return cv.getAsString(UPDATED_COLUMN);
    }
    public void setUpdated(String updated) {
        cv.put(UPDATED_COLUMN, updated);
    }

    @Override
    public String[] getSortedCols(){
        // The sorted key array is built on first call and cached, so later changes to getColumns()
        // are not reflected.
        if (null == sortedCols) {
            List<String> cols = new ArrayList<>(getColumns().keySet());
            Collections.sort(cols);
            sortedCols = cols.toArray(new String[cols.size()]);
        }

        return sortedCols;
    }

    @Override
    public Uri getContentURI(Context ctx){
        if (contentURI == null) {
            contentURI = Uri.parse("content://" + ctx.getString(R.string.authority));
            contentURI = Uri.withAppendedPath(contentURI, getName());
        }
        return contentURI;
    }

    abstract public String getSortBy();
    abstract public String getWhere();

    @Override
    public void onCreate(SQLiteDatabase db){
        boolean firstFlag = true;

        // Refuses to build an empty table, since "CREATE TABLE name()" is not valid SQL.
        if (getColumns().size() == 0)
            throw new ExceptionInInitializerError("Table name or column names not set");

        String query = "CREATE TABLE IF NOT EXISTS " + getName() + "(";

        // Columns appear in the iteration order of the map returned by getColumns(); firstFlag
        // puts a comma before every column except the first.
        for (Map.Entry<String,Column> column : getColumns().entrySet()) {
            if (firstFlag) {
                firstFlag = false;
            } else
                query += ",";

            // For example the _id entry adds " _id INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ",
            // since _ID is flagged unique.
            query += " " + column.getKey() + " " + column.getValue().getType();
            if (column.getValue().isUnique())
                query += " UNIQUE ";
        }
        query += ")";

        Log.d(TAG, "Query is:" + query);
        db.execSQL(query);
    }

    @Override
    public void onDelete(SQLiteDatabase db) {
        String query = "DROP TABLE " + getName();
        // Failures such as a missing table are logged and swallowed, so dropping a table twice
        // does not throw.
        try {
            db.execSQL(query);
        } catch (Exception e)
        {
            e.printStackTrace();
            Log.d(TAG, "Exception while deleting table:" + e);
        }
    }

}
