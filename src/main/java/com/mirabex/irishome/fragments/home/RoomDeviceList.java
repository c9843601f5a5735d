/*
 * Builds a grid of one room's devices inside a given root view, with a GenericList whose holders
 * are VH. setRoom filters ROOM_DEVICES by room name and access id and loads the matching rows.
 * Each card is coloured by its switch state. A click turns the card gray, sends a toggle through
 * Operate, and schedules a restore of the state colour after FAIL_DELAY milliseconds. Rebinding
 * the holder, which happens when fresh data arrives, cancels that pending restore and applies the
 * new state colour.
 */
package com.mirabex.irishome.fragments.home;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.mirabex.iriscp.IrisCPQueryBuilder;
import com.mirabex.iriscp.generatedTables.ROOM_DEVICES;
import com.mirabex.iriscp.provider.dataTypes.State;
import com.mirabex.irishome.R;
import com.mirabex.irishome.fragments.GenericList;
import com.mirabex.irishome.utils.ColorVal;
import com.mirabex.irisprotocol.Utils;
import com.mirabex.irisprotocol.flow.Operate;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RoomDeviceList {
    private static final String TAG = "RoomDeviceList";

    private GenericList baseList = null;
    private String roomName;

    /**
     * Given in milliseconds, so 5 seconds.
     */
    public static final int FAIL_DELAY = 5000;

    public RoomDeviceList(LoaderManager lm, View root){

        baseList = new GenericList(){
            @Override
            public GenericViewHolder getNewViewHolder(View v){
                return new VH(v, this);
            }
        };

        Log.d(TAG, "Creating view dtls");
        final int orientation = root.getContext().getApplicationContext().getResources().getConfiguration().orientation;
        // In landscape five cards fit per row, otherwise three.
        final int numCols = Configuration.ORIENTATION_LANDSCAPE == orientation ? 5 : 3;

        // 12 spans divide evenly into 3 columns of 4 spans each; with 5 columns, integer division
        // gives each card 2 spans.
        GridLayoutManager glm = new GenericList.GenericGridLayoutManager(root.getContext(), 12);

        // full rows share the span evenly; the last partial row stretches its items
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // An empty list never reaches the divisions below.
                if (0 == baseList.getItemCount()) return 1;
                // Counts the items that fill complete rows. Example with 8 items and 3 columns: 8
                // / 3 * 3 = 6.
                int colSize = (baseList.getItemCount() / numCols) * numCols;
                if (position >= colSize) {
                    // Items in the last partial row split the full width: with 8 items, positions
                    // 6 and 7 each get 12 / 2 = 6 spans, and with 7 items position 6 gets all 12.
                    // The divisor is at least 1 here, because such positions exist only when the
                    // count exceeds colSize.
                    return glm.getSpanCount() / (baseList.getItemCount() - colSize);
                } else {
                    return glm.getSpanCount() / numCols;
                }
            }
        });

        baseList.create(root, lm, true, R.layout.device_card_fab, R.layout.list_wrap, R.id.scroll_list, glm, null, null);
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoom(String roomName, String accessId) {
        this.roomName = roomName;

        // Both where clauses are required, so only devices matching the room and the access id are
        // listed.
        IrisCPQueryBuilder sb =  new IrisCPQueryBuilder(ROOM_DEVICES.get());
        sb.addWhere(ROOM_DEVICES.ROOM.get(), roomName);
        sb.addWhere(ROOM_DEVICES.ACCESS_ID.get(), accessId);

        baseList.loadTable(ROOM_DEVICES.get(), sb.getQuery());
    }

    public class VH extends GenericList.GenericViewHolder {
        public final View view;
        public final TextView deviceName;
        public final GenericList list;

        /**
         * Holds the state colour from the last bind; setColor reapplies it when a toggle gets no
         * answer.
         */
        private int color;
        private final Runnable setColor = new Runnable() {
            @Override
            public void run() {
                setBackgroundColor(view, color);
            }
        };
        /**
         * Runs on the scheduler's thread, so it posts to the UI thread. The cast requires the
         * card's context to be an Activity.
         */
        private Runnable failedTask = new Runnable() {
            @Override
            public void run() {
                ((Activity) view.getContext()).runOnUiThread(setColor);
            }
        };
        private ScheduledFuture scheduledFuture = null;

        /**
         * Each view type needs its own call: card background, FAB colour filter, or plain
         * background.
         */
        private void setBackgroundColor(View view, int col) {
            if (view instanceof CardView) {
                ((CardView) view).setCardBackgroundColor(col);
            } else if (view instanceof FloatingActionButton) {
                ((FloatingActionButton) view).setColorFilter(col);
            } else {
                view.setBackgroundColor(col);
            }
        }

        public VH(View view, GenericList lst) {
            super(view);
            this.list = lst;
            this.view  =  view.findViewById(R.id.device_card);
            this.deviceName = (TextView) view.findViewById(R.id.device_name);
        }

        @Override
        public void onBindItem(Cursor cursor) {

            // Holders are recycled, so a restore still pending from an earlier bind is cancelled
            // first. cancel(false) does not interrupt a restore that is already running.
            if (null != scheduledFuture) {
                scheduledFuture.cancel(false);
            }

            final ROOM_DEVICES roomDevices = new ROOM_DEVICES(cursor);
            deviceName.setText(roomDevices.getSwName());
            final Context ctx = view.getContext();

            // Only State.OFF gets the off colour; every other state gets the on colour.
            if (State.OFF.equals(roomDevices.getState())) {
                this.color = ColorVal.getColor(ctx, R.attr.switchOffColor);
                Log.d(TAG, "Setting color orange at position " + cursor.getPosition()  );
            } else {
                this.color = ColorVal.getColor(ctx, R.attr.switchOnColor);
                Log.d(TAG, "Setting color green at position " + cursor.getPosition());
            }
            setBackgroundColor(view, this.color);

            if (view instanceof  FloatingActionButton) {
                ((FloatingActionButton) view).setImageResource(roomDevices.getNameIcon());
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Got click, setting Gray at position " + cursor.getPosition() );
                    // Gray marks the card as waiting for the switch to answer.
                    setBackgroundColor(view, Color.GRAY);

                    Operate operate = Operate.get(ctx);
                    Log.e("RoomDeviceListSwOp", roomDevices.getNodeId()+roomDevices.getSwitchNo()+roomDevices.getState());
                    // Passes the state as read at bind time along with the node and switch number.
                    operate.toggle(roomDevices.getNodeId(), roomDevices.getSwitchNo(), roomDevices.getState());

                    // Repeated clicks replace the timer, so only the latest click schedules a
                    // restore.
                    if (null != scheduledFuture) {
                        scheduledFuture.cancel(false);
                    }

                    // restore the state color if no update arrives in time
                    scheduledFuture =  Utils.get().getScheduler().schedule(failedTask, FAIL_DELAY, TimeUnit.MILLISECONDS);
                }
            });
        }
    }
}
