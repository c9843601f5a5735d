/*
 * Shows the stored timers as a list of cards and lets the user delete one or start adding another.
 * onCreateView reads every row the TIMER helper returns for its query into the timers list, then
 * hands that list to TimerAdapter, whose cards describe each timer by looking up its switch and
 * formatting its schedule. While the fragment is started it drives the activity's floating button,
 * which opens SetTimerFrag. Deleting a card removes the database row and recreates the activity so
 * the list is read again.
 */
package com.mirabex.irishome.fragments.timer;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirabex.iriscp.IrisCPClient;
import com.mirabex.iriscp.IrisCPQueryBuilder;
import com.mirabex.iriscp.generatedTables.SWITCHES;
import com.mirabex.iriscp.generatedTables.SWITCHESHelper;
import com.mirabex.iriscp.generatedTables.TIMER;
import com.mirabex.iriscp.generatedTables.TIMERHelper;
import com.mirabex.iriscp.provider.table.BaseTable;
import com.mirabex.irishome.R;
import com.mirabex.irishome.fragments.BaseFragment;
import com.mirabex.irishome.fragments.GenericList;

import java.util.ArrayList;
import java.util.List;

public class TimerFrag extends BaseFragment {
    private static final String TAG = "TimerFrag";
    /**
     * Filled in onCreateView and read by TimerAdapter for both the item count and binding, so the
     * adapter shows exactly the rows loaded when the view was built.
     */
    private List<TIMER> timers = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        TIMERHelper timerHelper = new TIMERHelper(getContext());

        // A fresh list on every view creation, so a rebuilt view never appends duplicates of an
        // earlier load.
        timers = new ArrayList<>();
        timerHelper.query(BaseTable.UPDATED.get());

        // Rows are read in the order query, startIterate, getNext until it returns null, then
        // queryComplete; single-row lookups below use query, get, queryComplete instead.
        timerHelper.startIterate();
        TIMER timer;
        while ((timer = timerHelper.getNext()) != null) {
            timers.add(timer);
        }

        timerHelper.queryComplete();

        View view = inflater.inflate(R.layout.list, container, false);
        RecyclerView list = (RecyclerView)view.findViewById(R.id.scroll_list);
        TextView emptyView = (TextView)view.findViewById(R.id.empty_message_id);

        // The empty message is made visible only when no timer rows came back; the list is still
        // attached, with an adapter of zero items.
        if (timers.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(R.string.empty_timer_message);
        }

        list.setLayoutManager(new GenericList.GenericLinearLayoutManager(getContext()));

        TimerAdapter adapter = new TimerAdapter();
        list.setAdapter(adapter);

        return view;
    }

    @Override
    public void onStart() {
        // The floating button belongs to the activity and is shared with other screens, so its
        // icon and click action are set on every start, and onStop hides it and clears the
        // listener so no other screen inherits this action.
        FloatingActionButton addTimer = (FloatingActionButton) getActivity().findViewById(R.id.fab);

        addTimer.setImageResource(R.drawable.ic_add_24dp);
        addTimer.setVisibility(View.VISIBLE);
        addTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetTimerFrag frag = new SetTimerFrag();
                showFragment(frag, R.string.set_timer_frag, R.string.set_timer_frag, true);
            }
        });
        super.onStart();
    }

    @Override
    public void onStop() {
        FloatingActionButton addTimer = (FloatingActionButton) getActivity().findViewById(R.id.fab);
        addTimer.setVisibility(View.GONE);
        addTimer.setOnClickListener(null);
        super.onStop();
    }

    public class TimerAdapter extends RecyclerView.Adapter<VH> {

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.timer_card, parent, false);
            return new VH(v);
        }

        @Override
        public void onBindViewHolder(VH holder, final int position) {
            holder.position = position;
            // Captured as final so the delete listener created below refers to the timer of this
            // row.
            final TIMER timer = timers.get(position);
            holder.textName.setText(getName(timer));
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "Pressed delete for Auto Timer card " + timer.getId());
                    // Deletes the TIMER row whose _ID matches, then recreates the activity so the
                    // fragment is rebuilt and onCreateView reads the list again without the
                    // deleted timer.
                    IrisCPClient.get(getContext()).delete(TIMER.get(),
                            IrisCPClient.genSelector(BaseTable._ID.get(), timer.getId()));

                    getActivity().recreate();
                }
            });
        }

        /**
         * Builds three lines of card text: the operation, then the switch name and room found by
         * matching node ID and switch number, then the schedule. For a daily timer on a switch
         * named Lamp in room Hall this reads Turn <oper>, Lamp in Hall, every day at <time>. If no
         * switch matches, the first part becomes Switch not found, and a period other than the
         * three handled leaves the last line empty.
         */
        private String getName(TIMER timer) {
            StringBuilder sb = new StringBuilder();

            SWITCHESHelper switchesHelper = new SWITCHESHelper(getContext());
            switchesHelper.addSelector(SWITCHES.NODE_ID.get(), timer.getNodeId(), IrisCPQueryBuilder.Operation.EQUAL);
            switchesHelper.addSelector(SWITCHES.SWITCH_NO.get(), timer.getNum().toString(), IrisCPQueryBuilder.Operation.EQUAL);
            switchesHelper.query();
            SWITCHES sw = switchesHelper.get();
            switchesHelper.queryComplete();

            if (sw != null) {
                sb.append("Turn ").append(timer.getOper()).append("\n").append(sw.getSwName()).append(" in ").append(sw.getRoom());
            } else {
                sb.append("Switch not found");
            }
            sb.append("\n");

            switch (timer.getPeriod()) {
                case OPER_DAILY:
                    sb.append("every day at ").append(getTimeText(timer));
                    break;
                case OPER_ONCE:
                    sb.append("on ")
                            .append(getDateText(timer))
                            .append("at ")
                            .append(getTimeText(timer));
                    break;
                case OPER_WEEKLY:
                    sb.append("every week on ")
                            .append(getDayText(timer))
                            .append("at ")
                            .append(getTimeText(timer));
                    break;
                default:
                    break;
            }

            return sb.toString();
        }

        /**
         * Adds a trailing space only when the weekday text is non-empty, so the following at is
         * separated without a double space when there is no day.
         */
        private String getDayText(TIMER timer) {
            String dayText = timer.getWeekday().toString();

            if (!dayText.isEmpty())
                dayText += " ";

            return dayText;
        }

        private String getTimeText(TIMER timer) {
            return SetTimerFrag.TimePickerFragment.getTimeText(timer.getHourOfDay(), timer.getMinute());
        }

        /**
         * Same trailing-space rule as getDayText, applied to the formatted date so it stays apart
         * from the following at.
         */
        private String getDateText(TIMER timer) {
            String date = SetTimerFrag.DatePickerFragment.getDateText(timer.getYear(),
                    timer.getMonth(), timer.getDayOfMonth());

            if (!date.isEmpty())
                date += " ";

            return date;
        }

        @Override
        public int getItemCount() {
            return timers.size();
        }
    }

    /**
     * Holds the card's name text and delete icon, looked up once per inflated card; position is
     * overwritten on every bind.
     */
    public class VH extends RecyclerView.ViewHolder {

        public TextView textName;
        public ImageView delete;
        public int position;

        public VH(View v) {
            super(v);
            textName = (TextView) v.findViewById(R.id.timer_name);
            delete = (ImageView) v.findViewById(R.id.timer_remove);
        }

    }
}
