/*
 * Screen where the user types a share code to gain another device's access. The button first
 * checks the code length against a resource integer. An AsyncTask then resolves the code to an
 * access ID through the API Gateway share client, rejects empty, invalidated or own IDs, replaces
 * every SHARED_IDS row with a single active entry, and broadcasts a service restart. The
 * background step returns the access ID or null. onPostExecute turns that into either a success
 * message with a Done button that pops the back stack, or an error message.
 */
package com.mirabex.irishome.fragments.access.share;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.apigateway.ApiClientFactory;
import com.mirabex.iriscp.generatedTables.SHARED_IDS;
import com.mirabex.iriscp.generatedTables.SHARED_IDSHelper;
import com.mirabex.irishome.IrisService;
import com.mirabex.irishome.R;
import com.mirabex.irishome.api_gateway.MirabexShareClient;
import com.mirabex.irishome.fragments.BaseFragment;
import com.mirabex.irisprotocol.Utils;

public class GetAccessFrag extends BaseFragment {

    /**
     * Access name stored on the single SHARED_IDS row saved after a successful lookup.
     */
    private static final String SHARED_NAME = "Shared";
    /**
     * The bottom part is what we are managing over here.
     * */
    protected Button actionButton = null;
    protected TextView accessCodeDesc = null;
    protected EditText accessCode = null;
    protected TextView accessCodeMsg = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.get_access_layout, container, false);
        actionButton = (Button) mainView.findViewById(R.id.action);
        accessCodeDesc = (TextView) mainView.findViewById(R.id.desc);
        accessCode = (EditText) mainView.findViewById(R.id.access_code);
        accessCodeMsg = (TextView) mainView.findViewById(R.id.access_code_msg);

        /**
         * Add a call back here.
         * Check length of access code matches accessCodeLength.
         * Show an error if not.
         * Else fetch the access ID in the background with a progress dialog.
         * */
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rejects a null or wrong-length code before any network call; the message stays
                // until the next result overwrites it.
                if (accessCode.getText() == null ||
                        accessCode.getText().length() != getResources().getInteger(R.integer.accessCodeLength)) {
                    accessCodeMsg.setText(R.string.get_access_code_length_error);
                    return;
                }
                (new AsyncWorker()).execute();
            }
        });

        return mainView;
    }

    private class AsyncWorker extends AsyncTask<Void, Void, String> {

        private ProgressDialog dialog;
        /**
         * Captured on the main thread in onPreExecute and used by doInBackground for the database
         * helper and the broadcast.
         */
        private Context context;

        @Override
        protected void onPreExecute() {
            context = getContext().getApplicationContext();
            dialog = new ProgressDialog(getContext());
            dialog.setMessage("Fetching device details");
            dialog.show();
        }

        /**
         * Looks the code up on the share service; any exception, including network errors, is
         * printed and turned into null, which doInBackground treats as failure.
         */
        protected String getAccessID(String accessCode) {
            MirabexShareClient eClient = (new ApiClientFactory()).build(MirabexShareClient.class);
            try {
                return eClient.shareShareKeyGet(accessCode).getAccessID();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected String doInBackground(Void... args) {

            /**
             * Step-1.
             * AccessID should be received from Server. Else exit with null.
             * */
            String accessID = getAccessID(accessCode.getText().toString());
            // GiveAccessFrag posts INVALID_ACCESS_ID for a code once its timer runs out, so a
            // lookup returning it counts as an expired code.
            if (accessID == null || accessID.isEmpty() || GiveAccessFrag.INVALID_ACCESS_ID.equals(accessID)) {
                return null;
            }

            /**
             * Check if the accessID is the same as ours. Share key would have been recycled.
             * */
            if (Utils.get().getAccID().equals(accessID)) {
                // Returning null here leaves SHARED_IDS untouched and skips the restart broadcast.
                return null;
            }

            /**
             * Step-2. Delete all old entries from the table SHARED_IDS.
             * */
            SHARED_IDSHelper shared_idsHelper = new SHARED_IDSHelper(context);
            shared_idsHelper.query();
            shared_idsHelper.startIterate();
            SHARED_IDS shared_ids;
            while ((shared_ids = shared_idsHelper.getNext()) != null) {
                // Deletes by each row's ID column so every existing entry goes, leaving only the
                // one saved below.
                shared_idsHelper.delete(shared_ids.getIDCol(), shared_ids.getId());
            }
            shared_idsHelper.queryComplete();

            /**
             * Step-3. Add new entry to this list.
             * */
            shared_ids = new SHARED_IDS();
            shared_ids.setAccessId(accessID);
            shared_ids.setAccessName(SHARED_NAME);
            shared_ids.setActive(true);
            // Saved through the same helper after queryComplete; the table ends with one active
            // row named SHARED_NAME.
            shared_idsHelper.save(shared_ids);

            /**
             * Step-4. Restart Iris-App now.
             * */
            context.sendBroadcast(new Intent().setAction(IrisService.RESTART));

            return accessID;
        }

        @Override
        public void onPostExecute(String accessID) {
            dialog.dismiss();
            dialog = null;

            // A non-null ID means the table was rewritten and the restart broadcast was already
            // sent.
            if (accessID != null) {
                /**
                 * Place the desc here.
                 * */
                accessCodeMsg.setVisibility(View.VISIBLE);
                accessCodeMsg.setText(R.string.get_access_desc_success);
                actionButton.setText(R.string.done);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getFragmentManager().popBackStack();
                    }
                });
            }
            else {
                /**
                 * Place the desc here.
                 * */
                accessCodeMsg.setVisibility(View.VISIBLE);
                // On failure the button keeps its original listener, so the user can edit the code
                // and press it again.
                accessCodeMsg.setText(R.string.get_access_core_error);
            }
        }
    }
}
