/*
 * Shows the drawer-based home screen. onCreate inflates the layout, links the toolbar to the
 * navigation drawer and restyles one menu title. When NetworkChecker reports a connection, it adds
 * a NewsListFragment into the content_main container; otherwise it shows a Snackbar and leaves the
 * container empty. Drawer taps come back through onNavigationItemSelected, which opens a share
 * sheet or a store page and then closes the drawer, and the back key simply ends the activity.
 */
package com.ralralin.marathilivetv;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.ralralin.indiamarathilivetv.R;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    int pendingNavigation = 0;
    private NetworkChecker networkChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        networkChecker = new NetworkChecker(this);


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle needs both the drawer and the toolbar so that the toolbar's home button opens
        // and closes the drawer. syncState then makes its icon match the drawer's current open or
        // closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        final NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The title of the title1 item is wrapped in a SpannableString whose span runs from 0 to
        // its full length, so TextAppearance44 styles every character of that one entry.
        MenuItem tools = navigationView.getMenu().findItem(R.id.title1);
        SpannableString spanString = new SpannableString(tools.getTitle());
        spanString.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance44), 0, spanString.length(), 0);
        tools.setTitle(spanString);
        navigationView.setNavigationItemSelectedListener(this);

        // The fragment is added only from onCreate, so an offline start leaves content_main empty
        // until the activity is created again.
        if (networkChecker.isOnline()) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            NewsListFragment category = new NewsListFragment();
            transaction.add(R.id.content_main, category);
            transaction.commit();
        } else {
            Snackbar.make(findViewById(android.R.id.content), "Check your internet connection", Snackbar.LENGTH_LONG)
                    .show();
        }


    }

    @Override
    public void onBackPressed() {
        finish();
    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();


        // ACTION_SEND with the text/plain type lets the user pick any app that accepts shared
        // text.
        if (id == R.id.nav_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Through this app, you can Watch Live TV Channels free and Local News From Odisha.Click the beow link and download the app.");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);

        } else if (id == R.id.nav_send) {

            // The market: URI is tried first. If no activity can handle it, the
            // ActivityNotFoundException leads to the web store page for the same package name.
            final String appPackageName = getApplicationContext().getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }

        // This runs for every item id, including ids that match neither branch, and returning true
        // marks the tapped item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

}
