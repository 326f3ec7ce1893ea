/*
 * Starts the app from the manifest's launcher intent and checks where it goes. An empty database
 * sends it straight to the add-note screen, while a stored note is listed.
 */
package com.torvirio.ta02;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: the launcher entry of the manifest, as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Used by the other tests to open the list screen. The intent comes from the package manager,
     * so it depends on the manifest's launcher entry, and setup runs create, start and resume.
     */
    static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(FrontActivity.class, launch).setup().get();
    }

    @Test
    public void emptyDatabaseOpensAddNote() {
        Activity front = launch();
        assertEquals(AddNoteActivity.class.getName(),
                shadowOf(front).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedNoteIsListed() throws Exception {
        Ui.note("shopping list", 1000L, false);

        ListView list = (ListView) launch().findViewById(R.id.sweet_list);
        assertEquals(1, list.getAdapter().getCount());
        // The adapter's items render as the note text through toString.
        assertEquals("shopping list", list.getAdapter().getItem(0).toString());
    }
}
