/*
 * Runs one shared background poller that, whenever one of three pending tables changes, works
 * through pending permission/state checks, switch data requests and firmware commands for nodes,
 * handling one row of each kind per pass. A content observer on the three tables calls requestRun,
 * which schedules run on the shared scheduler. run executes the three handlers in order and
 * reschedules itself every 500 ms until a pass finds nothing to do, then pauses. The state field,
 * guarded by synchronized(this), coordinates observer callbacks, scheduled passes and start/stop.
 * create must be called first, since every handler and destroy use the stored context.
 */
package com.mirabex.irisprotocol.flow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.mirabex.iriscp.generatedTables.DATA_PENDING;
import com.mirabex.iriscp.generatedTables.DATA_PENDINGHelper;
import com.mirabex.iriscp.generatedTables.FOTA_PENDING;
import com.mirabex.iriscp.generatedTables.FOTA_PENDINGHelper;
import com.mirabex.iriscp.generatedTables.NODES;
import com.mirabex.iriscp.generatedTables.NODESHelper;
import com.mirabex.iriscp.generatedTables.STATE_PENDING;
import com.mirabex.iriscp.generatedTables.STATE_PENDINGHelper;
import com.mirabex.iriscp.provider.dataTypes.Permission;
import com.mirabex.irisnetwork.SocketType;
import com.mirabex.irisnetwork.socket.SocketFactory;
import com.mirabex.irisnetwork.socket.SocketInterface;
import com.mirabex.irisprotocol.IrisCmd;
import com.mirabex.irisprotocol.Utils;
import com.mirabex.irisprotocol.flow.subFlow.WifiCmd;
import com.mirabex.irisprotocol.json.AppCmd;
import com.mirabex.irisprotocol.json.IrisComm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DataFetcher implements Runnable {
    private static final String TAG = "DataFetcher";

    /**
     * Protected Singleton Stuff
     */

    protected MyObserver observer;

    private DataFetcher () {

    }

    /**
     * Holder class: the JVM initializes it, and so builds the single instance, only when
     * getInstance first touches it. Class initialization is thread-safe, so no locking is needed
     * here.
     */
    protected static class LOADER {
        public static final DataFetcher INSTANCE = new DataFetcher();
    }

    public static DataFetcher getInstance () {
        return DataFetcher.LOADER.INSTANCE;
    }

    /**
     * Handling FSM
     */

    public enum State {
        REQUESTING_RUN,
        RUNNING,
        PAUSED,
        STOPPED
    }

    protected Context ctx = null;
    protected Boolean isBuilt = false;
    protected State state = State.STOPPED;
    /**
     * Minimum gap, in ms, between commands to the same node; firmware commands use three times
     * this, 3000 ms.
     */
    protected static final Integer NODE_CMD_WAIT_MS = 1000;
    /**
     * Delay in ms between consecutive passes while work remains.
     */
    protected static final  Integer WAIT_BETWEEN_CALLS = 500;
    protected static final  Integer INITIAL_WAIT_FOR_CALL = 1000;
    /**
     * Delay in ms before the run that is scheduled when a request wakes a paused fetcher.
     */
    protected static final  Integer REQ_WAIT_FOR_CALL = 200;

    @SuppressWarnings("unused")
    public void create (Context ctx) {
        Log.i(TAG, "creating " + TAG);
        isBuilt = true;
        this.ctx = ctx.getApplicationContext();
        observer = new MyObserver(null);
        ctx.getApplicationContext().getContentResolver().registerContentObserver(FOTA_PENDING.get().getContentURI(ctx), true, observer);
        ctx.getApplicationContext().getContentResolver().registerContentObserver(STATE_PENDING.get().getContentURI(ctx), true, observer);
        ctx.getApplicationContext().getContentResolver().registerContentObserver(DATA_PENDING.get().getContentURI(ctx), true, observer);
        Log.i(TAG, "created " + TAG);
    }

    @SuppressWarnings("unused")
    public void start () {
        Log.i(TAG, "starting " + TAG);
        synchronized (this) {
            if (!state.equals(State.STOPPED)) {
                return;
            }
            state = State.PAUSED;
        }
        Log.i(TAG, "started " + TAG);
    }

    /**
     * A pass that is already executing finishes its handlers. Its pause check and its finally
     * block then both see STOPPED, so it is not rescheduled, and later requests are refused.
     */
    public void stop () {
        Log.i(TAG, "stopping " + TAG);
        synchronized (this) {
            if (!state.equals(State.STOPPED)) {
                state = State.STOPPED;
            }
        }
    }

    @SuppressWarnings("unused")
    public void destroy () {
        Log.i(TAG, "destroying " + TAG);
        stop();
        // Calling destroy before create throws here, since ctx and observer are still null.
        ctx.getContentResolver().unregisterContentObserver(observer);
        Log.i(TAG, "destroyed " + TAG);
    }

    // Returning true means requested
    public boolean requestRun () {
        // From PAUSED this schedules a run after 200 ms. From RUNNING or REQUESTING_RUN it only
        // sets REQUESTING_RUN, so the current pass skips pausing and reschedules itself. A burst
        // of changes therefore collapses into one chain of runs rather than many parallel ones.
        boolean runnable = false;
        synchronized (this) {
            if (State.STOPPED.equals(state)){
                Log.e(TAG, TAG + " is stopped. Getting run requests in stopped state");
                return false;
            } else if (State.PAUSED.equals(state)) {
                runnable = true;
            }
            state = State.REQUESTING_RUN;
        }
        // Scheduling happens outside the lock. Because run re-checks the state itself, a stop in
        // between makes that run return at once.
        if (runnable) {
            Utils.get().getScheduler().schedule(this, REQ_WAIT_FOR_CALL, TimeUnit.MILLISECONDS);
        }
        return true;
    }

    /**
     * Utility
     */

    protected boolean checkAndUpdateLastCmdTime (Long lastCallTime, String nodeID, boolean useTripleTime) {
        long useDelay = NODE_CMD_WAIT_MS;
        if (useTripleTime) {
            useDelay *= 3;
        }

        if (lastCallTime != null) {
            if (lastCallTime >= (System.currentTimeMillis() - useDelay)) {
                /**
                 * Called too quickly.. wait for some time
                 */
                return false;
            }
        }

        NODESHelper nodesHelper = new NODESHelper(ctx);
        NODES nodes = nodesHelper.getRow(nodeID);
        nodes.setLastCmdTime(System.currentTimeMillis());
        nodesHelper.save(nodes);
        return true;
    }

    /**
     * Fota running
     */
    protected boolean runFota() {
        boolean foundData = false;
        FOTA_PENDINGHelper fotaPendingHelper = new FOTA_PENDINGHelper(ctx);
        try {
            fotaPendingHelper.query();
            if (fotaPendingHelper.getCount() == 0) {
                return false;
            } else {
                Integer idx = Utils.getRandom(fotaPendingHelper.getCount() - 1, 0);
                FOTA_PENDING fotaPendingElem = fotaPendingHelper.get(idx);
                if (fotaPendingElem != null) {
                    if (!checkAndUpdateLastCmdTime(fotaPendingElem.getLastCmdTime(), fotaPendingElem.getNodeId(), true)) {
                        return true;
                    }
                    AppCmd fotaCmd = AppCmd.getFotaCmd();

                    if (fotaPendingElem.getInternet()) {
                        IrisCmd.sendInternetCommand(ctx, fotaPendingElem.getNodeId(), fotaCmd);
                        foundData = true;
                    } else if (fotaPendingElem.getAddress() != null && !"".equals(fotaPendingElem.getAddress())) {
                        WifiCmd.sendSync(ctx, 0, fotaPendingElem.getNodeId(), fotaCmd);
                        foundData = true;
                    }
                } else {
                    foundData = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception counts as pending work, as in the other handlers.
            foundData = true;
        } finally {
            // queryComplete runs on every exit, including the early returns inside the try.
            fotaPendingHelper.queryComplete();
        }
        return foundData;
    }

    /**
     * Data Command running
     */
    protected Boolean sendDataCmd (String nodeID, Integer switchNo, String accessId, Boolean isWifi, Boolean isInternet) {
        AppCmd dataCmd = AppCmd.getSwDataCmd(nodeID, switchNo, accessId);
        if (isWifi) {
            Log.d(TAG, "Sending wifi data cmd:" + dataCmd);
            WifiCmd.sendSync(ctx, 0, nodeID, dataCmd);
        } else if (isInternet) {
            Log.d(TAG, "Sending internet data cmd:"+ dataCmd);
            IrisCmd.sendInternetCommand(ctx, nodeID, dataCmd);
        } else {
            Log.e(TAG, "Device is not connected over internet or wifi. How is that possible?");
            return false;
        }
        return true;
    }

    /**
     * Follows the same single-random-row pattern as runFota, with the normal 1000 ms gap; a
     * non-empty address selects Wi-Fi. Returns false for an empty table, for a switch number at or
     * past the switch count, and when sendDataCmd finds no transport; otherwise true, including
     * after a caught failure.
     */
    protected boolean runData () {
        DATA_PENDINGHelper dataPendingHelper = new DATA_PENDINGHelper(ctx);
        boolean foundData = false;
        boolean isWifi=false;
        try {
            Log.d(TAG, "Running data fetch");
            dataPendingHelper.query();
            if (dataPendingHelper.getCount() == 0) {
                Log.d(TAG, "No data needs to be fetched");
                return false;
            } else {
                Log.d(TAG, "Data needs to be fetched");
                Integer idx = Utils.getRandom(dataPendingHelper.getCount() - 1, 0);
                DATA_PENDING dataPendingElem = dataPendingHelper.get(idx);
                if (dataPendingElem != null) {
                    if (!checkAndUpdateLastCmdTime(dataPendingElem.getLastCmdTime(), dataPendingElem.getNodeId(), false)) {
                        Log.d(TAG, "Not enough time has passed since last command");
                        return true;
                    }

                    if(dataPendingElem.getAddress() != null && !"".equals(dataPendingElem.getAddress()))
                        isWifi = true;
                    else
                        isWifi = false;

                    Log.d(TAG, "Data needs to be fetched. isWifi:"+ isWifi);

                    Integer switchNo = dataPendingElem.getSwitchNo();
                    // Example: with swCount 4, valid switch numbers are 0 to 3, so 4 is rejected.
                    // A null switch number throws on unboxing, and the catch then returns true.
                    if (switchNo >= dataPendingElem.getSwCount()) {
                        Log.e(TAG, "Number of switches is greater than switch count");
                        return false;
                    }
                    String nodeId = dataPendingElem.getNodeId();
                    String accessId = dataPendingElem.getAccessId();
                    Log.d(TAG, "Fetching data "+ switchNo);
                    if (accessId != null && nodeId != null) {
                        foundData = sendDataCmd (nodeId, switchNo, accessId, isWifi, dataPendingElem.getInternet());
                    } else {
                        Log.e(TAG, "One of access or nodeID was null while sending data command");
                        foundData = true;
                    }
                } else  {
                    Log.d(TAG, "Not enough time has passed since last command");
                    foundData = true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
            foundData =  true;
        } finally {
            dataPendingHelper.queryComplete();
        }
        return foundData;
    }

    /**
     * Permission Check and get state running
     */

    protected void checkPermAndState (String nodeID, String addr, Integer port) {
        List<String> accIdList = new ArrayList<String>();
        accIdList.add(Utils.get().getAccID());
        accIdList.addAll(Utils.get().getSharedAccIds().keySet());

        Log.d(TAG, "Total size of Access IDs " + accIdList);

        Boolean hasAccess = false;
        // hasAccess becomes true if any access ID is granted. The node is denied only if every ID
        // was refused or got no usable reply.
        for (String accId : accIdList) {
            AppCmd staCmd = AppCmd.getStaCmdWithAcc(accId);
            Log.d(TAG, "Going to send command:"+ staCmd.toString());
            SocketInterface socketInterface = null;
            try {
                socketInterface = SocketFactory.getSocket(ctx, SocketType.TLS_TCP, addr, port);
                socketInterface.send(staCmd.toString().getBytes(), staCmd.toString().length());
                SocketInterface.RecvData respData = socketInterface.recv();
                Log.d(TAG, "Received data:"+new String(respData.bin));
                if (respData != null && respData.len > 0) {
                    IrisComm irisComm = Utils.get().getIrisComm(respData);
                    if (irisComm.isAccessDenied()) {
                        Log.d(TAG, "As per response, " + accId +" is access denied");
                    } else {
                        Log.d(TAG, "As per response, this "+ accId + " should have access");
                        irisComm.process(ctx, accId, null, null);
                        Utils.get().logTables();
                        hasAccess = true;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "Exception in resp check "+e.getCause());
                // Connection problems end the whole check without changing the permission
                return;
            } catch (Exception e) {
                Log.e(TAG, "Exception in resp check "+e.getCause());
                e.printStackTrace();
            } finally {
                try {
                    if(socketInterface != null)
                        socketInterface.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (!hasAccess) {
            Log.d(TAG, "No access ID could be found for the device. DENY");
            NODESHelper nodesHelper = new NODESHelper(ctx);
            NODES node = nodesHelper.getRow(nodeID);
            node.setPerm(Permission.DENY);
            node.setAccessId(null);
            nodesHelper.save(node);
            Utils.get().logTables();
        }
    }

    /**
     * Checks one random pending row per call, with the 1000 ms gap. Returns true whenever a row
     * exists, whatever checkPermAndState concluded, so passes keep repeating while rows remain; it
     * returns false only for an empty table.
     */
    protected boolean runPermCheckAndGetState () {
        boolean foundData = false;
        STATE_PENDINGHelper statePendingHelper = new STATE_PENDINGHelper(ctx);
        try {
            statePendingHelper.query();
            if (statePendingHelper.getCount() == 0) {
                Log.d(TAG, "No devices need permission checked");
                return false;
            } else {
                Integer idx = Utils.getRandom(statePendingHelper.getCount() - 1, 0);
                Log.d(TAG, statePendingHelper.getCount()+" devices need permission checked. Picked " + idx);

                STATE_PENDING statePendingElem = statePendingHelper.get(idx);
                if (statePendingElem != null) {
                    if (!checkAndUpdateLastCmdTime(statePendingElem.getLastCmdTime(), statePendingElem.getNodeId(), false)) {
                        Log.d(TAG, "Enough time has not passed till last check");
                        return true;
                    }
                    Log.d(TAG, "Fetching status");
                    checkPermAndState(statePendingElem.getNodeId(), statePendingElem.getAddress(), statePendingElem.getPort());
                    foundData = true;
                } else {
                    Log.d(TAG, "Enough time has not passed till last check");
                    foundData = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            foundData = true;
        } finally {
            statePendingHelper.queryComplete();
        }
        return foundData;
    }

    @Override
    public void run () {
        // A scheduled run that finds PAUSED or STOPPED returns, and the finally block sees the
        // same state and does not reschedule. Setting RUNNING also consumes any pending
        // REQUESTING_RUN.
        try {
            Log.d(TAG, "Running Fetcher");
            synchronized (this) {
                if (State.PAUSED.equals(state) || State.STOPPED.equals(state)) {
                    return;
                }
                state = State.RUNNING;
            }

            // Just a print function
            Utils.get().logTables();

            // The handlers run in this fixed order and each handles at most one row, so a pass
            // sends at most one state check, one data command and one firmware command.
            boolean permRet = runPermCheckAndGetState();
            boolean dataRet = runData();
            boolean fotaRet = runFota();

            // Just a print function
            Utils.get().logTables();

            // Pauses only if no handler reported pending work and the state is still RUNNING. A
            // requestRun or stop during the pass changes the state, and the pass must then
            // reschedule or end instead.
            if (!permRet && !dataRet && !fotaRet) {
                synchronized (this) {
                    if (!state.equals(State.RUNNING))
                        return;
                    Log.d(TAG, "Pausing Fetcher");
                    state = State.PAUSED;
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Reached after work was found, after an exception, or after a request during the
            // pass, and reschedules in 500 ms unless paused or stopped. Example: an observer
            // change during a pass that found nothing leaves REQUESTING_RUN, so another pass runs
            // 500 ms later.
            synchronized (this) {
                if (State.PAUSED.equals(state) || State.STOPPED.equals(state)) {
                    return;
                }
            }
            Utils.get().getScheduler().schedule(this, WAIT_BETWEEN_CALLS, TimeUnit.MILLISECONDS);
        }
    }

    @SuppressLint("NewApi")
    class MyObserver extends ContentObserver {

        public MyObserver(Handler h) {
            super(h);
        }

        @Override
        public void onChange(boolean selfChange) {
            Log.i(TAG, "Change in data");
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Log.i(TAG, "Change Cache for Uri " + uri);
            DataFetcher.this.requestRun();
        }
    }
}
