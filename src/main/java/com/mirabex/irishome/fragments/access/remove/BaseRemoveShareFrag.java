/*
 * Shared screen for the access-removal actions: a subclass supplies the description text and a
 * blocking removeAccess() step, and this class shows them with one action button. Pressing the
 * button runs an AsyncTask that shows a progress dialog, calls removeAccess() off the main thread,
 * sends the service restart broadcast, then reports success or failure. On success the same button
 * is rewired to pop the back stack. On failure it keeps its click listener, so pressing it again
 * retries the removal.
 */
package com.mirabex.irishome.fragments.access.remove;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mirabex.irishome.IrisService;
import com.mirabex.irishome.R;
import com.mirabex.irishome.fragments.BaseFragment;

public abstract class BaseRemoveShareFrag extends BaseFragment {

    protected Button actionButton = null;
    protected TextView desc = null;
    protected TextView result = null;
    /**
     * The application context, kept for removeAccess(), which may finish after the screen is left.
     */
    protected Context context = null;

    /**
     * Runs on the AsyncTask background thread and may use context; returning true turns the button
     * into Done, false into Retry.
     */
    protected abstract boolean removeAccess();

    /**
     * String resource ID shown in the desc view when the view is created.
     */
    protected abstract int getDesc();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.remove_access_common, container, false);

        actionButton = (Button) mainView.findViewById(R.id.action);
        desc = (TextView) mainView.findViewById(R.id.desc);
        result = (TextView) mainView.findViewById(R.id.result);

        desc.setText(getDesc());

        /**
         * Start remove access procedure here.
         * Display progress wheel during the execution.
         * At the end display Done/Retry for success/failure.
         * */
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                (new AsyncWorker()).execute();
            }
        });
        return mainView;
    }

    private class AsyncWorker extends AsyncTask<Void, Void, Boolean> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            // Set here, on the main thread before doInBackground runs, so removeAccess() and the
            // broadcast read a non-null context.
            context = getContext().getApplicationContext();
            dialog = new ProgressDialog(getContext());
            dialog.setMessage(getResources().getString(R.string.removing_access));
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... args) {
            Boolean retVal = removeAccess();
            // The restart broadcast is sent whether or not the removal succeeded.
            context.sendBroadcast(new Intent().setAction(IrisService.RESTART));
            return retVal;
        }

        /**
         * Display either success or failure.
         * One of them will have a button which returns you to previous screen.
         * The other returns to this screen. All on the same button.
         * */
        @Override
        public void onPostExecute(Boolean isRemoved) {

            try {
                dialog.dismiss();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            dialog = null;
            // The Boolean comes from a primitive returned by removeAccess(), so it is not null
            // when unboxed here.
            if (isRemoved) {
                result.setText(R.string.remove_access_success);
                actionButton.setText(R.string.done);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getFragmentManager().popBackStack();
                    }
                });
            }
            else {
                result.setText(R.string.remove_access_fail);
                actionButton.setText(R.string.retry);
            }

            result.setVisibility(View.VISIBLE);
        }
    }
}
