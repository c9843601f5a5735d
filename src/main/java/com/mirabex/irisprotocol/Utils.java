/*
 * Keeps in-memory copies of four content-provider tables (the CFG row, active shared access IDs,
 * the theme row and node addresses) and offers helpers that read them, parse IrisComm JSON
 * messages, delete node and switch rows, make random values and format times. create() must run
 * before get() returns an instance, and start() must run before the getters, because every cache
 * field starts null. start() registers one observer per cached table and loads each once; after
 * that, each content change schedules that table's reload on a shared three-thread scheduler. Each
 * reload builds a fresh value and then swaps the field, so readers get either the old or the new
 * copy.
 */
package com.mirabex.irisprotocol;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;

import com.mirabex.iriscp.IrisCPClient;
import com.mirabex.iriscp.IrisCPQueryBuilder;
import com.mirabex.iriscp.generatedTables.CFG;
import com.mirabex.iriscp.generatedTables.CFGHelper;
import com.mirabex.iriscp.generatedTables.NODES;
import com.mirabex.iriscp.generatedTables.NODESHelper;
import com.mirabex.iriscp.generatedTables.NODE_ADDR;
import com.mirabex.iriscp.generatedTables.NODE_ADDRHelper;
import com.mirabex.iriscp.generatedTables.SHARED_IDS;
import com.mirabex.iriscp.generatedTables.SHARED_IDSHelper;
import com.mirabex.iriscp.generatedTables.SWITCHES;
import com.mirabex.iriscp.generatedTables.SWITCHESHelper;
import com.mirabex.iriscp.generatedTables.THEMES;
import com.mirabex.iriscp.generatedTables.THEMESHelper;
import com.mirabex.iriscp.provider.table.IrisCPTableInterface;
import com.mirabex.iriscp.provider.table.Tables;
import com.mirabex.irisnetwork.socket.SocketInterface;
import com.mirabex.irisprotocol.json.IrisComm;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Utils {
	
	private static final String TAG = "Utils";
	private ThemeObserver themeObserver;
	/**
	 * One lenient Gson is shared by both getIrisComm overloads, so slightly malformed JSON is
	 * still accepted.
	 */
	private final GsonBuilder gsonBuilder = new GsonBuilder().setLenient();
	private final Gson gson = gsonBuilder.create();
	/**
	 * Every scheduled cache reload runs on these three threads; observers reach the pool through
	 * Utils.get().getScheduler().
	 */
	private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(3);
	private boolean isBuilt = false;
	
	public ScheduledExecutorService getScheduler() {
		return scheduler;
	}

	/**
	 * Set only by create(); get() returns null until create() has run.
	 */
	private static Utils self;
	
	public static Utils get() {
		return self;
	}
	
	protected Context ctx = null;
	protected CFG cfg = null;
	/**
	 * Volatile because a reload on a scheduler thread replaces the whole map while other threads
	 * read it.
	 */
	protected volatile Map<String, String> sharedIds = null;
	protected THEMES theme = null;
	protected volatile Map<String, NODE_ADDR> nodeAddrMap = null;
	protected String compatibleModuleVersion = null;
	/**
	 * Maps each cached table to the observer that reloads it; filled once in the constructor and
	 * walked by start() and stop().
	 */
	protected Map<IrisCPTableInterface, UtilObserver> cacheMap = new HashMap<IrisCPTableInterface, UtilObserver>();
	/**
	 * Holds the application context rather than the one passed in, so the singleton does not keep
	 * the caller's context.
	 */
	public static void create(Context ctx) {
		Log.d(TAG, "Utils create");
		self = new Utils();
		self.ctx = ctx.getApplicationContext();
	}
	/**
	 * Each observer gets a null Handler, so ContentObserver calls onChange on whatever thread
	 * delivers the notification; the reload is then moved onto the scheduler.
	 */
	protected Utils() {
		cacheMap.put(THEMES.get(), new ThemeObserver(null));
		cacheMap.put(CFG.get(), new CfgObserver(null));
		cacheMap.put(SHARED_IDS.get(), new SharedIdsObserver(null));
		cacheMap.put(NODE_ADDR.get(), new NodeAddrObserver(null));
	}
	
	public void start() {
		synchronized (this) {
			// isBuilt is set under the lock that stop() reads it with, so stop() can tell whether
			// start() ran before it.
			isBuilt = true;
		}
		for (Map.Entry<IrisCPTableInterface, UtilObserver> entry : cacheMap.entrySet()) {
			try {
				// notifyForDescendants is true, so changes to any URI under the table's content
				// URI also trigger a reload; if registration throws, the failure is printed and
				// the table is still loaded.
				ctx.getContentResolver().registerContentObserver(entry.getKey().getContentURI(ctx), true, entry.getValue());
			} catch (Exception e){
				e.printStackTrace();
			}
			// Runs the loader on the calling thread, so every cache is filled before start()
			// returns; an exception from a loader leaves start() at that point.
			entry.getValue().run();
		}
	}
	/**
	 * Acts only if start() has run since the last stop(), so a repeated stop() does not unregister
	 * observers a second time.
	 */
	public void stop() {
		boolean returnVal;
		synchronized (this) {
			returnVal = isBuilt; isBuilt = false;
		}
		if (returnVal) {
			cancelScheduler();
			for (Map.Entry<IrisCPTableInterface, UtilObserver> entry : cacheMap.entrySet())
				ctx.getContentResolver().unregisterContentObserver(entry.getValue());
		}
	}
	public void destroy() {
		Log.d(TAG, "Utils destroy");
	}
	// Reloads its cached table on the shared scheduler whenever the content changes
	abstract class UtilObserver extends ContentObserver implements Runnable {
		public UtilObserver (Handler handler) {
			super(handler);
		}
		@Override
		public void onChange(boolean selfChange) {
			Log.i(TAG, "Change in data");
			// Forwards with a null Uri so both callback forms take the same path.
			this.onChange(selfChange, null);
		}
		@Override 
		public void onChange(boolean selfChange, Uri uri) {
			Log.i(TAG, "Change Cache for Uri " + uri);
			// Zero delay: the reload runs as soon as a scheduler thread is free, not on the
			// notifying thread.
			Utils.get().getScheduler().schedule(this, 0, TimeUnit.MILLISECONDS);
		}
	}
	/**
	 * cfg is null until CfgObserver.run() has run, so this getter and the two below throw
	 * NullPointerException before start().
	 */
	public String getAccID() {
		return cfg.getAccessId();
	}
	public String getAdmID() {
		return cfg.getAdminId();
	}
	public String getSsid() {
		return cfg.getSsid();
	}
	public Map<String, String> getSharedAccIds() {
		return sharedIds;
	}
	public Boolean isRoomIconEnabled() {
		return theme.getRoomIconEnable();
	}
	/**
	 * Changes the cached theme object and writes it to the THEMES table through the helper.
	 */
	public void setRoomIconEnabled(Boolean isEnabled) {
		theme.setRoomIconEnable(isEnabled);
		new THEMESHelper(ctx).save(theme);
	}
	public Integer getTheme() {
		return theme.getThemeId();
	}
	/**
	 * Returns null for an unknown node ID as well as for a stored row whose access ID is null.
	 */
	public String getAccID(String nodeId) {
		NODE_ADDR addr = nodeAddrMap.get(nodeId);
		if (addr != null)
			return addr.getAccessId();
		else
			return null;
	}
	public NODE_ADDR getNodeAddr(String nodeId) {
		return nodeAddrMap.get(nodeId);
	}
	public Map<String, NODE_ADDR> getNodeAddrMap() {
		return nodeAddrMap;
	}
	public void cancelScheduler() {

	}
	public Gson getGson() {
		return gson;
	}
	
	@SuppressLint("NewApi")
	class CfgObserver extends UtilObserver {
		public CfgObserver (Handler handler) {
			super(handler);
		}
		@Override 
		public void run() {
			CFGHelper cfgHelper = new CFGHelper(ctx);
			cfgHelper.query();
			try{
				if (cfgHelper.getCount() == 0) {
					throw new RuntimeException("DB initialized without seeding data. Should not have happened. Please check.");
				} else {
					cfg = cfgHelper.get(cfgHelper.getCount() - 1);
				}
			} finally {
				// queryComplete() sits in finally so the helper's query is closed even when the
				// empty-table exception is thrown.
				cfgHelper.queryComplete();
			}
		}
	}

	@SuppressLint("NewApi")
	class SharedIdsObserver extends UtilObserver {
		public SharedIdsObserver (Handler handler) {
			super(handler);
		}
		@Override 
		public void run() {
			SHARED_IDSHelper sharedIdsHelper = new SHARED_IDSHelper(ctx);
			Map<String, String> sharedIds = new HashMap<String, String>();
			sharedIdsHelper.query();
			try{
				sharedIdsHelper.startIterate();
				SHARED_IDS sharedId = null;
				while((sharedId = sharedIdsHelper.getNext()) != null) {
					if (sharedId.getActive())
						sharedIds.put(sharedId.getAccessId(), sharedId.getAccessName());
				}
				// The local map is published only after it is fully built, so readers never see a
				// half-filled map.
				Utils.this.sharedIds = sharedIds;
			} finally {
				sharedIdsHelper.queryComplete();
			}
		}
	}

	@SuppressLint("NewApi")
	class ThemeObserver extends UtilObserver {
		public ThemeObserver (Handler handler) {
			super(handler);
		}
		@Override 
		public void run() {
			THEMESHelper themeHelper = new THEMESHelper(ctx);
			themeHelper.query();
			try{
				if (themeHelper.getCount() == 0) {
					theme = new THEMES();
					theme.setRoomIconEnable(true);
					theme.setThemeId(0);
				} else {
					theme = themeHelper.get(themeHelper.getCount() - 1);
				}
			} finally {
				themeHelper.queryComplete();
			}
		}
	}
	
	@SuppressLint("NewApi")
	class NodeAddrObserver extends UtilObserver {
		public NodeAddrObserver (Handler handler) {
			super(handler);
		}
		@Override 
		public void run() {
			NODE_ADDRHelper nodeAddrHelper = new NODE_ADDRHelper(ctx);
			Map<String, NODE_ADDR> nodeAddrMap = new HashMap<String, NODE_ADDR>();
			nodeAddrHelper.query();
			try{
				nodeAddrHelper.startIterate();
				NODE_ADDR nodeAddr = null;
				while ((nodeAddr = nodeAddrHelper.getNext()) != null) {
					nodeAddrMap.put(nodeAddr.getNodeId(), nodeAddr);
				}
				Utils.this.nodeAddrMap = nodeAddrMap;
			} finally {
				nodeAddrHelper.queryComplete();
			}
		}
	}

	/**
	 * Dumps every row of every registered table to the log at debug level and closes each cursor
	 * after use.
	 */
	public void logTables() {
		Log.d("TABLE", "*************** START ******************");
		for(Map.Entry<String, IrisCPTableInterface> entry : Tables.getTables().entrySet()) {
			IrisCPQueryBuilder qbuild = new IrisCPQueryBuilder(entry.getValue());
			Cursor cur = qbuild.query(ctx);
			Log.d("TABLE", "=========TABLE:" + entry.getKey() + "==========");
			cur.moveToFirst();
			// The count check ends the loop at once when a table is empty.
			while(cur.getCount() > 0 && !cur.isAfterLast()) {
				ContentValues values = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(cur, values);
				// keep the stored password out of the log
				values.remove(CFG.PWD.get().getName());
				Log.d("TABLE:" + entry.getKey(), Integer.toString(cur.getPosition()) + " :" + values.toString());
				cur.moveToNext();
			}
			cur.close();
		}
		Log.d("TABLE", "################# END ##########################");
	}
	public IrisComm getIrisComm(String comm) {
		// Trims surrounding whitespace, then parses with the lenient Gson; a parse error
		// propagates to the caller.
		return getGson().fromJson(comm.trim(), IrisComm.class);
	}
	public IrisComm getIrisComm(SocketInterface.RecvData data) {
		try {
			// The bytes are turned into a String with the platform default charset, then
			// URL-decoded as UTF-8, so "%7B" becomes "{" and "+" becomes a space.
			String json = URLDecoder.decode(new String(data.bin).trim(), "UTF-8");
			Log.d("JSON", json+"; len:"+json.length());
			JsonReader reader = new JsonReader(new StringReader(json));
			reader.setLenient(true);
			return getGson().fromJson(reader, IrisComm.class);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached only when UTF-8 is reported unsupported; Gson and URLDecoder errors are not
		// caught and propagate.
		return null;
	}
	/**
	 * Deletes NODES and SWITCHES rows chosen by IrisCPClient.genTimeSelector with 3600 (60 × 60)
	 * and true, using the passed context, then logs all tables.
	 */
	public void clearAllOldNodes(Context ctx) {
		IrisCPClient irisClient = IrisCPClient.get(ctx);
		Long threshold = 60l * 60l;
		irisClient.delete(NODES.get(), IrisCPClient.genTimeSelector(threshold, true));
		irisClient.delete(SWITCHES.get(), IrisCPClient.genTimeSelector(threshold, true));
		this.logTables();
	}
	public void clearAllNodes() {
		IrisCPClient irisClient = IrisCPClient.get(ctx);
		// A null selection deletes every row of both tables.
		irisClient.delete(NODES.get(), null);
		irisClient.delete(SWITCHES.get(), null);
		this.logTables();
	}
	/**
	 * Returns nextInt(low − high + 1) + high: with low = 5 and high = 1 that is nextInt(5) + 1, a
	 * value from 1 to 5; nextInt throws when low − high + 1 is not positive.
	 */
	public static Integer getRandom(int low, int high) {
		Random rand = new Random();
		return rand.nextInt((low-high) + 1) + high;
	}
	
	public static String generateRandomString(int numBytes) {
        SecureRandom random = new SecureRandom();
        byte bytes[] = new byte[numBytes];
        random.nextBytes(bytes);
        // The bytes are printed in hex with their leading zeros, so the result has 2 × numBytes
        // digits: 00 0f gives "000f".
        return String.format("%0" + (2 * numBytes) + "x", new BigInteger(1, bytes));
	}
	
	/**
	 * Puts the four values under the CFG column names and goes through the ContentValues overload.
	 */
	public void updateCfg(String adminId, String accessId, String ssid, String pwd) {
		ContentValues values = new ContentValues();
		values.put(CFG.ADMIN_ID.get().getName(), adminId);
		values.put(CFG.ACCESS_ID.get().getName(), accessId);
		values.put(CFG.SSID.get().getName(), ssid);
		values.put(CFG.PWD.get().getName(), pwd);
		updateCfg(values);
	}
	public void updateCfg(ContentValues values) {
		// Before writing, removes the nodes and switches stored under the cached access ID; this
		// needs cfg to be loaded.
		String accessId = cfg.getAccessId();
		if (accessId != null)
			deleteNodesWAccID(ctx, accessId);
		IrisCPClient cfgClient = IrisCPClient.get(ctx);
		// The cached cfg is not changed here; it is refreshed only when the CFG observer reloads
		// after the provider reports the change.
		cfgClient.insertOrUpdate(CFG.get(), values);
	}
	/**
	 * Goes through every NODES row with this access ID and deletes that node row plus all SWITCHES
	 * rows with the same node ID, using the passed context.
	 */
	public void deleteNodesWAccID(Context ctx, String accessId) {
		NODESHelper nodeHelper = new NODESHelper(ctx);
		SWITCHESHelper switchHelper = new SWITCHESHelper(ctx);
		nodeHelper.query(NODES.ACCESS_ID.get(), accessId);
		nodeHelper.startIterate();
		NODES node = null;
		while((node = nodeHelper.getNext()) != null) {
			nodeHelper.delete(NODES.NODE_ID.get(), node.getNodeId());
			switchHelper.delete(SWITCHES.NODE_ID.get(), node.getNodeId());
		}
		nodeHelper.queryComplete();
	}
	public String formatDateTime(String dateString) {
		String formattedDate = "";
		// Parses with the default time zone; a null string or one that does not match this pattern
		// gives "".
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (dateString != null) {
			Date date = null;
			try { 
				date = format.parse(dateString); 
			} catch ( ParseException e ) { }
			if (date != null) {
				long when = date.getTime();
				int flags = 0;
				flags |= DateUtils.FORMAT_SHOW_TIME;
				flags |= DateUtils.FORMAT_SHOW_DATE;
				flags |= DateUtils.FORMAT_SHOW_YEAR;
				flags |= DateUtils.FORMAT_12HOUR;
				flags |= DateUtils.FORMAT_ABBREV_MONTH;
				// The default zone's offset at that instant is added to the milliseconds before
				// formatting, which prints the date with year, abbreviated month and 12-hour time.
				formattedDate = DateUtils.formatDateTime(ctx, when + TimeZone.getDefault().getOffset(when), flags);
			}
		}
		return formattedDate;
	}
}
