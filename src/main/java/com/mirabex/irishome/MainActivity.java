/*
 * Hosts the app's screens: the navigation drawer swaps fragments into one content container, and
 * each back stack entry is named with the shown fragment's navigation id so back navigation can
 * re-check the matching drawer item. On creation it sets up the shared context and the Utils
 * singleton, picks a layout by orientation, and shows the home fragment on a fresh start. It then
 * handles a launching link, which either offers to save a shared access id or restores settings
 * from the link's query parameters. On each resume it starts IrisService if it is not running. The
 * refresh menu item clears the known nodes, sends a refresh command and records the time, which
 * survives recreation through the saved-instance bundle.
 */
package com.mirabex.irishome;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.mirabex.iriscp.ContextHolder;
import com.mirabex.iriscp.generatedTables.SHARED_IDS;
import com.mirabex.iriscp.generatedTables.SHARED_IDSHelper;
import com.mirabex.iriscp.provider.table.BaseTable;
import com.mirabex.irishome.fragments.BaseFragment;
import com.mirabex.irishome.fragments.access.AccessFrag;
import com.mirabex.irishome.fragments.deviceCfg.NewDeviceCfgFrag;
import com.mirabex.irishome.fragments.home.RoomListFrag;
import com.mirabex.irishome.fragments.settings.SettingsFrag;
import com.mirabex.irishome.fragments.timer.TimerFrag;
import com.mirabex.irishome.fragments.updateSwitch.DeviceDetailsFrag;
import com.mirabex.irishome.utils.Themes;
import com.mirabex.irisnetwork.NwUtils;
import com.mirabex.irisprotocol.IrisCmd;
import com.mirabex.irisprotocol.Utils;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private final static String TAG = "MiraBexActivity";
    /**
     * Null until onCreateOptionsMenu runs; kept so setMenuVisibility can reach the refresh item
     * after inflation.
     */
    private Menu menu = null;
    private boolean isEnableChecks = true;
    /**
     * Remembers the requested refresh item visibility, so a call made before the menu exists is
     * still applied when it is inflated.
     */
    private boolean menuView = false;
    /**
     * Milliseconds since the epoch of the last refresh, or of activity creation if there was no
     * refresh yet; saved and restored under REFRESH_TIME.
     */
    private long refreshTime = 0;
    private NavigationView navigationView;
    static private final String REFRESH_TIME = "REFRESH_TIME";
    static private final String STACK = "STACK";

    static final private String SHARE_URI = "http://homeapp.example/access.html?";
    /**
     * A link whose text contains this is treated as a shared access link, and its query string is
     * taken as the access id.
     */
    static final private String ACCESS_HTML = "access.html?";

    /**
     * The whole prefix must appear in the link text for checkIfSettingsSaved to act on it.
     */
    static final private String BACKUP_URI = "http://homeapp.example/restore_backup?";

    /**
     * Returned by getFragIdFromStack when the back stack is shallower than the requested depth.
     */
    static final private int INVALID_FRAG_ID = -1;

    /**
     * Depths count down from the top of the back stack: 1 is the top entry and 2 is the entry
     * below it.
     */
    static final private int CURRENT_DEPTH = 1;
    static final private int PREV_DEPTH = 2;

    /**
     * Matches by fully qualified class name against every entry the ActivityManager reports.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {

        Log.d(TAG, "Checking if service is running");

        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service :
                manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.d(TAG, "Service is running");
                return true;
            }
        }

        Log.d(TAG, "Service is NOT running");
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Context and Utils must be ready before setTheme, because the theme index is read from
        // Utils; onDestroy clears both.
        ContextHolder.setContext(getApplicationContext());

        Utils.create(getApplicationContext());
        Utils.get().start();

        // The theme must be applied before setContentView so the inflated views use it; getTheme
        // returns an index into Themes.ThemeStyles.
        setTheme(Themes.ThemeStyles[Utils.get().getTheme()]);
        
        if(Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
            setContentView(R.layout.activity_main_landscape);
        } else {
            setContentView(R.layout.activity_main);
        }

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        NwUtils.setContext(getApplicationContext());

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(this);

        // Only on a fresh start: after recreation the fragment manager restores the previous
        // fragments and back stack, and adding home again would duplicate it.
        if (savedInstanceState == null) {
            onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_home));
        }

        Utils.get().logTables();

        // Each check clears the intent data once it has handled a link, so the same link is not
        // processed a second time.
        checkIfAccessShared(getIntent());

        checkIfSettingsSaved(getIntent());

        refreshTime = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
      super.onResume();

      // Each start command makes IrisService broadcast RESTART, which stops and restarts its
      // network services, so starting only when it is not running avoids a restart on every
      // resume.
      boolean currently_running = isMyServiceRunning(IrisService.class);
      if (!currently_running) {
        startService(new Intent(getApplicationContext(), IrisService.class));
      }
    }

    private RemoteViews getComplexNotificationView() {
        // Using RemoteViews to bind custom layouts into Notification
        RemoteViews notificationView = new RemoteViews(getPackageName(),
                R.layout.notification);

        return notificationView;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the last refresh time across recreation, for example a rotation that switches
        // between the two layouts.
        outState.putLong(REFRESH_TIME, refreshTime);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        refreshTime = savedInstanceState.getLong(REFRESH_TIME);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the setup done in onCreate.
        ContextHolder.setContext(null);

        Utils.get().stop();
        Utils.get().destroy();
    }

    /**
     * Reads the entry at depth from the top and parses its name back into a fragment id. With 3
     * entries, depth 1 reads index 2 and depth 2 reads index 1; with 1 entry, depth 2 fails the
     * check (1 > 1 is false) and returns INVALID_FRAG_ID. Entry names must be numeric, as written
     * by showFragment, or parseInt throws.
     */
    private int getFragIdFromStack(int depth) {
        int ret = INVALID_FRAG_ID;

        if (getSupportFragmentManager().getBackStackEntryCount() > (depth - 1)) {
            ret = Integer.parseInt(getSupportFragmentManager().getBackStackEntryAt(
                    getSupportFragmentManager().getBackStackEntryCount() - depth
            ).getName());
        }

        return ret;
    }

    private int getCurrentFragId() {
        return getFragIdFromStack(CURRENT_DEPTH);
    }

    private int getPrevFragId() {
        return getFragIdFromStack(PREV_DEPTH);
    }

    @Override
    public void onBackPressed() {
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Read before any popping, because popping changes which entry is second from the top.
            int prevFragId = getPrevFragId();

            // Pop all backStacks if I am in the home fragment
            if (R.id.nav_home == getCurrentFragId()) {
                // Discards every back stack entry, including the home one, so back from home does
                // not walk through earlier screens.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

            // If we have a prev frag, set that as checked in the navigation view
            if (INVALID_FRAG_ID != prevFragId) {
                // Keeps the drawer selection in step with the screen that back will reveal.
                navigationView.setCheckedItem(prevFragId);
            }

            // Remove the current fragment, else it is visible when the back stack is shown
            BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.content_main);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(fragment);

            transaction.commit();
            // Pops the top back stack entry, or finishes the activity when nothing is left to pop.
            super.onBackPressed();

            // Set the new fragment
            BaseFragment newFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.content_main);

            // Set the title, unless the last screen was popped and the activity ends
            if (null != newFragment) {
                getSupportActionBar().setTitle(newFragment.getName());
            }
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        Log.d("Status", "Content changed");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        // setMenuVisibility() updates the refresh item once the menu exists

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Applies the visibility stored by an earlier setMenuVisibility call.
        menu.findItem(R.id.menu_refresh).setVisible(menuView);

        return true;
    }

    /**
     * Works before or after menu inflation: the flag is stored either way and applied in
     * onCreateOptionsMenu.
     */
    public void setMenuVisibility(boolean visible) {
        if (menu != null) {
            menu.findItem(R.id.menu_refresh).setVisible(visible);
        }

        menuView = visible;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_refresh) {
            refresh();
        }
        // Other items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stamps the time first, then empties the local node list before sending the refresh command.
     */
    private void refresh() {
        refreshTime = System.currentTimeMillis();

        // Remove all nodes
        Utils.get().clearAllNodes();

        IrisCmd.sendRefresh(this);
    }

    /**
     * A null titleResId keeps the name already set on the fragment. fragId and addToBackStack are
     * unboxed below, so neither may be null. fragId is both the back stack entry name and the
     * drawer item to check.
     */
    public void showFragment(final BaseFragment fragment, final Integer titleResId, final Integer fragId,
                             Boolean addToBackStack) {
        if (null != titleResId) {
            fragment.setFragIdName(fragId, getResources().getString(titleResId));
        }

        getSupportActionBar().setTitle(fragment.getName());

        // Without the content container nothing is replaced and the drawer selection is left
        // unchanged; only the title is updated.
        if (findViewById(R.id.content_main) != null) {
            // Hide the keyboard when navigating to a new fragment
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Home enters from the left and others from the right; the last two animations play
            // when the entry is popped.
            if (R.id.nav_home == fragId) {
                transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right,
                        R.anim.enter_from_right, R.anim.exit_to_left);
            } else {
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right);
            }
            transaction.replace(R.id.content_main, fragment);

            if (addToBackStack) {
                // The back stack entry name is the fragment id
                transaction.addToBackStack(Integer.toString(fragId));
            }
            transaction.commit();
            navigationView.setCheckedItem(fragId);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        BaseFragment fragment = null;
        Boolean addToBackStack = true;

        Integer titleResId = null;
        // Unknown menu items fall back to the home screen.
        int fragId = 0;

        switch (item.getItemId()) {
            case R.id.nav_home:
                fragment = new RoomListFrag();
                fragId = R.id.nav_home;
                titleResId = R.string.nav_home;
                addToBackStack = true;
                break;

            case R.id.nav_update_switch:
                fragment = new DeviceDetailsFrag();
                fragId = R.id.nav_update_switch;
                titleResId = R.string.nav_update_switch;
                break;

            case R.id.nav_timer:
                fragment = new TimerFrag();
                fragId = R.id.nav_timer;
                titleResId = R.string.nav_timer;
                break;

            case R.id.nav_settings:
                fragment = new SettingsFrag();
                fragId = R.id.nav_settings;
                titleResId = R.string.nav_settings;
                break;

            case R.id.nav_access:
                fragment = new AccessFrag();
                fragId = R.id.nav_access;
                titleResId = R.string.nav_access;
                break;

            case R.id.nav_device_cfg:
                fragment = new NewDeviceCfgFrag();
                fragId = R.id.nav_device_cfg;
                titleResId = R.string.nav_device_cfg;
                break;

            default:
                fragment = new RoomListFrag();
                fragId = R.id.nav_home;
                titleResId = R.string.nav_home;
                addToBackStack = true;
                break;
        }

        showFragment(fragment, titleResId, fragId, addToBackStack);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * For a link such as access.html?abc, getQuery yields the access id abc. No dialog is shown
     * when it equals this app's own access id, but the data is still cleared.
     */
    private void checkIfAccessShared(Intent intent) {
        if ((null != intent) && (null != intent.getData())) {
            Uri data = intent.getData();

            if (null != data && data.toString().contains(ACCESS_HTML)) {
                final String accID = data.getQuery();

                if (!Utils.get().getAccID().equals(accID)) {
                    final Dialog dialog = new Dialog(this);
                    dialog.setContentView(R.layout.save_access_layout);

                    final TextInputEditText et_accName =
                            (TextInputEditText)dialog.findViewById(R.id.save_access);

                    Button save_button = (Button)dialog.findViewById(R.id.save);
                    Button cancel_button = (Button)dialog.findViewById(R.id.cancel);

                    save_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String accName = et_accName.getText().toString();

                            if (accName.isEmpty()) {
                                Toast.makeText(getApplicationContext(), R.string.save_access_name_error, Toast.LENGTH_SHORT).show();
                            } else {
                                SHARED_IDSHelper shared_idsHelper = new SHARED_IDSHelper(getApplicationContext());

                                // The helper's query must be closed with queryComplete on every
                                // path, which both branches below do.
                                shared_idsHelper.query(BaseTable.UPDATED.get());

                                // A count of exactly one means a shared access is already stored,
                                // so the save is refused.
                                if ((null != shared_idsHelper.getCount()) && shared_idsHelper.getCount().equals(1)) {
                                    shared_idsHelper.queryComplete();
                                    Toast.makeText(getApplicationContext(), R.string.max_shared_acc, Toast.LENGTH_SHORT).show();
                                } else {
                                    SHARED_IDS shared_sid = null;

                                    // With two or more rows the last one is reused and
                                    // overwritten; with none a new row is created.
                                    if (shared_idsHelper.getCount() > 0) {
                                        shared_sid = shared_idsHelper.get(shared_idsHelper.getCount() - 1);
                                    }

                                    shared_idsHelper.queryComplete();

                                    if (null == shared_sid) {
                                        shared_sid = new SHARED_IDS();
                                    }

                                    shared_sid.setAccessId(accID);
                                    shared_sid.setAccessName(accName);
                                    shared_sid.setActive(true);
                                    shared_idsHelper.save(shared_sid);

                                    Toast.makeText(getApplicationContext(),
                                            getResources().getString(R.string.added_shared_accID) +
                                                    " " + accName, Toast.LENGTH_SHORT).show();

                                    dialog.dismiss();
                                }
                            }
                        }
                    });

                    cancel_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();

                }

                // Reset it so we don't repeadedly process it
                intent.setData(null);
            }
        }
    }

    /**
     * Copies every query parameter into ContentValues as strings; for restore_backup?a=1&b=2 this
     * gives a to 1 and b to 2, passed to updateCfg. For a repeated key, getQueryParameter returns
     * only its first value.
     */
    private void checkIfSettingsSaved(Intent intent) {
        if ((null != intent) && (null != intent.getData())) {
            Uri data = intent.getData();

            if (null != data && data.toString().contains(BACKUP_URI)) {
                ContentValues cv = new ContentValues();

                for (String key : data.getQueryParameterNames()) {
                    cv.put(key, data.getQueryParameter(key));
                }

                Utils.get().updateCfg(cv);
                Toast.makeText(this, R.string.restored_settings, Toast.LENGTH_SHORT).show();

                // Reset it so we don't repeadedly process it
                intent.setData(null);
            }
        }
    }

    /**
     * Last refresh time in milliseconds, as set by refresh or onCreate.
     */
    public long getRefreshTime() {
        return refreshTime;
    }
}
