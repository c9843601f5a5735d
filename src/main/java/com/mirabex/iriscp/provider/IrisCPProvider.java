/*
 * Serves SQLite tables through a ContentProvider, picking the table from the URI's last path
 * segment. Each write first cancels pending change notifications for that table and for every raw
 * table whose getTables list names it, then performs the write, then schedules a notification for
 * each of them after WAIT milliseconds on one shared Timer. A newer task for the same table name
 * cancels the older one, so a burst of writes yields one notification per table. The helper built
 * in onCreate creates every table and seeds the CFG row, and on any version change rebuilds all
 * tables except CFG.
 */
package com.mirabex.iriscp.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;

import com.mirabex.iriscp.IrisCPQueryBuilder;
import com.mirabex.iriscp.generatedTables.CFG;
import com.mirabex.iriscp.provider.table.IrisCPTableInterface;
import com.mirabex.iriscp.provider.table.Tables;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class IrisCPProvider extends ContentProvider {
	private static final String TAG = "IrisCPProvider";
	/**
	 * Created in onCreate; the helper opens the database lazily on the first getWritableDatabase
	 * or getReadableDatabase call.
	 */
	private SQLiteOpenHelper db = null;
	private Map<String, IrisCPTableInterface> rawTables = Tables.getRawTables();
	
	private static Random rand = new Random();
	@Override
	public boolean onCreate() {
		db = new SQLiteOpenHelper(getContext(), Tables.DB_NAME, null, Tables.VERSION) {
			@Override
			public void onCreate(SQLiteDatabase database) {
				for (Map.Entry<String, IrisCPTableInterface> entry : Tables.getTables().entrySet()) {
					entry.getValue().onCreate(database);
				}
				// the CFG row holds freshly generated admin and access ids
				String adminId = IrisCPProvider.getUUID();
				String accessId = IrisCPProvider.getUUID();
				ContentValues values = new ContentValues();
				values.put(CFG.ADMIN_ID.get().getName(), adminId);
				values.put(CFG.ACCESS_ID.get().getName(), accessId);
				database.insert(CFG.get().getName(), null, values);
			}

			// Tables are matched to CFG by name, so CFG and the generated ids in its row survive
			// both upgrade and downgrade.
			private void createNonCfg(SQLiteDatabase database) {
				for (Map.Entry<String, IrisCPTableInterface> entry : Tables.getTables().entrySet()) {
					if (entry.getValue().getName().equals(CFG.get().getName())) {
						continue;
					}
					entry.getValue().onCreate(database);
				}
			}

			// on any version change every table except CFG is dropped and recreated
			@Override
			public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
				deleteAllTables(database);
				createNonCfg(database);
			}

			@Override
			public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
				deleteAllTables(database);
				createNonCfg(database);
			}

			private void deleteAllTables(SQLiteDatabase database) {
				for (Map.Entry<String, IrisCPTableInterface> entry : Tables.getTables().entrySet()) {
					if (entry.getValue().getName().equals(CFG.get().getName())) {
						continue;
					}
					entry.getValue().onDelete(database);
				}
			}
		};
		return true;
	}
	
	private static final int UUIDLEN=48;
	/**
	 * Draws UUIDLEN/2 = 24 random bytes, reads them as a positive number and prints it in hex,
	 * giving at most 48 digits; leading zero bytes shorten it, e.g. a first byte of 0x00 leaves at
	 * most 46.
	 */
	public static String getUUID() {
		SecureRandom random = new SecureRandom();
		byte bytes[] = new byte[(UUIDLEN/2)];
		random.nextBytes(bytes);
	    BigInteger bi = new BigInteger(1, bytes);
	    return bi.toString(16);
	}

	/**
	 * One pending notify task per table name; clearNotification stores null to mark that nothing
	 * is pending.
	 */
	private final Map<String, TimerTask> taskMap = new HashMap<String, TimerTask>();

	/**
	 * Swaps the new task into taskMap under the lock and cancels the previous one outside it, so
	 * only the most recently scheduled task for a table name can still fire.
	 */
	private TimerTask getNotifyTask(final IrisCPTableInterface calc) {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				getContext().getApplicationContext().getContentResolver().notifyChange(calc.getContentURI(getContext()), null);
				Log.d("TABLE", "Notify "+calc.getName());
			}
		};
		TimerTask old;
		synchronized (taskMap) {
			old = taskMap.get(calc.getName());
			taskMap.put(calc.getName(), task);
		}
		if (old != null)old.cancel();
		return task;
	}
	
	@Nullable
	@Override
	public String getType(Uri uri) {
		// Returns the same directory type for every URI.
		return "vnd.android.cursor.dir";
	}

	@Nullable
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Log.d("CursorInsert", uri.getLastPathSegment());
		String name =  uri.getLastPathSegment();
		IrisCPTableInterface table = Tables.getTables().get(name);
		// Cancelling pending tasks before the write keeps a notification from firing halfway
		// through it; scheduleNotification afterwards queues a single fresh one.
		clearNotification(table);
		// CONFLICT_REPLACE swaps out a row that clashes on a constraint; the request URI itself is
		// returned, not a row URI.
		db.getWritableDatabase().insertWithOnConflict(name, "", values, SQLiteDatabase.CONFLICT_REPLACE);
		scheduleNotification(table);
		return uri;
	}

	@Nullable
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		// Falls back to the raw tables when the name is not a regular table. A non-null selection
		// is run as the whole SQL text, and projection, selectionArgs and sortOrder are not used.
		IrisCPTableInterface table = Tables.getTables().get(uri.getLastPathSegment());
		if (table == null) {
			table = Tables.getRawTables().get(uri.getLastPathSegment());
		}
		String query = selection == null ? new IrisCPQueryBuilder(table).getQuery() : selection;
		Cursor cursor = db.getReadableDatabase().rawQuery(query, null);
		// Registering the request URI lets the delayed notifyChange on a table's content URI reach
		// observers of this cursor.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		String name =  uri.getLastPathSegment();
		IrisCPTableInterface table = Tables.getTables().get(name);
		clearNotification(table);
		// CONFLICT_ROLLBACK applies to a constraint clash; observers are notified only when at
		// least one row changed.
		int ret = db.getWritableDatabase().updateWithOnConflict(uri.getLastPathSegment(), values, selection, selectionArgs, SQLiteDatabase.CONFLICT_ROLLBACK);
		if (ret > 0) {
			scheduleNotification(table);
		}
		return ret;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String name =  uri.getLastPathSegment();
		IrisCPTableInterface table = Tables.getTables().get(name);
		clearNotification(table);
		int ret = db.getWritableDatabase().delete(name, selection, selectionArgs);
		// Unlike update, a notification is scheduled even when no row was deleted.
		scheduleNotification(table);
		return ret;
	}
	
	private static final long WAIT = 100;
	/**
	 * One background thread runs every notify task; scheduling on a cancelled Timer throws
	 * IllegalStateException, which scheduleNotification logs.
	 */
	private final Timer timer = new Timer();
	private final Map<IrisCPTableInterface, Set<IrisCPTableInterface>> relatedTables = new HashMap<IrisCPTableInterface, Set<IrisCPTableInterface>>();
	
	/**
	 * Result is cached per table. The lookup holds the lock, but the scan runs outside it, so two
	 * threads may build equal sets and the last stored wins. For TIMER the set is TIMER plus any
	 * raw table whose getTables list contains "TIMER".
	 */
	private Set<IrisCPTableInterface> getRelatedTables(IrisCPTableInterface lookFor) {
		synchronized (relatedTables) {
			Set<IrisCPTableInterface> tables = relatedTables.get(lookFor);
			if (tables != null) {
				return tables;
			}
		}
		Set<IrisCPTableInterface> ret = new HashSet<IrisCPTableInterface>();
		ret.add(lookFor);
		for (Map<String, IrisCPTableInterface> map : new Map[] {rawTables}) {
			for (Map.Entry<String, IrisCPTableInterface> e : map.entrySet()) {
				List<String> t = e.getValue().getTables();
				for (String n : t) {
					if (n.equals(lookFor.getName())) {
						ret.add(e.getValue());
					}
				}
			}
		}
		synchronized (relatedTables) {
			relatedTables.put(lookFor, ret);
		}
		return ret;
	}
	
	private void scheduleNotification(IrisCPTableInterface table) {
		Set<IrisCPTableInterface> calcs = getRelatedTables(table);
		for (IrisCPTableInterface calc : calcs) {
			try {
				timer.schedule(getNotifyTask(calc), WAIT);
			} catch (IllegalStateException e) {
				Log.e(TAG, e.toString());
			}
		}
	}
	
	/**
	 * Cancels the pending task for the table and each related table and records null, so no old
	 * notification fires after the coming write.
	 */
	private void clearNotification(IrisCPTableInterface table) {
		Set<IrisCPTableInterface> calcs = getRelatedTables(table);
		for (IrisCPTableInterface calc : calcs) {
			TimerTask oldTask;
			synchronized (taskMap) {
				oldTask = taskMap.get(calc.getName());
				taskMap.put(calc.getName(), null);
			}
			if (oldTask != null) {
				oldTask.cancel();
			}
		}
	}

}
