/*
 * Contract that every table class fulfils so the provider can handle tables generically. A row
 * exposes its values as ContentValues and can build new rows of its own type with the getNew
 * factories. The schema part supplies the columns, name, id column, default sort, where clause and
 * group-by, and creates or drops the table on a SQLiteDatabase.
 */
package com.mirabex.iriscp.provider.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;
import java.util.Map;

public abstract interface IrisCPTableInterface<T> {

    /**
     * Describes one column: the display name, the text used in queries, the SQL type and whether
     * UNIQUE is added on creation.
     */
    public abstract interface Column {
        String getName();
        String getQueryName();
        String getType();
        boolean isUnique();
    }

    public abstract ContentValues getCV();
    public abstract Integer getNumColsWithValue();
    public abstract void updateCV(ContentValues cv);
    public abstract void setCV(ContentValues cv);

    /**
     * Factories that build a row of the concrete type from another row, a ContentValues map or the
     * current cursor row.
     */
    public abstract T getNew(BaseTable t);
    public abstract T getNew(ContentValues cv);
    public abstract T getNew(Cursor c);
    public abstract void setCursor(Cursor c);

    public abstract Map<String, Column> getColumns();
    public abstract String getName();
    public abstract String getTableQuery();
    public abstract List<String> getTables();
    public abstract Column getIDCol();
    String getSortBy();
    String getWhere();
    String getGroupBy();
    String[] getSortedCols();
    Uri getContentURI(Context ctx);

    void onCreate(SQLiteDatabase db);
    void onDelete(SQLiteDatabase db);
}
