/*
 * Defines a view over NODES named NODE_ADDR: it registers five NODES columns and keeps only nodes
 * that are not denied and have either a non-empty address or the internet flag set. Rows are held
 * in the inherited ContentValues cv, built from values, a cursor or another BaseTable, with the
 * same text-backed accessors as NODES. getTableQuery supplies NODES as the source, getWhere the
 * filter, getSortBy the NODE_ID ordering, and getIDCol marks NODE_ID as the row key.
 */
package com.mirabex.iriscp.generatedTables;

import android.content.ContentValues;
import android.database.Cursor;

import com.mirabex.iriscp.provider.table.BaseColumn;
import com.mirabex.iriscp.provider.table.BaseTable;
import com.mirabex.iriscp.provider.table.IrisCPTableInterface;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Object to manage a concatenated query based on the followning tables:
 * NODES
 * Columns:
 * NODE_ID
 * INTERNET
 * PORT
 * ADDRESS
 * ACCESS_ID
 */
public class NODE_ADDR extends BaseTable<NODE_ADDR> {
    /**
     * Table name.
     */
    public static final String table = "";
    /**
     * Query for this concatenated table.
     */
    public static final String TableQuery = "NODES";
    /**
     * getName reports NODE_ADDR while the query reads NODES, so this name labels the view rather
     * than a stored table, and the table constant stays empty.
     */
    public static final String tableName = "NODE_ADDR";
    private static NODE_ADDR self = new NODE_ADDR();
    public static NODE_ADDR get(){return self;}


    /**
     * List of tables for this object.
     */
    public static final List<String> tableList = Arrays.asList("NODES");
    //** These control the database columns, and their constraints
        /**
     * Map of columns in this object.
     */
    public static final Map<String, IrisCPTableInterface.Column> cols = new HashMap<String, IrisCPTableInterface.Column>();

    static {
        // Only these five columns are registered, so the base _ID and UPDATED columns are absent
        // from this view's column map.
        cols.put(ACCESS_ID.get().getName(), ACCESS_ID.get());
        cols.put(NODE_ID.get().getName(), NODE_ID.get());
        cols.put(INTERNET.get().getName(), INTERNET.get());
        cols.put(PORT.get().getName(), PORT.get());
        cols.put(ADDRESS.get().getName(), ADDRESS.get());
    }

    public NODE_ADDR(ContentValues cv) {
        super(cv);
    }
    public NODE_ADDR(Cursor cursor) {
        super(cursor);
    }
    public NODE_ADDR(BaseTable table) {
        super(table);
    }
    @Override
    public NODE_ADDR getNew (ContentValues cv){
        return new NODE_ADDR(cv);
    }
    @Override
    public NODE_ADDR getNew (Cursor cursor){
        return new NODE_ADDR(cursor);
    }
    @Override
    public NODE_ADDR getNew (BaseTable table){
        return new NODE_ADDR(table);
    }


public NODE_ADDR() { super(); }


public String getAccessId() { return cv.getAsString(ACCESS_ID.get().getName()); }
public void setAccessId(String value) { cv.put(ACCESS_ID.get().getName(), value); }

public String getNodeId() { return cv.getAsString(NODE_ID.get().getName()); }
public void setNodeId(String value) { cv.put(NODE_ID.get().getName(), value); }

/**
 * As in NODES, Boolean(String) gives false for a missing value or any text other than "true" in
 * some letter case.
 */
public Boolean getInternet() {
try {
    return new Boolean(cv.getAsString(INTERNET.get().getName()));
} catch (Exception e) {}
return null;
}
public void setInternet(Boolean value) { cv.put(INTERNET.get().getName(), value.toString()); }

/**
 * Missing or non-numeric port text reads as null.
 */
public Integer getPort() {
try {
    return new Integer(cv.getAsString(PORT.get().getName()));
} catch (Exception e) {}
return null;
}
/**
 * value must not be null; it is stored as decimal text.
 */
public void setPort(Integer value) { cv.put(PORT.get().getName(), value.toString()); }

public String getAddress() { return cv.getAsString(ADDRESS.get().getName()); }
public void setAddress(String value) { cv.put(ADDRESS.get().getName(), value); }




    /**
     * Column that identifies a row.
     */
    @Override
    public IrisCPTableInterface.Column getIDCol(){
        // NODE_ID is the sole unique column and serves as the key.
        return NODE_ID.get();
    }

    @Override
    public List<String> getTables() {
        return tableList;
    }

    @Override
    public Map<String, IrisCPTableInterface.Column> getColumns() {
        return cols;
    }

    @Override
    public String getGroupBy() {
        return null;
    }

    @Override
    public String getName() {
        return tableName;
    }

    @Override
    public String getSortBy() {
        // Yields "NODE_ID ASC"; node ids held as text compare character by character, so "10"
        // sorts before "9".
        return NODE_ID.get().getName()+" ASC";
    }

    @Override
    public String getTableQuery() {
        return TableQuery;
    }

    @Override
    public String getWhere() {
        return "PERM IS NOT \"DENY\" AND ((ADDRESS IS NOT NULL AND ADDRESS IS NOT \"\") OR (INTERNET IS NOT NULL AND INTERNET IS NOT \"false\"))";
    }

    //** Column definitions.
    public static class ACCESS_ID extends BaseColumn {
        /**
         * These column classes repeat the NODES columns with the same names and types, so values
         * read here line up with the NODES columns of the same name.
         */
        private static ACCESS_ID self = new ACCESS_ID();
        public static ACCESS_ID get() { return self; }
        protected ACCESS_ID(){
            super();
            isUnique = false;
            type = "TEXT";
            name = "ACCESS_ID";
        }
    }
    public static class NODE_ID extends BaseColumn {
        private static NODE_ID self = new NODE_ID();
        public static NODE_ID get() { return self; }
        protected NODE_ID(){
            super();
            isUnique = true;
            type = "TEXT";
            name = "NODE_ID";
        }
    }
    public static class INTERNET extends BaseColumn {
        private static INTERNET self = new INTERNET();
        public static INTERNET get() { return self; }
        protected INTERNET(){
            super();
            isUnique = false;
            type = "TEXT";
            name = "INTERNET";
        }
    }
    public static class PORT extends BaseColumn {
        private static PORT self = new PORT();
        public static PORT get() { return self; }
        protected PORT(){
            super();
            isUnique = false;
            type = "TEXT";
            name = "PORT";
        }
    }
    public static class ADDRESS extends BaseColumn {
        private static ADDRESS self = new ADDRESS();
        public static ADDRESS get() { return self; }
        protected ADDRESS(){
            super();
            isUnique = false;
            type = "TEXT";
            name = "ADDRESS";
        }
    }

}
