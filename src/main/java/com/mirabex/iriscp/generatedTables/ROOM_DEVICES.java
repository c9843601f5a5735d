/*
 * Describes a joined view named ROOM_DEVICES with one row per switch. It keeps only nodes whose
 * switches all carry data, and only visible switches in a named room whose node is not denied.
 * Each nested column class holds one shared instance with a SQL type, name and uniqueness flag,
 * and the static cols map indexes these instances for getColumns. The source query, filter and
 * sort order are fixed strings returned by getTableQuery, getWhere and getSortBy. Each instance
 * wraps one row in the ContentValues field cv, which the typed getters and setters read and write.
 */
package com.mirabex.iriscp.generatedTables;

import android.content.ContentValues;
import android.database.Cursor;

import com.mirabex.iriscp.provider.dataTypes.State;
import com.mirabex.iriscp.provider.table.BaseTable;
import com.mirabex.iriscp.provider.table.IrisCPTableInterface;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ROOM_DEVICES extends com.mirabex.iriscp.provider.table.BaseTable<ROOM_DEVICES> {
    public static final String table = "";
    private static ROOM_DEVICES self = new ROOM_DEVICES();

    /**
     * Each nested column class builds its single instance when the class is first used through
     * get(). Its protected constructor sets the SQL type, the column name and whether the column
     * is unique.
     */
    public static class NODE_ID extends com.mirabex.iriscp.provider.table.BaseColumn{
    	private static NODE_ID self = new NODE_ID();
    	public static NODE_ID get(){
    		return NODE_ID.self;
    	}
    	
    	protected NODE_ID(){
      	isUnique=false;
  			type="TEXT";
  			name="NODE_ID";
    	}
    }
    public static class ROOM extends com.mirabex.iriscp.provider.table.BaseColumn{
    	private static ROOM self = new ROOM();
    	public static ROOM get(){
    		return ROOM.self;
    	}
    	
    	protected ROOM(){
      	isUnique=false;
  			type="TEXT";
  			name="ROOM";
    	}
    }
    public static class ACCESS_ID extends com.mirabex.iriscp.provider.table.BaseColumn{
    	private static ACCESS_ID self = new ACCESS_ID();
    	public static ACCESS_ID get(){
    		return ACCESS_ID.self;
    	}
    	
    	protected ACCESS_ID(){
      	isUnique=false;
  			type="TEXT";
  			name="ACCESS_ID";
    	}
    }
    public static class STATE extends com.mirabex.iriscp.provider.table.BaseColumn{
    	private static STATE self = new STATE();
    	public static STATE get(){
    		return STATE.self;
    	}
    	
    	protected STATE(){
      	isUnique=false;
  			type="TEXT";
  			name="STATE";
    	}
    }
    public static class SWITCH_NO extends com.mirabex.iriscp.provider.table.BaseColumn{
    	private static SWITCH_NO self = new SWITCH_NO();
    	public static SWITCH_NO get(){
    		return SWITCH_NO.self;
    	}
    	
    	protected SWITCH_NO(){
      	isUnique=false;
  			type="TEXT";
  			name="SWITCH_NO";
    	}
    }
    public static class NAME_ICON extends com.mirabex.iriscp.provider.table.BaseColumn{
    	private static NAME_ICON self = new NAME_ICON();
    	public static NAME_ICON get(){
    		return NAME_ICON.self;
    	}
    	
    	protected NAME_ICON(){
      	isUnique=false;
  			type="TEXT";
  			name="NAME_ICON";
    	}
    }
    public static class SW_NAME extends com.mirabex.iriscp.provider.table.BaseColumn{
    	private static SW_NAME self = new SW_NAME();
    	public static SW_NAME get(){
    		return SW_NAME.self;
    	}
    	
    	protected SW_NAME(){
      	isUnique=false;
  			type="TEXT";
  			name="SW_NAME";
    	}
    }
    public static class SW_ID extends com.mirabex.iriscp.provider.table.BaseColumn{
    	private static SW_ID self = new SW_ID();
    	public static SW_ID get(){
    		return SW_ID.self;
    	}
    	
    	protected SW_ID(){
      	// SW_ID is the only column in this class marked unique, and getIDCol returns it as the row
      	// identifier.
      	isUnique=true;
  			type="TEXT";
  			// The name is a projection expression: it selects the switch's _ID and gives it the
  			// alias SW_ID, which is the key getSwId reads from cv.
  			name="SWITCHES._ID AS SW_ID";
    	}
    }
    public static class ANALOG_STATE extends com.mirabex.iriscp.provider.table.BaseColumn{
    	private static ANALOG_STATE self = new ANALOG_STATE();
    	public static ANALOG_STATE get(){
    		return ANALOG_STATE.self;
    	}
    	
    	protected ANALOG_STATE(){
      	isUnique=false;
  			type="TEXT";
  			name="ANALOG_STATE";
    	}
    }
    
    public static final String tableName = "ROOM_DEVICES";
    /**
     * The subquery joins NODES to SWITCHES and keeps only switches whose SW_DATA_ID is filled in.
     * It groups them per node and counts them as CURR_COUNT. The outer join back to SWITCHES then
     * gives every switch row its node's PERM, ACCESS_ID, SW_COUNT and CURR_COUNT. For example, a
     * node with 4 switches of which 3 have data gets CURR_COUNT 3.
     */
    public static final String TableQuery = "(SELECT NODE_ID, PERM, ACCESS_ID, SW_COUNT, COUNT(SWITCH_ID) AS CURR_COUNT FROM NODES INNER JOIN SWITCHES USING(NODE_ID) WHERE SW_DATA_ID IS NOT NULL AND SW_DATA_ID IS NOT \"\" GROUP BY NODE_ID) INNER JOIN SWITCHES USING(NODE_ID)";
    /**
     * The base tables this view reads, returned by getTables.
     */
    public static final List<String> tableList = Arrays.asList(new String[]{"SWITCHES","NODES",});
    public static final Map<String, com.mirabex.iriscp.provider.table.IrisCPTableInterface.Column> cols = new HashMap<String, com.mirabex.iriscp.provider.table.IrisCPTableInterface.Column>();
    static{
    	// Columns are keyed by their getName() value. Because cols is a HashMap, a second column
    	// with the same name would replace the first.
    	cols.put(NODE_ID.get().getName(),NODE_ID.get());
    	cols.put(ROOM.get().getName(),ROOM.get());
    	cols.put(ACCESS_ID.get().getName(),ACCESS_ID.get());
    	cols.put(STATE.get().getName(),STATE.get());
    	cols.put(SWITCH_NO.get().getName(),SWITCH_NO.get());
    	cols.put(NAME_ICON.get().getName(),NAME_ICON.get());
    	cols.put(SW_NAME.get().getName(),SW_NAME.get());
    	cols.put(SW_ID.get().getName(),SW_ID.get());
    	cols.put(ANALOG_STATE.get().getName(),ANALOG_STATE.get());
    }
    public String getGroupBy(){
    	// No outer grouping; the per-node grouping happens inside the TableQuery subquery.
    	return null
;
      
    }
    public String getSortBy(){
    	return "SW_NAME ASC";
    }
    
    public String getWhere(){
      	// The final test adds 0 to SW_COUNT so it compares as a number with the numeric count. A
      	// node with SW_COUNT "4" and CURR_COUNT 4 passes. The same node with CURR_COUNT 3 fails,
      	// so none of its switches appear.
      	return "PERM IS NOT \"DENY\" AND ROOM IS NOT NULL AND ROOM IS NOT \"\" AND VISIBLE IS \"1\" AND CURR_COUNT IS SW_COUNT+0";
    }
    public static ROOM_DEVICES get(){
      return ROOM_DEVICES.self;
  	}
    @Override
    public String getName() {
	    return tableName;
    }
    @Override
    public String getTableQuery() {
	    return TableQuery;
    }
    @Override
    public List<String> getTables() {
	    return tableList;
    }
    @Override
    public IrisCPTableInterface.Column getIDCol() {
	    // Rows are identified by switch rather than by node, since one node contributes one row
	    // for each of its switches.
	    return SW_ID.get();
    }
	public ROOM_DEVICES(ContentValues cv){
		super(cv);
	}
	public ROOM_DEVICES(Cursor c){
		super(c);
	}
	public ROOM_DEVICES(BaseTable<?> d){
		super(d);
	}
	
	/**
	 * These factories let code holding only a BaseTable reference build a ROOM_DEVICES from a
	 * ContentValues, a Cursor row or another table object.
	 */
	@Override
	public ROOM_DEVICES getNew(ContentValues cv){
		return new ROOM_DEVICES(cv);
	}
	@Override
	public ROOM_DEVICES getNew(Cursor c){
		return new ROOM_DEVICES(c);
	}
	@Override
	public ROOM_DEVICES getNew(BaseTable d){
		return new ROOM_DEVICES(d);
	}
    public ROOM_DEVICES(){}
    
    @Override
    public Map<String, com.mirabex.iriscp.provider.table.IrisCPTableInterface.Column> getColumns() {
    	return cols;
    }
    
 		/**
 		 * Typed accessors over cv use the same keys as the column names. The text getters return
 		 * null when a key is absent.
 		 */
 		public String getNodeId(){
            return cv.getAsString("NODE_ID");
        }

        public void setNodeId(String value){
          cv.put("NODE_ID", value);
        }
        public String getRoom(){
            return cv.getAsString("ROOM");
        }

        public void setRoom(String value){
          cv.put("ROOM", value);
        }
        public String getAccessId(){
            return cv.getAsString("ACCESS_ID");
        }

        public void setAccessId(String value){
          cv.put("ACCESS_ID", value);
        }
        public State getState(){
            // Stored text is turned into a State by State.getState. setState writes
            // value.toString(), so its argument must not be null.
            return State.getState(cv.getAsString("STATE"));
        }

        public void setState(State value){
          cv.put("STATE", value.toString());
        }
        public Integer getSwitchNo(){
        	try{
        		// Numbers are stored as text. A missing value or non-numeric text such as "abc"
        		// makes the Integer constructor throw, and the catch returns null instead.
        		return new Integer(cv.getAsString("SWITCH_NO"));
        	}catch(Exception e){return null;}
        }

        public void setSwitchNo(Integer value){
          // The number is written back as decimal text; a null argument fails on toString.
          cv.put("SWITCH_NO", value.toString());
        }
        public Integer getNameIcon(){
        	try{
        		return new Integer(cv.getAsString("NAME_ICON"));
        	}catch(Exception e){return null;}
        }

        public void setNameIcon(Integer value){
          cv.put("NAME_ICON", value.toString());
        }
        public String getSwName(){
            return cv.getAsString("SW_NAME");
        }

        public void setSwName(String value){
          cv.put("SW_NAME", value);
        }
        public String getSwId(){
            // Reads the alias produced by the SW_ID column's expression, not the underlying _ID
            // name.
            return cv.getAsString("SW_ID");
        }

        public void setSwId(String value){
          cv.put("SW_ID", value);
        }
        public Integer getAnalogState(){
        	try{
        		// Same rule as getSwitchNo: text that does not parse as an integer gives null.
        		return new Integer(cv.getAsString("ANALOG_STATE"));
        	}catch(Exception e){return null;}
        }

        public void setAnalogState(Integer value){
          cv.put("ANALOG_STATE", value.toString());
        }
        
}
