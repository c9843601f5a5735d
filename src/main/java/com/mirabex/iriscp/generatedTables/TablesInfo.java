/*
 * Holds the database file name and schema version, plus two static registries that map table names
 * to their schema singletons. The tables map and the rawTables map are each filled by a static
 * block from the name constants declared just above it. Marker comments around each section
 * delimit the entries and the version value as they stand.
 */
package com.mirabex.iriscp.generatedTables;

import com.mirabex.iriscp.provider.table.IrisCPTableInterface;

import java.util.HashMap;
import java.util.Map;

/**TABLE INFO*/
public class TablesInfo {
	/**
	 * File name of the SQLite database; the version constant below it is the schema number.
	 */
	public static final String DB_NAME = "irishome.sqlite";
/*version*/	public static final int VERSION = 5;
/*SECTION START:TABLES*/
/*VIRTUALTABLE*/ public static final String THEMES_STR = "THEMES";
/*VIRTUALTABLE*/ public static final String SHARED_IDS_STR = "SHARED_IDS";
/*VIRTUALTABLE*/ public static final String CFG_STR = "CFG";
/*VIRTUALTABLE*/ public static final String TIMER_STR = "TIMER";
/*VIRTUALTABLE*/ public static final String SWITCHES_STR = "SWITCHES";
/*VIRTUALTABLE*/ public static final String NODES_STR = "NODES";
	/**
	 * Keyed by the constants above, so for example the key "TIMER" yields TIMER.get(); a name
	 * missing from this map is not found through it.
	 */
	protected static final Map<String, IrisCPTableInterface> tables = new HashMap<String, IrisCPTableInterface>();
	static {
		tables.put(THEMES_STR, THEMES.get());
		tables.put(SHARED_IDS_STR, SHARED_IDS.get());
		tables.put(CFG_STR, CFG.get());
		tables.put(TIMER_STR, TIMER.get());
		tables.put(SWITCHES_STR, SWITCHES.get());
		tables.put(NODES_STR, NODES.get());
	}
/*SECTION END*/

/*SECTION START:RAWTABLES*/
/*VIRTUALTABLE*/ public static final String DATA_PENDING_STR = "DATA_PENDING";
/*VIRTUALTABLE*/ public static final String ROOM_DEVICES_STR = "ROOM_DEVICES";
/*VIRTUALTABLE*/ public static final String SW_NODE_STR = "SW_NODE";
/*VIRTUALTABLE*/ public static final String ROOMS_STR = "ROOMS";
/*VIRTUALTABLE*/ public static final String STATE_PENDING_STR = "STATE_PENDING";
/*VIRTUALTABLE*/ public static final String FOTA_PENDING_STR = "FOTA_PENDING";
/*VIRTUALTABLE*/ public static final String NODE_ADDR_STR = "NODE_ADDR";
/*VIRTUALTABLE*/ public static final String MASTER_NODE_ADDR_STR = "MASTER_NODE_ADDR";
	/**
	 * Second registry, kept apart from `tables` and filled the same way from the constants in this
	 * section.
	 */
	protected static final Map<String, IrisCPTableInterface> rawTables = new HashMap<String, IrisCPTableInterface>();
	static {
		rawTables.put(DATA_PENDING_STR, DATA_PENDING.get());
		rawTables.put(ROOM_DEVICES_STR, ROOM_DEVICES.get());
		rawTables.put(SW_NODE_STR, SW_NODE.get());
		rawTables.put(ROOMS_STR, ROOMS.get());
		rawTables.put(STATE_PENDING_STR, STATE_PENDING.get());
		rawTables.put(FOTA_PENDING_STR, FOTA_PENDING.get());
		rawTables.put(NODE_ADDR_STR, NODE_ADDR.get());
		rawTables.put(MASTER_NODE_ADDR_STR, MASTER_NODE_ADDR.get());
	}
/*SECTION END*/
}
