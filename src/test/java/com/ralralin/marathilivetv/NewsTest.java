/*
 * Robolectric tests for the news screens, the Odia main screen with its drawer, and the language
 * picker, checking what each lists, which activity it starts and what it shows offline. The
 * @Before hook calls Net.useStub() ahead of every test. Tests that want another answer or no
 * network call Net.answer or Net.offline before building the activity, because the screens ask for
 * data during setup. Lists fill after setup returns, so assertions on them sit behind
 * Net.waitUntil. Tests built through an ActivityController end by handing it to
 * Net.destroyReleasesItsQueue.
 */
package com.ralralin.marathilivetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.ralralin.indiamarathilivetv.R;
import com.ralralin.marathilivetv.activity.TVMainActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * Snackbar text that the offline tests search for anywhere in the window's decor view.
     */
    private static final String OFFLINE = "Check your internet connection";

    @Before
    public void useStub() throws Exception {
        Net.useStub();
    }

    /**
     * Gives the class name of the next activity the given one started, or null when there is none.
     * Robolectric's getNextStartedActivity removes the intent it returns, so each call reads the
     * following start.
     */
    private static String opened(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void pagedNewsShowsTenPostsThenTheNextOnScroll() throws Exception {
        NewsAppActivity news = Robolectric.setupActivity(NewsAppActivity.class);
        RecyclerView list = news.findViewById(R.id.recycle_view);
        Net.waitUntil(() -> list.getAdapter().getItemCount() == 10);
        // The first page holds ten posts, with titles counting down from the newest, so index i
        // holds "Odia news " plus 13 - i: index 0 is 13 and index 9 is 4.
        assertEquals("Odia news 13", news.newsItems.get(0).get("title"));
        // The adapter count alone does not prove rows were bound, so the test also waits for the
        // title to appear among the RecyclerView's views.
        Net.waitUntil(() -> Net.showsText(list, "Odia news 13"));

        // Scrolling to position 9, the last row of the first page, must load the next page. The
        // count then reaching 13 means three more posts arrived, so index 12 holds "Odia news 1".
        list.scrollToPosition(9);
        Net.waitUntil(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("Odia news 4", news.newsItems.get(9).get("title"));
        assertEquals("Odia news 1", news.newsItems.get(12).get("title"));

        // Selecting the home item directly, with no toolbar click, must finish the screen.
        news.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(news.isFinishing());
    }

    @Test
    public void pagedNewsSaysTryAgainOnAnotherErrorMessage() throws Exception {
        // A well-formed body whose errorMessage is not the success value still counts as a
        // failure: the screen must toast "Try Again!" and add nothing from the empty dataList.
        Net.answer("{\"errorMessage\":\"Failed\",\"dataList\":[]}");
        NewsAppActivity news = Robolectric.setupActivity(NewsAppActivity.class);
        Net.waitUntil(() -> "Try Again!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, news.newsItems.size());
    }

    @Test
    public void pagedNewsAsksAgainFiveSecondsAfterAnErrorThroughItsOneQueue() throws Exception {
        // A body that is not JSON makes the first request fail, which must arm a delayed retry.
        Net.answer("not json");
        ActivityController<NewsAppActivity> news = Robolectric.buildActivity(NewsAppActivity.class).setup();
        // The number of Volley threads is taken right after setup, once the activity has its
        // queue, to compare after the retry.
        long running = Net.volleyThreads();
        long end = System.currentTimeMillis() + 1000;
        // Here waitUntil serves as a one-second real pause; finding exactly one request afterwards
        // shows the retry is not sent at once.
        Net.waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(1, Net.hits.get());

        Net.useStub();
        // With the normal answer restored, idleFor advances Robolectric's main looper clock by
        // five seconds, running the delayed retry without waiting five real seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Net.waitUntil(() -> news.get().newsItems.size() == 10);
        // An unchanged thread count shows the retry went through the activity's one request queue
        // rather than a new queue with its own dispatcher threads.
        assertEquals(running, Net.volleyThreads());
        Net.destroyReleasesItsQueue(news);
    }

    @Test
    public void odiaScreenShowsTheNewsListWhenOnline() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // The news list is a NewsListFragment placed in content_main, whose root view is the
        // RecyclerView itself.
        NewsListFragment fragment = (NewsListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_main);
        RecyclerView list = (RecyclerView) fragment.getView();
        Net.waitUntil(() -> list.getAdapter().getItemCount() == 10);
        Net.waitUntil(() -> Net.showsText(list, "Odia news 13"));
        Net.destroyReleasesItsQueue(screen);
    }

    @Test
    public void odiaScreenOfflineShowsTheSnackbarAndNoList() throws Exception {
        Net.offline();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Net.waitUntil(() -> Net.showsText(main.getWindow().getDecorView(), OFFLINE));
        // Offline, the list fragment must never be added, so content_main holds no fragment.
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.content_main));
    }

    @Test
    public void drawerSharesAndRatesAndCloses() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The drawer is opened and the looper idled a second so it has settled open before the
        // menu is used. The later one-second idle gives the close the same time.
        drawer.openDrawer(GravityCompat.START);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // performIdentifierAction runs the NavigationView's item listener as a tap on the Share
        // entry would.
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Picking an entry must also close the drawer.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // Robolectric by default records any started intent, so the first Rate tap is seen with
        // its market: URI as is.
        nav.getMenu().performIdentifierAction(R.id.nav_send, 0);
        assertEquals("market://details?id=com.ralralin.indiamarathilivetv", shadowOf(main).getNextStartedActivity().getDataString());

        String page = "https://play.google.com/store/apps/details?id=com.ralralin.indiamarathilivetv";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        // checkActivities(true) makes startActivity throw when no activity resolves an intent. The
        // market: URI resolves to nothing, so the second tap must fall back to the Play Store web
        // page, which the browser registered above resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        nav.getMenu().performIdentifierAction(R.id.nav_send, 0);
        assertEquals(page, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void languagePickerOpensOdiaNewsAndLanguageScreens() {
        SelectLangActivity picker = Robolectric.setupActivity(SelectLangActivity.class);
        // The button with id tamil must start EnglishActivity with lang set to marathi; the id and
        // the extra are checked as they stand.
        picker.findViewById(R.id.tamil).performClick();
        Intent marathi = shadowOf(picker).getNextStartedActivity();
        assertEquals(EnglishActivity.class.getName(), marathi.getComponent().getClassName());
        assertEquals("marathi", marathi.getStringExtra("lang"));

        picker.findViewById(R.id.odia).performClick();
        assertEquals(MainActivity.class.getName(), opened(picker));
        picker.findViewById(R.id.news).performClick();
        assertEquals(NewsAppActivity.class.getName(), opened(picker));
    }

    @Test
    public void languagePickerOfflineShowsTheSnackbarAndHidesLiveTv() throws Exception {
        Net.offline();
        SelectLangActivity picker = Robolectric.setupActivity(SelectLangActivity.class);
        // Offline, live_tv must already be GONE when setup returns, and a language button must
        // start nothing.
        assertEquals(View.GONE, picker.findViewById(R.id.live_tv).getVisibility());
        picker.findViewById(R.id.hindi).performClick();
        assertNull(opened(picker));
        Net.waitUntil(() -> Net.showsText(picker.getWindow().getDecorView(), OFFLINE));
    }

    @Test
    public void languagePickerOpensLiveTvOnceTheStatusSaysNo() throws Exception {
        ActivityController<SelectLangActivity> screen = Robolectric.buildActivity(SelectLangActivity.class).setup();
        SelectLangActivity picker = screen.get();
        View liveTv = picker.findViewById(R.id.live_tv);
        // Live TV opens only after the status answer arrives, so the click is repeated inside the
        // wait until a start is queued. Peek leaves that intent in place for opened() to read.
        Net.waitUntil(() -> {
            liveTv.performClick();
            return shadowOf(picker).peekNextStartedActivity() != null;
        });
        assertEquals(TVMainActivity.class.getName(), opened(picker));
        Net.destroyReleasesItsQueue(screen);
    }

    @Test
    public void languagePickerHidesLiveTvOnAnotherStatus() throws Exception {
        // A status other than no must hide live_tv once the answer arrives.
        Net.answer("{\"status\":\"yes\"}");
        SelectLangActivity picker = Robolectric.setupActivity(SelectLangActivity.class);
        Net.waitUntil(() -> picker.findViewById(R.id.live_tv).getVisibility() == View.GONE);
    }

    @Test
    public void languageNewsShowsOnlyThatLanguage() throws Exception {
        SelectLangActivity picker = Robolectric.setupActivity(SelectLangActivity.class);
        picker.findViewById(R.id.english).performClick();
        // The intent the picker started is handed to buildActivity so that EnglishActivity
        // receives its lang extra, which the toolbar then shows as its title.
        EnglishActivity english = Robolectric.buildActivity(EnglishActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        assertEquals("english", ((Toolbar) english.findViewById(R.id.toolbar)).getTitle().toString());

        RecyclerView list = (RecyclerView) english.getSupportFragmentManager().findFragmentById(R.id.news_container).getView();
        // The english list must hold only the two English posts, with none from other languages.
        Net.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        Net.waitUntil(() -> Net.showsText(list, "English news 2") && Net.showsText(list, "English news 1"));

        english.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(english.isFinishing());
    }
}
