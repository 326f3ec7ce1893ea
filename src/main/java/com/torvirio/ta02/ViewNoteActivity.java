/*
 * Shows one note for viewing and editing, loaded by the id in the "passingId" intent extra, and
 * saves changes automatically when the screen pauses. A ToDataSource is opened in onCreate and
 * onResume and closed in onStop, so database calls are made while the activity is visible. The
 * options menu offers add, lock or unlock, share, delete, done and about; lock and delete go
 * through dialog fragments whose callbacks, implemented here, change the database and then restart
 * this screen or move to FrontActivity. Text left blank on pause deletes the note.
 */
package com.torvirio.ta02;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ViewNoteActivity extends AppCompatActivity implements 
		DeleteNoteDialog.DeleteNoteDialogListener,
		LockHandleDialog.LockHandleListener, PasswordHandleDialog.PasswordHandleDialogListener, 
		PasswordCreateDialog.PasswordCreateListener, RemovePasswordConfirmDialog.RemovePasswordDialogListener {

	/**
	 * timestampEdited holds the time of the last automatic save; noteId is the row shown, read
	 * once from the intent.
	 */
	Long timestampEdited, noteId;
	TextView tvDate;
	EditText etViewContent;
	private SimpleDateFormat sdfForView;
	ToDataSource dataSource;
	private WarmToast toast;
	/**
	 * noteString mirrors the stored text and is compared with the editor's text to decide whether
	 * a save is needed.
	 */
	private String savedPassword, noteString, editedString;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view);
		//set up toolbar
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
		}
		
		// Day without a leading zero, full month name in the default locale, year, two spaces,
		// then 24-hour time.
		sdfForView = new SimpleDateFormat("d MMMM yyyy  HH:mm", Locale.getDefault());
		//get note parameters from intent
		Intent intent = getIntent(); 
		// getExtras() is dereferenced directly, so the launching intent must carry extras holding
		// this id.
		noteId = intent.getExtras().getLong("passingId");
				
		tvDate = findViewById(R.id.tvv_datetime);
		etViewContent = findViewById(R.id.etv_memocontents);
		//set toast
		toast = new WarmToast(this);
		//make background transparent and keep the keyboard out of extract and fullscreen mode
		etViewContent.setBackgroundColor(Color.TRANSPARENT);
		// Keeps the editor in place when the keyboard opens instead of switching to a full-screen
		// extract editor.
		etViewContent.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI|EditorInfo.IME_FLAG_NO_FULLSCREEN);
		
		//initiate view from database
		dataSource = new ToDataSource(this);
		try{
			dataSource.open();
			// viewSelected is called once per field, and each call checks again that the id
			// exists.
			Long savedDate = dataSource.viewSelected(noteId).getTimestamp(); 
			String dateString = sdfForView.format(savedDate);
			noteString = dataSource.viewSelected(noteId).getNote();
			tvDate.setText(dateString);
			// The date view only displays the saved or edited time.
			tvDate.setEnabled(false);
			etViewContent.setText(noteString);
			//so that links are clickable and selectable
			etViewContent.setMovementMethod(NoteLinkMoveMethod.getInstance());
			//set cursor at end
			etViewContent.setSelection(etViewContent.getText().length());
		}catch(SQLException e){
			e.printStackTrace();
		}
					
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu and adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_deep, menu);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		MenuItem lock = menu.findItem(R.id.memo_item_lock);
		MenuItem unlock = menu.findItem(R.id.memo_item_unlock);
		//changes the menu items if note is locked or unlocked
		try{
			// One of the lock and unlock items is shown to match the stored flag; a flag other
			// than 0 or 1 leaves both as inflated.
			if(dataSource.viewSelected(noteId).isLocked() == 0){
				lock.setVisible(true);
				unlock.setVisible(false);
			}else if (dataSource.viewSelected(noteId).isLocked() == 1){
				lock.setVisible(false);
				unlock.setVisible(true);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		//ADD menu
		switch(item.getItemId()){
		case (R.id.memo_item_add):
			Intent intent = new Intent(this, AddNoteActivity.class);
			startActivity(intent); break;
		//LOCK menu
		case(R.id.memo_item_lock): switchLockedStatus(0); break;
		//UNLOCK menu
		case(R.id.memo_item_unlock): switchLockedStatus(1); break;
		//SHARE menu
		case (R.id.memo_item_share): 
			String contentsEmail = etViewContent.getText().toString();
			// Blank or whitespace-only text is not shared and a toast is shown instead.
			if(contentsExist(contentsEmail)){
				Intent sendIntent = new Intent(Intent.ACTION_SEND, null);
				sendIntent.putExtra(Intent.EXTRA_TEXT, contentsEmail);
				sendIntent.setType("text/plain");
				Intent chooser = Intent.createChooser(sendIntent, "Choose to send memo via");
				// The chooser is started only if some installed activity accepts ACTION_SEND with
				// text/plain.
				if (sendIntent.resolveActivity(getPackageManager()) != null){
					startActivity(chooser);
				}
			}else
				toast.showToast(this, "Note is empty!", Toast.LENGTH_SHORT);
			break;
		//DELETE menu
		case (R.id.memo_item_delete): 
			showNoticeDialog(noteId); break;
		//DONE menu
		case (R.id.memo_item_done): 
			editedString = etViewContent.getText().toString();
			//change date shown if text is edited
			try{
				// Only the displayed date changes here; the text itself is saved by onPause
				// through updateContents, which also stamps the new time.
				noteString = dataSource.viewSelected(noteId).getNote();
				if (!noteString.equals(editedString)){
					Calendar calendar = Calendar.getInstance();
					String dateNow = sdfForView.format(calendar.getTime());
					tvDate.setText(dateNow);
				}
			}catch(SQLException e){
				e.printStackTrace();
			}
			etViewContent.clearFocus();
			hideKeyboard(this);
			break;
		//ABOUT menu
		case (R.id.memo_item_about):
			DialogFragment about = AboutFragment.newInstance();
			about.show(getFragmentManager(), "AboutFragment");
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		
		 return true;
	}
	
	
	/**
	 * Passes the id to DeleteNoteDialog under "idToDelete"; the deletion itself happens in
	 * onDeleteNoteConfirm when the dialog reports back.
	 */
	private void showNoticeDialog(Long toDelete) {
		 DialogFragment df = DeleteNoteDialog.newInstance();
		 Bundle args = new Bundle();
		 args.putLong("idToDelete", toDelete);
	     df.setArguments(args);
	     df.show(getFragmentManager(), "DeleteNoteDialog");
	}
	//Switches locked status depending whether it is just locked or unlocked
	private void switchLockedStatus(int lock){
		//pick up master password
		try{
			// The master password is kept in private shared preferences, and whether it is present
			// decides which dialog opens.
			SharedPreferences mPrefs = getSharedPreferences("masterPassword", MODE_PRIVATE);
			savedPassword = mPrefs.getString("masterPassword", null);
		}catch(Exception e){
			e.printStackTrace();
		}

		// With a password set, LockHandleDialog handles the change; without one,
		// PasswordCreateDialog is shown instead, and both receive the note id as "passingId".
		if(savedPassword!=null){
			DialogFragment newDialog = LockHandleDialog.newInstance();
			Bundle args = new Bundle();
			args.putLong("passingId", noteId);
			newDialog.setArguments(args);
			newDialog.show(getFragmentManager(), "LockHandleDialog");
		}else{
			DialogFragment newDialog = PasswordCreateDialog.newInstance();
			Bundle args = new Bundle();
			args.putLong("passingId", noteId);
			newDialog.setArguments(args);
			newDialog.show(getFragmentManager(), "PasswordCreateDialog");

		}
		
	}
	@Override
	public void onLockHandleDialogListener(DialogFragment dialogFragment, long Id) {
		//Toast
		try{
			dataSource.open();
			// Toggles the flag, then reads it again to choose the message.
			dataSource.updateLockStatus(Id);
			if (dataSource.viewSelected(Id).isLocked() == 0){
				toast.showToast(this, "Note unlocked", Toast.LENGTH_SHORT);
			}else if(dataSource.viewSelected(Id).isLocked() == 1){
				toast.showToast(this, "Note locked", Toast.LENGTH_SHORT);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		//update activity
		Intent refreshIntent = getIntent();
		// Relaunches this activity with its original intent so the screen and menu reflect the new
		// lock state.
		startActivity(refreshIntent);	
	}
	@Override
	public void onPasswordCreateListener(DialogFragment dialogFragment, long Id) {
		try{
			dataSource.open();
			// Once a password is created, the note's lock flag is toggled in the same step.
			dataSource.updateLockStatus(Id);
		}catch (Exception e) {
			e.printStackTrace();
		}
		//update activity
		Intent refreshIntent = getIntent();
		startActivity(refreshIntent);
	}
	@Override
	public void onPasswordHandleDialogListener(DialogFragment dialogFragment, long Id) {
		try{
			dataSource.open();
			// Toggles the note on screen, taken from the noteId field.
			dataSource.updateLockStatus(noteId);
		}catch (Exception e) {
			e.printStackTrace();
		}
		//update activity
		Intent refreshIntent = getIntent();
		startActivity(refreshIntent);	
	}
	@Override
	public void onRemovePasswordDialogListener(DialogFragment dialogFragment, long Id) {
		//update activity
		Intent refreshIntent = getIntent();
		startActivity(refreshIntent);	
	}
	@Override
	public void onDeleteNoteConfirm(DialogFragment dialogFragment, long id) {
		// The data source is closed and replaced with a fresh instance before the delete.
		dataSource.close();
		dataSource = new ToDataSource(this);
		// Ids from the autoincrement column start at 1, so a non-positive id skips the delete.
		if(id > 0){
			try{
				dataSource.open();
				dataSource.deleteNote(id);
				toast.showToast(this, "Note deleted", Toast.LENGTH_SHORT);	
				Intent front = new Intent(this, FrontActivity.class);
				startActivity(front);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	//when going back record delete on empty record to prevent empty notes appearing in list
	private void updateContents(String newString){
		// Called from onPause with the current editor text; the finally block starts FrontActivity
		// even when the delete throws.
		if (!contentsExist(newString)){ //if view is empty on pause the note is deleted
			try{
				dataSource.open();
				dataSource.deleteNote(noteId);
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				Intent backIntent = new Intent(this, FrontActivity.class);
				startActivity(backIntent);
			}
			
		}else if(!noteString.equals(newString)){ //if contents are edited save changes
			try{
				// The save time becomes the note's new timestamp, which moves it to the top of the
				// newest-first list from getAll.
				timestampEdited = Calendar.getInstance().getTimeInMillis();
				dataSource.editNote(noteId, newString, timestampEdited);
				// Updating noteString stops a later pause from writing the same text again.
				noteString = newString;
			}catch(Exception e){
				e.printStackTrace();
			}	
		}
	}
	private boolean contentsExist(String add){
		// Trims first, so text of only spaces and newlines counts as empty.
		return (add.trim().length() > 0);
	}
	private static void hideKeyboard(Activity activity) {
	    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	    //Find the currently focused view, so we can grab the correct window token from it.
	    View view = activity.getCurrentFocus();
	    //If no view currently has focus, create a new one, just so we can grab a window token from it
	    if (view == null) {
	        view = new View(activity);
	    }
	    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	@Override
	protected void onResume(){
		try{
			// Reopens the database that onStop closed; invalidateOptionsMenu then makes
			// onPrepareOptionsMenu read the current lock flag again.
			dataSource.open();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		//resets menu condition
		invalidateOptionsMenu();
		super.onResume();
	}
	@Override
	protected void onPause(){
		// Saving on pause covers leaving the screen by back, home or opening another activity.
		editedString = etViewContent.getText().toString();
		//save edited text automatically
		updateContents(editedString);
		super.onPause();
	}
	@Override
	protected void onStop(){
		
		// Closed here and reopened in onResume.
		dataSource.close();
		super.onStop();
	}
	
}
