/*
 * Test helpers that drive the app's screens through Robolectric: the notes table, the master
 * password preference, menus, dialogs, toasts and started activities. Most UI helpers idle the
 * main looper before reading or after acting. Dialog shows, toasts and activity starts may be
 * posted rather than done at once, and callers rely on that ordering.
 */
package com.torvirio.ta02;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Test helper: drives the app's screens the way a person does. */
final class Ui {
    private Ui() { }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Returns an opened source, and every helper that calls this closes it before returning, so no
     * connection outlives a single call.
     */
    static ToDataSource data() throws Exception {
        ToDataSource data = new ToDataSource(app());
        data.open();
        return data;
    }

    /** Stores a note and returns its id; a locked one gets its flag toggled once. */
    static long note(String text, long timestamp, boolean locked) throws Exception {
        ToDataSource data = data();
        long id = data.createNote(text, timestamp).getId();
        if (locked) {
            data.updateLockStatus(id);
        }
        data.close();
        return id;
    }

    /**
     * Returns whatever viewSelected gives. The tests expect null once a note has been deleted.
     */
    static Note stored(long id) throws Exception {
        ToDataSource data = data();
        Note note = data.viewSelected(id);
        data.close();
        return note;
    }

    static List<Note> all() throws Exception {
        ToDataSource data = data();
        List<Note> notes = data.getAll();
        data.close();
        return notes;
    }

    /**
     * commit writes synchronously, so the value is in the preferences before any activity reads
     * it. The file name and key must match the ones the app reads.
     */
    static void setPassword(String password) {
        app().getSharedPreferences("masterPassword", Context.MODE_PRIVATE).edit()
                .putString("masterPassword", password).commit();
    }

    /**
     * null means no master password is set.
     */
    static String password() {
        return app().getSharedPreferences("masterPassword", Context.MODE_PRIVATE)
                .getString("masterPassword", null);
    }

    /**
     * Runs every task queued on the main looper, such as the dialog shows, toasts and activity
     * starts that a click posts.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the latest toast's text from the app's toast layout. It fails if no toast was shown or
     * if the toast has no toast_text view.
     */
    static String toast() {
        idle();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text))
                .getText().toString();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity that {@code from} started, checked to be {@code type}. */
    static Intent next(Activity from, Class<? extends Activity> type) {
        idle();
        // Each call takes the next intent off the shadow's queue, so two calls in a row check two
        // separate starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Starts the checked activity with the exact intent the app built, extras included.
        return start(type, next(from, type));
    }

    static ActivityController<ViewNoteActivity> viewing(long id) {
        return Robolectric.buildActivity(ViewNoteActivity.class,
                new Intent(app(), ViewNoteActivity.class).putExtra("passingId", id)).setup();
    }

    static ViewNoteActivity view(long id) {
        return viewing(id).get();
    }

    /** Clicks the first row of the activity's sweet_list. */
    static void clickFirstRow(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.sweet_list);
        // Clicks a fresh row from the adapter at position 0 with id 0. The looper then runs, so
        // any dialog or start the click posts is done before returning.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
    }

    /** Answers the LockHandleDialog that a locked row shows, and checks that the note opens. */
    static void openWithPassword(Activity host, String password, long id) {
        View check = dialog(host, "LockHandleDialog");
        assertEquals(app().getString(R.string.title_pw_open), text(check, R.id.tv_title));
        type(check, R.id.et_check_password, password);
        click(check, R.id.button_password_verify);
        assertEquals(id, next(host, ViewNoteActivity.class).getExtras().getLong("passingId"));
    }

    static void menu(Activity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        idle();
    }

    /** The options menu as the activity creates and prepares it. */
    static MenuBuilder options(Activity activity) {
        // A fresh menu with both callbacks run, so item visibility reflects onPrepareOptionsMenu
        // the way the app bar would show it.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    static View dialog(Activity activity, String tag) {
        idle();
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        // Returns null when no fragment has that tag, which is how tests check that a dialog was
        // dismissed.
        return fragment == null ? null : fragment.getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }
}
