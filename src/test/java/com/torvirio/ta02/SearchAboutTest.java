/*
 * Covers searching from the list screen's SearchView, and the About dialog. The helper submit
 * enters a phrase into the action view and checks that it starts the search screen. The tests then
 * launch that intent to read the result list or the no-results layout. Locked results and
 * returning to the search screen use the same row-click path as the main list.
 */
package com.torvirio.ta02;

import static com.torvirio.ta02.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Search from the list's SearchView, and the About dialog. */
@RunWith(RobolectricTestRunner.class)
public class SearchAboutTest {

    /**
     * Submitting the query starts the search screen with the phrase in "searchString". The
     * returned intent is then used to launch that screen.
     */
    private static Intent submit(String phrase) {
        Activity front = StartTest.launch();
        ((SearchView) options(front).findItem(R.id.memo_item_search).getActionView()).setQuery(phrase, true);
        return next(front, SearchableActivity.class);
    }

    @Test
    public void searchListsMatchesAndGoesBack() throws Exception {
        note("buy milk and bread", 1L, false);
        note("call the plumber", 2L, false);
        Intent intent = submit("milk");
        assertEquals("milk", intent.getStringExtra("searchString"));

        SearchableActivity search = start(SearchableActivity.class, intent);
        ListView list = (ListView) search.findViewById(R.id.sweet_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("buy milk and bread", list.getAdapter().getItem(0).toString());
        // With at least one match, the no-results layout stays hidden.
        assertEquals(View.GONE, search.findViewById(R.id.resultNonLayout).getVisibility());

        menu(search, R.id.memo_item_back);
        next(search, FrontActivity.class);
    }

    @Test
    public void searchWithoutMatchShowsNoResults() throws Exception {
        note("call the plumber", 1L, false);
        SearchableActivity search = start(SearchableActivity.class, submit("milk"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.resultNonLayout).getVisibility());
    }

    @Test
    public void lockedResultOpensAfterPassword() throws Exception {
        setPassword("pw");
        long id = note("milk money", 1L, true);
        SearchableActivity search = start(SearchableActivity.class, submit("milk"));
        // A locked result asks for the password just like a locked row in the main list.
        clickFirstRow(search);
        openWithPassword(search, "pw", id);
    }

    @Test
    public void resultOpensAgainAfterComingBack() throws Exception {
        long id = note("milk", 1L, false);
        ActivityController<SearchableActivity> controller =
                Robolectric.buildActivity(SearchableActivity.class, submit("milk")).setup();
        clickFirstRow(controller.get());
        next(controller.get(), ViewNoteActivity.class);

        // A full stop-and-restart cycle, as when returning from the note, must leave the rows
        // clickable and still mapped to the same note id.
        controller.pause().stop().restart().start().resume();
        clickFirstRow(controller.get());
        assertEquals(id, next(controller.get(), ViewNoteActivity.class).getExtras().getLong("passingId"));
    }

    @Test
    public void aboutShowsAppDeveloperAndCloses() throws Exception {
        Activity front = StartTest.launch();
        menu(front, R.id.memo_item_about);
        // The About texts are checked only by how they start or end. Closing removes the fragment,
        // and the detail screen's menu shows the same dialog.
        View about = dialog(front, "AboutFragment");
        assertTrue(text(about, R.id.tv_about_main).startsWith("'ToNotes'"));
        assertTrue(text(about, R.id.tv_about_warn).startsWith("Attention!"));
        assertTrue(text(about, R.id.tv_about_bottom).endsWith("Torvirio  2026"));
        click(about, R.id.about_button);
        assertNull(dialog(front, "AboutFragment"));

        ViewNoteActivity view = view(note("any", 1L, false));
        menu(view, R.id.memo_item_about);
        assertTrue(text(dialog(view, "AboutFragment"), R.id.tv_about_main).startsWith("'ToNotes'"));
    }
}
