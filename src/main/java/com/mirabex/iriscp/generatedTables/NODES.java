/*
 * Describes the NODES table and wraps one of its rows: nested BaseColumn singletons each hold a
 * column name, a TEXT type and a uniqueness flag, and a static block gathers them, plus the base
 * _ID and UPDATED columns, into cols. A row lives in the inherited ContentValues cv, built from a
 * ContentValues, a Cursor or another BaseTable through the constructors or the matching getNew
 * factories. Typed setters store each value as text, and getters parse that text back, giving null
 * where integer or long parsing fails. The overrides report the table name, the query source, the
 * column map and NODE_ID as the row key, with no grouping, sorting or filter.
 */
package com.mirabex.iriscp.generatedTables;

import android.content.ContentValues;
import android.database.Cursor;

import com.mirabex.iriscp.provider.dataTypes.Details;
import com.mirabex.iriscp.provider.dataTypes.NodeType;
import com.mirabex.iriscp.provider.dataTypes.Permission;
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
 * VERSION
 * DATA_ID
 * ACCESS_ID
 * INTERNET
 * LAST_CMD_TIME
 * PERM
 * PERM_ID
 * FOTA_ID
 * NODE_TYPE
 * NODE_ID
 * DETAILS
 * ADDRESS
 * STATE_ID
 * SW_COUNT
 * PORT
 * _ID
 * UPDATED
 */
public class NODES extends BaseTable<NODES> {
    /**
     * Table name.
     */
    public static final String table = "NODES";
    /**
     * Query for this concatenated table.
     */
    public static final String TableQuery = table;
    /**
     * The name returned by getName; for this plain table it is the same string as both table and
     * TableQuery.
     */
    public static final String tableName = table;
    /**
     * Shared instance returned by get(), used where a table definition is needed rather than a
     * row, for example NODESHelper passes it to BaseTableHelper.
     */
    private static NODES self = new NODES();
    public static NODES get(){return self;}


    /**
     * List of tables for this object.
     */
    public static final List<String> tableList = Arrays.asList(table);
    //** These control the database columns, and their constraints
        /**
     * Map of columns in this object.
     */
    public static final Map<String, IrisCPTableInterface.Column> cols = new HashMap<String, IrisCPTableInterface.Column>();

    static {
        // Each column is keyed by the name it reports, so a lookup by a database column name such
        // as "PORT" yields its definition object.
        cols.put(VERSION.get().getName(), VERSION.get());
        cols.put(DATA_ID.get().getName(), DATA_ID.get());
        cols.put(ACCESS_ID.get().getName(), ACCESS_ID.get());
        cols.put(INTERNET.get().getName(), INTERNET.get());
        cols.put(LAST_CMD_TIME.get().getName(), LAST_CMD_TIME.get());
        cols.put(PERM.get().getName(), PERM.get());
        cols.put(PERM_ID.get().getName(), PERM_ID.get());
        cols.put(FOTA_ID.get().getName(), FOTA_ID.get());
        cols.put(NODE_TYPE.get().getName(), NODE_TYPE.get());
        cols.put(NODE_ID.get().getName(), NODE_ID.get());
        cols.put(DETAILS.get().getName(), DETAILS.get());
        cols.put(ADDRESS.get().getName(), ADDRESS.get());
        cols.put(STATE_ID.get().getName(), STATE_ID.get());
        cols.put(SW_COUNT.get().getName(), SW_COUNT.get());
        cols.put(PORT.get().getName(), PORT.get());
        // The two inherited columns come from BaseTable rather than from nested classes here, and
        // are added after the fifteen NODES-specific ones.
        cols.put(BaseTable._ID.get().getName(), BaseTable._ID.get());
        cols.put(BaseTable.UPDATED.get().getName(), BaseTable.UPDATED.get());
    }

    /**
     * The three constructors hand their source to the BaseTable constructor of the same shape.
     */
    public NODES(ContentValues cv) {
        super(cv);
    }
    public NODES(Cursor cursor) {
        super(cursor);
    }
    public NODES(BaseTable table) {
        super(table);
    }
    /**
     * The getNew overloads let code that holds only a NODES instance, such as the singleton,
     * create new NODES rows from each kind of source.
     */
    @Override
    public NODES getNew (ContentValues cv){
        return new NODES(cv);
    }
    @Override
    public NODES getNew (Cursor cursor){
        return new NODES(cursor);
    }
    @Override
    public NODES getNew (BaseTable table){
        return new NODES(table);
    }


/**
 * Empty row, used for the singleton and for building a row through the setters.
 */
public NODES() { super(); }


/**
 * VERSION, ACCESS_ID, NODE_ID and ADDRESS are stored and returned as plain strings with no
 * conversion.
 */
public String getVersion() { return cv.getAsString(VERSION.get().getName()); }
public void setVersion(String value) { cv.put(VERSION.get().getName(), value); }

/**
 * Parses the stored text as a decimal integer; a missing value or text such as "12a" makes the
 * constructor throw, and the catch turns that into a null result instead of an exception.
 */
public Integer getDataId() {
try {
    return new Integer(cv.getAsString(DATA_ID.get().getName()));
} catch (Exception e) {}
return null;
}
/**
 * value must not be null, since toString is called on it; 42 is stored as the text "42", which
 * getDataId parses back to 42.
 */
public void setDataId(Integer value) { cv.put(DATA_ID.get().getName(), value.toString()); }

public String getAccessId() { return cv.getAsString(ACCESS_ID.get().getName()); }
public void setAccessId(String value) { cv.put(ACCESS_ID.get().getName(), value); }

/**
 * Boolean(String) never throws: it yields true only for "true" in any letter case, so a missing
 * value or text such as "yes" reads as false rather than null.
 */
public Boolean getInternet() {
try {
    return new Boolean(cv.getAsString(INTERNET.get().getName()));
} catch (Exception e) {}
return null;
}
/**
 * Stores "true" or "false"; value must not be null.
 */
public void setInternet(Boolean value) { cv.put(INTERNET.get().getName(), value.toString()); }

/**
 * Same parse-or-null pattern as the integer getters but with a long, so values beyond the int
 * range still parse, while "1.5" gives null.
 */
public Long getLastCmdTime() {
try {
    return new Long(cv.getAsString(LAST_CMD_TIME.get().getName()));
} catch (Exception e) {}
return null;
}
public void setLastCmdTime(Long value) { cv.put(LAST_CMD_TIME.get().getName(), value.toString()); }

/**
 * The stored text is handed to Permission.getPermission, so what reads back depends on that parser
 * accepting the text produced by toString in setPerm.
 */
public Permission getPerm() { return Permission.getPermission(cv.getAsString(PERM.get().getName())); }
public void setPerm(Permission value) { cv.put(PERM.get().getName(), value.toString()); }

public Integer getPermId() {
try {
    return new Integer(cv.getAsString(PERM_ID.get().getName()));
} catch (Exception e) {}
return null;
}
public void setPermId(Integer value) { cv.put(PERM_ID.get().getName(), value.toString()); }

public Integer getFotaId() {
try {
    return new Integer(cv.getAsString(FOTA_ID.get().getName()));
} catch (Exception e) {}
return null;
}
public void setFotaId(Integer value) { cv.put(FOTA_ID.get().getName(), value.toString()); }

/**
 * NodeType and Details follow the same pattern as Permission: toString on write, the type's static
 * parser on read.
 */
public NodeType getNodeType() { return NodeType.getNodeType(cv.getAsString(NODE_TYPE.get().getName())); }
public void setNodeType(NodeType value) { cv.put(NODE_TYPE.get().getName(), value.toString()); }

public String getNodeId() { return cv.getAsString(NODE_ID.get().getName()); }
public void setNodeId(String value) { cv.put(NODE_ID.get().getName(), value); }

public Details getDetails() { return Details.getDetails(cv.getAsString(DETAILS.get().getName())); }
public void setDetails(Details value) { cv.put(DETAILS.get().getName(), value.toString()); }

public String getAddress() { return cv.getAsString(ADDRESS.get().getName()); }
public void setAddress(String value) { cv.put(ADDRESS.get().getName(), value); }

/**
 * STATE_ID, SW_COUNT and PORT reuse the integer pattern, where missing or non-numeric text reads
 * as null.
 */
public Integer getStateId() {
try {
    return new Integer(cv.getAsString(STATE_ID.get().getName()));
} catch (Exception e) {}
return null;
}
public void setStateId(Integer value) { cv.put(STATE_ID.get().getName(), value.toString()); }

public Integer getSwCount() {
try {
    return new Integer(cv.getAsString(SW_COUNT.get().getName()));
} catch (Exception e) {}
return null;
}
public void setSwCount(Integer value) { cv.put(SW_COUNT.get().getName(), value.toString()); }

/**
 * A port of 8080 is stored as "8080" and read back as 8080; an empty string fails to parse and
 * reads as null.
 */
public Integer getPort() {
try {
    return new Integer(cv.getAsString(PORT.get().getName()));
} catch (Exception e) {}
return null;
}
public void setPort(Integer value) { cv.put(PORT.get().getName(), value.toString()); }




    /**
     * Column that identifies a row.
     */
    @Override
    public IrisCPTableInterface.Column getIDCol(){
        // Rows are identified by NODE_ID, the only column here flagged unique, rather than by the
        // inherited _ID.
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

    /**
     * A null group by, sort order or where clause means this definition supplies no grouping,
     * ordering or filtering.
     */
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
        return null;
    }

    /**
     * The query source is just the table name, unlike NODE_ADDR and ROOMS, which supply a source
     * and filter of their own.
     */
    @Override
    public String getTableQuery() {
        return TableQuery;
    }

    @Override
    public String getWhere() {
        return null;
    }

    //** Column definitions.
    public static class VERSION extends BaseColumn {
        /**
         * Each column class holds one instance created when the class initialises, and its
         * protected constructor sets the fields inherited from BaseColumn.
         */
        private static VERSION self = new VERSION();
        public static VERSION get() { return self; }
        protected VERSION(){
            super();
            isUnique = false;
            // Every NODES column is declared TEXT, which is why the typed accessors convert
            // through strings.
            type = "TEXT";
            name = "VERSION";
        }
    }
    public static class DATA_ID extends BaseColumn {
        private static DATA_ID self = new DATA_ID();
        public static DATA_ID get() { return self; }
        protected DATA_ID(){
            super();
            isUnique = false;
            type = "TEXT";
            name = "DATA_ID";
        }
    }
    public static class ACCESS_ID extends BaseColumn {
        private static ACCESS_ID self = new ACCESS_ID();
        public static ACCESS_ID get() { return self; }
        protected ACCESS_ID(){
            super();
            isUnique = false;
            type = "TEXT";
            name = "ACCESS_ID";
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
    public static class LAST_CMD_TIME extends BaseColumn {
        private static LAST_CMD_TIME self = new LAST_CMD_TIME();
        public static LAST_CMD_TIME get() { return self; }
        protected LAST_CMD_TIME(){
            super();
            isUnique = false;
            type = "TEXT";
            name = "LAST_CMD_TIME";
        }
    }
    public static class PERM extends BaseColumn {
        private static PERM self = new PERM();
        public static PERM get() { return self; }
        protected PERM(){
            super();
            isUnique = false;
            type = "TEXT";
            name = "PERM";
        }
    }
    public static class PERM_ID extends BaseColumn {
        private static PERM_ID self = new PERM_ID();
        public static PERM_ID get() { return self; }
        protected PERM_ID(){
            super();
            isUnique = false;
            type = "TEXT";
            name = "PERM_ID";
        }
    }
    public static class FOTA_ID extends BaseColumn {
        private static FOTA_ID self = new FOTA_ID();
        public static FOTA_ID get() { return self; }
        protected FOTA_ID(){
            super();
            isUnique = false;
            type = "TEXT";
            name = "FOTA_ID";
        }
    }
    public static class NODE_TYPE extends BaseColumn {
        private static NODE_TYPE self = new NODE_TYPE();
        public static NODE_TYPE get() { return self; }
        protected NODE_TYPE(){
            super();
            isUnique = false;
            type = "TEXT";
            name = "NODE_TYPE";
        }
    }
    public static class NODE_ID extends BaseColumn {
        private static NODE_ID self = new NODE_ID();
        public static NODE_ID get() { return self; }
        protected NODE_ID(){
            super();
            // The only unique column in this table, matching the key returned by getIDCol.
            isUnique = true;
            type = "TEXT";
            name = "NODE_ID";
        }
    }
    public static class DETAILS extends BaseColumn {
        private static DETAILS self = new DETAILS();
        public static DETAILS get() { return self; }
        protected DETAILS(){
            super();
            isUnique = false;
            type = "TEXT";
            name = "DETAILS";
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
    public static class STATE_ID extends BaseColumn {
        private static STATE_ID self = new STATE_ID();
        public static STATE_ID get() { return self; }
        protected STATE_ID(){
            super();
            isUnique = false;
            type = "TEXT";
            name = "STATE_ID";
        }
    }
    public static class SW_COUNT extends BaseColumn {
        private static SW_COUNT self = new SW_COUNT();
        public static SW_COUNT get() { return self; }
        protected SW_COUNT(){
            super();
            isUnique = false;
            type = "TEXT";
            name = "SW_COUNT";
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

}
