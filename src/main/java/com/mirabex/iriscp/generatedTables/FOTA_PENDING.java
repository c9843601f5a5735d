/*
 * Describes a query over NODES that picks nodes whose VERSION differs from "1_42", using the
 * filter in getWhere. The six column classes are single shared instances registered in cols by the
 * static block, and getIDCol returns NODE_ID, the one unique column. Values are held as strings in
 * the inherited cv. The Long and Integer getters return null when parsing fails, and getInternet
 * returns false rather than null. Results are sorted by NODE_ID ascending, and FOTA_PENDINGHelper
 * passes the shared get() instance to its base class.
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

public class FOTA_PENDING extends BaseTable<FOTA_PENDING> 
{
	// --------------------Constants----------------
	public static final String table = "";
	public static final String tableName = "FOTA_PENDING";
	public static final String TableQuery = "NODES";
	
	
	// --------------Table Data--------------------
	public static final List<String> tableList = Arrays.asList("NODES");	

	// ---------------Columns-------------------
	public static class NODE_ID extends BaseColumn
	{
		
		
		/**
		 * This is the only column marked unique, and getIDCol returns it. The name matches the
		 * literal key used by getNodeId and setNodeId.
		 */
		protected NODE_ID()
		{
			this.isUnique = true;
			this.type = "TEXT";
			this.name = "NODE_ID";
		}
		

		private static NODE_ID self = new NODE_ID();
		
		public static NODE_ID get()
		{
			return self;
		}
	}
	public static class LAST_CMD_TIME extends BaseColumn
	{
		
		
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
	/** 
	 * FOTA Version to select node to be sent in FOTA;
	*/
	public static class VERSION extends BaseColumn
	{
		
		
		protected VERSION()
		{
			this.isUnique = false;
			this.type = "TEXT";
			this.name = "VERSION";
		}
		

		private static VERSION self = new VERSION();
		
		public static VERSION get()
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

	public static final Map<String, IrisCPTableInterface.Column> cols = new HashMap<String, IrisCPTableInterface.Column>();
	public static FOTA_PENDING get(){return self;}
	
	static{	
		cols.put(NODE_ID.get().getName(), NODE_ID.get());
		
		cols.put(LAST_CMD_TIME.get().getName(), LAST_CMD_TIME.get());
		
		cols.put(ADDRESS.get().getName(), ADDRESS.get());
		
		cols.put(VERSION.get().getName(), VERSION.get());
		
		cols.put(INTERNET.get().getName(), INTERNET.get());
		
		cols.put(PORT.get().getName(), PORT.get());
	}
	
	
	/**
	 * Created after cols is filled, since static initializers run from top to bottom.
	 */
	private static FOTA_PENDING self = new FOTA_PENDING();
	
	// Constructors for creating from content values, a cursor or another table
	public FOTA_PENDING(ContentValues cv)
	{
		super(cv);
	}
	public FOTA_PENDING(Cursor cur)
	{
		super(cur);
	}
	public FOTA_PENDING(BaseTable table)
	{
		super(table);
	}
	public FOTA_PENDING getNew(ContentValues cv)
	{
		return new FOTA_PENDING(cv);
	}
	public FOTA_PENDING getNew(Cursor cur)
	{
		return new FOTA_PENDING(cur);
	}
	public FOTA_PENDING getNew(BaseTable table)
	{
		return new FOTA_PENDING(table);
	}
	
	// --------------ColumVariables-----------------
	
	public String getNodeId()
	{
		return cv.getAsString("NODE_ID");	
	}
	public void setNodeId(String NODE_ID)
	{
		cv.put("NODE_ID", NODE_ID);	
	}
	
	public Long getLastCmdTime()
	{
		// A missing key or text that is not a number throws inside the try, so the result is null,
		// while "42" gives 42.
		try{return new Long(cv.getAsString("LAST_CMD_TIME"));	}
		catch(Exception e){}
		return null;
	}
	public void setLastCmdTime(Long LAST_CMD_TIME)
	{
		cv.put("LAST_CMD_TIME", LAST_CMD_TIME.toString());	
	}
	
	public String getAddress()
	{
		return cv.getAsString("ADDRESS");	
	}
	public void setAddress(String ADDRESS)
	{
		cv.put("ADDRESS", ADDRESS);	
	}
	
	public String getVersion()
	{
		return cv.getAsString("VERSION");	
	}
	public void setVersion(String VERSION)
	{
		cv.put("VERSION", VERSION);	
	}
	
	public Boolean getInternet()
	{
		// Returns false, not null, for a missing key or for any text other than "true" in some
		// letter case, since new Boolean(String) does not throw.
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
		// PORT must not be null, as toString is called on it before storing.
		cv.put("PORT", PORT.toString());	
	}
	
	
	// ---------------Required ClassOverrides----------------
	public IrisCPTableInterface.Column getIDCol(){return NODE_ID.get();}
	public FOTA_PENDING(){}
	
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
		// Rows must have PERM "ADMIN", a VERSION other than "1_42" and FOTA_ID equal to "-1". They
		// also need either a non-null ADDRESS or an INTERNET that is neither null nor "false".
		// Unlike in DATA_PENDING and MASTER_NODE_ADDR, an empty ADDRESS counts as present here.
		// The "1_42" literal equals FotaDetails.VERSION but is not read from it, so each must be
		// changed separately. Example: a null VERSION passes, since null IS NOT "1_42" is true.
		return "PERM IS \"ADMIN\" AND VERSION IS NOT \"1_42\" AND FOTA_ID IS \"-1\" AND (ADDRESS NOT NULL OR (INTERNET NOT NULL AND INTERNET IS NOT \"false\"))";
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
