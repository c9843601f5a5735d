/*
 * Registry that maps table names to prototype table objects, using the tables and rawTables maps
 * from TablesInfo. Lookups check tables first and fall back to rawTables, then use the prototype's
 * getNew to build a typed row from values or from the current cursor row.
 */
package com.mirabex.iriscp.provider.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.StaleDataException;
import android.util.Log;

import com.mirabex.iriscp.generatedTables.TablesInfo;

import java.util.Map;

public class Tables extends TablesInfo {
    private final static String TAG = "Tables";

    public static Map<String, IrisCPTableInterface> getTables(){
        return tables;
    }
    public static Map<String, IrisCPTableInterface> getRawTables(){
        return rawTables;
    }
    @SuppressWarnings("unchecked")
    public static <T extends IrisCPTableInterface> T getTable(String tableName, ContentValues cv){
        if (null == cv)
            return null;
        IrisCPTableInterface t = getTables().get(tableName);
        // A name absent from tables is looked up in rawTables instead.
        t = (null == t)? getRawTables().get(tableName): t;
        return (T)t.getNew(cv);
    }

    @SuppressWarnings("unchecked")
    public static <T extends IrisCPTableInterface> T getTable(Cursor c){
        if (null == c)
            return null;

        IrisCPTableInterface t;
        String t_name = c.getNotificationUri().getLastPathSegment();
        IrisCPTableInterface t_abs = getTables().get(t_name);
        t = (null == t_abs)? getRawTables().get(t_name): t_abs;

        try {
            return (T) t.getNew(c);
        } catch(StaleDataException e){
            // A stale cursor is logged and yields null, the same result as a null cursor.
            Log.e(TAG, "Cursor already closed" + e);
        }

        return null;
    }}
