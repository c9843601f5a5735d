/*
 * Describes a query over NODES joined to SWITCHES on NODE_ID, whose rows are picked by the filter
 * in getWhere. Each nested column class is a single shared instance. The static block registers
 * all nine in cols, and getIDCol names SWITCH_ID, the one unique column. Values sit as strings in
 * the inherited cv: the numeric and boolean getters parse them on read, and the setters store
 * toString output. Rows come back sorted by NODE_ID ascending, and DATA_PENDINGHelper hands the
 * shared get() instance to its base class.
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

public class DATA_PENDING extends BaseTable<DATA_PENDING> 
{
	// --------------------Constants----------------
	public static final String table = "";
	public static final String tableName = "DATA_PENDING";
	/**
	 * USING(NODE_ID) merges the two NODE_ID columns into one, so the unqualified NODE_ID in the
	 * sort and in the column list is not ambiguous.
	 */
	public static final String TableQuery = "NODES INNER JOIN SWITCHES USING(NODE_ID)";
	
	
	// --------------Table Data--------------------
	public static final List<String> tableList = Arrays.asList("NODES", "SWITCHES");	

	// ---------------Columns-------------------
	public static class LAST_CMD_TIME extends BaseColumn
	{
		
		
		/**
		 * The name is also written as a literal key in getLastCmdTime and setLastCmdTime, so
		 * renaming the column means changing both.
		 */
		protected LAST_CMD_TIME()
		{
			this.isUnique = false;
			this.type = "TEXT";
			this.name = "LAST_CMD_TIME";
		}
		

		private static LAST_CMD_TIME self = new LAST_CMD_TIME();
		
		public static LAST_CMD_TIME get()
		{
			return self;
		}
	}
	public static class ACCESS_ID extends BaseColumn
	{
		
		
		protected ACCESS_ID()
		{
			this.isUnique = false;
			this.type = "TEXT";
			this.name = "ACCESS_ID";
		}
		

		private static ACCESS_ID self = new ACCESS_ID();
		
		public static ACCESS_ID get()
		{
			return self;
		}
	}
	public static class SWITCH_ID extends BaseColumn
	{
		
		
		protected SWITCH_ID()
		{
			this.isUnique = true;
			this.type = "TEXT";
			this.name = "SWITCH_ID";
		}
		

		private static SWITCH_ID self = new SWITCH_ID();
		
		public static SWITCH_ID get()
		{
			return self;
		}
	}
	public static class SWITCH_NO extends BaseColumn
	{
		
		
		protected SWITCH_NO()
		{
			this.isUnique = false;
			this.type = "TEXT";
			this.name = "SWITCH_NO";
		}
		

		private static SWITCH_NO self = new SWITCH_NO();
		
		public static SWITCH_NO get()
		{
			return self;
		}
	}
	public static class NODE_ID extends BaseColumn
	{
		
		
		protected NODE_ID()
		{
			this.isUnique = false;
			this.type = "TEXT";
			this.name = "NODE_ID";
		}
		

		private static NODE_ID self = new NODE_ID();
		
		public static NODE_ID get()
		{
			return self;
		}
	}
	public static class ADDRESS extends BaseColumn
	{
		
		
		protected ADDRESS()
		{
			this.isUnique = false;
			this.type = "TEXT";
			this.name = "ADDRESS";
		}
		

		private static ADDRESS self = new ADDRESS();
		
		public static ADDRESS get()
		{
			return self;
		}
	}
	public static class SW_COUNT extends BaseColumn
	{
		
		
		protected SW_COUNT()
		{
			this.isUnique = false;
			this.type = "TEXT";
			this.name = "SW_COUNT";
		}
		

		private static SW_COUNT self = new SW_COUNT();
		
		public static SW_COUNT get()
		{
			return self;
		}
	}
	public static class INTERNET extends BaseColumn
	{
		
		
		protected INTERNET()
		{
			this.isUnique = false;
			this.type = "TEXT";
			this.name = "INTERNET";
		}
		

		private static INTERNET self = new INTERNET();
		
		public static INTERNET get()
		{
			return self;
		}
	}
	public static class PORT extends BaseColumn
	{
		
		
		protected PORT()
		{
			this.isUnique = false;
			this.type = "TEXT";
			this.name = "PORT";
		}
		

		private static PORT self = new PORT();
		
		public static PORT get()
		{
			return self;
		}
	}

	/**
	 * Keyed by column name. The static block below fills it before self is created, because static
	 * initializers run in text order.
	 */
	public static final Map<String, IrisCPTableInterface.Column> cols = new HashMap<String, IrisCPTableInterface.Column>();
	public static DATA_PENDING get(){return self;}
	
	static{	
		cols.put(LAST_CMD_TIME.get().getName(), LAST_CMD_TIME.get());
		
		cols.put(ACCESS_ID.get().getName(), ACCESS_ID.get());
		
		cols.put(SWITCH_ID.get().getName(), SWITCH_ID.get());
		
		cols.put(SWITCH_NO.get().getName(), SWITCH_NO.get());
		
		cols.put(NODE_ID.get().getName(), NODE_ID.get());
		
		cols.put(ADDRESS.get().getName(), ADDRESS.get());
		
		cols.put(SW_COUNT.get().getName(), SW_COUNT.get());
		
		cols.put(INTERNET.get().getName(), INTERNET.get());
		
		cols.put(PORT.get().getName(), PORT.get());
	}
	
	
	private static DATA_PENDING self = new DATA_PENDING();
	
	// Constructors for creating from content values, a cursor or another table
	public DATA_PENDING(ContentValues cv)
	{
		super(cv);
	}
	public DATA_PENDING(Cursor cur)
	{
		super(cur);
	}
	public DATA_PENDING(BaseTable table)
	{
		super(table);
	}
	public DATA_PENDING getNew(ContentValues cv)
	{
		return new DATA_PENDING(cv);
	}
	public DATA_PENDING getNew(Cursor cur)
	{
		return new DATA_PENDING(cur);
	}
	public DATA_PENDING getNew(BaseTable table)
	{
		return new DATA_PENDING(table);
	}
	
	// --------------ColumVariables-----------------
	
	public Long getLastCmdTime()
	{
		// A missing key gives a null string, and text that is not a number fails to parse. Both
		// throw inside the try and end as null: for example, "1500" gives 1500 and "abc" gives
		// null.
		try{return new Long(cv.getAsString("LAST_CMD_TIME"));	}
		catch(Exception e){}
		return null;
	}
	public void setLastCmdTime(Long LAST_CMD_TIME)
	{
		// The argument must not be null, because toString is called on it, and the value is stored
		// as text.
		cv.put("LAST_CMD_TIME", LAST_CMD_TIME.toString());	
	}
	
	public String getAccessId()
	{
		return cv.getAsString("ACCESS_ID");	
	}
	public void setAccessId(String ACCESS_ID)
	{
		cv.put("ACCESS_ID", ACCESS_ID);	
	}
	
	public String getSwitchId()
	{
		return cv.getAsString("SWITCH_ID");	
	}
	public void setSwitchId(String SWITCH_ID)
	{
		cv.put("SWITCH_ID", SWITCH_ID);	
	}
	
	public Integer getSwitchNo()
	{
		// Same parse pattern as getLastCmdTime: "4" gives 4, while "4.0", an empty string or a
		// missing key give null.
		try{return new Integer(cv.getAsString("SWITCH_NO"));	}
		catch(Exception e){}
		return null;
	}
	public void setSwitchNo(Integer SWITCH_NO)
	{
		cv.put("SWITCH_NO", SWITCH_NO.toString());	
	}
	
	public String getNodeId()
	{
		return cv.getAsString("NODE_ID");	
	}
	public void setNodeId(String NODE_ID)
	{
		cv.put("NODE_ID", NODE_ID);	
	}
	
	public String getAddress()
	{
		return cv.getAsString("ADDRESS");	
	}
	public void setAddress(String ADDRESS)
	{
		cv.put("ADDRESS", ADDRESS);	
	}
	
	public Integer getSwCount()
	{
		try{return new Integer(cv.getAsString("SW_COUNT"));	}
		catch(Exception e){}
		return null;
	}
	public void setSwCount(Integer SW_COUNT)
	{
		cv.put("SW_COUNT", SW_COUNT.toString());	
	}
	
	public Boolean getInternet()
	{
		// new Boolean(String) never throws. It gives true only for "true" in any letter case and
		// false for anything else, including a missing key, so this returns false rather than
		// null.
		try{return new Boolean(cv.getAsString("INTERNET"));	}
		catch(Exception e){}
		return null;
	}
	public void setInternet(Boolean INTERNET)
	{
		cv.put("INTERNET", INTERNET.toString());	
	}
	
	public Integer getPort()
	{
		try{return new Integer(cv.getAsString("PORT"));	}
		catch(Exception e){}
		return null;
	}
	public void setPort(Integer PORT)
	{
		cv.put("PORT", PORT.toString());	
	}
	
	
	// ---------------Required ClassOverrides----------------
	public IrisCPTableInterface.Column getIDCol(){return SWITCH_ID.get();}
	public DATA_PENDING(){}
	
	@Override
	public String getGroupBy()
	{
		return null;
	}

	@Override
	public List<String> getTables() {
		return tableList;
	}

	@Override
	public String getTableQuery() {
		
		return TableQuery;
	}

	@Override
	public String getSortBy() {
		return "NODE_ID ASC";
	}

	@Override
	public String getWhere() {
		// The filter needs four things. PERM must be ADMIN or OPERATOR. DATA_ID must differ from
		// SW_DATA_ID, where IS NOT treats two nulls as equal. SW_COUNT+0 forces a numeric compare,
		// so a text "0" is dropped. Finally, the row needs a non-empty ADDRESS or an INTERNET that
		// is neither null nor "false". Example: a row with PERM "OPERATOR", SW_COUNT "2", ADDRESS
		// "" and INTERNET "true" passes, but the same row with SW_COUNT "0" does not. PERM,
		// DATA_ID and SW_DATA_ID are not in cols.
		return "(PERM IS \"ADMIN\" OR PERM IS \"OPERATOR\") AND DATA_ID IS NOT SW_DATA_ID AND (SW_COUNT+0 IS NOT 0) AND ((ADDRESS IS NOT NULL AND ADDRESS IS NOT \"\") OR (INTERNET IS NOT NULL AND INTERNET IS NOT \"false\"))";
	}

	@Override
	public Map<String, IrisCPTableInterface.Column> getColumns() {
		return cols;
	}

	@Override
	public String getName() {
		return tableName;
	}


	
}
