/*
 * Checks MainActivity's live TV screen under Robolectric against the local API server. Each test
 * builds a fresh activity, runs the main looper until replies arrive, and compares the list rows,
 * details, player and tabs with what the server returns through call. Watching is simulated by
 * moving the looper clock forward, because views are counted per minute of play. Other tests
 * replace the server through serve with a page, a held catalog or a catalog with an empty
 * category, or stop it, to check error toasts, a rotation during loading and a category without
 * channels.
 */
package com.renralio.comafrica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonObject;
import com.renralio.comafrica.fragments.LiveTvFrag_Rv;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * MainActivity's first screen: LiveTvFrag_Rv with the live player above it.
 */
public class LiveTvTest extends AppTest {

    private MainActivity main;
    private RecyclerView list;

    /**
     * Setup runs the activity through resume, but the catalog arrives later, so the list stays
     * empty until waitUntil has run the looper long enough for the first row to bind.
     */
    private void openLiveTv() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.rv);
        waitUntil(() -> list.getChildCount() > 0);
    }

    private String playing() {
        // The PlayerView is made in code without an id, so it is reached through its
        // exo_content_frame child and that child's parent.
        Player player = ((PlayerView) main.findViewById(R.id.exo_player_fragment_container).findViewById(com.google.android.exoplayer2.ui.R.id.exo_content_frame).getParent()).getPlayer();
        // This throws a NullPointerException, failing the test, if no media item has been set.
        return player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCatalogAndPlaysTheFirstChannel() throws Exception {
        openLiveTv();
        // The expected values come from the server's live reply: its first category and that
        // category's first channel.
        JsonObject news = call("channels", null).getAsJsonArray("data").get(0).getAsJsonObject();
        JsonObject first = news.getAsJsonArray("Channels").get(0).getAsJsonObject();

        // A header row shows the category; channel rows show their number and name.
        assertEquals(Arrays.asList("News", "001 " + first.get("Name").getAsString(), "002 Morning Brief", "Music"),
                rows(list).subList(0, 4));
        assertEquals(first.get("ChannelUrl").getAsString(), playing());
        assertEquals(first.get("Name").getAsString(), text(R.id.watch_right_now));
        assertEquals(first.get("Description").getAsString(), text(R.id.description));
        assertEquals(first.get("TimeTo").getAsString(), text(R.id.timeto));
        // The check uses contains because the field shows more text around the start time.
        assertTrue(text(R.id.timefrom).contains(first.get("TimeFrom").getAsString()));
        // Two spaces are expected while the details are first filled; after a counted view, the
        // test below expects one.
        assertEquals(first.get("Views").getAsString() + "  Views", text(R.id.views));
        RecyclerView tabs = main.findViewById(R.id.live_tv_tabs_views);
        assertEquals(Arrays.asList("News", "Music", "Sports News"), rows(tabs));
    }

    @Test
    public void tappingAChannelMovesDetailsAndPlayer() throws Exception {
        openLiveTv();
        // Row 2 is the second News channel, because row 0 is the News header and row 1 is the
        // first channel.
        list.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("http://localhost:8088/live/102.m3u8", playing());
        assertEquals("Morning Brief", text(R.id.watch_right_now));
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(2);
        // The tapped row swaps its play icon for the now-playing icon.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.now_play_icon).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.play_icon).getVisibility());
    }

    /**
     * The count is read fresh each time, so it includes any views the app has already reported.
     */
    private static String newsChannelViews(int index) throws Exception {
        return call("channels", null).getAsJsonArray("data").get(0).getAsJsonObject()
                .getAsJsonArray("Channels").get(index).getAsJsonObject().get("Views").getAsString();
    }

    @Test
    public void aMinuteOfWatchingCountsOneViewForTheChannelThatPlays() throws Exception {
        openLiveTv();
        String first = newsChannelViews(0);
        // One more than the current count; for example, "41" becomes "42".
        String counted = String.valueOf(Integer.parseInt(newsChannelViews(1)) + 1);
        // Half a minute on the first channel is too little for it to be counted.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // Another channel within the minute: only its own minute is reported, once.
        list.getChildAt(2).performClick();
        // A full minute on the second channel should get its view reported.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        waitUntil(() -> text(R.id.views).equals(counted + " Views"));
        // MyApplication.update reloads the shared list with the new count.
        waitUntil(() -> MyApplication.channels.stream().anyMatch(c -> "102".equals(c.getId()) && counted.equals(c.getViews())));
        assertEquals(counted, newsChannelViews(1));
        // The first channel's count is unchanged, so the half minute was dropped when the channel
        // changed.
        assertEquals(first, newsChannelViews(0));
    }

    @Test
    public void aViewCountedAfterLeavingTheListIsCountedOnceAndReloadsIt() throws Exception {
        openLiveTv();
        String counted = String.valueOf(Integer.parseInt(newsChannelViews(0)) + 1);
        // A full minute on the first channel sends its view report.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // The report has gone out; its reply comes once the terms page has replaced the list.
        pick(main, R.id.nav_tos);
        waitUntil(() -> MyApplication.channels.stream().anyMatch(c -> "101".equals(c.getId()) && counted.equals(c.getViews())));
        // The server shows exactly one more view, so the reply that came after leaving the list
        // did not report again.
        assertEquals(counted, newsChannelViews(0));
    }

    @Test
    public void aTurnWhileTheListLoadsLeavesOneListAndOnePlayer() throws Exception {
        // The catalog is fetched before serve, because serve stops the server and takes its port.
        JsonObject catalog = call("channels", null);
        CountDownLatch gate = new CountDownLatch(1);
        serve(catalog.toString(), gate);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The first list's reply comes after the turn has destroyed its activity.
        main = controller.recreate().get();
        // Opening the gate answers the catalog requests of both activities.
        gate.countDown();
        list = main.findViewById(R.id.rv);
        waitUntil(() -> list.getChildCount() > 0);
        // This gives the destroyed activity's late reply time to arrive, so any extra fragment or
        // player it made would show up.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // The activity must hold exactly one list and one player fragment, in the order they were
        // added.
        assertEquals(Arrays.asList(LiveTvFrag_Rv.class, ExoPlayerFragment.class), fragments(main));
        assertEquals(catalog.getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("Channels").get(0)
                .getAsJsonObject().get("ChannelUrl").getAsString(), playing());
    }

    @Test
    public void aPageInsteadOfTheListIsReportedAndTheDialogsClose() throws Exception {
        serve(PAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The HTML cannot be read as JSON, which gives the parse toast.
        waitUntil(() -> ShadowToast.showedToast("Error: Could not Parse"));
        // Every dialog shown while loading must be closed again.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void aCategoryWithoutChannelsStillListsTheOthers() throws Exception {
        serve(MyApplicationTest.RADIO_WITHOUT_CHANNELS);
        openLiveTv();
        // The empty Radio category still gets its header, and the Film rows follow it.
        assertEquals(Arrays.asList("Radio", "Film", "002 Cinema Afrique"), rows(list));
        // Playback still starts even though the first category has no channel to offer.
        assertEquals("http://localhost:8088/live/301.m3u8", playing());
    }

    @Test
    public void tabsAndListFollowEachOther() throws Exception {
        openLiveTv();
        RecyclerView tabs = main.findViewById(R.id.live_tv_tabs_views);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // Tapping the Music tab scrolls its header to the top; that header is row 3, after the
        // News header and its two channels.
        tabs.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, layout.findFirstVisibleItemPosition());
        assertEquals("Music", rows(list).get(0));

        // "News" scrolls back to its own header, not to "Sports News", which also contains it.
        tabs.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        // Going through Sports News first moves the list away from the top before News is tapped.
        tabs.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, layout.findFirstVisibleItemPosition());

        // Scrolling a header to the top selects its tab.
        list.scrollBy(0, list.getChildAt(3).getTop());
        ShadowLooper.idleMainLooper();
        // Backgrounds are compared by the drawable resource they were created from.
        assertEquals(R.drawable.selected_tab_design, shadowOf(tabs.getChildAt(1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.unselected_tab_design, shadowOf(tabs.getChildAt(0).getBackground()).getCreatedFromResId());
    }

    @Test
    public void searchFiltersChannelsByNameInAnyCase() throws Exception {
        openLiveTv();
        // The search box is the action view of the toolbar's search menu item.
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search_bar).getActionView();
        // Submitting the mixed-case query filters the list at once.
        search.setQuery("nEWS", true);
        ShadowLooper.idleMainLooper();
        List<String> shown = rows(list);
        // Only the one matching channel remains, under its News header, and the Sports News header
        // is kept as well.
        assertEquals(Arrays.asList("News", "001 Africa News 24", "Sports News"), shown);
    }

    @Test
    public void theRulerStartsAtTheHalfHourFromMinuteThirty() throws Exception {
        // The default zone is shared by the whole JVM, so it is restored in finally for the tests
        // that follow.
        TimeZone zone = TimeZone.getDefault();
        try {
            // A zone in which it is now hh:30:05, so the screen is made during minute 30.
            Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // This is the number of milliseconds from the current UTC time to hh:30:05. For
            // example, at 12:10:20.000 UTC, ((30 − 10) × 60 + 5 − 20) × 1000 − 0 = 1,185,000, and
            // 12:10:20 plus 19:45 is 12:30:05. After minute 30 the offset is negative.
            int offset = (int) (((30 - now.get(Calendar.MINUTE)) * 60 + 5 - now.get(Calendar.SECOND)) * 1000L - now.get(Calendar.MILLISECOND));
            TimeZone.setDefault(new SimpleTimeZone(offset, "HalfPast"));
            openLiveTv();
            // SimpleDateFormat uses the new default zone, and the 30 in the pattern is literal
            // text, so this is the current hour at half past.
            assertEquals(new SimpleDateFormat("hh:30 a").format(new Date()), text(R.id.t2));
            // Five seconds into the half hour, the progress is still 0.
            assertEquals(0, ((ProgressBar) main.findViewById(R.id.progress)).getProgress());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aServerThatIsDownShowsTheConnectionErrorAndCloses() throws Exception {
        // With nothing listening on the port, the catalog request cannot connect.
        stopApi();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The activity closes itself after the failed load.
        waitUntil(() -> main.isFinishing());
        assertEquals("Error: No Connection Established", ShadowToast.getTextOfLatestToast());
    }
}
