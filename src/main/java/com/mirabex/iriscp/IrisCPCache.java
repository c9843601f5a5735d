/*
 * Keeps the rows of one table available in memory by holding the latest cursor that a CursorLoader
 * delivers for the table's content URI, so callers can read rows by index or step through them.
 * The constructor picks the selection text, creates the loader, registers this object as the
 * loader's completion listener and registers a content observer on the URI and its descendants. No
 * rows arrive until start() is called. Each change notification cancels and forces a reload, and
 * onLoadComplete swaps in the new cursor and closes the old one. destroy() unregisters the
 * observer and listener and resets the loader, after which start() and stop() throw.
 */
package com.mirabex.iriscp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.StaleDataException;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.mirabex.iriscp.provider.table.BaseTable;
import com.mirabex.iriscp.provider.table.IrisCPTableInterface;
import com.mirabex.iriscp.provider.table.Tables;

/**
 * IrisCPCache caches the rows of a table in memory for quick access
 * and reloads them whenever the table's content changes.
 */
public class IrisCPCache<T extends BaseTable> implements Loader.OnLoadCompleteListener<Cursor> {
    private static final String TAG="IrisCPCache";
    protected IrisCPTableInterface table=null;
    protected CursorLoader cursorLoader=null;
    protected Cursor cursor=null;
    /**
     * Starts at -1 so that the first getNext() after startIterate() reads row 0.
     */
    private int iterationIndex=-1;
    protected boolean isStarted=false;
    protected boolean isDestroyed=false;
    protected Context ctx;
    protected MyObserver observer;

    public IrisCPCache(Context context, IrisCPTableInterface table, String where) {
        this.table=table;
        String query;
        // With no selection given, the builder's full query text for the table is passed to the
        // loader as its selection.
        if(where==null) {
            IrisCPQueryBuilder irisCPQueryBuilder = new IrisCPQueryBuilder(table);
            query = irisCPQueryBuilder.getQuery();
        } else {
            query=where;
        }
        ctx = context.getApplicationContext();
        if(cursorLoader!=null) { stop(); }
        cursorLoader = new CursorLoader(ctx, table.getContentURI(ctx), null, query, null, null);
        // With a null handler, onChange is not posted through a Handler.
        observer=new MyObserver(null);
        // The listener is registered under id 2, which onLoadComplete does not check.
        cursorLoader.registerListener(2, this);
        Log.d(TAG, "Registering for " + table.getContentURI(context));
        // Passing true also reports changes to URIs below the table's URI.
        context.getApplicationContext().getContentResolver().registerContentObserver(table.getContentURI(context), true, observer);
    }

    /**
     * The flag is tested and set under the lock so that concurrent calls start the loader only
     * once; startLoading runs outside the lock.
     */
    public void start() {
        synchronized (this) {
            if (isDestroyed) {
                throw new RuntimeException("This cache has already been destroyed.");
            }
            if (isStarted) { return; }
            isStarted = true;
        }
        cursorLoader.startLoading();
    }

    public void stop() {
        synchronized (this) {
            if (isDestroyed) {
                throw new RuntimeException("This cache has already been destroyed.");
            }
            if (!isStarted) { return; }
            isStarted = false;
        }
        cursorLoader.stopLoading();
    }

    /**
     * The observer is unregistered before the loader is reset, so a late change notification
     * cannot force a load on a reset loader; the cursor field is cleared last, so getCount() then
     * returns 0.
     */
    public void destroy() {
        stop();
        boolean needToStop;
        synchronized (this) {
            if (isDestroyed) {return;}
            needToStop = isStarted;
            isDestroyed=true;
        }
        if(needToStop) {stop();}
        Log.e(TAG, "UnRegistering for " + table.getContentURI(ctx));
        ctx.getContentResolver().unregisterContentObserver(observer);
        cursorLoader.unregisterListener(this);
        cursorLoader.cancelLoad();
        cursorLoader.reset();
        cursor=null;
    }


    /**
     * Logs every row of the current cursor as its column values joined by ", "; it needs a loaded
     * cursor.
     */
    protected void printRow() {
        try {
            for(int rowNo=0; rowNo<cursor.getCount(); rowNo++) {
                cursor.moveToPosition(rowNo);
                StringBuilder sb=new StringBuilder();
                for(int j=0; j<cursor.getColumnCount(); j++) {
                    sb.append(cursor.getString(j));
                    if(j!=cursor.getColumnCount()-1) { sb.append(", "); }
                }
                Log.d(TAG, table.getName() + ":" + "Row " + rowNo + ":" + sb.toString());
            }
        } catch (StaleDataException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadComplete(Loader<Cursor> cursorLoader, Cursor newCursor) {
        // The new cursor is stored before the old one is closed, so the field never refers to the
        // cursor being closed.
        Cursor prevCursor = this.cursor;
        this.cursor = newCursor;
        Log.d(TAG, table.getName() + ":" + "Load complete, rows:" + newCursor.getCount() + ", cols:" + newCursor.getColumnCount());
        //Close the previous cursor once it has been replaced
        if(prevCursor!=null && !prevCursor.isClosed()) { prevCursor.close(); }
    }


    /**
     * Returns 0 before the first load completes, after destroy(), and when the held cursor is
     * closed.
     */
    public Integer getCount() {
        if( this.cursor!=null && !cursor.isClosed() ) { return this.cursor.getCount(); }
        else { return 0; }
    }


    public void startIterate() { iterationIndex=-1; }

    /**
     * An index outside the rows makes the cursor throw an IndexOutOfBoundsException, and this
     * method returns null for that, for stale data and for an illegal state; it needs a loaded
     * cursor.
     */
    public T get(int index) {
        try{
            cursor.moveToPosition(index);
            return (T) Tables.getTable(cursor);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "Index is out of bounds " + e);
            return null;
        } catch (StaleDataException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        }
    }

    public T get() {
        return get(0);
    }

    /**
     * The index is advanced before the read, so once it passes the last row get(index) returns
     * null, which ends the iteration.
     */
    public T getNext() {
        iterationIndex++;
        return get(iterationIndex);
    }


    @SuppressLint("NewApi")
    class MyObserver extends ContentObserver {
        public MyObserver(Handler handler) {super(handler);}

        /**
         * Forwards to the two-argument form with a null URI, so both callbacks lead to the same
         * reload.
         */
        @Override
        public void onChange(boolean selfChange) {
            Log.i(TAG, "Change Cache for table " + table.getName());
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Log.i(TAG, "Change Cache for Uri " + uri);
            // A load in progress is cancelled, and the new cursor arrives through onLoadComplete.
            cursorLoader.cancelLoad();
            cursorLoader.forceLoad();
        }
    }
}
