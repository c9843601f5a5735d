/*
 * Builds a RecyclerView list of cards over one table of the content provider and keeps an
 * empty-state message in step with it. create() inflates the layout and installs the inner
 * Adapter, so it must run before loadTable() or getItemCount(). The adapter inflates cardLayout
 * for each card and wraps it in the subclass's GenericViewHolder. It then hands that holder the
 * cursor, moved to the card's row. Each time a new cursor arrives, setCursor() shows or hides the
 * empty message and action in rootView according to the row count.
 */
package com.mirabex.irishome.fragments;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.LoaderManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirabex.iriscp.provider.table.IrisCPTableInterface;
import com.mirabex.irishome.R;
import com.mirabex.irishome.recyclerview.IrisCursorRecyclerViewAdapter;

/**
 * A RecyclerView over the rows of a table of the content provider: each row is a card that the
 * holder from getNewViewHolder() binds; the list follows the table as it changes.
 */
public abstract class GenericList {
    /**
     * The inflated layout. With attachToRoot true it is root itself, since LayoutInflater then
     * returns the root. showEmpty and hideEmpty search it on each new cursor.
     */
    protected View rootView = null;
    /**
     * Null until create(), and loadTable and getItemCount dereference it.
     */
    private Adapter adapter = null;
    private int cardLayout;
    /**
     * String resource ids. A null here leaves the matching view untouched in showEmpty.
     */
    private Integer emptyMessage = null;
    private Integer emptyAction = null;

    public abstract GenericViewHolder getNewViewHolder(View view);

    /**
     * Inflates listLayout into root (attached to it or not); the list is the view listId in it,
     * and the view R.id.empty_message_id, where it has one, shows emptyMessage while the table is
     * empty, with the button R.id.action titled emptyAction where that is given.
     */
    public View create(View root, LoaderManager lm, boolean attachToRoot, int cardLayout, int listLayout,
                       int listId, RecyclerView.LayoutManager layoutManager, Integer emptyMessage,
                       Integer emptyAction) {
        this.cardLayout = cardLayout;
        this.emptyMessage = emptyMessage;
        this.emptyAction = emptyAction;
        // These fields, rootView included, are set before the adapter is built on the next lines,
        // which is the order setCursor relies on to reach rootView.
        rootView = LayoutInflater.from(root.getContext()).inflate(listLayout, (ViewGroup) root, attachToRoot);

        // The list is looked up inside the inflated layout, for example R.id.scroll_list in
        // R.layout.list for the shorter create().
        RecyclerView list = (RecyclerView) rootView.findViewById(listId);
        list.setLayoutManager(layoutManager);
        adapter = new Adapter(root.getContext(), lm);
        list.setAdapter(adapter);
        return rootView;
    }

    public View create(ViewGroup container, LoaderManager lm, boolean attachToRoot, int cardLayout,
                       RecyclerView.LayoutManager layoutManager, Integer emptyMessage) {
        // Shorthand for the common case: the shared list layout, its scroll_list view, and no
        // empty-state action.
        return create(container, lm, attachToRoot, cardLayout, R.layout.list, R.id.scroll_list, layoutManager,
                emptyMessage, null);
    }

    /**
     * Passes the table and query to the adapter. The list and its empty state change when the
     * adapter's setCursor receives the resulting cursor.
     */
    public void loadTable(IrisCPTableInterface table, String query) {
        adapter.loadTable(table, query);
    }

    public View getRootView() {
        return rootView;
    }

    public int getItemCount() {
        return adapter.getItemCount();
    }

    /**
     * Each view is shown only when it exists in v and its text was given. The shorter create()
     * passes no action, so there the action view keeps whatever visibility it had.
     */
    public void showEmpty(View v) {
        TextView message = (TextView) v.findViewById(R.id.empty_message_id);
        if (null != message && null != emptyMessage) {
            message.setText(emptyMessage);
            message.setVisibility(View.VISIBLE);
        }
        TextView action = (TextView) v.findViewById(R.id.action);
        if (null != action && null != emptyAction) {
            action.setText(emptyAction);
            action.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides both views wherever they exist, whether or not their texts were given.
     */
    public void hideEmpty(View v) {
        for (int id : new int[]{R.id.empty_message_id, R.id.action}) {
            View view = v.findViewById(id);
            if (null != view) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Cursor adapter whose cards come from the enclosing list's cardLayout and holder factory, and
     * which updates the empty state on each new cursor.
     */
    private class Adapter extends IrisCursorRecyclerViewAdapter<GenericViewHolder> {
        Adapter(Context context, LoaderManager lm) {
            super(context, lm);
        }

        @Override
        public GenericViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching, because RecyclerView adds the card itself.
            return getNewViewHolder(LayoutInflater.from(parent.getContext()).inflate(cardLayout, parent, false));
        }

        @Override
        public void onBindViewHolder(GenericViewHolder holder, int position) {
            // The cursor is moved first because onBindItem reads its current row. For position 2
            // it reads the third row.
            cursor.moveToPosition(position);
            holder.onBindItem(cursor);
        }

        @Override
        public void setCursor(Cursor cursor) {
            super.setCursor(cursor);
            // Runs after the base class has taken the cursor, so getItemCount counts the new rows.
            // Zero rows show the empty state; one or more hide it.
            if (0 == getItemCount()) {
                showEmpty(rootView);
            } else {
                hideEmpty(rootView);
            }
        }
    }

    /**
     * The same cursor is moved for every card, so a holder that kept it would later read other
     * rows.
     */
    public static abstract class GenericViewHolder extends RecyclerView.ViewHolder {
        public GenericViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void onBindItem(Cursor cursor);
    }

    /**
     * A plain subclass with no added behaviour.
     */
    public static class GenericLinearLayoutManager extends LinearLayoutManager {
        public GenericLinearLayoutManager(Context context) {
            super(context);
        }
    }

    public static class GenericGridLayoutManager extends GridLayoutManager {
        public GenericGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }
    }
}
