/*
 * Lists the phone's paired Bluetooth devices and, on a tap, sends the chosen one the app's
 * configuration command. That command is built from the Wi-Fi name and password given to
 * setWifiData(). It is written over an RFCOMM socket in a background AsyncTask, and the
 * description above the list is then replaced by a sent or failed message. setWifiData() has to be
 * called before a row is tapped, since the command is built from those fields at tap time.
 */
package com.mirabex.irishome.fragments.deviceCfg;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirabex.irishome.R;
import com.mirabex.irishome.fragments.BaseFragment;
import com.mirabex.irishome.fragments.GenericList;
import com.mirabex.irishome.fragments.ScrollListFrag;
import com.mirabex.irisprotocol.json.AppCfg;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Sends a new module its Wi-Fi and account settings (AppCfg) over Bluetooth: the user picks the
 * module among the paired devices, and the settings are written to its serial port.
 */
public class BluetoothCfgFrag extends BaseFragment {
    private static final String TAG = "BluetoothCfgFrag";
    /**
     * Service record UUID passed to createRfcommSocketToServiceRecord.
     */
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private String ssid = null;
    private String pwd = null;
    private TextView desc = null;

    /**
     * Returns this so it can be chained onto the constructor.
     */
    public BluetoothCfgFrag setWifiData(String ssid, String pwd) {
        this.ssid = ssid;
        this.pwd = pwd;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list, container, false);
        desc = (TextView) view.findViewById(R.id.desc);
        // Made visible with instructions. onPostExecute later puts the send result in this same
        // view.
        desc.setVisibility(View.VISIBLE);
        desc.setText(R.string.bluetooth_cfg_desc);

        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        final List<BluetoothDevice> devices = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // getDefaultAdapter() returns null on a device without Bluetooth, which leaves both lists
        // empty.
        if (null != bluetooth) {
            // devices and names are filled in the same loop, so row i's text belongs to
            // devices.get(i). A device with no name shows its address instead.
            for (BluetoothDevice device : bluetooth.getBondedDevices()) {
                devices.add(device);
                names.add(null == device.getName() ? device.getAddress() : device.getName());
            }
        }

        RecyclerView list = (RecyclerView) view.findViewById(R.id.scroll_list);
        list.setLayoutManager(new GenericList.GenericLinearLayoutManager(getContext()));
        list.setAdapter(ScrollListFrag.textRows(names, new ScrollListFrag.RowClick() {
            @Override
            public void onClick(int position) {
                // The command is built at tap time with the fragment's context; only the sending
                // is moved off the main thread.
                new SendCfg(devices.get(position), AppCfg.getCmd(getContext(), ssid, pwd)).execute();
            }
        }));
        return view;
    }

    private class SendCfg extends AsyncTask<Void, Void, Boolean> {
        private final BluetoothDevice device;
        private final String cfg;

        SendCfg(BluetoothDevice device, String cfg) {
            this.device = device;
            this.cfg = cfg;
        }

        @Override
        protected Boolean doInBackground(Void... args) {
            // try-with-resources closes the socket after the write or after a failure. connect()
            // blocks, which is why this runs in doInBackground.
            try (BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT)) {
                socket.connect();
                OutputStream out = socket.getOutputStream();
                // Sent as UTF-8 bytes, and flush pushes them out before the socket closes.
                out.write(cfg.getBytes(StandardCharsets.UTF_8));
                out.flush();
                return true;
            } catch (IOException e) {
                Log.e(TAG, "Sending the settings failed", e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean sent) {
            // Runs on the main thread, so it can change the view: true shows the sent message,
            // false the failure.
            desc.setText(sent ? R.string.bluetooth_cfg_sent : R.string.bluetooth_cfg_failed);
        }
    }
}
