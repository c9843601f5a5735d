/*
 * Describes the SWITCHES table for a content provider layer and wraps one of its rows. Each nested
 * column class holds a single shared instance with the column's SQL type and uniqueness flag. The
 * static block registers those instances by name in cols, which getColumns hands to BaseTable. A
 * row keeps its values in the inherited ContentValues field cv as text, and the getters turn that
 * text back into Integer or enum values. The shared instance from get() serves as a template whose
 * getNew methods build typed rows from ContentValues, a Cursor or another table object.
 */
package com.mirabex.iriscp.generatedTables;

import android.content.ContentValues;
import android.database.Cursor;

import com.mirabex.iriscp.provider.dataTypes.State;
import com.mirabex.iriscp.provider.dataTypes.SwType;
import com.mirabex.iriscp.provider.dataTypes.Visibility;
import com.mirabex.iriscp.provider.table.BaseColumn;
import com.mirabex.iriscp.provider.table.BaseTable;
import com.mirabex.iriscp.provider.table.IrisCPTableInterface;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SWITCHES extends BaseTable<SWITCHES> {
    /**
     * Shared template instance returned by get(); it is built with the no-argument constructor, so
     * it carries no row values of its own.
     */
    private static SWITCHES self = new SWITCHES();

/////////////////////////////////
// Begin: Columns static class
/// create a new static class for each column. nested inside the table class
/////////////////////////////////
    public static class ROOM extends BaseColumn {
        /**
         * Each column class keeps one instance here, and the protected constructor leaves get() as
         * the normal way to reach it.
         */
        private static ROOM self = new ROOM();
        public static ROOM get (){ return self; }
        protected ROOM (){
            // Every column in this table, numeric ones included, is declared as TEXT, which is why
            // the getters below parse strings.
            isUnique = false; type = "TEXT"; name = "ROOM";
        }
    }
    public static class NAME_ICON extends BaseColumn {
        private static NAME_ICON self = new NAME_ICON();
        public static NAME_ICON get (){ return self; }
        protected NAME_ICON (){
            isUnique = false; type = "TEXT"; name = "NAME_ICON";
        }
    }
    public static class SW_TYPE extends BaseColumn {
        private static SW_TYPE self = new SW_TYPE();
        public static SW_TYPE get (){ return self; }
        protected SW_TYPE (){
            isUnique = false; type = "TEXT"; name = "SW_TYPE";
        }
    }
    public static class SWITCH_ID extends BaseColumn {
        private static SWITCH_ID self = new SWITCH_ID();
        public static SWITCH_ID get (){ return self; }
        protected SWITCH_ID (){
            // SWITCH_ID is the only column here marked unique, and getIDCol returns it as the
            // table's identifying column.
            isUnique = true; type = "TEXT"; name = "SWITCH_ID";
        }
    }
    public static class SWITCH_NO extends BaseColumn {
        private static SWITCH_NO self = new SWITCH_NO();
        public static SWITCH_NO get (){ return self; }
        protected SWITCH_NO (){
            isUnique = false; type = "TEXT"; name = "SWITCH_NO";
        }
    }
    public static class SW_DATA_ID extends BaseColumn {
        private static SW_DATA_ID self = new SW_DATA_ID();
        public static SW_DATA_ID get (){ return self; }
        protected SW_DATA_ID (){
            isUnique = false; type = "TEXT"; name = "SW_DATA_ID";
        }
    }
    public static class VISIBLE extends BaseColumn {
        private static VISIBLE self = new VISIBLE();
        public static VISIBLE get (){ return self; }
        protected VISIBLE (){
            isUnique = false; type = "TEXT"; name = "VISIBLE";
        }
    }
    public static class STATE extends BaseColumn {
        private static STATE self = new STATE();
        public static STATE get (){ return self; }
        protected STATE (){
            isUnique = false; type = "TEXT"; name = "STATE";
        }
    }
    public static class NODE_ID extends BaseColumn {
        private static NODE_ID self = new NODE_ID();
        public static NODE_ID get (){ return self; }
        protected NODE_ID (){
            isUnique = false; type = "TEXT"; name = "NODE_ID";
        }
    }
    public static class ROOM_ICON extends BaseColumn {
        private static ROOM_ICON self = new ROOM_ICON();
        public static ROOM_ICON get (){ return self; }
        protected ROOM_ICON (){
            isUnique = false; type = "TEXT"; name = "ROOM_ICON";
        }
    }
    public static class SW_NAME extends BaseColumn {
        private static SW_NAME self = new SW_NAME();
        public static SW_NAME get (){ return self; }
        protected SW_NAME (){
            isUnique = false; type = "TEXT"; name = "SW_NAME";
        }
    }
    public static class ANALOG_STATE extends BaseColumn {
        private static ANALOG_STATE self = new ANALOG_STATE();
        public static ANALOG_STATE get (){ return self; }
        protected ANALOG_STATE (){
            isUnique = false; type = "TEXT"; name = "ANALOG_STATE";
        }
    }
/////////////////////////////////
// End: Columns static classes
/////////////////////////////////

///////////////////////////////////////////////////
////////   Table level static Variables  //////////
//////////////////////////////////////////////////
    public  static final String tableName = "SWITCHES";
    public  final static String table = "SWITCHES";
    /**
     * Keyed by column name, so registering two columns with the same name keeps only the last;
     * being a HashMap, it gives no iteration order.
     */
    public  static final Map<String, IrisCPTableInterface.Column> cols = new HashMap<String, IrisCPTableInterface.Column>();

    /**
     * Arrays.asList gives a fixed-size list, so adding or removing entries throws
     * UnsupportedOperationException.
     */
    public  static final List<String> tableList = Arrays.asList("SWITCHES");
    public  static final String TableQuery = "SWITCHES";

    public static SWITCHES get (){
        return self;
    }
/////////////////////////////////////////////////////////////////////
/////////   End: Definition of the Table and its columns  ///////////
////////////////////////////////////////////////////////////////////
    static  {
        // Keys come from each column's getName(), so they match the name strings set in the column
        // constructors, such as ROOM.
        cols.put(ROOM.get().getName(),ROOM.get());
        cols.put(NAME_ICON.get().getName(),NAME_ICON.get());
        cols.put(SW_TYPE.get().getName(),SW_TYPE.get());
        cols.put(SWITCH_ID.get().getName(),SWITCH_ID.get());
        cols.put(SWITCH_NO.get().getName(),SWITCH_NO.get());
        cols.put(SW_DATA_ID.get().getName(),SW_DATA_ID.get());
        cols.put(VISIBLE.get().getName(),VISIBLE.get());
        cols.put(STATE.get().getName(),STATE.get());
        cols.put(NODE_ID.get().getName(),NODE_ID.get());
        cols.put(ROOM_ICON.get().getName(),ROOM_ICON.get());
        cols.put(SW_NAME.get().getName(),SW_NAME.get());
        cols.put(ANALOG_STATE.get().getName(),ANALOG_STATE.get());

        // _ID and UPDATED are not declared in this class and are reached through BaseTable; with
        // them the map holds 14 entries.
        cols.put(_ID.get().getName(),_ID.get());
        cols.put(UPDATED.get().getName(),UPDATED.get());
    }

/////////////////////////////////////////////////////
///  CONSTRUCTORS: BaseTable part of the Cursor  ///
////////////////////////////////////////////////////
    public SWITCHES getNew (ContentValues cv){ return new SWITCHES(cv); }
    /**
     * Instance-level factories let code that only holds the template from get() create new
     * SWITCHES rows without naming the constructors.
     */
    public SWITCHES getNew (Cursor cursor){ return new SWITCHES(cursor); }
    public SWITCHES getNew (BaseTable tb){ return new SWITCHES(tb); }
        public SWITCHES(ContentValues cv){ super(cv); }
        public SWITCHES(Cursor cursor) { super(cursor); }
        public SWITCHES(BaseTable tb) { super(tb); }


/////////////////////////////////////////////////////
/// CONSTRUCTORS: Special part of the ContentValues  ///
////////////////////////////////////////////////////
        public SWITCHES(){
            // Used for the shared template at class load; it passes no values to BaseTable.
            super();
        }

    ////  GETTERS AND SETTERS: Extract special types from ContentValues
        public String getRoom(){ return this.cv.getAsString("ROOM"); }
        /**
         * String setters store the value unchanged, so a null argument is put as a null entry
         * rather than rejected.
         */
        public void setRoom(String val){ this.cv.put("ROOM",val); }

        /**
         * Parses the stored text; a missing key or non-numeric text such as "abc" makes the
         * Integer constructor throw, and the catch turns that into null, while "12" gives 12.
         */
        public Integer getNameIcon(){ try{ return new Integer(this.cv.getAsString("NAME_ICON")); } catch (Exception e){ return null;} }
        /**
         * Integer setters call toString(), so passing null throws NullPointerException instead of
         * clearing the column.
         */
        public void setNameIcon(Integer val){ this.cv.put("NAME_ICON",val.toString()); }

        /**
         * Reads the stored text back through SwType.getSwType; the setter below stores the enum's
         * toString() form.
         */
        public SwType getSwType(){ return SwType.getSwType(this.cv.getAsString("SW_TYPE")); }
        public void setSwType(SwType val){ this.cv.put("SW_TYPE",val.toString()); }

        public String getSwitchId(){ return this.cv.getAsString("SWITCH_ID"); }
        public void setSwitchId(String val){ this.cv.put("SWITCH_ID",val); }

        public Integer getSwitchNo(){ try{ return new Integer(this.cv.getAsString("SWITCH_NO")); } catch (Exception e){ return null;} }
        public void setSwitchNo(Integer val){ this.cv.put("SWITCH_NO",val.toString()); }

        public Integer getSwDataId(){ try{ return new Integer(this.cv.getAsString("SW_DATA_ID")); } catch (Exception e){ return null;} }
        public void setSwDataId(Integer val){ this.cv.put("SW_DATA_ID",val.toString()); }

        /**
         * Same pattern as SW_TYPE: the text is resolved through Visibility.getVisibility, and
         * setVisible stores toString(), so a null argument throws.
         */
        public Visibility getVisible(){ return Visibility.getVisibility(this.cv.getAsString("VISIBLE")); }
        public void setVisible(Visibility val){ this.cv.put("VISIBLE",val.toString()); }

        public State getState(){ return State.getState(this.cv.getAsString("STATE")); }
        public void setState(State val){ this.cv.put("STATE",val.toString()); }

        public String getNodeId(){ return this.cv.getAsString("NODE_ID"); }
        public void setNodeId(String val){ this.cv.put("NODE_ID",val); }

        public Integer getRoomIcon(){ try{ return new Integer(this.cv.getAsString("ROOM_ICON")); } catch (Exception e){ return null;} }
        public void setRoomIcon(Integer val){ this.cv.put("ROOM_ICON",val.toString()); }

        public String getSwName(){ return this.cv.getAsString("SW_NAME"); }
        public void setSwName(String val){ this.cv.put("SW_NAME",val); }

        /**
         * Same parsing rule as getNameIcon: a missing or non-numeric value yields null rather than
         * an exception.
         */
        public Integer getAnalogState(){ try{ return new Integer(this.cv.getAsString("ANALOG_STATE")); } catch (Exception e){ return null;} }
        public void setAnalogState(Integer val){ this.cv.put("ANALOG_STATE",val.toString()); }

    //////////// End of the getters and setters
/////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////

    @Override
    public IrisCPTableInterface.Column getIDCol (){ return SWITCH_ID.get(); }

    @Override
    public List<String> getTables () { return tableList; }

    @Override
    public Map<String, IrisCPTableInterface.Column> getColumns (){ return cols; }

    /**
     * Grouping, sorting and filtering all return null for this table; only the name, table list
     * and query string carry values.
     */
    @Override
    public String getGroupBy (){ return null; }

    @Override
    public String getName (){ return tableName; }

    @Override
    public String getSortBy (){ return null; }

    /**
     * The query source is the bare table name, the same text as tableName and table.
     */
    @Override
    public String getTableQuery (){ return TableQuery; }

    @Override
    public String getWhere (){ return null; }
}
