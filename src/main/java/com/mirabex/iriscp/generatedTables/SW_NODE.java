/*
 * Describes rows of nodes joined with their switches, and serves both as the query description and
 * as the row object. The shared instance from get() answers the IrisCPTableInterface calls with
 * the FROM clause, filter, sort order, id column and column map. getNew builds fresh rows from a
 * ContentValues, a Cursor or another BaseTable. Each row keeps its values in the inherited
 * ContentValues cv, keyed by column name; typed getters parse the stored strings and setters write
 * toString output back. Column singletons record name, SQL type and uniqueness, and cols gathers
 * them by name when the class loads.
 */
package com.mirabex.iriscp.generatedTables;

import android.content.ContentValues;
import android.database.Cursor;

import com.mirabex.iriscp.provider.dataTypes.Details;
import com.mirabex.iriscp.provider.dataTypes.Permission;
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

public class SW_NODE extends BaseTable<SW_NODE> {				// SW_NODE table 
  final public static String tableName = "SW_NODE";				// VT_NAME for this table
  final public static String table = "";						// Table to use in SQL query (I.e. first part of - "TABLES as T1 LEFT JOIN TABLET2...")
  /**
   * The left outer join keeps every NODES row. A node with no matching switch still yields one row
   * with the SWITCHES columns null, and a node with three switches yields three rows.
   */
  final public static String TableQuery = 	"NODES LEFT OUTER JOIN SWITCHES USING(NODE_ID)" ;		// Full SQL Query in FROM clause
  /**
   * Static fields initialize in source order, so this instance is built before cols is filled
   * below. Anything the constructor chain reaches through getColumns would see null at that
   * moment.
   */
  private static SW_NODE self = new SW_NODE();
  /**
   * Names both tables read by TableQuery. getTables hands out this fixed-size list, so callers
   * cannot add or remove entries.
   */
  final public static List<String> tableList = Arrays.asList("SWITCHES", "NODES");		// List of tables in query


////////////////////////////////////////////////////////////////////////////////////////////
////////////// Methods needed for IrisCPTableInterface methods ////////////////////////////

    public static SW_NODE get() {
	    // Callers use this shared instance for query metadata and as the factory for new rows
	    // through getNew.
	    return self;
    }

	/**
	 * Lets generic code that holds only the shared instance create rows of this concrete type;
	 * each overload delegates to the matching constructor.
	 */
	@Override
	public SW_NODE getNew(ContentValues cv) {
		return new SW_NODE(cv);
	}
	
	@Override
	public SW_NODE getNew(Cursor cursor) {
		return new SW_NODE(cursor);
	}
	
	@Override
	public SW_NODE getNew(BaseTable generic) {
		return new SW_NODE(generic);
	}

///////////////////////////////////////////////////////////////////////////////////////
//////////////////////// Constructors /////////////////////////////////////////////////

  public SW_NODE() { super();}

  /**
   * Each constructor hands its source to the matching BaseTable constructor and adds nothing of
   * its own.
   */
  public SW_NODE(ContentValues cv) {super(cv);}

  public SW_NODE(Cursor cursor) {super(cursor);}

  public SW_NODE(BaseTable generic) {super(generic);}

///////////////////////////////////////////////////////////////////////////
//////////////////////// getters and setters //////////////////////////////

	public SwType getSwType() {
		// The raw SW_TYPE string is passed to SwType.getSwType for conversion; that method decides
		// what a missing or unknown value maps to.
		return SwType.getSwType(cv.getAsString("SW_TYPE"));
	}

	public void setSwType(SwType swType) {
		cv.put("SW_TYPE", swType.toString());
	}

	public String getAddress() {
		return cv.getAsString("ADDRESS");
	}

	public void setAddress(String address) {
		cv.put("ADDRESS", address);
	}

	/**
	 * Every numeric getter here has this shape: the stored string is parsed with new Integer, and
	 * any failure gives null. So "12" gives 12, while a missing key, "", "1.5" or a value beyond
	 * int range all give null rather than an exception.
	 */
	public Integer getFotaId() {
		try {
			return new Integer(cv.getAsString("FOTA_ID"));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Stores the number as its decimal string, so 42 becomes "42", which the getter parses back.
	 * The argument must not be null, because toString on null throws NullPointerException; the
	 * same holds for every setter here that calls toString.
	 */
	public void setFotaId(Integer fotaId) {
		cv.put("FOTA_ID", fotaId.toString());
	}

	public Integer getStateId() {
		try {
			return new Integer(cv.getAsString("STATE_ID"));
		} catch (Exception e) {
			return null;
		}	}

	public void setStateId(Integer stateId) {
		cv.put("STATE_ID", stateId.toString());
	}

	public Integer getPort() {
		try {
			return new Integer(cv.getAsString("PORT"));
		} catch (Exception e) {
			return null;
		}
	}

	public void setPort(Integer port) {
		cv.put("PORT", port.toString());
	}

	public Integer getAnalogState() {
		try {
			return new Integer(cv.getAsString("ANALOG_STATE"));
		} catch (Exception e) {
			return null;
		}
	}

	public void setAnalogState(Integer analogState) {
		cv.put("ANALOG_STATE", analogState.toString());
	}

	/**
	 * ROOM is returned as stored. getWhere screens out null and empty ROOM values in the query,
	 * but rows built from ContentValues or another table get no such check here.
	 */
	public String getRoom() {
		return cv.getAsString("ROOM");
	}

	public void setRoom(String room) {
		cv.put("ROOM", room);
	}

	public Integer getDataId() {
		try {
			return new Integer(cv.getAsString("DATA_ID"));
		} catch (Exception e) {
			return null;
		}
	}

	public void setDataId(Integer dataId) {
		cv.put("DATA_ID", dataId.toString());
	}

	public Integer getSwDataId() {
		try {
			return new Integer(cv.getAsString("SW_DATA_ID"));
		} catch (Exception e) {
			return null;
		}
	}

	public void setSwDataId(Integer swDataId) {
		cv.put("SW_DATA_ID", swDataId.toString());
	}

	/**
	 * PERM is the value getWhere tests against DENY.
	 */
	public Permission getPerm() {
		return Permission.getPermission(cv.getAsString("PERM"));
	}

	public void setPerm(Permission perm) {
		cv.put("PERM", perm.toString());
	}

	public Visibility getVisible() {
		return Visibility.getVisibility(cv.getAsString("VISIBLE"));
	}

	public void setVisible(Visibility visible) {
		cv.put("VISIBLE", visible.toString());
	}

	public String getSwName() {
		return cv.getAsString("SW_NAME");
	}

	public void setSwName(String swName) {
		cv.put("SW_NAME", swName);
	}

	public Integer getNameIcon() {
		try {
			return new Integer(cv.getAsString("NAME_ICON"));
		} catch (Exception e) {
			return null;
		}
	}

	public void setNameIcon(Integer nameIcon) {
		cv.put("NAME_ICON", nameIcon.toString());
	}

	/**
	 * NODE_ID is the USING key that joins NODES to SWITCHES and the first key in getSortBy; it is
	 * kept as a string.
	 */
	public String getNodeId() {
		return cv.getAsString("NODE_ID");
	}

	public void setNodeId(String nodeId) {
		cv.put("NODE_ID", nodeId);
	}

	/**
	 * new Boolean(String) does not throw. It yields true only for "true" in any letter case and
	 * false for anything else, including a missing key, so this getter returns false rather than
	 * null when INTERNET is absent.
	 */
	public Boolean getInternet() {
		try {
			return new Boolean(cv.getAsString("INTERNET"));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Writes "true" or "false", which the getter reads back; a null argument throws
	 * NullPointerException.
	 */
	public void setInternet(Boolean internet) {
		cv.put("INTERNET", internet.toString());
	}

	public State getState() {
		return State.getState(cv.getAsString("STATE"));
	}

	public void setState(State state) {
		cv.put("STATE", state.toString());
	}

	public String getVersion() {
		return cv.getAsString("VERSION");
	}

	public void setVersion(String version) {
		cv.put("VERSION", version);
	}

	public Details getDetails() {
		return Details.getDetails(cv.getAsString("DETAILS"));
	}

	public void setDetails(Details details) {
		cv.put("DETAILS", details.toString());
	}

	/**
	 * Reads the key SW_ID, which is the alias in the SW_ID column's name "SWITCHES._ID as SW_ID"
	 * and not that whole expression.
	 */
	public String getSwId() {
		return cv.getAsString("SW_ID");
	}

	public void setSwId(String swId) {
		cv.put("SW_ID", swId);
	}

	public Integer getSwitchNo() {
		try {
			return new Integer(cv.getAsString("SWITCH_NO"));
		} catch (Exception e) {
			return null;
		}
	}

	public void setSwitchNo(Integer switchNo) {
		cv.put("SWITCH_NO", switchNo.toString());
	}

	public String getAccessId() {
		return cv.getAsString("ACCESS_ID");
	}

	public void setAccessId(String accessId) {
		cv.put("ACCESS_ID", accessId);
	}

	public Integer getSwCount() {
		try {
			return new Integer(cv.getAsString("SW_COUNT"));
		} catch (Exception e) {
			return null;
		}
	}

	public void setSwCount(Integer swCount) {
		cv.put("SW_COUNT", swCount.toString());
	}

	public Integer getPermId() {
		try {
			return new Integer(cv.getAsString("PERM_ID"));
		} catch (Exception e) {
			return null;
		}
	}

	public void setPermId(Integer permId) {
		cv.put("PERM_ID", permId.toString());
	}

	public Integer getRoomIcon() {
		try {
			return new Integer(cv.getAsString("ROOM_ICON"));
		} catch (Exception e) {
			return null;
		}
	}

	public void setRoomIcon(Integer roomIcon) {
		cv.put("ROOM_ICON", roomIcon.toString());
	}

////////////////////////////////////////////////////////////////////////////////////////////
/////////////// Methods needed for IrisCPTableInterface ////////////////////////////////

	public IrisCPTableInterface.Column getIDCol() { return SW_ID.get();}
    public List<String> getTables() { return tableList;}
    public Map<String, IrisCPTableInterface.Column> getColumns() { return cols;}
    /**
     * Returns null, so this view offers no grouping clause.
     */
    public String getGroupBy() { return null;}
    public String getName() { return tableName;} 
    /**
     * Rows are ordered by node, then by switch id within each node. ASC binds only to SW_ID, and
     * NODE_ID sorts in the default ascending order.
     */
    public String getSortBy() { return "NODE_ID, SW_ID ASC";}
    public String getTableQuery() { return TableQuery;}
    /**
     * Keeps rows whose ROOM is set and non-empty and whose PERM is not DENY. In SQLite, IS NOT
     * treats null as a comparable value, so a row with PERM null still passes.
     */
    public String getWhere() { return "PERM IS NOT \"DENY\" AND ROOM IS NOT NULL AND ROOM IS NOT \"\"";}


////////////////////////////////////////////////////////////////////////////
/////////////// COLUMN SUB-CLASSES /////////////////////////////////////////

  public static final Map<String, IrisCPTableInterface.Column> cols = new HashMap<>();
  static {
    // Each get() call loads that column class and creates its singleton. The map key is the
    // column's getName(), so lookups must use the exact name string; for SW_ID that is the full
    // alias expression.
    cols.put(SW_TYPE.get().getName(), SW_TYPE.get());
    cols.put(ADDRESS.get().getName(), ADDRESS.get());
    cols.put(FOTA_ID.get().getName(), FOTA_ID.get());
    cols.put(STATE_ID.get().getName(), STATE_ID.get());
    cols.put(PORT.get().getName(), PORT.get());
    cols.put(ANALOG_STATE.get().getName(), ANALOG_STATE.get());
    cols.put(ROOM.get().getName(), ROOM.get());
    cols.put(DATA_ID.get().getName(), DATA_ID.get());
    cols.put(SW_DATA_ID.get().getName(), SW_DATA_ID.get());
    cols.put(PERM.get().getName(), PERM.get());
    cols.put(VISIBLE.get().getName(), VISIBLE.get());
    cols.put(SW_NAME.get().getName(), SW_NAME.get());
    cols.put(NAME_ICON.get().getName(), NAME_ICON.get());
    cols.put(NODE_ID.get().getName(), NODE_ID.get());
    cols.put(INTERNET.get().getName(), INTERNET.get());
    cols.put(STATE.get().getName(), STATE.get());
    cols.put(VERSION.get().getName(), VERSION.get());
    cols.put(DETAILS.get().getName(), DETAILS.get());
    cols.put(SW_ID.get().getName(), SW_ID.get());
    cols.put(SWITCH_NO.get().getName(), SWITCH_NO.get());
    cols.put(ACCESS_ID.get().getName(), ACCESS_ID.get());
    cols.put(SW_COUNT.get().getName(), SW_COUNT.get());
    cols.put(PERM_ID.get().getName(), PERM_ID.get());
    cols.put(ROOM_ICON.get().getName(), ROOM_ICON.get());
  }

  // SW_TYPE column
  public static class SW_TYPE extends BaseColumn {
  	 /**
  	  * Each column class keeps one instance, created when the class is first touched and reached
  	  * only through get(). The protected constructor sets the inherited name, type and uniqueness
  	  * fields.
  	  */
  	 private static SW_TYPE self = new SW_TYPE();
  	 public static SW_TYPE get() { return self; }
  	 protected SW_TYPE() {
  		 super();
  		 isUnique = false;
  		 // Every column in this table is declared TEXT, including those the row getters read as
  		 // Integer or Boolean, which is why those getters parse strings.
  		 type = "TEXT";
  		 name = "SW_TYPE";
  	 }
  }

  // ADDRESS column
  public static class ADDRESS extends BaseColumn {
  	 private static ADDRESS self = new ADDRESS();
  	 public static ADDRESS get() { return self; }
  	 protected ADDRESS() {
  		 super();
  		 isUnique = false;
  		 type = "TEXT";
  		 name = "ADDRESS";
  	 }
  }

  // FOTA_ID column
  public static class FOTA_ID extends BaseColumn {
  	 private static FOTA_ID self = new FOTA_ID();
  	 public static FOTA_ID get() { return self; }
  	 protected FOTA_ID() {
  		 super();
  		 isUnique = false;
  		 type = "TEXT";
  		 name = "FOTA_ID";
  	 }
  }

  // STATE_ID column
  public static class STATE_ID extends BaseColumn {
  	 private static STATE_ID self = new STATE_ID();
  	 public static STATE_ID get() { return self; }
  	 protected STATE_ID() {
  		 super();
  		 isUnique = false;
  		 type = "TEXT";
  		 name = "STATE_ID";
  	 }
  }

  // PORT column
  public static class PORT extends BaseColumn {
  	 private static PORT self = new PORT();
  	 public static PORT get() { return self; }
  	 protected PORT() {
  		 super();
  		 isUnique = false;
  		 type = "TEXT";
  		 name = "PORT";
  	 }
  }

  // ANALOG_STATE column
  public static class ANALOG_STATE extends BaseColumn {
  	 private static ANALOG_STATE self = new ANALOG_STATE();
  	 public static ANALOG_STATE get() { return self; }
  	 protected ANALOG_STATE() {
  		 super();
  		 isUnique = false;
  		 type = "TEXT";
  		 name = "ANALOG_STATE";
  	 }
  }

  // ROOM column
  public static class ROOM extends BaseColumn {
  	 private static ROOM self = new ROOM();
  	 public static ROOM get() { return self; }
  	 protected ROOM() {
  		 super();
  		 isUnique = false;
  		 type = "TEXT";
  		 name = "ROOM";
  	 }
  }

  // DATA_ID column
  public static class DATA_ID extends BaseColumn {
  	 private static DATA_ID self = new DATA_ID();
  	 public static DATA_ID get() { return self; }
  	 protected DATA_ID() {
  		 super();
  		 isUnique = false;
  		 type = "TEXT";
  		 name = "DATA_ID";
  	 }
  }

  // SW_DATA_ID column
  public static class SW_DATA_ID extends BaseColumn {
  	 private static SW_DATA_ID self = new SW_DATA_ID();
  	 public static SW_DATA_ID get() { return self; }
  	 protected SW_DATA_ID() {
  		 super();
  		 isUnique = false;
  		 type = "TEXT";
  		 name = "SW_DATA_ID";
  	 }
  }

  // PERM column
  public static class PERM extends BaseColumn {
  	 private static PERM self = new PERM();
  	 public static PERM get() { return self; }
  	 protected PERM() {
  		 super();
  		 isUnique = false;
  		 type = "TEXT";
  		 name = "PERM";
  	 }
  }

  // VISIBLE column
  public static class VISIBLE extends BaseColumn {
  	 private static VISIBLE self = new VISIBLE();
  	 public static VISIBLE get() { return self; }
  	 protected VISIBLE() {
  		 super();
  		 isUnique = false;
  		 type = "TEXT";
  		 name = "VISIBLE";
  	 }
  }

  // SW_NAME column
  public static class SW_NAME extends BaseColumn {
  	 private static SW_NAME self = new SW_NAME();
  	 public static SW_NAME get() { return self; }
  	 protected SW_NAME() {
  		 super();
  		 isUnique = false;
  		 type = "TEXT";
  		 name = "SW_NAME";
  	 }
  }

  // NAME_ICON column
  public static class NAME_ICON extends BaseColumn {
  	 private static NAME_ICON self = new NAME_ICON();
  	 public static NAME_ICON get() { return self; }
  	 protected NAME_ICON() {
  		 super();
  		 isUnique = false;
  		 type = "TEXT";
  		 name = "NAME_ICON";
  	 }
  }

  // NODE_ID column
  public static class NODE_ID extends BaseColumn {
  	 private static NODE_ID self = new NODE_ID();
  	 public static NODE_ID get() { return self; }
  	 protected NODE_ID() {
  		 super();
  		 isUnique = false;
  		 type = "TEXT";
  		 name = "NODE_ID";
  	 }
  }

  // INTERNET column
  public static class INTERNET extends BaseColumn {
  	 private static INTERNET self = new INTERNET();
  	 public static INTERNET get() { return self; }
  	 protected INTERNET() {
  		 super();
  		 isUnique = false;
  		 type = "TEXT";
  		 name = "INTERNET";
  	 }
  }

  // STATE column
  public static class STATE extends BaseColumn {
  	 private static STATE self = new STATE();
  	 public static STATE get() { return self; }
  	 protected STATE() {
  		 super();
  		 isUnique = false;
  		 type = "TEXT";
  		 name = "STATE";
  	 }
  }

  // VERSION column
  public static class VERSION extends BaseColumn {
  	 private static VERSION self = new VERSION();
  	 public static VERSION get() { return self; }
  	 protected VERSION() {
  		 super();
  		 isUnique = false;
  		 type = "TEXT";
  		 name = "VERSION";
  	 }
  }

  // DETAILS column
  public static class DETAILS extends BaseColumn {
  	 private static DETAILS self = new DETAILS();
  	 public static DETAILS get() { return self; }
  	 protected DETAILS() {
  		 super();
  		 isUnique = false;
  		 type = "TEXT";
  		 name = "DETAILS";
  	 }
  }

  // SW_ID column
  public static class SW_ID extends BaseColumn {
  	 private static SW_ID self = new SW_ID();
  	 public static SW_ID get() { return self; }
  	 protected SW_ID() {
  		 super();
  		 // SW_ID is the only column here marked unique, and getIDCol returns it as the identifying
  		 // column of this view.
  		 isUnique = true;
  		 type = "TEXT";
  		 // The name is a select expression, not a bare column: _ID is qualified with SWITCHES and
  		 // renamed SW_ID, the key getSwId and setSwId use in cv. The full expression is also the
  		 // key under which cols stores this column.
  		 name = "SWITCHES._ID as SW_ID";
  	 }
  }

  // SWITCH_NO column
  public static class SWITCH_NO extends BaseColumn {
  	 private static SWITCH_NO self = new SWITCH_NO();
  	 public static SWITCH_NO get() { return self; }
  	 protected SWITCH_NO() {
  		 super();
  		 isUnique = false;
  		 type = "TEXT";
  		 name = "SWITCH_NO";
  	 }
  }

  // ACCESS_ID column
  public static class ACCESS_ID extends BaseColumn {
  	 private static ACCESS_ID self = new ACCESS_ID();
  	 public static ACCESS_ID get() { return self; }
  	 protected ACCESS_ID() {
  		 super();
  		 isUnique = false;
  		 type = "TEXT";
  		 name = "ACCESS_ID";
  	 }
  }

  // SW_COUNT column
  public static class SW_COUNT extends BaseColumn {
  	 private static SW_COUNT self = new SW_COUNT();
  	 public static SW_COUNT get() { return self; }
  	 protected SW_COUNT() {
  		 super();
  		 isUnique = false;
  		 type = "TEXT";
  		 name = "SW_COUNT";
  	 }
  }

  // PERM_ID column
  public static class PERM_ID extends BaseColumn {
  	 private static PERM_ID self = new PERM_ID();
  	 public static PERM_ID get() { return self; }
  	 protected PERM_ID() {
  		 super();
  		 isUnique = false;
  		 type = "TEXT";
  		 name = "PERM_ID";
  	 }
  }

  // ROOM_ICON column
  public static class ROOM_ICON extends BaseColumn {
  	 /**
  	  * ROOM_ICON is the last entry that cols registers. Adding a column needs a new class like
  	  * this one and a matching put in the static block.
  	  */
  	 private static ROOM_ICON self = new ROOM_ICON();
  	 public static ROOM_ICON get() { return self; }
  	 protected ROOM_ICON() {
  		 super();
  		 isUnique = false;
  		 type = "TEXT";
  		 name = "ROOM_ICON";
  	 }
  }

}
