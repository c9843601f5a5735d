/*
 * Acts as a process-wide entry point that runs queries, inserts and deletes through the
 * ContentResolver against each table's content URI and runs a per-table validator after writes.
 * get() creates the single instance on first use and passes it the application context each time.
 * When that context differs from the stored one, validators for NODES, SWITCHES, SHARED_IDS and
 * CFG are rebuilt in a static map keyed by table name. insertOrUpdate inserts the values, reads
 * the stored row back by its ID and hands the full row to the table's validator. delete calls the
 * validator only when rows were removed. The static helpers build SQL selection and sort
 * fragments, quoting values by doubling single quotes.
 */
package com.mirabex.iriscp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.mirabex.iriscp.generatedTables.CFG;
import com.mirabex.iriscp.generatedTables.NODES;
import com.mirabex.iriscp.generatedTables.SHARED_IDS;
import com.mirabex.iriscp.generatedTables.SWITCHES;
import com.mirabex.iriscp.provider.table.BaseTable;
import com.mirabex.iriscp.provider.table.IrisCPTableInterface;
import com.mirabex.iriscp.provider.table.Tables;
import com.mirabex.iriscp.provider.validator.CfgValidator;
import com.mirabex.iriscp.provider.validator.NodeValidator;
import com.mirabex.iriscp.provider.validator.SharedIDValidator;
import com.mirabex.iriscp.provider.validator.SwitchValidator;
import com.mirabex.iriscp.provider.validator.ValidatorI;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This is the interface to the content provider database.
 * Higher level applications should use this package to get data
 */

public class IrisCPClient {
    private final static String TAG ="IrisCPClient";
    private Context ctx = null;
    private static IrisCPClient instance;
    private ContentValues timers;
    /**
     * Static and keyed by table name, so one validator per table is shared by every caller; tables
     * with no entry skip validation.
     */
    private static Map<String, ValidatorI> validatorMap=new HashMap<String, ValidatorI>();
    private IrisCPClient() {}

    /**
     * The test compares references, so passing the same context again keeps the existing
     * validators.
     */
    private void setCtx(Context ctx) {
        if (this.ctx!=ctx) {
            this.ctx=ctx;
            validatorMap.put(NODES.get().getName(),new NodeValidator(ctx));
            validatorMap.put(SWITCHES.get().getName(),new SwitchValidator(ctx));
            validatorMap.put(SHARED_IDS.get().getName(),new SharedIDValidator(ctx));
            validatorMap.put(CFG.get().getName(),new CfgValidator(ctx));
        }
    }

    public static IrisCPClient get(Context ctx) {
        if (instance == null) {
            instance = new IrisCPClient();
        }
        // Storing the application context keeps the singleton from holding on to an activity.
        instance.setCtx(ctx.getApplicationContext());
        return instance;
    }

    /**
     * A null projection returns every column; the where text is passed as given and may be null.
     */
    public Cursor query(IrisCPTableInterface table, String where) {
        return ctx.getContentResolver().query(table.getContentURI(ctx), null, where, null, null);
    }

    /**
     * Every exception is caught and turned into false, including the exception raised when the ID
     * column is absent, so callers see only true or false. The ID column may be missing from cv
     * only when the table's ID column is _ID. For example, if cv holds only the ID column, the row
     * is inserted and true is returned without validation.
     */
    public boolean insertOrUpdate(IrisCPTableInterface table, ContentValues cv) {
        try{
            if( BaseTable._ID.get().getName().equals(table.getIDCol().getName()) || null!=cv.get(table.getIDCol().getName()) ) {
                //The table's ID column is _ID, or the values contain the ID column
                ctx.getContentResolver().insert( table.getContentURI(ctx), cv);
                if( 1==cv.size() && cv.containsKey( table.getIDCol().getName() ) ) {
                    //If the only thing inserted was the id field, then we can exit without running the validator
                    return true;
                }
            } else {
                Log.e(TAG,"Table insert without even the ID column "+table.getName());
                throw new RuntimeException("Table insert happening without even ID column "+table.getName());
            }
            //Reload the full row by its ID and validate it
            ValidatorI validator = validatorMap.get(table.getName());
            if( null!=validator ) {
                IrisCPQueryBuilder builder=new IrisCPQueryBuilder(table);
                builder.addWhere(table.getIDCol(), cv.getAsString(table.getIDCol().getName()));
                Cursor c=query(table, builder.getQuery());
                // More than one row for one ID throws, and the catch turns that into false after
                // the insert has already happened.
                if(c.getCount()>1) {c.close(); throw new RuntimeException("More than one result returned for ID column!!");}
                c.moveToFirst();
                // The stored row overwrites the caller's cv, so the validator sees every column of
                // the row, not just those that were inserted.
                DatabaseUtils.cursorRowToContentValues(c, cv);
                c.close();
                validator.validateInsert(cv);
            }
        } catch(Exception e) {
            Log.e("DBError", e.toString());
            return false;
        }
        return true;
    }

    public boolean delete(IrisCPTableInterface table, String where) {
        // Returns true only when at least one row was deleted; the validator receives no details
        // about which rows.
        if( ctx.getContentResolver().delete( table.getContentURI(ctx) , where, null)>0 ) {
            ValidatorI validator = validatorMap.get(table.getName());
            if(null!=validator) {
                validator.validateDelete();
            }
            return true;
        } else {
            return false;
        }
    }

    public static Map<String, IrisCPTableInterface> getTables() {
        return Tables.getTables();
    }

    /**
     * Builds one equality test, for example column name with value O'Brien gives name='O''Brien';
     * a null value becomes the text 'null', and column names are not escaped.
     */
    public static String genSelector(IrisCPTableInterface.Column col, String value) {
        return col.getName()+"='"+String.valueOf(value).replace("'", "''")+"'";
    }

    /**
     * Joins one equality test per map entry with " AND ", in the map's iteration order; an empty
     * map gives an empty string.
     */
    public static String genSelectors(Map<IrisCPTableInterface.Column, String> nameValMap) {
        StringBuilder sb = new StringBuilder();
        int count=0;
        for(Iterator<Map.Entry<IrisCPTableInterface.Column, String> > it=nameValMap.entrySet().iterator();it.hasNext() ; count++) {
            Map.Entry<IrisCPTableInterface.Column, String> entry = it.next();
            sb.append(genSelector(entry.getKey(), entry.getValue()));
            if(count<nameValMap.size()-1) { sb.append(" AND "); }
        }
        return sb.toString();
    }

    public static String genNotSelector(IrisCPTableInterface.Column col, String value) {
        return col.getName()+"!='"+String.valueOf(value).replace("'", "''")+"'";
    }

    public static String genNotNullSelector(IrisCPTableInterface.Column col) {
        return col.getName() +" IS NOT NULL AND "+ col.getName()+" != ''";
    }

    /**
     * With isNotExpired true it selects rows whose updated time is earlier than now minus expTime
     * seconds, for example expTime 60 gives "< datetime('now', '-60 seconds')"; with false it
     * selects rows updated within that window.
     */
    public static String genTimeSelector(long expTime, boolean isNotExpired) {
        if(isNotExpired) {
            return BaseTable.UPDATED.get().getName() + "< datetime('now', '-" + expTime + " seconds')";
        }
        return BaseTable.UPDATED.get().getName() + ">= datetime('now', '-" + expTime + " seconds')";
    }

    /**
     * The column name is used as is, followed by ASC or DESC.
     */
    public static String genSortOrder(IrisCPTableInterface.Column col, boolean isAscending) {
        if(isAscending) {
            return col.getName() + " ASC";
        }
        return col.getName()+" DESC";
    }
}
