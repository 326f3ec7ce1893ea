/*
 * Lists the notes that match a search string passed in the starting intent and routes taps on
 * them. onCreate opens ToDataSource and either fills the list through ToArrayAdapter or shows the
 * empty-result layout. Tapping an unlocked note opens ViewNoteActivity, while a locked one first
 * shows LockHandleDialog. The activity listens to the lock and password dialogs: a passed lock
 * check opens the note, and a changed or removed password returns to FrontActivity. The data
 * source is opened in onCreate and onResume and closed in onStop, and the tap handler relies on it
 * being open.
 */
package com.torvirio.ta02;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.sql.SQLException;
import java.util.List;

public class SearchableActivity extends AppCompatActivity implements LockHandleDialog.LockHandleListener,
        PasswordHandleDialog.PasswordHandleDialogListener, RemovePasswordConfirmDialog.RemovePasswordDialogListener {

    ListView listView;
    /**
     * Holds the search results in the same order the adapter shows them, so a list position
     * indexes straight into it.
     */
    List<Note> resultValues;
    private ToDataSource dataSource;
    String searchString;
    RelativeLayout textLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        listView = findViewById(R.id.sweet_list);
        textLayout = findViewById(R.id.resultNonLayout);
        dataSource = new ToDataSource(this);
        Intent intent = getIntent();
        // The intent must carry extras holding "searchString"; an intent with no extras makes
        // getExtras return null and this line throw.
        searchString = intent.getExtras().getString("searchString");

        try {
            // OPEN THE DATABASE AND FILL EACH LIST ITEM WITH THE RESULTS IN Note SEARCH CLASS
            dataSource.open();
            resultValues = dataSource.searchResultsList(searchString);

            // Zero results shows the empty-state layout and leaves the list with no adapter or tap
            // handler.
            if (resultValues.size() == 0) {
                textLayout.setVisibility(View.VISIBLE);
            } else if (resultValues.size() > 0) {

                textLayout.setVisibility(View.GONE);

                ArrayAdapter<Note> adapter = new ToArrayAdapter(this, resultValues);

                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Long noteId = resultValues.get(position).getId();
                        try {
                            // The lock state is read from the database on each tap rather than
                            // from the listed Note, so a note locked since the search is still
                            // guarded; 0 opens it, 1 asks for the password, any other value does
                            // nothing.
                            if (dataSource.viewSelected(noteId).isLocked() == 0) {
                                Intent intent = new Intent(SearchableActivity.this, ViewNoteActivity.class);
                                intent.putExtra("passingId", noteId);
                                startActivity(intent);
                            } else if (dataSource.viewSelected(noteId).isLocked() == 1) {
                                DialogFragment dialogFragment = LockHandleDialog.newInstance();
                                Bundle bundle = new Bundle();
                                bundle.putLong("passingId", noteId);
                                // LockHandleDialog reads "passingId", so the arguments are set
                                // before show.
                                dialogFragment.setArguments(bundle);
                                dialogFragment.show(getFragmentManager(), "LockHandleDialog");
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onLockHandleDialogListener(DialogFragment dialogFragment, long noteId) {
        // Called by LockHandleDialog once its check passes, and opens the same note by its id.
        Intent intent = new Intent(SearchableActivity.this, ViewNoteActivity.class);
        intent.putExtra("passingId", noteId);
        SearchableActivity.this.startActivity(intent);

    }

    @Override
    public void onPasswordHandleDialogListener(DialogFragment dialogFragment, long Id) {
        // After a password change the user returns to FrontActivity; the note id is not used.
        Intent intent = new Intent(SearchableActivity.this, FrontActivity.class);
        SearchableActivity.this.startActivity(intent);
    }

    @Override
    public void onRemovePasswordDialogListener(DialogFragment dialogFragment, long noteId) {
        // After removal every note has been unlocked, so the user returns to FrontActivity rather
        // than to these results.
        Intent intent = new Intent(SearchableActivity.this, FrontActivity.class);
        SearchableActivity.this.startActivity(intent);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the back item is handled and reports true; any other item returns false without
        // calling super.
        boolean result = false;
        if (item.getItemId() == R.id.memo_item_back) {
            Intent back = new Intent(this, FrontActivity.class);
            startActivity(back);
            result = true;
        }
        return result;
    }

    @Override
    protected void onResume() {
        try {
            // Reopens the source that onStop closed, so taps work again after the activity returns
            // to the foreground.
            dataSource.open();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Paired with the open in onResume; after this the source stays closed until the activity
        // resumes.
        dataSource.close();
        super.onStop();
    }
}
