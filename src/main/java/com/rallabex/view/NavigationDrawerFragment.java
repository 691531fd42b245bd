/*
 * Hosts the navigation drawer's list and ties it to a DrawerLayout, the action bar toggle and the
 * host activity. onCreateView builds only the list; the drawer works once the activity calls setUp
 * with its DrawerLayout and a NavigationItemAdapter, and until then drawerLayout, adapter and
 * drawerToggle are null. The selected list index lives in currentPosition and is saved across
 * recreation. NavigationItemClickListener reports clicks to the activity through callbacks, and
 * NavigationDrawerToggle handles open and close and writes the first-open flag that onCreate
 * reads.
 */
package com.rallabex.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.fragment.app.Fragment;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.event.DrawerIndicatorEvent;

/**
 * Fragment used for managing interactions for and presentation of a navigation
 * drawer.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Remember the position of the selected item.
     */
    int currentPosition = 0;

    /**
     * Whether the user has opened the drawer at least once. Stored in the
     * shared preferences.
     */
    boolean userLearnedDrawer;

    NavigationDrawerCallbacks     callbacks;
    DrawerLayout                  drawerLayout;
    View                          drawerView;
    ActionBarDrawerToggle         drawerToggle;
    ListView                      drawerList;
    NavigationItemAdapter         adapter;
    private boolean               restored;

    public NavigationDrawerFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // NavigationDrawerToggle writes true under this same key the first time the drawer opens;
        // while it is false, setUp opens the drawer by itself.
        userLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("navigation_drawer_learned", false);

        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
            // Marks a recreation, so setUp does not open the drawer on its own again.
            restored = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        drawerList = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        drawerList.setOnItemClickListener(new NavigationItemClickListener(this));
        return drawerList;
    }

    public final boolean isDrawerOpen() {
        // Returns false before setUp, when no DrawerLayout is known yet.
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }

    /**
     * Close the drawer
     */
    public final void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(drawerView);
        }
    }

    /**
     * Enables or disables the drawer; a disabled drawer is locked closed.
     *
     * @param enabled Whether the drawer can be opened
     */
    public final void setDrawerEnabled(boolean enabled) {
        if (drawerLayout != null) {
            if (enabled) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
            else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }
    }

    public final ActionBarDrawerToggle getDrawerToggle() {
        return drawerToggle;
    }

    /**
     * Users of this fragment must call this method to set up the navigation
     * drawer interactions.
     *
     * @param navDrawerLayout The DrawerLayout containing this fragment's UI.
     */
    public final void setUp(DrawerLayout navDrawerLayout, NavigationItemAdapter adapter) {
        // The drawer view is looked up in the activity's layout, not in this fragment's list.
        drawerView = getActivity().findViewById(R.id.navigation_drawer);
        drawerLayout = navDrawerLayout;
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        // The adapter must be set before selectItem, which calls adapter.toItemIndex. drawerList
        // must already exist from onCreateView.
        this.adapter = adapter;
        drawerList.setAdapter(this.adapter);
        // The argument counts only enabled, non-header items; toItemIndex turns it into the list
        // index that gets checked.
        selectItem(3);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // drawerToggle is created only here, so onConfigurationChanged, onOptionsItemSelected and
        // onEvent depend on setUp having run.
        drawerToggle = new NavigationDrawerToggle(this, getActivity(), drawerLayout);

        // If the user hasn't opened the drawer yet and no state was restored,
        // open it to introduce them to the drawer.
        if (!userLearnedDrawer && (!restored)) {
            drawerLayout.openDrawer(drawerView);
        }

        // Posted, so syncState runs on a later pass of the UI thread's queue instead of during
        // setup.
        drawerLayout.post(new DrawerSyncRunnable(this));

        // Routes the drawer's open, close and slide events to NavigationDrawerToggle.
        drawerLayout.setDrawerListener(drawerToggle);
    }

    public final void selectItem(int position) {
        // currentPosition ends up holding a list index, the same kind of value the click listener
        // stores.
        currentPosition = adapter.toItemIndex(position);
        if (drawerList != null) {
            drawerList.setItemChecked(currentPosition, true);
            notifyAdapterChanged();
        }
    }

    final void notifyAdapterChanged() {
        // Posting defers notifyDataSetChanged until after setItemChecked has returned, so getView
        // reads the new checked state when it redraws the rows.
        drawerList.postDelayed(new AdapterNotifyRunnable(this), 1);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement NavigationDrawerCallbacks; any other activity fails to
            // attach with this message.
            callbacks = (NavigationDrawerCallbacks) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the click listener's null check skips the callback once the fragment is
        // detached.
        callbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back.
        outState.putInt("selected_navigation_drawer_position", currentPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            // If the drawer is open, show the global app actions in the action bar.
            if (drawerLayout != null && isDrawerOpen()) {
                inflater.inflate(R.menu.menu_drawer, menu);
                final ActionBar actionBar = getActionBar();
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                actionBar.setTitle(R.string.app_name);
                actionBar.setSubtitle(null);
            }
            else {
                super.onCreateOptionsMenu(menu, inflater);
            }
        }
        catch (Exception e) {}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Let the drawer toggle handle its own button first.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private ActionBar getActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }


    @Override
    public void onResume() {
        super.onResume();
        // greenrobot EventBus delivers DrawerIndicatorEvent to onEvent only between this register
        // and the unregister in onPause.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onPause();
    }

    public void onEvent(DrawerIndicatorEvent event) {
        // Shows or hides the drawer indicator in the action bar, which needs the drawerToggle that
        // setUp created.
        drawerToggle.setDrawerIndicatorEnabled(event.enabled);
    }

}
