/*
 * Covers the On Demand page of MainActivity. It checks the video list built from the featured
 * catalog, playing a tapped video with its view count, fullscreen toggling and back navigation. It
 * also covers switching to Live TV during playback, tapping a video after the app comes back from
 * the background, search, and errors from a bad reply, a missing token and a stopped server.
 * openOnDemand signs in, keeps the ActivityController in a field so a test can drive the
 * lifecycle, picks the drawer item and waits for rows. featured fetches the catalog again on each
 * use, so view counts reflect the server at that moment.
 */
package com.renralio.comafrica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renralio.comafrica.activities.LoginAct;
import com.renralio.comafrica.fragments.LiveTvFrag_Rv;
import com.renralio.comafrica.fragments.OnDemandFrag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class OnDemandTest extends AppTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * The controller and main fields are set here and read by the tests afterwards, so this must
     * run first in those tests.
     */
    private RecyclerView openOnDemand() throws Exception {
        signIn();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        pick(main, R.id.nav_ondemand);
        waitUntil(() -> main.findViewById(R.id.my_fb_like_slider) != null
                && ((RecyclerView) main.findViewById(R.id.my_fb_like_slider)).getChildCount() > 0);
        return main.findViewById(R.id.my_fb_like_slider);
    }

    /**
     * Index i picks the i-th entry of the reply's data.data array, and every call makes a new
     * request.
     */
    private static JsonObject featured(int index) throws Exception {
        return call("ondemand", null).getAsJsonObject("data").getAsJsonArray("data").get(index).getAsJsonObject();
    }

    @Test
    public void listsTheVideosAndATapPlaysAndCountsOne() throws Exception {
        RecyclerView list = openOnDemand();
        List<String> expected = new ArrayList<>();
        // The first two rows are the first two featured entries, each as name then count, so a
        // name N with Views 4 reads "N 4 Views". The first entry's videos follow, labelled by
        // category name.
        for (int i = 0; i < 2; i++) {
            expected.add(featured(i).get("name").getAsString() + " " + featured(i).get("Views").getAsString() + " Views");
        }
        for (JsonElement video : featured(0).getAsJsonArray("OnDemands")) {
            expected.add(((JsonObject) video).get("CategoryName").getAsString() + " " + ((JsonObject) video).get("Views").getAsString() + " Views");
        }
        // Only the leading rows are compared, so any rows after them are ignored.
        assertEquals(expected, rows(list).subList(0, expected.size()));

        // Row 2 is the first category's first video.
        JsonObject video = featured(0).getAsJsonArray("OnDemands").get(0).getAsJsonObject();
        // The count expected after one view, so Views 9 becomes "10".
        String counted = String.valueOf(video.get("Views").getAsInt() + 1);
        list.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        PlayerView player = main.findViewById(R.id.player_view_on_demand);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(video.get("VideoUrl").getAsString(), player.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        assertEquals(video.get("Description").getAsString(), ((TextView) main.findViewById(R.id.chl_desc)).getText().toString());

        // Moving the clock six seconds past the tap lets the view report go out, after which both
        // the page and the server should show one more view.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        TextView views = main.findViewById(R.id.tvviews);
        waitUntil(() -> views.getText().toString().equals(counted + " Views"));
        assertEquals(counted, featured(0).getAsJsonArray("OnDemands").get(0).getAsJsonObject().get("Views").getAsString());

        ImageButton fullscreen = main.findViewById(R.id.change_screen);
        fullscreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        assertEquals(R.drawable.baseline_fullscreen_exit_24, shadowOf(fullscreen.getDrawable()).getCreatedFromResId());
        fullscreen.performClick();
        // Each tap toggles between landscape and portrait, and the button's icon switches to the
        // exit-fullscreen drawable in landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());

        // Back leaves the player for a new on-demand list.
        Fragment playing = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Back replaces the playing fragment with a new OnDemandFrag instance and clears the
        // static isPlayerShown flag.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(shown instanceof OnDemandFrag);
        assertNotSame(playing, shown);
        assertFalse(OnDemandFrag.isPlayerShown);
    }

    @Test
    public void choosingLiveTvReplacesThePlayingVideoAndTheOldPlayer() throws Exception {
        RecyclerView list = openOnDemand();
        // This time row 0, the first featured entry itself, is tapped, so its count is the one
        // expected to rise.
        String counted = String.valueOf(featured(0).get("Views").getAsInt() + 1);
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // The view report has gone out; its reply comes once the video has been left.
        pick(main, R.id.nav_livetv);
        waitUntil(() -> ((RecyclerView) main.findViewById(R.id.rv)).getChildCount() > 0);
        // Only the Live TV list and ExoPlayerFragment are expected, in that order, so nothing from
        // the on-demand page stays.
        assertEquals(Arrays.asList(LiveTvFrag_Rv.class, ExoPlayerFragment.class), fragments(main));
        waitUntil(() -> {
            try {
                return counted.equals(featured(0).get("Views").getAsString());
            } catch (Exception e) {
                // call throws a checked exception, which the lambda cannot pass on, so wrapping it
                // in AssertionError fails the test instead of hiding the problem.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aVideoTappedAfterTheAppComesBackLoads() throws Exception {
        RecyclerView list = openOnDemand();
        // Going through pause, stop, start and resume before the tap checks that a video still
        // loads after the app has been in the background.
        controller.pause().stop();
        controller.start().resume();
        list.getChildAt(2).performClick();
        // The stand-in serves no media, so the video's load ends in the player's error.
        for (int i = 0; i < 20 && !ShadowToast.showedToast("Playback Error Occurred."); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertTrue(ShadowToast.showedToast("Playback Error Occurred."));
    }

    @Test
    public void aPageInsteadOfTheCatalogIsReportedAsAParseError() throws Exception {
        signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Live TV list loads before serve switches the reply to PAGE, so only the On Demand
        // request gets that reply.
        waitUntil(() -> ((RecyclerView) main.findViewById(R.id.rv)).getChildCount() > 0);
        serve(PAGE);
        pick(main, R.id.nav_ondemand);
        waitUntil(() -> ShadowToast.showedToast("Error: Could not Parse"));
        // On a parse error the On Demand fragment stays and the activity stays open, unlike the
        // stopped-server case below, which finishes it.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof OnDemandFrag);
        assertFalse(main.isFinishing());
    }

    @Test
    public void searchReloadsTheVideosWhoseNameHasTheQueryInAnyCase() throws Exception {
        openOnDemand();
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search_bar).getActionView();
        // The mixed-case "News" is expected to match only the first featured entry, and the list
        // reloads, so a count of exactly one child marks the reload done.
        search.setQuery("News", true);
        waitUntil(() -> ((RecyclerView) main.findViewById(R.id.my_fb_like_slider)).getChildCount() == 1);
        assertEquals(Arrays.asList(featured(0).get("name").getAsString() + " " + featured(0).get("Views").getAsString() + " Views"),
                rows(main.findViewById(R.id.my_fb_like_slider)));
    }

    @Test
    public void withoutATokenOnDemandAndAccountOpenLogin() {
        // Nothing signs in here, so no token is stored, and each item gets a fresh activity
        // because the first pick finishes it.
        for (int item : new int[]{R.id.nav_ondemand, R.id.nav_account}) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            pick(main, item);
            assertEquals(LoginAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertTrue(main.isFinishing());
        }
    }

    @Test
    public void aServerThatIsDownShowsTheConnectionErrorAndCloses() throws Exception {
        signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> ((RecyclerView) main.findViewById(R.id.rv)).getChildCount() > 0);
        // The server is stopped only after Live TV has loaded, so the On Demand request is the one
        // that fails, and it both shows the toast and finishes the activity.
        stopApi();
        pick(main, R.id.nav_ondemand);
        waitUntil(() -> main.isFinishing());
        assertEquals("Error: No Connection Established", ShadowToast.getTextOfLatestToast());
    }
}
