/*
 * Describes a query over NODES that returns nodes whose PERM is ADMIN and whose ADDRESS is not
 * empty, sorted by NODE_ID ascending. Five single-instance column classes are registered in cols
 * by the static block, and getIDCol returns NODE_ID, the only unique column. Row values are
 * strings in the inherited cv. The getters read them, and getPort and getInternet parse them on
 * read. get() gives the shared instance.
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

public class MASTER_NODE_ADDR extends BaseTable<MASTER_NODE_ADDR> 
{
	// --------------------Constants----------------
	public static final String table = "";
	public static final String tableName = "MASTER_NODE_ADDR";
	public static final String TableQuery = "NODES";
	
	
	// --------------Table Data--------------------
	public static final List<String> tableList = Arrays.asList("NODES");	

	// ---------------Columns-------------------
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
	public static class NODE_ID extends BaseColumn
	{
		
		
		protected NODE_ID()
		{
			// This is the only column marked unique, and getIDCol reports it as the identifying
			// column.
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
	 * Keys are column names. HashMap put replaces any earlier entry with the same name, so the
	 * names must differ for all five columns to be listed.
	 */
	public static final Map<String, IrisCPTableInterface.Column> cols = new HashMap<String, IrisCPTableInterface.Column>();
	public static MASTER_NODE_ADDR get(){return self;}
	
	static{	
		cols.put(ACCESS_ID.get().getName(), ACCESS_ID.get());
		
		cols.put(NODE_ID.get().getName(), NODE_ID.get());
		
		cols.put(INTERNET.get().getName(), INTERNET.get());
		
		cols.put(PORT.get().getName(), PORT.get());
		
		cols.put(ADDRESS.get().getName(), ADDRESS.get());
	}
	
	
	private static MASTER_NODE_ADDR self = new MASTER_NODE_ADDR();
	
	// Constructors for creating from content values, a cursor or another table
	public MASTER_NODE_ADDR(ContentValues cv)
	{
		super(cv);
	}
	public MASTER_NODE_ADDR(Cursor cur)
	{
		super(cur);
	}
	public MASTER_NODE_ADDR(BaseTable table)
	{
		super(table);
	}
	public MASTER_NODE_ADDR getNew(ContentValues cv)
	{
		return new MASTER_NODE_ADDR(cv);
	}
	public MASTER_NODE_ADDR getNew(Cursor cur)
	{
		return new MASTER_NODE_ADDR(cur);
	}
	public MASTER_NODE_ADDR getNew(BaseTable table)
	{
		return new MASTER_NODE_ADDR(table);
	}
	
	// --------------ColumVariables-----------------
	
	public String getAccessId()
	{
		return cv.getAsString("ACCESS_ID");	
	}
	public void setAccessId(String ACCESS_ID)
	{
		cv.put("ACCESS_ID", ACCESS_ID);	
	}
	
	public String getNodeId()
	{
		return cv.getAsString("NODE_ID");	
	}
	public void setNodeId(String NODE_ID)
	{
		cv.put("NODE_ID", NODE_ID);	
	}
	
	public Boolean getInternet()
	{
		// Gives false, never null, when INTERNET is missing or holds any text other than "true"
		// ignoring case, because new Boolean(String) does not throw.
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
		// "8080" parses to 8080. A missing key, empty text or " 8080" with a leading space throws
		// and yields null.
		try{return new Integer(cv.getAsString("PORT"));	}
		catch(Exception e){}
		return null;
	}
	public void setPort(Integer PORT)
	{
		// PORT must not be null, since toString is called on it, and it is stored as decimal text.
		cv.put("PORT", PORT.toString());	
	}
	
	public String getAddress()
	{
		return cv.getAsString("ADDRESS");	
	}
	public void setAddress(String ADDRESS)
	{
		cv.put("ADDRESS", ADDRESS);	
	}
	
	
	// ---------------Required ClassOverrides----------------
	public IrisCPTableInterface.Column getIDCol(){return NODE_ID.get();}
	public MASTER_NODE_ADDR(){}
	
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
		// PERM must be "ADMIN", and ADDRESS must be neither null nor the empty string. Unlike in
		// the other two filters, INTERNET plays no part, so a node with INTERNET "true" and no
		// ADDRESS is left out. PERM is not one of the registered columns.
		return "PERM IS \"ADMIN\" AND (ADDRESS IS NOT NULL AND ADDRESS IS NOT \"\")";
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
