/*
 * Tests the News page, the fourth page of BaseActivity's pager, against an RSS body served by the
 * feed rule for the cricket.xml path. newsPage() builds the activity and steps the pager to index
 * 3. Each test then waits for the list's adapter and checks rows: an ad at position 0, then one
 * row per item title. Other tests cover a swipe reload, tapping an image to open
 * NewsDetailActivity with the item, and an empty channel that shows the no-matches card.
 */
package com.ixraria.cricscore;

import static com.ixraria.cricscore.Feed.isAd;
import static com.ixraria.cricscore.Feed.row;
import static com.ixraria.cricscore.Feed.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixraria.cricscore.Classes.News;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The News page lists the RSS feed's items and opens one in NewsDetailActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    @Rule
    public Feed feed = new Feed();

    /**
     * Wraps the given item markup in an RSS 2.0 channel; an empty string yields a channel with no
     * items.
     */
    private static String rss(String items) {
        return "<?xml version='1.0' encoding='UTF-8'?><rss version='2.0'><channel><title>Cricket</title>" + items
                + "</channel></rss>";
    }

    /**
     * Every item gets the same link, image, pubDate and description. The description holds a bold
     * tag and an escaped ampersand, so the detail screen's handling of HTML can be checked.
     */
    private static String item(String title) {
        return "<item><title>" + title + "</title><link>http://localhost/1</link>"
                + "<description><![CDATA[Won by <b>5</b> runs &amp; more]]></description>"
                + "<image>http://localhost/1.jpg</image><pubDate>Thu, 17 Dec 2026 12:10:00 GMT</pubDate></item>";
    }

    private BaseActivity base;

    /**
     * Steps the pager through pages 1..3, idling after each, so News is reached the way a user
     * would get there. The title check shows the page change landed before the view is returned.
     */
    private View newsPage() {
        base = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ViewPager pager = base.findViewById(R.id.pager);
        for (int i = 1; i <= 3; i++) {
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("News", base.tvTitle.getText().toString());
        return Feed.page(base, 3).getView();
    }

    @Test
    public void newsPageListsTheFeedAndSwipeReloads() throws Exception {
        feed.put("/rss/cricket.xml", rss(item("First") + item("Second")));
        View page = newsPage();
        // The page's two loads, on creation and on showing, both reply before the main thread
        // runs their results.
        Thread.sleep(500);
        // The adapter is set only once a load's result has been run on the main thread.
        RecyclerView list = page.findViewById(R.id.rv_news);
        Feed.idleUntil(() -> list.getAdapter() != null);

        assertEquals(View.GONE, page.findViewById(R.id.cv_no_matches).getVisibility());
        // The ad row shifts the items, so First is at 1 and Second at 2.
        assertTrue(isAd(row(list, 0)));
        assertEquals("First", text(row(list, 1), R.id.tv_news));
        assertEquals("Second", text(row(list, 2), R.id.tv_news));

        feed.put("/rss/cricket.xml", rss(item("Third") + item("Fourth")));
        Feed.swipe((SwipeRefreshLayout) page);
        // After a swipe, the old rows stay bound until the new result arrives. Waiting on the
        // holder at position 1 to read Third, rather than on the adapter, is what shows that the
        // reload landed.
        Feed.idleUntil(() -> {
            RecyclerView.ViewHolder third = list.findViewHolderForAdapterPosition(1);
            return third != null && text(third.itemView, R.id.tv_news).equals("Third");
        });
    }

    @Test
    public void feedOfOneItemListsIt() throws Exception {
        feed.put("/rss/cricket.xml", rss(item("Only story today")));
        View page = newsPage();
        RecyclerView list = page.findViewById(R.id.rv_news);
        Feed.idleUntil(() -> list.getAdapter() != null);

        // A single item is enough to hide the no-matches card.
        assertEquals(View.GONE, page.findViewById(R.id.cv_no_matches).getVisibility());
        assertTrue(isAd(row(list, 0)));
        assertEquals("Only story today", text(row(list, 1), R.id.tv_news));
    }

    @Test
    public void tappingAnImageOpensTheItem() throws Exception {
        feed.put("/rss/cricket.xml", rss(item("First") + item("Second")));
        View page = newsPage();
        RecyclerView list = page.findViewById(R.id.rv_news);
        Feed.idleUntil(() -> list.getAdapter() != null);

        // The tap is on the row's image view, not the row itself.
        row(list, 2).findViewById(R.id.iv_news).performClick();
        Intent intent = shadowOf(base).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The item is passed as a Serializable News extra.
        assertEquals("Second", ((News) intent.getSerializableExtra("news")).getTitle());

        // Building the detail screen from the captured intent checks the receiving side of the
        // same extra.
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        assertEquals("News", text(detail, R.id.tv_title1));
        assertEquals("Second", text(detail, R.id.tv_title));
        assertEquals("Thu, 17 Dec 2026 12:10:00 GMT", text(detail, R.id.tv_date));
        // The bold tag is dropped and &amp; is shown as a plain ampersand.
        assertEquals("Won by 5 runs & more", text(detail, R.id.tv_desc));
        detail.findViewById(R.id.iv_back).performClick();
        // The back icon finishes the detail screen.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void feedWithoutItemsShowsTheNoMatchesCard() throws Exception {
        feed.put("/rss/cricket.xml", rss(""));
        View page = newsPage();
        // Lets both page loads reply before the looper runs their results, so the visibility
        // checks see the final state.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, page.findViewById(R.id.cv_no_matches).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rv_news).getVisibility());
    }
}
