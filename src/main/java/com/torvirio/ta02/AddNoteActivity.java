/*
 * Lets the user write a new note stamped with the current date, stores it through ToDataSource,
 * then opens the stored note or returns to the front list. onCreate sets up the editor and a
 * read-only date label. The menu handler reads the text, takes a fresh timestamp and runs save,
 * clear or back. saveNew inserts the note and finds its id again by that same millisecond
 * timestamp, and onStop closes the data source.
 */
package com.torvirio.ta02;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AddNoteActivity extends AppCompatActivity {
    private Long noteId;
    private Calendar calendar;
    TextView tvDate;
    EditText etContent;
    private ToDataSource dataSource;
    String inputString, dateNow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);

        ActionBar actionBar= getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayShowTitleEnabled(false);
        }

        dataSource= new ToDataSource(this);
        tvDate= findViewById(R.id.tv_datetime);
        etContent= findViewById(R.id.et_memocontents);

        if(etContent != null){
            etContent.setBackgroundColor(Color.TRANSPARENT); // transparent = 0

            // These flags stop the keyboard from covering the screen with its own full-screen edit
            // field, for example in landscape.
            etContent.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        }

        calendar= Calendar.getInstance();

        // d gives the day without a leading zero, MMMM gives the full month name in the device
        // locale, and HH gives a 24-hour clock, with two spaces before the time.
        SimpleDateFormat sdf= new SimpleDateFormat("d MMMM yyyy  HH:mm", Locale.getDefault());
        dateNow= sdf.format(calendar.getTime());

        tvDate.setText(dateNow);
        tvDate.setEnabled(false);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id= item.getItemId();

        Intent backIntent= new Intent(this, FrontActivity.class);

        // A new Calendar is taken on every menu click, so the stored timestamp is the moment of
        // saving rather than the moment the screen opened.
        calendar= Calendar.getInstance();          // for saving function
        inputString= etContent.getText().toString();
        long timeStampNow= calendar.getTimeInMillis();

        switch (id){
            case R.id.memo_item_save:
                // Blank text, such as only spaces and newlines, is not saved and the user returns
                // to the front list.
                if(contentsExist(inputString) == true) {
                    saveNew(inputString, timeStampNow);

                    WarmToast toast = new WarmToast(this);
                    toast.showToast(this, "Note Saved", Toast.LENGTH_SHORT);

                    Intent viewIntent= new Intent(this, ViewNoteActivity.class);
                    // noteId is the id that saveNew found for the timestamp just stored, so
                    // ViewNoteActivity opens the new note.
                    viewIntent.putExtra("passingId", noteId);
                    startActivity(viewIntent);
                }
                else{
                    startActivity(backIntent);
                }
                break;
            case R.id.memo_item_clear:
                etContent.setText("");
                break;
            case R.id.memo_item_back:
                // Back saves as well, but saveNew ignores blank text, so leaving an empty editor
                // stores nothing.
                saveNew(inputString, timeStampNow);
                startActivity(backIntent);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onPause() { super.onPause();  }

    @Override
    protected void onStop() {
        dataSource.close();
        super.onStop();
    }

    // The method helps preventing saving of blank text.
    private boolean contentsExist(String something){
        // trim removes leading and trailing whitespace, so "  \n" has length 0 and counts as
        // empty.
        return something.trim().length() > 0;
    }

    // The method helps saving of text and time-stamp
    private void saveNew(String anyString, Long timeLong){
        if(contentsExist(anyString) == true){
            try{
                dataSource.open();
                dataSource.createNote(anyString, timeLong);
                // The new row's id is read back by the timestamp passed to createNote, not taken
                // from the insert.
                noteId= dataSource.getIdWithMills(timeLong);
            }
            catch(Exception e){
                // A failure while opening, inserting or looking up is only printed, and noteId
                // keeps its previous value.
                e.printStackTrace();
            }
        }
    }
}
