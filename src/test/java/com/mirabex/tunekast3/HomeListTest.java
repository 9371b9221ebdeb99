/*
 * Drives MainActivity through Robolectric and checks what the home list's rows show and what their
 * taps send. Before each test, startApp builds the activity, finds the list and records into sent
 * every local broadcast with the slider or menu action. Taps go through tap, which clears sent,
 * clicks, runs the main looper and returns the one intent sent, if any. idle advances the paused
 * looper clock and then measures and lays out the list again, so rows added or rebound by posted
 * work become children that cell can find.
 */
package com.mirabex.tunekast3;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.controllers.StationProfile;
import com.mirabex.tunekast3.verticalui.CarouselBlockData;
import com.mirabex.tunekast3.verticalui.VerticalUiController;
import com.mirabex.tunekast3.verticalui.VerticalViewCarouselCell;
import com.mirabex.tunekast3.verticalui.VerticalViewCurrentPlayingCell;
import com.mirabex.tunekast3.verticalui.VerticalViewMoreCell;
import com.mirabex.tunekast3.verticalui.VerticalViewPlaylistCell;
import com.mirabex.tunekast3.verticalui.VerticalViewPodcastSearchCell;
import com.mirabex.tunekast3.verticalui.VerticalViewRssCell;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The jobs of the home list, run through MainActivity and the list it shows from the stations file.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeListTest {
    /**
     * The action names and the extra key the app broadcasts; only these exact strings let the
     * filter and the checks catch the intents.
     */
    private static final String SLIDER = "com.mirabex.KLIFFM.sliderOrCurrentMasterItemClicked";
    private static final String MENU = "com.mirabex.KLIFFM.menuItemClicked";
    private static final String ANALYTICS = "com.mirabex.KLIFFM.EXTRA_ANALYTIC_EVENT";
    /**
     * One carousel auto-scroll step, so idle(TICK) moves the carousel on by one item.
     */
    private static final Duration TICK = Duration.ofMillis(VerticalUiController.AUTO_SCROLL_DELAY_MS);

    /**
     * Every intent the receiver has caught since the last clear, in order of arrival.
     */
    private final List<Intent> sent = new ArrayList<>();
    private MainActivity activity;
    private ListView list;

    @Before
    public void startApp() {
        // setup() takes the activity through create, start, resume and becoming visible, so the
        // list already holds its first rows.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.home_list);
        IntentFilter filter = new IntentFilter(SLIDER);
        filter.addAction(MENU);
        // Registered with the activity's LocalBroadcastManager, the receiver hears only broadcasts
        // sent through that manager, not global ones.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, filter);
    }

    /**
     * Runs the main-looper tasks due within the given time, then forces a measure and layout at
     * the list's current size; without that pass a list whose adapter changed keeps its old
     * children. With Duration.ZERO only tasks already due run.
     */
    private void idle(Duration time) {
        shadowOf(getMainLooper()).idleFor(time);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** The nth row (from 0) shown in a cell of that kind. */
    private <T extends View> T cell(Class<T> kind, int nth) {
        // nth counts down only on matching rows: with nth 1 the first match compares 1 == 0, fails
        // and leaves nth at 0, and the second match returns. Only rows currently laid out as
        // children are searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (kind.isInstance(list.getChildAt(i)) && nth-- == 0) {
                return kind.cast(list.getChildAt(i));
            }
        }
        throw new AssertionError("no row " + kind.getSimpleName());
    }

    /** What a tap on the view sends, or null when it sends nothing. */
    private Intent tap(View view) {
        // Clearing first means only this tap's broadcasts are counted; the assertion fails the
        // test when one tap sends more than one intent.
        sent.clear();
        view.performClick();
        // Local broadcasts are delivered through the main looper, so the looper must run before
        // sent is read.
        idle(Duration.ZERO);
        assertTrue(sent.size() <= 1);
        return sent.isEmpty() ? null : sent.get(0);
    }

    private static void assertExtras(Intent intent, String... keysAndValues) {
        // Arguments come as key, value pairs; each value is compared with equals against the extra
        // of that key, so a String expected against a non-String extra fails.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            assertEquals(keysAndValues[i], keysAndValues[i + 1], intent.getExtras().get(keysAndValues[i]));
        }
    }

    private String text(Class<? extends View> kind, int nth, int id) {
        return ((TextView) cell(kind, nth).findViewById(id)).getText().toString();
    }

    /**
     * Builds a station with id 9, weather URL w9, traffic URL t9, one colour, one font and the
     * given blocks JSON, shows it and runs pending work; org.json accepts the single-quoted
     * strings.
     */
    private void showStation(String blocks) throws Exception {
        activity.showStation(new StationProfile(new JSONObject("{'id':9,'weather_url':'w9','traffic_url':'t9',"
                + "'colors':{'100':'#000000'},'fonts':[{'family':'serif'}],'blocks':" + blocks + "}")));
        idle(Duration.ZERO);
    }

    @Test
    public void startShowsTheCurrentStationsBlocks() {
        // Each row class is cut to its short kind, so VerticalViewRssCell becomes Rss.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i).getClass().getSimpleName().replaceAll("VerticalView|Cell", ""));
        }
        assertEquals(Arrays.asList("Carousel", "CurrentPlaying", "Playlist", "Playlist", "Rss", "Rss", "Rss", "More",
                "PodcastSearch"), rows);
        // The station shown at start has id 1.
        assertEquals(1, activity.getStationProfile().getId());
    }

    @Test
    public void carouselShowsSendsAndAutoScrollsItsItems() {
        VerticalViewCarouselCell carousel = cell(VerticalViewCarouselCell.class, 0);
        // The carousel starts on the first of three items with its text box shown; the tap sends
        // that item's action, captions, image and analytics key, with img_md5 as an empty string.
        assertEquals("Morning Show", carousel.getTitleView().getText().toString());
        assertEquals("1 / 3", carousel.getCounterView().getText().toString());
        assertEquals(View.VISIBLE, carousel.getTextBoxLayout().getVisibility());
        assertExtras(tap(carousel), "action_type", "web1", "action_url", "https://station1.example.com/morning",
                "line1", "Live from 6 to 10", "line2", "Morning Show", "img_url", "https://img.example.com/s1/slide1.png",
                "img_md5", "", ANALYTICS, "carousel_morning");

        // Two ticks move the counter from 1 / 3 to 3 / 3; the third item's line2 is the default
        // web-view title string and it sends no analytics key.
        idle(TICK.multipliedBy(2));
        assertEquals("3 / 3", carousel.getCounterView().getText().toString());
        Intent third = tap(carousel);
        assertExtras(third, "line2", activity.getString(R.string.default_title_for_web_view_cell), "line1", "Concert tickets");
        assertFalse(third.hasExtra(ANALYTICS));

        // A bitmap put in the carousel cache under s1_slide_1 is shown as that same object once
        // the carousel wraps: one more tick turns 3 / 3 into 1 / 3.
        Bitmap cached = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        activity.getVerticalUiController().getCarouselMasterAtlasCache().put("s1_slide_1", cached);
        idle(TICK);
        assertEquals("1 / 3", carousel.getCounterView().getText().toString());
        assertSame(cached, ((BitmapDrawable) carousel.getImageView().getDrawable()).getBitmap());
    }

    @Test
    public void carouselImageIsFetchedCheckedAndCachedByName() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/placeholder.png"));
        // The file's MD5 as 32 lowercase hex digits; %032x over a positive BigInteger keeps
        // leading zeros.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(png)));
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free loopback port, read back through getAddress(); every
        // path gets the PNG and each request is counted.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            String url = "'http://localhost:" + server.getAddress().getPort() + "/slide.png'";
            // The three items are a with the matching MD5, a again with no MD5, and c with an MD5
            // the file cannot match.
            showStation("[{'kind':'carousel','items':[{'name':'a','img_url':" + url + ",'img_md5':'" + md5 + "'},"
                    + "{'name':'a','img_url':" + url + "},{'name':'c','img_url':" + url + ",'img_md5':'00ff'}]}]");
            ImageView image = cell(VerticalViewCarouselCell.class, 0).getImageView();
            // The first item's image is requested once, cached under its name a and shown.
            awaitHits(hits, 1);
            Bitmap loaded = activity.getVerticalUiController().getCarouselMasterAtlasCache().get("a");
            assertSame(loaded, ((BitmapDrawable) image.getDrawable()).getBitmap());

            // One tick moves to the second item, which shares the name a and reuses the cached
            // bitmap with no new request.
            idle(TICK);
            assertSame(loaded, ((BitmapDrawable) image.getDrawable()).getBitmap());
            assertEquals(1, hits.get());

            // The next tick requests c's image, which fails its MD5 check: nothing is cached under
            // c and the placeholder drawable is shown.
            idle(TICK);
            awaitHits(hits, 2);
            assertNull(activity.getVerticalUiController().getCarouselMasterAtlasCache().get("c"));
            assertEquals(R.drawable.placeholder, shadowOf(image.getDrawable()).getCreatedFromResId());
        } finally {
            // Stopping with no delay frees the port even when an assertion has failed.
            server.stop(0);
        }
    }

    /**
     * Requests reach the server on its own threads, so this polls every 50 ms for up to 100
     * rounds, about 5 seconds, then sleeps 200 ms more before running the looper; the final check
     * also fails when more requests arrived than expected.
     */
    private void awaitHits(AtomicInteger hits, int count) throws InterruptedException {
        for (int i = 0; i < 100 && hits.get() < count; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        idle(Duration.ZERO);
        assertEquals(count, hits.get());
    }

    @Test
    public void carouselTapPausesRadioElseEpisodeWhereTheBlockAsks() throws Exception {
        // Robolectric's media player only prepares sources it has been told about; each URL gets a
        // 60000 ms duration and no preparation delay.
        for (String url : new String[]{"radio://1", "episode://1"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        // With radio and an episode both playing, the first tap pauses only the radio and marks it
        // in the block data; the second tap pauses the episode.
        activity.getAudioServiceController().playRadio("radio://1");
        activity.getAudioServiceController().playEpisode("episode://1");
        VerticalViewCarouselCell carousel = cell(VerticalViewCarouselCell.class, 0);
        CarouselBlockData data = (CarouselBlockData) carousel.getData().getData();

        assertNotNull(tap(carousel));
        assertFalse(activity.getAudioServiceController().isRadioPlaying());
        assertTrue(activity.getAudioServiceController().isEpisodePlaying());
        assertTrue(data.isRadioWasPaused());
        assertFalse(data.isEpisodeWasPaused());

        tap(carousel);
        assertFalse(activity.getAudioServiceController().isEpisodePlaying());
        assertTrue(data.isEpisodeWasPaused());

        // The second playlist tile switches station; a tap on the new station's carousel still
        // sends its intent but leaves the radio playing.
        activity.getAudioServiceController().playRadio("radio://1");
        tap(cell(VerticalViewPlaylistCell.class, 1));
        idle(Duration.ZERO);
        assertNotNull(tap(cell(VerticalViewCarouselCell.class, 0)));
        assertTrue(activity.getAudioServiceController().isRadioPlaying());
    }

    @Test
    public void currentPlayingTapSendsTheItemUntilCleared() {
        VerticalViewCurrentPlayingCell playing = cell(VerticalViewCurrentPlayingCell.class, 0);
        // The row and its image send the same intent; once clearBlockData has run, the row sends
        // nothing.
        for (View view : new View[]{playing, playing.getImageView()}) {
            assertExtras(tap(view), "action_type", "radio", "action_url", "https://stream.example.com/station1",
                    "line1", "Station One Live", "line2", "Now: Morning Show", "img_url", "https://img.example.com/s1/live.png",
                    "img_md5", "", ANALYTICS, "current_playing");
        }
        playing.clearBlockData();
        assertNull(tap(playing));
    }

    @Test
    public void moreRowUsesStationStyleAndOpensItsEntry() throws Exception {
        VerticalViewMoreCell more = cell(VerticalViewMoreCell.class, 0);
        TextView label = more.findViewById(R.id.vertical_view_more_label);
        // The label takes the station's first font at 1.2 times the dimension resource; the 0.01
        // tolerance covers float rounding, and the divider colour is an opaque ARGB value.
        assertEquals(activity.getStationProfile().getFont(0).getTypeface(), label.getTypeface());
        assertEquals(activity.getResources().getDimension(R.dimen.vui_item_more_text_size) * 1.2f, label.getTextSize(), 0.01);
        assertEquals(0xFF1565C0, ((ColorDrawable) more.findViewById(R.id.vertical_view_more_line).getBackground()).getColor());
        Intent open = tap(more);
        assertEquals(MENU, open.getAction());
        assertExtras(open, "com.mirabex.KLIFFM.menuItemExtras", "news", "nxt_scrn_url", "https://station1.example.com/news",
                "src_url", "https://station1.example.com/news.rss", "nxt_scrn_title", "All news", "EXTENDED_DATA", "category=local",
                ANALYTICS, "more_news");
        more.clearBlockData();
        assertNull(tap(more));

        // On station 9, item_type 12 and 13 open weather and traffic with its w9 and t9 URLs, and
        // a row holding only a url sends no EXTENDED_DATA.
        showStation("[{'kind':'more','item_type':12,'title':'Weather'},{'kind':'more','item_type':13},{'kind':'more','url':'u'}]");
        assertExtras(tap(cell(VerticalViewMoreCell.class, 0)), "com.mirabex.KLIFFM.menuItemExtras", "weather",
                "nxt_scrn_url", "w9", "nxt_scrn_title", "Weather");
        assertExtras(tap(cell(VerticalViewMoreCell.class, 1)), "com.mirabex.KLIFFM.menuItemExtras", "traffic", "nxt_scrn_url", "t9");
        assertFalse(tap(cell(VerticalViewMoreCell.class, 2)).hasExtra("EXTENDED_DATA"));
    }

    @Test
    public void playlistTileSendsItsExtrasAndSwitchesStationInPlace() {
        // The tile joins title and subtitle with a line break.
        assertEquals("Road Trip\nSongs for the drive", text(VerticalViewPlaylistCell.class, 0, R.id.vertical_view_playlist_text));
        assertExtras(tap(cell(VerticalViewPlaylistCell.class, 0)), "action_type", "playlist", "line1", "Songs for the drive",
                "line2", "Road Trip", "playlist_id", "road-trip", ANALYTICS, "playlist_road_trip");

        // The views are kept before the switch to show the list rebinds these same objects.
        View roadTrip = cell(VerticalViewPlaylistCell.class, 0);
        View studio = cell(VerticalViewRssCell.class, 0);
        // This tile broadcasts nothing; once the looper runs, the station shown is id 2 and its
        // carousel hides the text box.
        assertNull(tap(cell(VerticalViewPlaylistCell.class, 1)));
        idle(Duration.ZERO);
        assertEquals(2, activity.getStationProfile().getId());
        VerticalViewCarouselCell carousel = cell(VerticalViewCarouselCell.class, 0);
        assertEquals("Jazz Nights", carousel.getTitleView().getText().toString());
        assertEquals(View.GONE, carousel.getTextBoxLayout().getVisibility());
        assertExtras(tap(cell(VerticalViewMoreCell.class, 0)), "nxt_scrn_url", "https://traffic.example.com/station2");

        // the list reused the first station's cells for these rows: nothing of the old rows stays
        assertSame(roadTrip, cell(VerticalViewPlaylistCell.class, 0));
        // The reused tile now sends the second station's playlist by its URL and title.
        Intent lateJazz = tap(roadTrip);
        assertExtras(lateJazz, "action_url", "https://station2.example.com/playlists/late-jazz", "line2", "Late Jazz");
        assertFalse(lateJazz.hasExtra("playlist_id") || lateJazz.hasExtra(ANALYTICS));
        assertSame(studio, cell(VerticalViewRssCell.class, 0));
        Intent festival = tap(studio);
        assertExtras(festival, "action_type", "web1", "action_url", "https://station2.example.com/festival");
        assertFalse(festival.hasExtra("action_guid") || festival.hasExtra(ANALYTICS));
    }

    @Test
    public void playlistLinkToAnUnknownStationChangesNothing() throws Exception {
        // Neither link, the non-numeric two nor the id 5, leads to a station, so after each tap
        // the shown station is still 9.
        showStation("[{'kind':'playlist','content_type':7,'url':'two'},{'kind':'playlist','content_type':7,'url':'5'}]");
        for (int i = 0; i < 2; i++) {
            assertNull(tap(cell(VerticalViewPlaylistCell.class, i)));
            idle(Duration.ZERO);
            assertEquals(9, activity.getStationProfile().getId());
        }
    }

    @Test
    public void podcastSearchSendsTheQueryTyped() {
        VerticalViewPodcastSearchCell search = cell(VerticalViewPodcastSearchCell.class, 0);
        EditText edit = search.findViewById(R.id.podcast_search_edit);
        View clear = search.findViewById(R.id.podcast_search_clear);
        // Typing shows the clear button and hides the search icon; the search action sends the
        // text as typed, trailing space included, then empties the field.
        edit.requestFocus();
        edit.setText("jazz ");
        idle(Duration.ZERO);
        assertEquals(View.VISIBLE, clear.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.podcast_search_icon_layout).getVisibility());
        sent.clear();
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(Duration.ZERO);
        assertEquals(1, sent.size());
        assertExtras(sent.get(0), "com.mirabex.KLIFFM.menuItemExtras", "podcasts", "com.mirabex.KLIFFM.EXTRA_SEARCH_TEXT", "jazz ",
                "nxt_scrn_url", "https://station1.example.com/podcasts/search", "nxt_scrn_title", "Podcast search");
        assertEquals("", edit.getText().toString());

        // A search on the now empty field sends nothing, so sent still holds one intent.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(Duration.ZERO);
        assertEquals(1, sent.size());

        // The clear button empties the text and keeps the focus; cancel empties it and drops the
        // focus.
        edit.setText("rock");
        clear.performClick();
        assertEquals("", edit.getText().toString());
        assertTrue(edit.hasFocus());
        edit.setText("pop");
        search.findViewById(R.id.podcast_search_cancel).performClick();
        assertEquals("", edit.getText().toString());
        assertFalse(edit.hasFocus());
    }

    @Test
    public void searchFocusHoldsListRefreshesAndAutoScroll() {
        // Counts the adapter's change notifications, one for each refresh of the list.
        AtomicInteger refreshes = new AtomicInteger();
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshes.incrementAndGet();
            }
        });
        VerticalViewPodcastSearchCell search = cell(VerticalViewPodcastSearchCell.class, 0);
        EditText edit = search.findViewById(R.id.podcast_search_edit);
        // While the search field holds the focus, a station switch does not refresh the list and
        // the carousel does not advance: two ticks later it still shows 1 / 3.
        edit.requestFocus();
        tap(cell(VerticalViewPlaylistCell.class, 1));
        idle(TICK.multipliedBy(2));
        assertEquals(0, refreshes.get());
        assertEquals("1 / 3", cell(VerticalViewCarouselCell.class, 0).getCounterView().getText().toString());

        // Moving the focus to the cell lets the held refresh run once; the new station's carousel
        // then reaches 2 / 2 after one tick.
        search.requestFocus();
        idle(Duration.ZERO);
        assertEquals(1, refreshes.get());
        VerticalViewCarouselCell carousel = cell(VerticalViewCarouselCell.class, 0);
        assertEquals("Jazz Nights", carousel.getTitleView().getText().toString());
        idle(TICK);
        assertEquals("2 / 2", carousel.getCounterView().getText().toString());
    }

    @Test
    public void rssTileOpensWeatherTrafficVideoOrWebPage() throws Exception {
        // The content joins four text lines with line breaks; the first tile opens a video episode
        // with its guid, the next two send menu broadcasts for weather, titled from a string
        // resource, and traffic.
        assertEquals("Studio session\nLive acoustic set\nRecorded this week\nWatch now",
                text(VerticalViewRssCell.class, 0, R.id.vertical_view_rss_content));
        assertExtras(tap(cell(VerticalViewRssCell.class, 0)), "action_type", "video_episode", "action_guid", "yt-abc123",
                "action_url", "https://video.example.com/watch/abc123", "line2", "Studio session", ANALYTICS, "rss_studio");
        Intent weather = tap(cell(VerticalViewRssCell.class, 1));
        assertEquals(MENU, weather.getAction());
        assertExtras(weather, "com.mirabex.KLIFFM.menuItemExtras", "weather", "nxt_scrn_url", "https://weather.example.com/station1",
                "nxt_scrn_title", activity.getString(R.string.weather_title));
        assertExtras(tap(cell(VerticalViewRssCell.class, 2)), "com.mirabex.KLIFFM.menuItemExtras", "traffic",
                "nxt_scrn_url", "https://traffic.example.com/station1", "nxt_scrn_title", "Traffic");

        // An rss block with source YouTube but no guid sends a web1 action on its url with the
        // default rss title.
        showStation("[{'kind':'rss','source':'YouTube','url':'v','img_url':'i'}]");
        assertExtras(tap(cell(VerticalViewRssCell.class, 0)), "action_type", "web1", "action_url", "v", "img_url", "i",
                "line2", activity.getString(R.string.default_title_for_rss_view_cell));
    }
}
