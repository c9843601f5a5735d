/*
 * Base RecyclerView adapter that loads content-provider tables through a LoaderManager and shows
 * rows from the resulting cursor. loadTable wraps this adapter in an IrisCPLoaderManagerCallback
 * for a table/filter pair and starts a loader under an id from getReqID. The adapter implements
 * that callback's listener interface, so it receives setCursor and the item-change events. The
 * item count always follows the current cursor. Subclasses still supply view holder creation and
 * binding.
 */
package com.mirabex.irishome.recyclerview;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.LoaderManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.mirabex.iriscp.IrisCPLoaderManagerCallback;
import com.mirabex.iriscp.provider.table.IrisCPTableInterface;

import java.util.HashMap;
import java.util.Map;

public abstract class IrisCursorRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements IrisCPLoaderManagerCallback.IrisCPLoaderCallbacks {
    private final static String TAG = "IrisCRVAdapter";
    private final Context ctx;
    private final LoaderManager lm;

    public IrisCursorRecyclerViewAdapter(Context context, LoaderManager lm) {
        this.ctx = context;
        this.lm = lm;
    }

    // This also creates a loader callback
    public void loadTable(IrisCPTableInterface table, String filter) {
        IrisCPLoaderManagerCallback callback = new IrisCPLoaderManagerCallback(ctx, table, filter, this);
        int loaderNumber = getReqID(table, filter);

        // initLoader reuses an existing loader with the same id, so calling loadTable again for
        // the same pair does not start a second loader.
        lm.initLoader(loaderNumber, null, callback);
    }

    protected Map<String, Integer> hash = new HashMap<>();
    /**
     * Static, so ids are shared by every adapter instance while the map is per instance: if one
     * adapter takes ids 0 and 1, the next new key in another adapter gets 2.
     */
    protected static int hashCount = 0;

    // Maps each filter/table pair to a stable loader id
    private int getReqID(IrisCPTableInterface table, String filter) {
        // The key is plain concatenation of filter and name; a null filter contributes the text
        // "null".
        String key = filter + table.getName();
        Integer reqID = hash.get(key);
        if(reqID == null) {
            reqID = hashCount++;
            hash.put(key,reqID);
        }
        return reqID;
    }

    protected Cursor cursor = null;
    @Override
    public int getItemCount() {
        // Reports zero rows until a cursor has been set.
        return (cursor == null) ? 0 : cursor.getCount();
    }

    @Override
    public void setCursor(Cursor cursor) {
        // Only swaps the reference; no notify call is made here, so on-screen updates depend on
        // the onItem methods.
        this.cursor = cursor;
    }

    @Override
    public void onItemChanged(int position) {
        Log.d(TAG, "Item changed at position " + String.valueOf(position) );
        notifyItemChanged(position);
    }

    @Override
    public void onItemInserted(int position) {
        Log.d(TAG, "Item inserted at position " + String.valueOf(position) );
        notifyItemInserted(position);
    }

    @Override
    public void onItemRemoved(int position) {
        Log.d(TAG, "Item removed at position " + String.valueOf(position) );
        notifyItemRemoved(position);
    }
}
