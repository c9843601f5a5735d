/*
 * Shows a tappable list of string resources and opens a screen for the tapped one. Subclasses
 * supply the string ids and the screen for each id. onCreateView turns the ids into texts in the
 * same order, so row i always stands for ids[i]. The static textRows adapter also serves other
 * screens, showing any list of strings with a position callback.
 */
package com.mirabex.irishome.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirabex.irishome.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen that lists the strings of getStringIDs(); a tap on one opens getFrag() of it, titled
 * with that string.
 */
public abstract class ScrollListFrag extends BaseFragment {

    /**
     * Called on each tap with the tapped row's string id; the result is shown with back-stack
     * entry.
     */
    protected abstract BaseFragment getFrag(Integer stringId);

    protected abstract Integer[] getStringIDs();

    /**
     * The text above the list; hidden unless a screen sets it.
     */
    public void setText(TextView desc) {
        // Subclasses override this to show a description instead.
        desc.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list, container, false);
        setText((TextView) view.findViewById(R.id.desc));

        // Final so the click listener can index the same array that produced the rows.
        final Integer[] ids = getStringIDs();
        List<String> texts = new ArrayList<>();
        for (Integer id : ids) {
            texts.add(getString(id));
        }
        RecyclerView list = (RecyclerView) view.findViewById(R.id.scroll_list);
        list.setLayoutManager(new GenericList.GenericLinearLayoutManager(getContext()));
        list.setAdapter(textRows(texts, new RowClick() {
            @Override
            public void onClick(int position) {
                // The one string id serves as the new screen's title and as its fragment id.
                showFragment(getFrag(ids[position]), ids[position], ids[position], true);
            }
        }));
        return view;
    }

    public interface RowClick {
        void onClick(int position);
    }

    /**
     * Rows of plain text, each tap handed to click with the row's position.
     */
    public static RecyclerView.Adapter<RecyclerView.ViewHolder> textRows(final List<String> texts,
                                                                         final RowClick click) {
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // simple_list_item_1's root is a TextView, which is why onBindViewHolder casts
                // itemView to one.
                View row = LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_1, parent, false);
                // An empty anonymous subclass, because ViewHolder is abstract.
                return new RecyclerView.ViewHolder(row) {};
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(texts.get(position));
                // Set on every bind, replacing the earlier listener of a recycled row.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position at tap time rather than the bound one, so a row that
                        // moved since binding reports where it is now.
                        click.onClick(holder.getAdapterPosition());
                    }
                });
            }

            @Override
            public int getItemCount() {
                return texts.size();
            }
        };
    }
}
