/*
 * Describes the THEMES table both as the query description and as a row object. The shared
 * instance from get() supplies a single-table FROM clause, the column map and BaseTable._ID as the
 * id column, and getNew creates typed rows. Each row keeps its values as strings in the inherited
 * ContentValues cv, which the getters parse. cols registers this table's two columns together with
 * the _ID and UPDATED columns from BaseTable.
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

public class THEMES extends BaseTable<THEMES> {				// THEMES table 
  final public static String tableName = "THEMES";				// VT_NAME for this table
  final public static String table = "THEMES";						// Table to use in SQL query (I.e. first part of - "TABLES as T1 LEFT JOIN TABLET2...")
  /**
   * The FROM clause is just the table name, with no join.
   */
  final public static String TableQuery = 	"THEMES" ;		// Full SQL Query in FROM clause
  /**
   * Created before cols is filled, because static fields initialize in source order.
   */
  private static THEMES self = new THEMES();
  final public static List<String> tableList = Arrays.asList("THEMES");		// List of tables in query


////////////////////////////////////////////////////////////////////////////////////////////
////////////// Methods needed for IrisCPTableInterface methods ////////////////////////////

    public static THEMES get() {
	    return self;
    }

	@Override
	public THEMES getNew(ContentValues cv) {
		return new THEMES(cv);
	}
	
	@Override
	public THEMES getNew(Cursor cursor) {
		return new THEMES(cursor);
	}
	
	@Override
	public THEMES getNew(BaseTable generic) {
		return new THEMES(generic);
	}

///////////////////////////////////////////////////////////////////////////////////////
//////////////////////// Constructors /////////////////////////////////////////////////

  public THEMES() { super();}

  public THEMES(ContentValues cv) {super(cv);}

  public THEMES(Cursor cursor) {super(cursor);}

  public THEMES(BaseTable generic) {super(generic);}

///////////////////////////////////////////////////////////////////////////
//////////////////////// getters and setters //////////////////////////////

	public Integer getThemeId() {
		try {
			// Parses the stored string, so "7" gives 7, while a missing key or "x" gives null
			// instead of throwing.
			return new Integer(cv.getAsString("THEME_ID"));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Stores the id as its decimal string; a null argument throws NullPointerException from
	 * toString.
	 */
	public void setThemeId(Integer themeId) {
		cv.put("THEME_ID", themeId.toString());
	}

	public Boolean getRoomIconEnable() {
		try {
			// new Boolean(String) never throws. It gives true only for "true" in any letter case,
			// so a missing ROOM_ICON_ENABLE reads as false, not null.
			return new Boolean(cv.getAsString("ROOM_ICON_ENABLE"));
		} catch (Exception e) {
			return null;
		}
	}

	public void setRoomIconEnable(Boolean roomIconEnable) {
		// Writes "true" or "false"; a null argument throws NullPointerException.
		cv.put("ROOM_ICON_ENABLE", roomIconEnable.toString());
	}

////////////////////////////////////////////////////////////////////////////////////////////
/////////////// Methods needed for IrisCPTableInterface ////////////////////////////////

	public IrisCPTableInterface.Column getIDCol() { return BaseTable._ID.get();}
    public List<String> getTables() { return tableList;}
    public Map<String, IrisCPTableInterface.Column> getColumns() { return cols;}
    public String getGroupBy() { return null;}
    public String getName() { return tableName;} 
    /**
     * Returns null here and in getWhere, so this table supplies no sort order and no filter.
     */
    public String getSortBy() { return null;}
    public String getTableQuery() { return TableQuery;}
    public String getWhere() { return null;}


////////////////////////////////////////////////////////////////////////////
/////////////// COLUMN SUB-CLASSES /////////////////////////////////////////

  public static final Map<String, IrisCPTableInterface.Column> cols = new HashMap<>();
  static {
    cols.put(THEME_ID.get().getName(), THEME_ID.get());
    cols.put(ROOM_ICON_ENABLE.get().getName(), ROOM_ICON_ENABLE.get());
    // Adds the _ID and UPDATED columns defined in BaseTable, so this map holds four entries keyed
    // by their names.
    cols.put(BaseTable._ID.get().getName(), BaseTable._ID.get());
    cols.put(BaseTable.UPDATED.get().getName(), BaseTable.UPDATED.get());
  }

  // THEME_ID column
  public static class THEME_ID extends BaseColumn {
  	 private static THEME_ID self = new THEME_ID();
  	 public static THEME_ID get() { return self; }
  	 protected THEME_ID() {
  		 super();
  		 // Both columns here are marked unique, while getIDCol still returns BaseTable._ID.
  		 isUnique = true;
  		 type = "TEXT";
  		 name = "THEME_ID";
  	 }
  }

  // ROOM_ICON_ENABLE column
  public static class ROOM_ICON_ENABLE extends BaseColumn {
  	 private static ROOM_ICON_ENABLE self = new ROOM_ICON_ENABLE();
  	 public static ROOM_ICON_ENABLE get() { return self; }
  	 protected ROOM_ICON_ENABLE() {
  		 super();
  		 // Declared TEXT like THEME_ID, so the getter receives a string and converts it to
  		 // Boolean.
  		 isUnique = true;
  		 type = "TEXT";
  		 name = "ROOM_ICON_ENABLE";
  	 }
  }

}
