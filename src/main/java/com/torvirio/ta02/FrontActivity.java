/*
 * Main screen listing every stored note, with entry points for creating, searching, password
 * management and the about dialog. onCreate loads all notes from ToDataSource into a
 * ToArrayAdapter. A tapped note goes straight to ViewNoteActivity, or through LockHandleDialog
 * when it is locked, and with no notes the screen jumps to AddNoteActivity. The password dialogs
 * report back through the listener callbacks, which lead into refreshOrRedirect to either restart
 * this screen or open a note. The shared data source is opened in onCreate and onResume and closed
 * in onStop.
 */
package com.torvirio.ta02;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import java.sql.SQLException;
import java.util.List;

public class FrontActivity extends AppCompatActivity
        implements LockHandleDialog.LockHandleListener,
                   PasswordHandleDialog.PasswordHandleDialogListener,
                   PasswordCreateDialog.PasswordCreateListener,
                   RemovePasswordConfirmDialog.RemovePasswordDialogListener
{
    /**
     * Shared by the list click handler and refreshOrRedirect. It can only be used between an open
     * in onCreate or onResume and the close in onStop.
     */
    private ToDataSource dataSource;
    ListView listView;
    Note note;
    /**
     * Holds the notes in adapter order, so a list position indexes straight into it to find the
     * note id.
     */
    List<Note> listValues;
    private SearchView sView;
    RelativeLayout introLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_front);

        ActionBar actionBar= getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayShowTitleEnabled(false);
        }

        listView= findViewById(R.id.sweet_list);
        dataSource= new ToDataSource(this);
        note= new Note(this);

        try {
            dataSource.open();
            listValues= dataSource.getAll();

            // This activity is not finished here, so it stays beneath AddNoteActivity on the back
            // stack.
            if(listValues.size() <= 0){ // if no note is found, redirects to add activity.
                Intent add= new Intent(this, AddNoteActivity.class);
                startActivity(add);
            }
            else{ // otherwise, shows the list of notes.
                listValues= dataSource.getAll();
                ArrayAdapter<Note> adapter= new ToArrayAdapter(this, listValues);

                listView.setAdapter(adapter);
                listView.setFocusable(true);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        // The id comes from the cached list at the tapped position, and the lock
                        // state for that id is then read fresh from the database.
                        Long itemId= listValues.get(position).getId();
                            // Without password lock if note is there.
                        try {
                            // isLocked is 0 for an open note and 1 for a locked one. Any other
                            // value makes the tap do nothing.
                            if (dataSource.viewSelected(itemId).isLocked() == 0) {
                                Intent intent= new Intent(FrontActivity.this, ViewNoteActivity.class);
                                intent.putExtra("passingId", itemId);
                                startActivity(intent);
                            }
                            // With password lock if note is there.
                            else if (dataSource.viewSelected(itemId).isLocked() == 1) {
                                DialogFragment dialogFragment= LockHandleDialog.newInstance();
                                Bundle dialogBundle= new Bundle();
                                // LockHandleDialog reads this id to look up the note's lock state,
                                // and passes it back through onLockHandleDialogListener once the
                                // password matches.
                                dialogBundle.putLong("passingId", itemId);
                                dialogFragment.setArguments(dialogBundle);
                                dialogFragment.show(getFragmentManager(), "LockHandleDialog");
                            }
                        }
                        catch(SQLException e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        catch(SQLException e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        try{
            // Reopens the data source that onStop closed, so the shared dataSource works again
            // when the activity returns to the front.
            dataSource.open();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    protected void onPause() { super.onPause(); }

    @Override
    protected void onStop() {
        dataSource.close();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_front, menu);

        // Search Manager turns on the search feature.
        SearchManager sManager= (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The search item's action view must be a SearchView, or this cast fails.
        sView= (SearchView) menu.findItem(R.id.memo_item_search).getActionView();
        sView.setSearchableInfo(sManager.getSearchableInfo(getComponentName()));
        // The flags are OR-ed into the existing options, so the keyboard shows a search action
        // without switching to full-screen extract mode.
        sView.setImeOptions(sView.getImeOptions() | EditorInfo.IME_ACTION_SEARCH |
                    EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        // Keeps the search field expanded instead of collapsing it to an icon.
        sView.setIconifiedByDefault(false);

        // Launching SearchableActivity
        sView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // An empty submission does nothing. Any other query goes to SearchableActivity
                // under "searchString", and focus and keyboard are dropped so they are not left
                // open when the user returns.
                if(! query.equals("")){
                    Intent searchIntent= new Intent(FrontActivity.this, SearchableActivity.class);
                    searchIntent.putExtra("searchString", query);
                    startActivity(searchIntent);
                    sView.clearFocus();
                    hideKeyboard(FrontActivity.this);
                }
                // Returning false lets the SearchView also run its default handling of the submit.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning true marks text changes as handled, so typing triggers nothing until
                // the query is submitted.
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id= item.getItemId();

        switch(id) {
            case R.id.memo_item_create:
                Intent newIntent = new Intent(this, AddNoteActivity.class);
                startActivity(newIntent);
                break;
            case R.id.menu_key:
                String savedPassword= "";
                try {
                    // Getting 'SharePreferences'
                    SharedPreferences prefs= this.getSharedPreferences("masterPassword", MODE_PRIVATE);
                    // When the key is absent, getString returns the null default, which selects
                    // the create dialog. If reading throws, savedPassword stays an empty string
                    // and the handle dialog is shown.
                    savedPassword= prefs.getString("masterPassword", null);
                }
                catch(Exception e){
                    e.printStackTrace();
                }

                // No master password set yet.
                if(savedPassword == null){
                    DialogFragment dialogFragment= PasswordCreateDialog.newInstance();
                    Bundle dialogBundle= new Bundle();
                    // -1 marks a request from the menu rather than for a particular note, and
                    // refreshOrRedirect treats -1 as restarting this screen.
                    dialogBundle.putLong("passingId", -1);
                    dialogFragment.setArguments(dialogBundle);
                    dialogFragment.show(getFragmentManager(), "PasswordCreateDialog");
                }
                else{
                    DialogFragment dialogFragment= PasswordHandleDialog.newInstance();
                    Bundle dialogBundle= new Bundle();
                    dialogBundle.putLong("passingId", -1);
                    dialogFragment.setArguments(dialogBundle);
                    dialogFragment.show(getFragmentManager(), "PasswordHandleDialog");
                }
                break;
            case R.id.memo_item_about:
                DialogFragment fragment= AboutFragment.newInstance();
                fragment.show(getFragmentManager(), "AboutFragment");
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onLockHandleDialogListener(DialogFragment dialogFragment, long Id) {
        refreshOrRedirect(Id);
    }

    @Override
    public void onPasswordCreateListener(DialogFragment dialogFragment, long Id) {
        // Starts this activity again with its own intent, the same step refreshOrRedirect takes
        // for -1.
        startActivity(getIntent());
    }

    @Override
    public void onPasswordHandleDialogListener(DialogFragment dialogFragment, long Id) {
        refreshOrRedirect(Id);
    }

    @Override
    public void onRemovePasswordDialogListener(DialogFragment dialogFragment, long Id) {
        refreshOrRedirect(Id);
    }

    // Based on status, the activity either stays or goes to view-note activity.
    public void refreshOrRedirect(long status){
        // -1 reloads this screen. A note id of 0 or more opens ViewNoteActivity; for example, a
        // locked note with id 7 whose password matched passes 7 and that note is shown. Values
        // below -1 do nothing.
        if(status == -1){
            startActivity(getIntent());
        }
        else if(status >= 0){
            try {
                Note note = dataSource.viewSelected(status);
                if (note.getId() != null) {
                    Intent intent= new Intent(FrontActivity.this, ViewNoteActivity.class);
                    intent.putExtra("passingId", status);
                    startActivity(intent);
                }
                else {
                    startActivity(getIntent());
                }
            }
            catch(SQLException e){
                e.printStackTrace();
            }
        }
    }

    // A code for preventing keeps-open of keyboard.
    private static void hideKeyboard(Activity activity) {
        InputMethodManager manager= (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        // When nothing has focus, a new View is created so that getWindowToken can still be called
        // on a non-null view.
        View view= activity.getCurrentFocus();

        if(view==null){
            view= new View(activity);
        }
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
