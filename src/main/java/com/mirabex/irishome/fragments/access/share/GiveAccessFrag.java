/*
 * Screen that lets this device share its access. On creation, and on each regen press, an
 * AsyncTask makes a random four-character upper-case key and posts it to the share service with
 * this device's access ID and an expiry time. On success the key is shown. A timer shortly before
 * expiry hides it, shows the regen button and posts the key again mapped to INVALID_ACCESS_ID. On
 * failure an error text and the regen button are shown, and the action button only pops the back
 * stack.
 */
package com.mirabex.irishome.fragments.access.share;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.apigateway.ApiClientFactory;
import com.mirabex.irishome.R;
import com.mirabex.irishome.api_gateway.MirabexShareClient;
import com.mirabex.irishome.api_gateway.model.SetRequestModel;
import com.mirabex.irishome.fragments.BaseFragment;
import com.mirabex.irisprotocol.Utils;

public class GiveAccessFrag extends BaseFragment {

    /**
     * Marker access ID posted to retire a key; GetAccessFrag treats a lookup that returns it as a
     * failure.
     */
    public static final String INVALID_ACCESS_ID = "-";
    /**
     * Key lifetime in seconds, used both for the server expiry and for the local hide timer.
     */
    protected static final int SHARE_TTL = 300;

    protected Button actionButton = null;
    protected Button regenButton = null;
    protected TextView desc = null;
    protected TextView accessCode = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mainView = inflater.inflate(R.layout.give_access_layout, container, false);
        actionButton = (Button) mainView.findViewById(R.id.action);
        desc = (TextView) mainView.findViewById(R.id.desc);
        accessCode = (TextView) mainView.findViewById(R.id.access_code);
        regenButton = (Button) mainView.findViewById(R.id.regen);

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });

        (new AsyncWorker()).execute();
        regenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                (new AsyncWorker()).execute();
                // Hidden while a new key is fetched; it is shown again on failure or when the next
                // timer fires.
                regenButton.setVisibility(View.GONE);
            }
        });
        return mainView;
    }

    private class AsyncWorker extends AsyncTask<Void, Void, String> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(getContext());
            dialog.setMessage(getResources().getString(R.string.fetch_details));
            dialog.show();
        }

        /**
         * Returns true only when shareSetPost completes without throwing; any exception is printed
         * and gives false. It runs on whichever thread calls it, either the background task or the
         * main-thread timer.
         */
        protected boolean setAccessID(String shareKey, String accessID) {
            /**
             * Build the api client and use it to map the share key to the access ID.
             * */
            MirabexShareClient eClient = (new ApiClientFactory()).build(MirabexShareClient.class);
            SetRequestModel setRequest = new SetRequestModel();
            setRequest.setAccessID(accessID);
            setRequest.setShareKey(shareKey);
            /**
             * Invalidate TTL after SHARE_TTL time.
             * */
            Long unixTime = System.currentTimeMillis() / 1000L;
            setRequest.setShareTTL(Long.valueOf(unixTime + SHARE_TTL).toString());
            try {
                eClient.shareSetPost(setRequest);
                return true;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected String doInBackground(Void... args) {
            /**
             * Step 1. Generate a random shared pin.
             * Go with 4 characters, UPPER case.
             * */
            String sharedKey = Utils.generateRandomString(4).toUpperCase();
            // The key is returned only when the server accepted the mapping, so a displayed key is
            // always one the service holds.
            if (!setAccessID(sharedKey, Utils.get().getAccID())) {
                return null;
            }
            return sharedKey;
        }

        @Override
        public void onPostExecute(final String sharedKey) {
            dialog.dismiss();
            dialog = null;

            if (sharedKey != null) {
                /**
                 * Display the share key here.
                 * Shortly before SHARE_TTL expires, hide it, display the regen button
                 * and invalidate the share key on the server.
                 * */
                accessCode.setText(sharedKey);
                accessCode.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        accessCode.setVisibility(View.GONE);
                        regenButton.setVisibility(View.VISIBLE);
                        setAccessID(sharedKey, INVALID_ACCESS_ID);
                    }
                }, (SHARE_TTL - 10) * 1000);
            }
            else {
                /**
                 * Need to display the error with retry.
                 * */
                accessCode.setVisibility(View.VISIBLE);
                accessCode.setText(R.string.give_access_fail);
                regenButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
