/*
 * Walks from home through the University & Colleges menu into ContentListActivity and on to
 * Content or WebArticle, checking the list's paging and how each reading opens. Reading counts and
 * titles come from the in-process server's data for each category, such as 22 readings for UNI_NLU
 * and 70 for the Engineering Colleges tile. Some tests launch an activity straight from an Intent
 * instead, to reach an empty category, an unknown reading or a failing server without the menu.
 */
package com.nortazo;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * University and colleges, the paged content list, web articles and single readings.
 */
public class ContentListTest extends StartedFromHome {

    /** Home, then University & Colleges, then the menu tile with this title. */
    private ContentListActivity contentList(String tile) {
        Intent intent = openFromHome("University & Colleges");
        assertEquals(UniversityAndCollegeActivity.class.getName(), intent.getComponent().getClassName());
        UniversityAndCollegeActivity menu = launch(UniversityAndCollegeActivity.class, intent);
        assertEquals("University & Colleges", ((TextView) menu.findViewById(R.id.center_text2)).getText().toString());
        row(menu.findViewById(R.id.recycler_view), tile).performClick();
        Intent next = nextStarted(menu);
        assertEquals(ContentListActivity.class.getName(), next.getComponent().getClassName());
        return launch(ContentListActivity.class, next);
    }

    private static RecyclerView list(ContentListActivity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    private static int rows(ContentListActivity activity) {
        RecyclerView list = list(activity);
        // Treats a list with no adapter yet as zero rows, so waitFor can poll it from the moment
        // of launch.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void universityTileListsItsReadingsAndOneWithoutUrlOpensContentWithItsText() {
        ContentListActivity activity = contentList("Law Universities");
        // Read straight off the activity, to check that the tile passed its category code through
        // the intent.
        assertEquals("UNI_NLU", activity.category);
        waitFor("the first page", () -> rows(activity) > 0);
        assertEquals(22, rows(activity));

        row(list(activity), "National Law University profile 1").performClick();
        Intent intent = nextStarted(activity);
        assertEquals(Content.class.getName(), intent.getComponent().getClassName());
        Content content = launch(Content.class, intent);
        waitFor("the reading", () -> content.title.length() > 0);
        // The content view is shown once the reading is found; in
        // unknownReadingSaysItIsNotAvailable it stays GONE.
        assertEquals(View.VISIBLE, content.svContent.getVisibility());
        assertEquals("National Law University profile 1", content.title.getText().toString());
        assertEquals("30 Mar 2019", content.date.getText().toString());
        assertTrue(content.content.getText().toString().contains("Part 1 of the UNI_NLU series."));
    }

    @Test
    public void readingWithUrlOpensWebArticleOnThatUrl() {
        ContentListActivity activity = contentList("Law Universities");
        waitFor("the first page", () -> rows(activity) > 0);

        row(list(activity), "National Law University profile 2").performClick();
        Intent intent = nextStarted(activity);
        assertEquals(WebArticle.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://example.com/uni_nlu/2.html", intent.getStringExtra("url"));
        WebArticle article = launch(WebArticle.class, intent);
        assertEquals("https://example.com/uni_nlu/2.html", shadowOf(article.webView).getLastLoadedUrl());
    }

    @Test
    public void listPagesFiftyAtATimeUntilTheLastPage() {
        ContentListActivity activity = contentList("Engineering Colleges");
        waitFor("the first page", () -> rows(activity) > 0);
        assertEquals(50, rows(activity));

        // Binding row 49, the last of the first 50, is what asks for the next page; the second
        // page brings the total to 70, 20 rows short of a full page, and hasMore is false
        // afterwards.
        row(list(activity), 49);
        waitFor("the second page", () -> rows(activity) > 50);
        assertEquals(70, rows(activity));
        assertEquals("Engineering college profile 70", ((TextView) row(list(activity), 69)
                .findViewById(R.id.item_title)).getText().toString());
        assertEquals(false, activity.hasMore);
    }

    @Test
    public void categoryWithoutReadingsShowsNoRecordAndAnHttpErrorStopsTheSpinners() {
        // Launched directly with a category that has no readings on the server, which should give
        // zero rows, the no-record view and the no_new_records toast.
        Intent intent = new Intent(context(), ContentListActivity.class)
                .putExtra("category", "UNI_GLC").putExtra("activity", "UniversityAndCollegeActivity");
        ContentListActivity activity = launch(ContentListActivity.class, intent);
        waitFor("the answer", () -> activity.noRecord.getVisibility() == View.VISIBLE);
        assertEquals(0, rows(activity));
        assertEquals(context().getString(R.string.no_new_records), ShadowToast.getTextOfLatestToast());

        // An HTTP error stops both spinners.
        withServer(server.baseUrl() + "gone/", () -> {
            ContentListActivity failed = launch(ContentListActivity.class, intent);
            waitFor("the spinners to stop", () -> !failed.avi.isShown() && !failed.swipeRefreshRecycler.isRefreshing());
        });
    }

    @Test
    public void unknownReadingSaysItIsNotAvailable() {
        // An id the server has no reading for puts the content_not_found text in noRecord and
        // keeps the content view GONE.
        Content content = launch(Content.class, new Intent(context(), Content.class)
                .putExtra("id", "0000000000000000").putExtra("info_title", "News"));
        waitFor("the answer", () -> content.noRecord.getVisibility() == View.VISIBLE);
        assertEquals(context().getString(R.string.content_not_found), content.noRecord.getText().toString());
        assertEquals(View.GONE, content.svContent.getVisibility());
    }

    @Test
    public void pdfOpensThroughTheDocsViewerAndKnownTitlesAreMapped() {
        WebArticle article = launch(WebArticle.class, new Intent(context(), WebArticle.class)
                .putExtra("url", "https://example.com/a.pdf").putExtra("info_title", "career_options_hin"));
        // A pdf url is not loaded as it is: it is percent-encoded and passed as the url parameter
        // of the Google Docs viewer with embedded=true, and the info_title career_options_hin
        // shows as Career Option.
        assertEquals("https://docs.google.com/viewer?embedded=true&url=https%3A%2F%2Fexample.com%2Fa.pdf",
                shadowOf(article.webView).getLastLoadedUrl());
        assertEquals("Career Option", article.tvTitle.getText().toString());
    }
}
