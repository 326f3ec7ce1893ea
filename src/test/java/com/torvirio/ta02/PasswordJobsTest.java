/*
 * Exercises the master password, kept in shared preferences, and the per-note locks through the
 * dialogs the activities show by fragment tag. Each test sets up preferences and notes through Ui
 * and opens a dialog from a menu item or a locked row. It fills the fields and clicks the buttons,
 * then checks the toast, the stored password, the lock flags and which activity starts next.
 * Dialog fields keep their text between clicks, so later steps retype only the field they change.
 */
package com.torvirio.ta02;

import static com.torvirio.ta02.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The master password and note locks, through the activities and the dialogs they show. */
@RunWith(RobolectricTestRunner.class)
public class PasswordJobsTest {

    /**
     * The stored note keeps the list screen in place. With an empty database the list screen would
     * start the add-note screen instead, as StartTest checks.
     */
    private static Activity frontWithNote() throws Exception {
        note("groceries", 1L, false);
        return StartTest.launch();
    }

    @Test
    public void createMasterPasswordFromMenuKey() throws Exception {
        Activity front = frontWithNote();
        // With no password stored, the key menu item opens the create dialog.
        menu(front, R.id.menu_key);
        View create = dialog(front, "PasswordCreateDialog");

        // Empty fields are refused first, then a mismatched confirmation, and neither stores
        // anything. Only a matching pair saves the password and dismisses the dialog.
        click(create, R.id.button_password_create);
        assertEquals("Enter new password", toast());
        type(create, R.id.et_create_password, "secret");
        type(create, R.id.et_confirm_password, "secrex");
        click(create, R.id.button_password_create);
        assertEquals("Password do not match", toast());
        assertNull(password());

        type(create, R.id.et_confirm_password, "secret");
        click(create, R.id.button_password_create);
        assertEquals("Password set success", toast());
        assertEquals("secret", password());
        assertNull(dialog(front, "PasswordCreateDialog"));
    }

    @Test
    public void changeMasterPasswordFromMenuKey() throws Exception {
        // With a password already stored, the same key item opens the change dialog instead.
        setPassword("old");
        Activity front = frontWithNote();
        menu(front, R.id.menu_key);
        View change = dialog(front, "PasswordHandleDialog");

        // The checks run in a fixed order: empty current field, wrong current password, then a new
        // password equal to the current one. Each one shows a toast and leaves the stored value
        // alone.
        click(change, R.id.button_change_done);
        assertEquals("Enter password", toast());
        type(change, R.id.et_current_password, "wrong");
        type(change, R.id.et_new_password, "new");
        click(change, R.id.button_change_done);
        assertEquals("Incorrect password", toast());
        type(change, R.id.et_current_password, "old");
        type(change, R.id.et_new_password, "old");
        click(change, R.id.button_change_done);
        assertEquals("Password already in use", toast());
        assertEquals("old", password());

        // The current field still holds "old" from the previous step, so only the new field
        // changes here.
        type(change, R.id.et_new_password, "new");
        click(change, R.id.button_change_done);
        assertEquals("Password changed", toast());
        assertEquals("new", password());
    }

    @Test
    public void openLockedNoteFromListAfterPassword() throws Exception {
        setPassword("pw");
        long id = note("bank pin", 1L, true);
        Activity front = StartTest.launch();
        // Clicking a locked row opens the password check dialog instead of the note.
        clickFirstRow(front);
        openWithPassword(front, "pw", id);
    }

    @Test
    public void changePasswordFromLockDialogThenOpensNote() throws Exception {
        setPassword("pw");
        long id = note("bank pin", 1L, true);
        Activity front = StartTest.launch();
        clickFirstRow(front);

        // The redirect button swaps the lock dialog for the change dialog. A successful change
        // then opens the note the row stood for, with its id in "passingId".
        click(dialog(front, "LockHandleDialog"), R.id.button_password_redirect);
        assertNull(dialog(front, "LockHandleDialog"));
        View change = dialog(front, "PasswordHandleDialog");
        type(change, R.id.et_current_password, "pw");
        type(change, R.id.et_new_password, "pw2");
        click(change, R.id.button_change_done);
        assertEquals("pw2", password());
        assertEquals(id, next(front, ViewNoteActivity.class).getExtras().getLong("passingId"));
    }

    @Test
    public void removeMasterPasswordRefusesWrongAndUnlocksAll() throws Exception {
        setPassword("pw");
        long first = note("bank pin", 1L, true);
        long second = note("diary", 2L, true);
        Activity front = StartTest.launch();
        menu(front, R.id.menu_key);
        // Remove is reached from the change dialog, and it asks for the password again in its own
        // confirm dialog.
        click(dialog(front, "PasswordHandleDialog"), R.id.button_password_remove);

        View remove = dialog(front, "RemovePasswordConfirmDialog");
        type(remove, R.id.et_remove_password, "nope");
        click(remove, R.id.button_remove);
        assertEquals("Incorrect password", toast());
        assertEquals("pw", password());

        type(remove, R.id.et_remove_password, "pw");
        click(remove, R.id.button_remove);
        assertEquals("Password removed", toast());
        assertNull(password());
        // Removing the password unlocks every note, so both flags read 0 afterwards.
        assertEquals(0, stored(first).isLocked());
        assertEquals(0, stored(second).isLocked());
    }

    @Test
    public void lockWithoutPasswordCreatesItFirst() throws Exception {
        long id = note("bank pin", 1L, false);
        ViewNoteActivity view = view(id);
        // While the note is unlocked, only the lock item is offered. The menu is rebuilt through
        // Ui.options so that onPrepareOptionsMenu has run.
        MenuBuilder options = options(view);
        assertTrue(options.findItem(R.id.memo_item_lock).isVisible());
        assertFalse(options.findItem(R.id.memo_item_unlock).isVisible());

        // No password exists yet, so locking first shows the create dialog. Creating a password
        // also locks the note and restarts the detail screen.
        menu(view, R.id.memo_item_lock);
        View create = dialog(view, "PasswordCreateDialog");
        type(create, R.id.et_create_password, "pw");
        type(create, R.id.et_confirm_password, "pw");
        click(create, R.id.button_password_create);
        assertEquals(1, stored(id).isLocked());
        assertEquals("pw", password());
        next(view, ViewNoteActivity.class);
    }

    @Test
    public void lockAndUnlockAskForThePassword() throws Exception {
        setPassword("pw");
        long id = note("bank pin", 1L, false);
        ViewNoteActivity view = view(id);
        menu(view, R.id.memo_item_lock);
        View check = dialog(view, "LockHandleDialog");
        // The same check dialog serves lock, unlock and open, and only its title string tells them
        // apart.
        assertEquals(app().getString(R.string.title_pw_lock), text(check, R.id.tv_title));

        click(check, R.id.button_password_verify);
        assertEquals("Enter password", toast());
        type(check, R.id.et_check_password, "bad");
        click(check, R.id.button_password_verify);
        assertEquals("Incorrect password", toast());
        // A wrong password clears the field and leaves the flag at 0.
        assertEquals("", text(check, R.id.et_check_password));
        assertEquals(0, stored(id).isLocked());

        type(check, R.id.et_check_password, "pw");
        click(check, R.id.button_password_verify);
        assertEquals("Note locked", toast());
        assertEquals(1, stored(id).isLocked());

        // Locking restarts the detail screen, and the new instance offers unlock in place of lock.
        ViewNoteActivity again = follow(view, ViewNoteActivity.class);
        MenuBuilder options = options(again);
        assertFalse(options.findItem(R.id.memo_item_lock).isVisible());
        assertTrue(options.findItem(R.id.memo_item_unlock).isVisible());
        menu(again, R.id.memo_item_unlock);
        check = dialog(again, "LockHandleDialog");
        assertEquals(app().getString(R.string.title_pw_unlock), text(check, R.id.tv_title));
        type(check, R.id.et_check_password, "pw");
        click(check, R.id.button_password_verify);
        assertEquals("Note unlocked", toast());
        assertEquals(0, stored(id).isLocked());
    }
}
