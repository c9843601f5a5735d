/*
 * Describes the rows and schema of the CFG table. Four nested column classes each keep one shared
 * instance holding a name, the SQL type TEXT and a uniqueness flag. The static block registers
 * them, together with _ID and UPDATED, in the cols map keyed by column name, and getColumns
 * returns that map. Row data lives in the inherited cv values, which the string getters and
 * setters read and write under the same literal keys. CFGHelper hands the shared instance from
 * get() to its base class. No filter, grouping or sort is set, so getWhere, getGroupBy and
 * getSortBy all return null.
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

public class CFG extends BaseTable<CFG> 
{
	// --------------------Constants----------------
	public static final String table = "CFG";
	public static final String tableName = "CFG";
	public static final String TableQuery = "CFG";
	
	
	// --------------Table Data--------------------
	public static final List<String> tableList = Arrays.asList("CFG");

	

	// ---------------Columns-------------------
	public static class PWD extends BaseColumn
	{
		
		
		/**
		 * The protected constructor and the private static self keep one instance per column, and
		 * get() returns it. The name set here must match the literal key used by getPwd and
		 * setPwd.
		 */
		protected PWD()
		{
			this.isUnique = false;
			this.type = "TEXT";
			this.name = "PWD";
		}
		

		private static PWD self = new PWD();
		
		public static PWD get()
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
	public static class SSID extends BaseColumn
	{
		
		
		protected SSID()
		{
			this.isUnique = false;
			this.type = "TEXT";
			this.name = "SSID";
		}
		

		private static SSID self = new SSID();
		
		public static SSID get()
		{
			return self;
		}
	}
	
	public static class ADMIN_ID extends BaseColumn
	{
		
		protected ADMIN_ID()
		{
			// ADMIN_ID is the only column here marked unique, and getIDCol returns it as the row's
			// identifying column.
			this.isUnique = true;
			this.type = "TEXT";
			this.name = "ADMIN_ID";
		}
		

		private static ADMIN_ID self = new ADMIN_ID();
		
		public static ADMIN_ID get()
		{
			return self;
		}
	}

	/**
	 * The static block below fills this map. Keys are the names from getName, so a second column
	 * with the same name would replace the first.
	 */
	public static final Map<String, IrisCPTableInterface.Column> cols = new HashMap<String, IrisCPTableInterface.Column>();
	public static CFG get(){return self;}
	
	static{	
		cols.put(PWD.get().getName(), PWD.get());
		
		cols.put(ACCESS_ID.get().getName(), ACCESS_ID.get());
		
		cols.put(SSID.get().getName(), SSID.get());
		
		cols.put(ADMIN_ID.get().getName(), ADMIN_ID.get());
		
		cols.put(_ID.get().getName(), _ID.get());
		
		cols.put(UPDATED.get().getName(), UPDATED.get());
	}
	
	
	/**
	 * This is declared after the static block, so cols is already filled when the instance is
	 * built, because static initializers run in text order.
	 */
	private static CFG self = new CFG();
	
	// Constructors for creating from content values, a cursor or another table
	public CFG(ContentValues cv)
	{
		super(cv);
	}
	public CFG(Cursor cur)
	{
		super(cur);
	}
	public CFG(BaseTable table)
	{
		super(table);
	}
	public CFG getNew(ContentValues cv)
	{
		return new CFG(cv);
	}
	public CFG getNew(Cursor cur)
	{
		return new CFG(cur);
	}
	public CFG getNew(BaseTable table)
	{
		return new CFG(table);
	}
	
	// --------------ColumVariables-----------------
	
	public String getPwd()
	{
		return cv.getAsString("PWD");	
	}
	public void setPwd(String PWD)
	{
		cv.put("PWD", PWD);	
	}
	
	public String getAccessId()
	{
		return cv.getAsString("ACCESS_ID");	
	}
	public void setAccessId(String ACCESS_ID)
	{
		cv.put("ACCESS_ID", ACCESS_ID);	
	}
	
	public String getSsid()
	{
		return cv.getAsString("SSID");	
	}
	public void setSsid(String SSID)
	{
		cv.put("SSID", SSID);	
	}
	
	public String getAdminId()
	{
		return cv.getAsString("ADMIN_ID");	
	}
	public void setAdminId(String ADMIN_ID)
	{
		cv.put("ADMIN_ID", ADMIN_ID);	
	}
	
	
	// ---------------Required ClassOverrides----------------
	public IrisCPTableInterface.Column getIDCol(){return ADMIN_ID.get();}
	public CFG(){}
	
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
		return null;
	}

	@Override
	public String getWhere() {
		return null;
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
