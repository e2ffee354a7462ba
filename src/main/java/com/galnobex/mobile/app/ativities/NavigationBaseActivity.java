/*
 * Gives subclasses a shared navigation drawer in three steps. onCreate opens the
 * LoginDatabaseHelper, setContentView finds the drawer and its menu and registers this activity as
 * the item listener, and onResume relabels the menu for a logged-in user. The drawer fields are
 * set only inside setContentView, so a subclass must set its layout in onCreate before onResume,
 * Back or a drawer tap use them. A picked item is never handled here; it is forwarded to
 * MainActivity, and the drawer is closed afterwards.
 */
package com.galnobex.mobile.app.ativities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.galnobex.mobile.app.LoginJourney.LoginActivity;
import com.galnobex.mobile.app.LoginJourney.RegistrationActivity;
import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.database.LoginDatabaseHelper;

/**
 * Base of the screens that carry the home screen's navigation drawer. The subclass's layout must
 * hold drawer_layout and nav_view as activity_main does; they are looked up when the layout is
 * set. A drawer item is handed to MainActivity, which does that item's work.
 */
public class NavigationBaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Null until setContentView runs; onResume, onBackPressed and onNavigationItemSelected all use
     * it without a check.
     */
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    /**
     * Created in onCreate and read on every onResume, so the menu follows the login state each
     * time the screen returns to the front.
     */
    LoginDatabaseHelper session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in super.onCreate, before a subclass sets its layout, so session already exists
        // when the first onResume reads it.
        session = new LoginDatabaseHelper(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // Every drawer tap is routed to onNavigationItemSelected below, whichever subclass is
        // showing.
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same logged-in menu as MainActivity.onResume.
        if (session.isLoggedIn()) {
            Menu navMenu = navigationView.getMenu();
            navMenu.findItem(R.id.nav_login).setTitle(getResources().getString(R.string.logout));
            navMenu.findItem(R.id.nav_profile).setVisible(true);
            navMenu.findItem(R.id.nav_reset).setVisible(true);
        }
    }

    /**
     * MainActivity is brought back to the top (the screens above it close) with the item's id in
     * the extra "nav_item", and handles the item there.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP, if MainActivity is already in the task, the activities above it are
        // finished rather than a second copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("nav_item", item.getItemId());
        startActivity(intent);
        drawerLayout.closeDrawer(GravityCompat.START);
        // Returning true tells NavigationView the selection was handled, so the item is shown as
        // selected.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the screen when the drawer is already
        // shut.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shown when a feature needs a login. It offers registration, login or cancel, as on the home
     * screen.
     */
    void showLoginRequiredDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.alert));
        // A non-cancelable dialog ignores Back and taps outside it, so the user must choose one of
        // the three buttons.
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.this_feature_user_login));
        // Cancel is placed on the positive button with a null listener, so pressing it only
        // dismisses the dialog. Login and New user use the other two slots.
        builder.setPositiveButton(getResources().getString(R.string.cancel), null);
        builder.setNeutralButton(getResources().getString(R.string.new_user), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(NavigationBaseActivity.this, RegistrationActivity.class));
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.dialog_login), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(NavigationBaseActivity.this, LoginActivity.class));
            }
        });

        // The buttons can only be recoloured after show().
        AlertDialog ad = builder.create();
        ad.show();
        ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#4285f4"));
        ad.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(Color.parseColor("#4285f4"));
        ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#4285f4"));
    }
}
