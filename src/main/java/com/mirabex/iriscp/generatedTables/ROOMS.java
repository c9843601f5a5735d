/*
 * Defines a ROOMS view built on NODES and SWITCHES that yields one row per room and access id,
 * with a count of switches. Its query first counts, per node, the switches whose SW_DATA_ID is
 * non-empty, then joins that result back to SWITCHES so each switch row carries its node's PERM,
 * ACCESS_ID, SW_COUNT and that count as CURR_COUNT. getWhere keeps visible switches of non-denied
 * nodes whose count matches, getGroupBy folds them by ROOM and ACCESS_ID, and getSortBy orders by
 * room. Rows are held in the inherited cv with text-backed accessors.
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
 * SWITCHES
 * NODES
 * Columns:
 * COUNT(SWITCHES._ID) AS SW_COUNT
 * ROOM
 * ROOM_ICON
 * ACCESS_ID
 */
public class ROOMS extends BaseTable<ROOMS> {
    /**
     * Table name.
     */
    public static final String table = "";
    /**
     * Query for this concatenated table.
     */
    public static final String TableQuery = "(SELECT NODE_ID, PERM, ACCESS_ID, SW_COUNT, COUNT(SWITCH_ID) AS CURR_COUNT FROM NODES INNER JOIN SWITCHES USING(NODE_ID) WHERE SW_DATA_ID IS NOT NULL AND SW_DATA_ID IS NOT \"\" GROUP BY NODE_ID) INNER JOIN SWITCHES USING(NODE_ID)";
    /**
     * Label only; getTableQuery supplies the real source, and the table constant is empty.
     */
    public static final String tableName = "ROOMS";
    private static ROOMS self = new ROOMS();
    public static ROOMS get(){return self;}


    /**
     * List of tables for this object.
     */
    public static final List<String> tableList = Arrays.asList("SWITCHES","NODES");
    //** These control the database columns, and their constraints
        /**
     * Map of columns in this object.
     */
    public static final Map<String, IrisCPTableInterface.Column> cols = new HashMap<String, IrisCPTableInterface.Column>();

    static {
        // The map key for this column is the whole expression string it reports, not the bare
        // alias.
        cols.put(SW_COUNT.get().getName(), SW_COUNT.get());
        cols.put(ROOM.get().getName(), ROOM.get());
        cols.put(ROOM_ICON.get().getName(), ROOM_ICON.get());
        cols.put(ACCESS_ID.get().getName(), ACCESS_ID.get());
    }

    public ROOMS(ContentValues cv) {
        super(cv);
    }
    public ROOMS(Cursor cursor) {
        super(cursor);
    }
    public ROOMS(BaseTable table) {
        super(table);
    }
    @Override
    public ROOMS getNew (ContentValues cv){
        return new ROOMS(cv);
    }
    @Override
    public ROOMS getNew (Cursor cursor){
        return new ROOMS(cursor);
    }
    @Override
    public ROOMS getNew (BaseTable table){
        return new ROOMS(table);
    }


public ROOMS() { super(); }


// Reads the aliased result column, while the setter writes under the full column expression.
public Integer getSwCount() {
try {
    return new Integer(cv.getAsString("SW_COUNT"));
} catch (Exception e) {}
return null;
}
public void setSwCount(Integer value) { cv.put(SW_COUNT.get().getName(), value.toString()); }

public String getRoom() { return cv.getAsString(ROOM.get().getName()); }
public void setRoom(String value) { cv.put(ROOM.get().getName(), value); }

/**
 * Missing or non-numeric icon text reads as null, while "3" reads as 3.
 */
public Integer getRoomIcon() {
try {
    return new Integer(cv.getAsString(ROOM_ICON.get().getName()));
} catch (Exception e) {}
return null;
}
public void setRoomIcon(Integer value) { cv.put(ROOM_ICON.get().getName(), value.toString()); }

public String getAccessId() { return cv.getAsString(ACCESS_ID.get().getName()); }
public void setAccessId(String value) { cv.put(ACCESS_ID.get().getName(), value); }




    /**
     * Column that identifies a row.
     */
    @Override
    public IrisCPTableInterface.Column getIDCol(){
        // ROOM is the key column; since rows are grouped by ROOM and ACCESS_ID, one room name can
        // still appear once for each access id.
        return ROOM.get();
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
        // Folds the joined switch rows so that each distinct ROOM and ACCESS_ID pair gives one
        // row, and the count column then counts the switches in that pair.
        return "ROOM, ACCESS_ID";
    }

    @Override
    public String getName() {
        return tableName;
    }

    @Override
    public String getSortBy() {
        // Rooms are ordered by name, ascending.
        return "ROOM ASC";
    }

    @Override
    public String getTableQuery() {
        return TableQuery;
    }

    @Override
    public String getWhere() {
        // CURR_COUNT is the per-node count of switches that have data, and SW_COUNT+0 turns the
        // stored text into a number so SQLite compares numerically. Example: SW_COUNT "4" with
        // three such switches gives 3 IS 4, so every switch of that node is dropped; with four it
        // gives 4 IS 4 and the node's switches whose VISIBLE is "1" remain.
        return "PERM IS NOT \"DENY\" AND VISIBLE IS \"1\" AND CURR_COUNT IS SW_COUNT+0";
    }

    //** Column definitions.
    public static class SW_COUNT extends BaseColumn {
        private static SW_COUNT self = new SW_COUNT();
        public static SW_COUNT get() { return self; }
        protected SW_COUNT(){
            super();
            isUnique = false;
            type = "TEXT";
            // The name holds the aggregate together with its alias rather than a bare column name.
            name = "COUNT(SWITCHES._ID) AS SW_COUNT";
        }
    }
    public static class ROOM extends BaseColumn {
        private static ROOM self = new ROOM();
        public static ROOM get() { return self; }
        protected ROOM(){
            super();
            isUnique = true;
            type = "TEXT";
            name = "ROOM";
        }
    }
    public static class ROOM_ICON extends BaseColumn {
        private static ROOM_ICON self = new ROOM_ICON();
        public static ROOM_ICON get() { return self; }
        protected ROOM_ICON(){
            super();
            isUnique = false;
            type = "TEXT";
            name = "ROOM_ICON";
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

}
