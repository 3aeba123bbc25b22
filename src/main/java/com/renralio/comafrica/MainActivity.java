/*
 * Hosts the main screen, where a navigation drawer switches what fills the content frame while a
 * separate player container plays live channels. onCreate shows the live channel list and player
 * first, then wires the toolbar, drawer and menu, and reads the saved token that gates the
 * on-demand and account entries. Each drawer screen other than live TV releases the player and
 * hides its container before replacing the content frame. Back press leaves an open on-demand
 * player for a new on-demand list, or asks before exiting. The live list reports picked channels
 * through sendChannelPath, and the search box forwards queries to whichever list fragment is
 * showing.
 */
package com.renralio.comafrica;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;
import com.renralio.comafrica.activities.LoginAct;
import com.renralio.comafrica.fragments.AccountTabFrag;
import com.renralio.comafrica.fragments.ContactUsFrag;
import com.renralio.comafrica.fragments.LiveTvFrag_Rv;
import com.renralio.comafrica.fragments.OnDemandFrag;
import com.renralio.comafrica.fragments.PrivacypolicyFrag;
import com.renralio.comafrica.fragments.TandCFrag;
import com.renralio.comafrica.utils.SharePref;

/**
 * Implements both the drawer item listener and the live list's channelClicked callback, so drawer
 * taps and channel picks both land in this activity.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, LiveTvFrag_Rv.channelClicked {
    /**
     * Created in onCreate and used only by onBackPressed for hidelayer; the on-demand screens
     * placed in the content frame are separate new instances.
     */
    OnDemandFrag frag;
    Menu nav_Menu;
    /**
     * Read once in onCreate, with the literal "null" as the default when nothing is stored; the
     * drawer checks treat null, empty and "null" in any case as logged out.
     */
    String token;
    MenuItem searchViewItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Any exception during setup is only logged, so the activity still shows with whatever was
        // set up before the failure.
        try {
            // Adds the live list and player fragments before the drawer and toolbar are wired;
            // later screens look the player up in its container.
            Home();
            frag = new OnDemandFrag();
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            DrawerLayout drawer = findViewById(R.id.drawer_layout);

            // Links the toolbar's drawer icon to the drawer, and syncState makes the icon match
            // whether the drawer is open.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            toggle.syncState();

            NavigationView navigationView = findViewById(R.id.nav_view);
            nav_Menu = navigationView.getMenu();
            navigationView.setNavigationItemSelectedListener(this);
            SharePref sharePref = SharePref.getInstance();
            // The preference key comes from the token string resource rather than a literal.
            token = sharePref.getStringValueFromPreference(this.getApplicationContext().getResources().getString(R.string.token), "null", this.getApplicationContext());

        } catch (Exception e) {
            Log.e("TAG", "onCreate: " + e.toString());
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_view, menu);
        searchViewItem = menu.findItem(R.id.search_bar);
        // getActionView returns the view declared for the search_bar item; the cast holds only if
        // the menu resource declares a SearchView there.
        final SearchView searchView = (SearchView)
                MenuItemCompat.getActionView(searchViewItem);
        searchView.setQueryHint("Type your search");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // The search target is whatever fragment fills content_frame: live TV filters its
                // channels, on-demand reloads with the query, anything else gets a toast.
                Fragment currentFragment = fragmentManager.findFragmentById(R.id.content_frame);
                if (currentFragment instanceof LiveTvFrag_Rv) {
                    ((LiveTvFrag_Rv) currentFragment).callChannelsBySearch(query);
                } else if (currentFragment instanceof OnDemandFrag){
                        ((OnDemandFrag) currentFragment).load_onDemand(query);
                }else  {
                    Toast.makeText(MainActivity.this,"Fragment Not Found", Toast.LENGTH_LONG).show();
                }

                // Returning false lets the SearchView also perform its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does nothing; a search runs only on submit.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: close an open drawer, then leave the on-demand player, and
        // only then show the exit dialog, so back never finishes the activity directly.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {

            // isPlayerShown is a static flag on OnDemandFrag, so it is read without a reference to
            // the fragment on screen.
            if (OnDemandFrag.isPlayerShown) {
                frag.hidelayer();
                findViewById(R.id.my_main_app_bar_layout).findViewById(R.id.live_tv_frag_title).setVisibility(View.GONE);
                findViewById(R.id.my_main_app_bar_layout).findViewById(R.id.demand_frag_title).setVisibility(View.VISIBLE);
                // A fresh on-demand list replaces the content frame, matching the on-demand title
                // made visible just above.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, new OnDemandFrag())
                        .commit();
            } else {
                exitDialog();
            }

        }
    }


    /**
     * Opens the store app's page for this package; when no activity handles the market URI, the
     * same page opens over https.
     */
    public void rateApp() {
        try {
            Intent rateIntent = rateIntentForUrl("market://details");
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details");
            startActivity(rateIntent);
        }


    }

    private Intent rateIntentForUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        // NO_HISTORY keeps the store out of this app's back stack once the user leaves it.
        // NEW_DOCUMENT exists only from API 21, so older versions get CLEAR_WHEN_TASK_RESET
        // instead.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {
            flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }
        intent.addFlags(flags);
        return intent;
    }


    /**
     * Shows the exit dialog with three choices: cancel only dismisses it, rate us moves on to the
     * rating dialog, and exit finishes the activity.
     */
    public void exitDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.exit_dialog);
        dialog.show();
        // These views live in the dialog's layout, not the activity's, so they are looked up on
        // the dialog.
        TextView cancel = dialog.findViewById(R.id.cancel);
        TextView rateus = dialog.findViewById(R.id.rateus);
        TextView exit = dialog.findViewById(R.id.exit);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        rateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateUs_dialog();
                dialog.dismiss();
            }
        });

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing the dialog as well avoids a leaked-window error when the finishing
                // activity is destroyed.
                finish();
                dialog.dismiss();
            }
        });

    }

    /**
     * Second step of rating: submit opens the store through rateUs, which, unlike rateApp, adds no
     * intent flags.
     */
    public void rateUs_dialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.rateus_dialog);
        dialog.show();
        Button submit = dialog.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateUs();
                dialog.dismiss();
            }
        });

    }

    /**
     * Dispatches each drawer item to its screen method. Returning true marks the item as selected,
     * and the drawer closes for every item, including rate us, which leaves the current screen in
     * place.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.nav_livetv) {
            Home();
        } else if (id == R.id.nav_ondemand) {
            // Without a usable token the login screen opens and this activity finishes, so the
            // user does not return here with back.
            if (token != null && !token.equalsIgnoreCase("null") && !token.isEmpty()) {
                onDemand();
            } else {
                startActivity(new Intent(getApplicationContext(), LoginAct.class));
                finish();
            }
        } else if (id == R.id.nav_account) {

            if (token != null && !token.equalsIgnoreCase("null") && !token.isEmpty()) {
                Account();
            } else {
                startActivity(new Intent(getApplicationContext(), LoginAct.class));
                finish();
            }
        } else if (id == R.id.nav_tos) {
            TermsandCond();

        } else if (id == R.id.nav_ppolicy) {
            PrivacyPolicy();

        } else if (id == R.id.nav_contacUs) {
            ContactUs();

        } else if (id == R.id.nav_rateUs) {
            rateApp();

        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Entry for both onCreate and the live TV drawer item.
     */
    public void Home() {
        setLiveChannels();

    }



    /**
     * Replaces each container's fragment, so an earlier screen and player (which releases its
     * player as it stops) do not stay underneath.
     */
    public void setLiveChannels() {

        // Shows the player container that the other screens hide, and puts the live title in place
        // of the on-demand one.
        findViewById(R.id.exo_player_fragment_container).setVisibility(View.VISIBLE);
        findViewById(R.id.my_main_app_bar_layout).findViewById(R.id.demand_frag_title).setVisibility(View.GONE);
        findViewById(R.id.my_main_app_bar_layout).findViewById(R.id.live_tv_frag_title).setVisibility(View.VISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, new LiveTvFrag_Rv())
                .commit();


        fragmentManager.beginTransaction()
                .replace(R.id.exo_player_fragment_container, new ExoPlayerFragment())
                .commit();

    }

    public void onDemand() {

        // findFragmentById returns null when nothing was added to the container, so this relies on
        // setLiveChannels having run from onCreate.
        ExoPlayerFragment fragment = (ExoPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.exo_player_fragment_container);
        // Hiding the container does not stop the fragment inside it, so the player is released
        // explicitly before the switch.
        fragment.releasePlayer();
        findViewById(R.id.exo_player_fragment_container).setVisibility(View.GONE);
        findViewById(R.id.my_main_app_bar_layout).findViewById(R.id.live_tv_frag_title).setVisibility(View.GONE);
        findViewById(R.id.my_main_app_bar_layout).findViewById(R.id.demand_frag_title).setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new OnDemandFrag())
                .commit();

    }

    public void Account() {
        ExoPlayerFragment fragment = (ExoPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.exo_player_fragment_container);
        fragment.releasePlayer();
        findViewById(R.id.exo_player_fragment_container).setVisibility(View.GONE);
        // Same steps as onDemand, but the account screen keeps the live TV title rather than the
        // on-demand one.
        findViewById(R.id.my_main_app_bar_layout).findViewById(R.id.live_tv_frag_title).setVisibility(View.VISIBLE);
        findViewById(R.id.my_main_app_bar_layout).findViewById(R.id.demand_frag_title).setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new AccountTabFrag())
                .commit();

    }

    /**
     * Unlike onDemand and Account, this and the two policy screens leave the toolbar titles as
     * they were.
     */
    public void ContactUs() {
        ExoPlayerFragment fragment = (ExoPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.exo_player_fragment_container);
        fragment.releasePlayer();
        findViewById(R.id.exo_player_fragment_container).setVisibility(View.GONE);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new ContactUsFrag())
                .commit();

    }

    public void PrivacyPolicy() {
        ExoPlayerFragment fragment = (ExoPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.exo_player_fragment_container);
        fragment.releasePlayer();
        findViewById(R.id.exo_player_fragment_container).setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new PrivacypolicyFrag())
                .commit();
    }

    public void TermsandCond() {
        ExoPlayerFragment fragment = (ExoPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.exo_player_fragment_container);
        fragment.releasePlayer();
        findViewById(R.id.exo_player_fragment_container).setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new TandCFrag())
                .commit();
    }


    /**
     * Same fallback as rateApp, market URI first and the https store page when no app handles it.
     */
    private void rateUs() {

        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName())));
        }
    }

    /**
     * Called by LiveTvFrag_Rv through channelClicked with the chosen channel's stream URL.
     */
    @Override
    public void sendChannelPath(String ch_URL) {

        // Plays the URL in the player fragment placed by setLiveChannels; this fails if that
        // fragment is absent.
        ExoPlayerFragment fragment = (ExoPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.exo_player_fragment_container);
        fragment.initializePlayer(ch_URL);
    }
}
