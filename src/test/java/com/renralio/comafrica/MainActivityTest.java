/*
 * Exercises MainActivity's navigation drawer and its dialogs: the account page's device list and
 * per-device logout, the static pages that replace the content frame, the rate-us link with its
 * web fallback, and the back button closing the drawer before it asks to exit. open builds a fully
 * set-up activity. openAccount picks the account item and waits for rows, because the device list
 * is filled by a network reply. The account tests sign in first and compare the screen with what
 * call returns for the same token.
 */
package com.renralio.comafrica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renralio.comafrica.fragments.ContactUsFrag;
import com.renralio.comafrica.fragments.PrivacypolicyFrag;
import com.renralio.comafrica.fragments.TandCFrag;
import com.renralio.comafrica.utils.SharePref;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The drawer's pages and MainActivity's own dialogs.
 */
public class MainActivityTest extends AppTest {

    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Both checks are needed because the list view exists before the device reply fills it, and
     * returning earlier would hand back an empty list.
     */
    private RecyclerView openAccount(MainActivity main) throws InterruptedException {
        pick(main, R.id.nav_account);
        waitUntil(() -> main.findViewById(R.id.devices_list) != null
                && ((RecyclerView) main.findViewById(R.id.devices_list)).getChildCount() > 0);
        return main.findViewById(R.id.devices_list);
    }

    /**
     * Returns the resource the row's icon drawable was created from, so the smartphone and laptop
     * icons can be told apart.
     */
    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.device_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void accountListsTheDevicesAndLogsOneOut() throws Exception {
        String token = signIn();
        MainActivity main = open();
        RecyclerView list = openAccount(main);
        JsonArray devices = call("devices?token=" + token, null).getAsJsonArray("data");
        // The row order and the icon checks below rely on the account holding exactly these two
        // devices in this order.
        assertEquals(2, devices.size());
        assertEquals(Arrays.asList("Pixel 7 Ghana Log out", "ThinkPad X1 Kenya Log out"), rows(list));
        assertEquals(R.mipmap.smartphone_device, icon(list.getChildAt(0)));
        assertEquals(R.mipmap.laptop_device, icon(list.getChildAt(1)));

        // Logging out the first row should set the stored token to an empty string rather than
        // remove it, and the server should then keep only device d2.
        list.getChildAt(0).findViewById(R.id.device_logout).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Device logged out", ShadowToast.getTextOfLatestToast());
        assertEquals("", SharePref.getInstance().getStringValueFromPreference(main.getString(R.string.token), null, main));
        JsonArray left = call("devices?token=" + token, null).getAsJsonArray("data");
        assertEquals(1, left.size());
        assertEquals("d2", ((JsonObject) left.get(0)).get("DeviceId").getAsString());
    }

    @Test
    public void aLogoutWithTheServerDownShowsTheConnectionError() throws Exception {
        signIn();
        RecyclerView list = openAccount(open());
        // The API is stopped only after the list has loaded, so only the logout request fails to
        // connect.
        stopApi();
        list.getChildAt(0).findViewById(R.id.device_logout).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Error: No Connection Established", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerPagesReplaceTheContentAndHideThePlayer() {
        MainActivity main = open();
        // items and pages are parallel arrays, so the drawer item at index i must bring up the
        // fragment class at the same index.
        int[] items = {R.id.nav_tos, R.id.nav_ppolicy, R.id.nav_contacUs};
        Class<?>[] pages = {TandCFrag.class, PrivacypolicyFrag.class, ContactUsFrag.class};
        for (int i = 0; i < items.length; i++) {
            pick(main, items[i]);
            assertEquals(pages[i], main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
            assertEquals(View.GONE, main.findViewById(R.id.exo_player_fragment_container).getVisibility());
        }
        // The search box serves only Live TV and On Demand.
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search_bar).getActionView();
        // ContactUsFrag is the last page picked, so the submitted query arrives on a page that has
        // no search.
        search.setQuery("news", true);
        assertEquals("Fragment Not Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateUsOpensTheStoreElseItsWebPage() {
        MainActivity main = open();
        pick(main, R.id.nav_rateUs);
        // By default Robolectric records a started intent without resolving it, so the market link
        // counts as started even though no app handles it.
        assertEquals(Uri.parse("market://details?id=com.renralio.comafrica"), shadowOf(main).getNextStartedActivity().getData());

        // Without a store app, the store's web page opens.
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.renralio.comafrica");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // Registering a browser for the web URI and then turning on activity checks makes the
        // market intent fail for lack of a handler, which drives MainActivity onto its web
        // fallback.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        pick(main, R.id.nav_rateUs);
        assertEquals(web, shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void backClosesTheDrawerThenAsksBeforeExiting() {
        MainActivity main = open();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // The drawer slides shut as it is drawn; nothing draws here, so one frame is asked for.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The clock has moved a second on, so computing the scroll by hand settles the drawer
        // fully closed.
        drawer.computeScroll();
        ShadowLooper.idleMainLooper();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // Cancel only dismisses the exit dialog, and the activity stays open.
        exit.findViewById(R.id.cancel).performClick();
        assertFalse(exit.isShowing());

        main.onBackPressed();
        // rateus opens a second dialog, and its submit button sends the user to the store link
        // without finishing the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.rateus).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        assertEquals(Uri.parse("market://details?id=com.renralio.comafrica"), shadowOf(main).getNextStartedActivity().getData());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // Only the exit button finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        assertTrue(main.isFinishing());
    }
}
