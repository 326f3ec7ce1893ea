/*
 * Drives the note screens end to end under Robolectric. Each test seeds the database through Ui,
 * launches the list, detail or editor activity, and acts through menu items, row clicks and dialog
 * buttons. It then checks what the screen shows, which activity was started next, which toast
 * appeared and what the database holds. Steps share state only through the stored notes and the
 * started intents, so every read after an action depends on Ui idling the main looper first.
 */
package com.torvirio.ta02;

import static com.torvirio.ta02.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The note jobs: list rows, add, clear and back, open, view and edit, share, delete, toasts. */
@RunWith(RobolectricTestRunner.class)
public class NoteJobsTest {

    /**
     * Local midnight of the current day in the default time zone. It is the boundary between the
     * time-of-day format and the "Yesterday" label that the list rows are expected to use.
     */
    private static long midnightToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Asks the adapter for a row with no recycled view, so each call returns a freshly bound row
     * for that position whether or not the ListView has laid itself out.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listRowsShowTitleDateAndLock() throws Exception {
        long now = System.currentTimeMillis();
        // Three whole days before today's midnight. 3 * 24 * 3600 is 259,200 as an int, and
        // multiplying by 1000L widens the product to 259,200,000 ms in long arithmetic.
        long old = midnightToday() - 3 * 24 * 3600 * 1000L;
        note("Shopping list for the weekend market\nmilk", now, true);
        // One hour before midnight lands on the previous calendar day, which must show "Yesterday"
        // rather than a time or a full date.
        note("Call mom", midnightToday() - 3600 * 1000L, false);
        note("dentist", old, false);

        // Rows are expected newest first, so the three notes appear in the order now, yesterday,
        // three days ago.
        ListView list = (ListView) StartTest.launch().findViewById(R.id.sweet_list);

        View first = row(list, 0);
        // Only the first line is used, and it is cut at a word. The first 24 characters end in
        // "the we", and the last space sits after "the", which leaves these 21 characters.
        assertEquals("Shopping list for the", text(first, R.id.memoLine));
        // A note from today shows only its hour and minute, formatted in the device locale.
        assertEquals(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now),
                text(first, R.id.memoLineDate));
        // Only the locked note shows its lock icon. Unlocked rows hide it with GONE, not
        // INVISIBLE.
        assertEquals(View.VISIBLE, first.findViewById(R.id.front_lock).getVisibility());

        View second = row(list, 1);
        assertEquals("Call mom", text(second, R.id.memoLine));
        assertEquals("Yesterday", text(second, R.id.memoLineDate));
        assertEquals(View.GONE, second.findViewById(R.id.front_lock).getVisibility());

        // Anything older than yesterday falls back to day, short month and year.
        assertEquals(new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(old),
                text(row(list, 2), R.id.memoLineDate));
    }

    @Test
    public void titleIsCutAtTheLastSpaceWithin24Characters() throws Exception {
        // The timestamps 3, 2 and 1 fix the row order, newest first. Surrounding spaces are
        // trimmed before the title is measured.
        note("  padded short title  ", 3, false);
        note("Supercalifragilisticexpialidocious word", 2, false);
        note("one line with no break that runs long", 1, false);

        ListView list = (ListView) StartTest.launch().findViewById(R.id.sweet_list);
        assertEquals("padded short title", text(row(list, 0), R.id.memoLine));
        // There is no space in the first 24 characters, so the word is cut hard at exactly 24.
        assertEquals("Supercalifragilisticexpi", text(row(list, 1), R.id.memoLine));
        // The first 24 characters end in "break t", so the cut falls back to the last space, after
        // "break".
        assertEquals("one line with no break", text(row(list, 2), R.id.memoLine));
    }

    @Test
    public void addSavesNoteAndToastsInSweetToastLayout() throws Exception {
        AddNoteActivity add = follow(StartTest.launch(), AddNoteActivity.class);
        type(add.getWindow().getDecorView(), R.id.et_memocontents, "Buy milk");
        menu(add, R.id.memo_item_save);

        // The toast is inflated from the app's own layout, identified here by the id of its root
        // view. Ui.toast reads its text from toast_text.
        assertEquals("Note Saved", toast());
        assertEquals(R.id.toast_layout_root, ShadowToast.getLatestToast().getView().getId());
        // Saving moves on to the detail screen, which receives the new row's id in the "passingId"
        // extra.
        long id = next(add, ViewNoteActivity.class).getExtras().getLong("passingId");
        assertEquals("Buy milk", stored(id).getNote());
    }

    @Test
    public void blankTextIsNotSaved() throws Exception {
        AddNoteActivity add = follow(StartTest.launch(), AddNoteActivity.class);
        View root = add.getWindow().getDecorView();
        // Spaces and a newline alone count as blank. Neither save nor back stores the text, and
        // both still return to the list.
        type(root, R.id.et_memocontents, "  \n ");
        menu(add, R.id.memo_item_save);
        next(add, FrontActivity.class);
        menu(add, R.id.memo_item_back);
        next(add, FrontActivity.class);

        assertTrue(all().isEmpty());
    }

    @Test
    public void clearEmptiesEditorAndBackSaves() throws Exception {
        AddNoteActivity add = follow(StartTest.launch(), AddNoteActivity.class);
        View root = add.getWindow().getDecorView();
        type(root, R.id.et_memocontents, "draft");
        // Clear empties the editor without leaving it. The second draft then goes through back,
        // which saves non-blank text just as save does.
        menu(add, R.id.memo_item_clear);
        assertEquals("", text(root, R.id.et_memocontents));

        type(root, R.id.et_memocontents, "Call mom");
        menu(add, R.id.memo_item_back);
        next(add, FrontActivity.class);
        assertEquals("Call mom", all().get(0).getNote());
    }

    @Test
    public void rowOpensViewWithDateTextAndLinks() throws Exception {
        // A fixed instant, so the expected date string is formatted from the same value the note
        // stores.
        long time = 1700000000000L;
        long id = note("https://example.com", time, false);
        Activity front = StartTest.launch();
        clickFirstRow(front);

        ViewNoteActivity view = follow(front, ViewNoteActivity.class);
        assertEquals(id, view.noteId.longValue());
        // The detail date uses the full month name and two spaces before the time, unlike the list
        // rows.
        assertEquals(new SimpleDateFormat("d MMMM yyyy  HH:mm", Locale.getDefault()).format(time),
                view.tvDate.getText().toString());
        EditText content = view.etViewContent;
        assertEquals("https://example.com", content.getText().toString());
        // Links in the editable text are made clickable by the app's own movement method. The
        // stored text is expected to carry a URLSpan with the same address.
        assertTrue(content.getMovementMethod() instanceof NoteLinkMoveMethod);

        Spannable text = content.getText();
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals("https://example.com", links[0].getURL());
        // The whole text is the link, so a touch on its line lands on it.
        float x = content.getTotalPaddingLeft() + 5;
        float y = content.getTotalPaddingTop() + 1;
        // Only an ACTION_UP is sent. The movement method must handle it alone, return true, and
        // start a VIEW intent for the span's address.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0);
        assertTrue(content.getMovementMethod().onTouchEvent(content, text, up));
        Intent opened = Shadows.shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com", opened.getDataString());
    }

    @Test
    public void caseOnlyEditMovesDateOnDoneAndIsSavedOnLeaving() throws Exception {
        long id = note("hello world", 1700000000000L, false);
        ActivityController<ViewNoteActivity> controller = viewing(id);
        ViewNoteActivity view = controller.get();
        String shownDate = view.tvDate.getText().toString();

        // Changing only the letter case must still count as an edit. Done replaces the shown date
        // with the edit time, so it no longer matches the old stored one.
        view.etViewContent.setText("Hello World");
        menu(view, R.id.memo_item_done);
        assertFalse(shownDate.equals(view.tvDate.getText().toString()));

        // Pausing and stopping, as when leaving the screen, is what writes the edited text to the
        // database.
        controller.pause().stop();
        assertEquals("Hello World", stored(id).getNote());
    }

    @Test
    public void emptiedNoteIsDeletedOnLeaving() throws Exception {
        long id = note("temporary", 1L, false);
        ActivityController<ViewNoteActivity> controller = viewing(id);
        // A single space counts as empty. On stop the note is deleted and the list screen is
        // started.
        controller.get().etViewContent.setText(" ");
        controller.pause().stop();

        next(controller.get(), FrontActivity.class);
        assertNull(stored(id));
    }

    @Test
    public void shareOffersChooserOrToastsWhenEmpty() throws Exception {
        // Registers one fake activity that answers a plain-text ACTION_SEND, so the package
        // manager can resolve the share intent under Robolectric.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "mail.app";
        mail.activityInfo.name = "mail.app.Send";
        Shadows.shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);

        ViewNoteActivity view = view(note("pick up parcel", 1L, false));
        menu(view, R.id.memo_item_share);
        // Share wraps the SEND intent in a chooser, and the note text travels as EXTRA_TEXT inside
        // it.
        Intent chooser = Shadows.shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("pick up parcel", send.getStringExtra(Intent.EXTRA_TEXT));

        // With no text, share starts nothing and only shows a toast.
        view.etViewContent.setText("");
        menu(view, R.id.memo_item_share);
        assertEquals("Note is empty!", toast());
    }

    @Test
    public void deleteAsksThenDeletesOrKeeps() throws Exception {
        long id = note("old receipt", 1L, false);
        ViewNoteActivity view = view(id);

        menu(view, R.id.memo_item_delete);
        // Cancel dismisses the dialog, so looking up its tag returns null, and the note is kept.
        click(dialog(view, "DeleteNoteDialog"), R.id.button_delete_cancel);
        assertNull(dialog(view, "DeleteNoteDialog"));
        assertEquals("old receipt", stored(id).getNote());

        menu(view, R.id.memo_item_delete);
        // The dialog is opened again by the same menu item. Confirming deletes the note, shows a
        // toast and returns to the list.
        click(dialog(view, "DeleteNoteDialog"), R.id.button_delete_ok);
        assertEquals("Note deleted", toast());
        next(view, FrontActivity.class);
        assertNull(stored(id));
    }
}
