/*
 * Drawer fragment for its host activity. onCreateView builds a list with a non-selectable header
 * row above the drawer_items strings. setUp, which the host must call once the views exist, ties
 * an ActionBarDrawerToggle to the DrawerLayout. A tap closes the drawer and hands the raw list
 * position to the host through NavigationDrawerCallbacks. The toggle also receives configuration
 * changes and home-button presses.
 */
package com.pelsarel.prepago.mini.view.menu;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsarel.prepago.mini.R;

/**
 * The navigation drawer of MainClaroDrawer. Its list has a header row at position 0, so the items
 * reach onNavigationDrawerItemSelected with positions 1 to 8.
 */
public class NavigationDrawerFragment extends Fragment {

    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onOptionsItemSelected is called here and the toggle can act on the home
        // button.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView drawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        TextView header = new TextView(getActivity());
        header.setText(R.string.app_name);
        header.setPadding(32, 32, 32, 32);
        // Passing false makes the header unselectable, so taps on it never reach the click
        // listener. It still shifts every item's position by one; for example, the first string
        // arrives as position 1. It is added before setAdapter, which older platform versions
        // require.
        drawerListView.addHeaderView(header, null, false);
        drawerListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_activated_1,
                getResources().getStringArray(R.array.drawer_items)));
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer is closed before the callback so the host changes content while the
                // drawer is shutting. closeDrawer does nothing until setUp has run.
                closeDrawer();
                mCallbacks.onNavigationDrawerItemSelected(position);
            }
        });
        return drawerListView;
    }

    /**
     * Needs the activity to be an ActionBarActivity with a support action bar. fragmentId must
     * name the drawer's own view in the activity layout, because isDrawerOpen and closeDrawer act
     * on that view.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Matches the indicator to the drawer's current open or closed state; otherwise the icon
        // would be wrong until the first slide.
        mDrawerToggle.syncState();
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void closeDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException at attach time if the host does not implement
        // NavigationDrawerCallbacks, so a broken contract shows up early.
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to a detached activity.
        mCallbacks = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the toggle consume the home-button press that opens or closes the drawer; any other
        // item goes to the default handling.
        if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }
}
