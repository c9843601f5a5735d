/*
 * Lists every row of the ROOMS table as a card, and each card embeds a RoomDeviceList for that
 * room's devices. When the room list is empty, a progress dialog stays up until 30 s after the
 * activity's last refresh time. After that, an empty message appears with a button that opens
 * NewDeviceCfgFrag. hideEmpty cancels that pending switch once rows appear and when the view is
 * destroyed. Each resume sends a refresh command.
 */
package com.mirabex.irishome.fragments.home;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mirabex.iriscp.generatedTables.ROOMS;
import com.mirabex.irishome.MainActivity;
import com.mirabex.irishome.R;
import com.mirabex.irishome.fragments.BaseFragment;
import com.mirabex.irishome.fragments.GenericList;
import com.mirabex.irishome.fragments.deviceCfg.NewDeviceCfgFrag;
import com.mirabex.irisprotocol.IrisCmd;
import com.mirabex.irisprotocol.Utils;

public class RoomListFrag extends BaseFragment {
    private static final String TAG = "RoomListFrag";
    private static final String sortOrder = ROOMS.ROOM.get().getName() + " ASC";

    private GenericList genericList = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        genericList = new GenericList() {

            // Created lazily by showEmpty and reused across calls.
            ProgressDialog dialog;
            // Created with no Looper argument, so it posts to the thread running onCreateView.
            Handler handler = new Handler();



                // Ends the discovery wait: dismisses the dialog, then shows the empty message and
                // the action button. Any exception from dismiss is ignored, so the message still
                // appears.
                Runnable setVisible = new Runnable() {
                    @Override
                    public void run() {
                        TextView emptyMessage = (TextView) rootView.findViewById(R.id.empty_message_id);
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {

                        }
                        emptyMessage.setText(R.string.room_list_empty);
                        emptyMessage.setVisibility(View.VISIBLE);
                        final Button b = (Button) rootView.findViewById(R.id.action);
                        b.setVisibility(View.VISIBLE);
                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NewDeviceCfgFrag cfg = new NewDeviceCfgFrag();
                                // Opens device configuration so the user can add a first module.
                                showFragment(cfg, R.string.nav_device_cfg, R.id.action, true);
                            }
                        });
                    }
                };

            @Override
            public GenericViewHolder getNewViewHolder(View view) {
                // Each room holder gets this fragment's LoaderManager so its embedded device list
                // can load its own rows.
                return new VH(view, getLoaderManager());
            }

            @Override
            public void hideEmpty(View v) {
                // Besides hiding the empty UI, this cancels the scheduled setVisible so it cannot
                // reveal the message after rows have arrived.
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    handler.removeCallbacks(setVisible);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
                v.findViewById(R.id.empty_message_id).setVisibility(View.GONE);
                v.findViewById(R.id.action).setVisibility(View.GONE);

            }

            @Override
            public void showEmpty(View v) {

                if (null == dialog) {
                    dialog = new ProgressDialog(getContext());
                }
                // Delay stays 0 when there was no refresh (0) or the refresh was 30 s or more ago.
                // Example: a refresh 10 s ago gives 30000 - 10000 = 20000 ms of further waiting.
                long delay = 0;
                long refreshTime = ((MainActivity)getActivity()).getRefreshTime();

                // keep the progress dialog up until 30 s after the last refresh
                if (0 != refreshTime
                        &&
                    refreshTime > (System.currentTimeMillis() - 30000L)) {
                    delay = 30000L - (System.currentTimeMillis() - refreshTime);
                }

                if (delay > 0) {
                    // The first wait hides the empty UI and shows the dialog. A later call while
                    // the dialog is up only moves the deadline, removing the old callback so
                    // setVisible runs once.
                    if (!dialog.isShowing()) {
                        v.findViewById(R.id.empty_message_id).setVisibility(View.GONE);
                        v.findViewById(R.id.action).setVisibility(View.GONE);
                        dialog.setMessage( getResources().getString(R.string.discovering_mirabex_modules));
                        dialog.show();
                        handler.postDelayed(setVisible, delay);
                    } else {
                        try {
                            handler.removeCallbacks(setVisible);
                            handler.postDelayed(setVisible, delay);
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }
                } else {
                    // No waiting is left, so the empty state is shown at once, on the calling
                    // thread.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    setVisible.run();
                }
            }
        };
        // The list uses a vertical linear layout, unlike the device grids inside each card.
        genericList.create(container, getLoaderManager(), false, R.layout.room_card,  R.layout.room_list, R.id.room_list, new GenericList.GenericLinearLayoutManager(getContext()), null, null);
        // No query is passed, unlike the filtered per-room device lists.
        genericList.loadTable(ROOMS.get(), null);
        return genericList.getRootView();
    }

    @Override
    public void onResume() {

        super.onResume();
        setMenuVisibility(true);

        // Sent on every resume, not only the first.
        IrisCmd.sendRefresh(getContext());

        Utils.get().logTables();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the discovery wait's dialog and callback go with the view; a new view starts its own
        genericList.hideEmpty(genericList.getRootView());
    }

    /**
     * Static, so it holds no reference to the fragment; it gets the LoaderManager from its
     * constructor instead.
     */
    private static class VH extends GenericList.GenericViewHolder {

        public final View view;
        public final TextView roomName;
        public final ImageButton roomImage;
        public RoomDeviceList roomDeviceList;
        public final LoaderManager lm;

        public VH(View view, LoaderManager lm) {
            super(view);
            this.view = view;
            this.roomName = (TextView) view.findViewById(R.id.room_name);
            this.roomImage = (ImageButton) view.findViewById(R.id.room_icon);
            this.lm = lm;
        }

        @Override
        public void onBindItem(Cursor handle) {
            ROOMS room = new ROOMS(handle);

            Log.d(TAG, "Room name at position " + Integer.toString(handle.getPosition()) + " is " + room.getRoom());
            // Looks up the room's access id in the shared-accounts map. When a name is found, it
            // is shown in parentheses, e.g. "Kitchen (Guest)".
            String accName = Utils.get().getSharedAccIds().get(room.getAccessId());

            if (null != accName) {
                roomName.setText(room.getRoom() + " (" + accName + ")");
            } else {
                roomName.setText(room.getRoom());
            }

            // With icons enabled, the name shrinks from 16 to 12 to leave room for the image.
            if (Utils.get().isRoomIconEnabled()) {
                roomName.setTextSize(12);
                roomImage.setVisibility(View.VISIBLE);
                roomImage.setImageResource(room.getRoomIcon());
            } else {
                roomName.setTextSize(16);
                roomImage.setVisibility(View.GONE);
            }
            ViewGroup viewSelf = (ViewGroup) view.findViewById(R.id.room_card_ll);
            // drop the device list left over from a previous bind
            if (2 < viewSelf.getChildCount()) {
                viewSelf.removeViewAt(2);
            }
            // A new device list is built on every bind, so the card always shows the room now
            // bound.
            roomDeviceList = new RoomDeviceList(lm, view.findViewById(R.id.room_card_ll));
            roomDeviceList.setRoom(room.getRoom(), room.getAccessId());
        }
    }

}
