/*
 * Wraps the notes table in a small data-access API: callers construct it, call open() to get a
 * writable database, then insert, read, edit, delete, toggle the lock flag and search notes, and
 * finally call close(). Every method apart from the constructor and close() uses the database
 * field that open() sets, so open() must run first. Each read turns a row into a Note through
 * cursorToNote, which reads columns by position, so every query must return id, note, timestamp
 * and locked in that order.
 */
package com.torvirio.ta02;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ToDataSource {
	private SQLiteDatabase database;
	private ToSQLiteHelper dbHelper;
	/**
	 * Fixed projection whose order (id, note, timestamp, locked) matches the positional reads in
	 * cursorToNote; reordering it would fill the wrong Note fields.
	 */
	private String[] allColumns = {ToSQLiteHelper.COLUMN_ID, ToSQLiteHelper.COLUMN_NOTE,
			ToSQLiteHelper.COLUMN_TIMESTAMP, ToSQLiteHelper.COLUMN_LOCKED};

	public ToDataSource(Context context) {
		dbHelper = new ToSQLiteHelper(context);
	}
	//get writable database
	public void open() throws SQLException {
		// Sets the shared database field that every query method below dereferences.
		database = dbHelper.getWritableDatabase();
	}
	//close database helper
	public void close() {
		// Closing goes through the helper; call open() again before any further query.
		dbHelper.close();
	}
	//create a note
	public Note createNote(String note, Long  timestamp) {
		ContentValues values = new ContentValues();
		values.put(ToSQLiteHelper.COLUMN_NOTE, note);
		values.put(ToSQLiteHelper.COLUMN_TIMESTAMP, timestamp);
		// New notes always start unlocked (0).
		values.put(ToSQLiteHelper.COLUMN_LOCKED, 0);

		// insert returns the generated row id, which is used next to read the row back so the
		// returned Note carries its id.
		Long insertId = database.insert(ToSQLiteHelper.DATABASE_TABLE, null,
				values);

		Cursor cursor = database.query(ToSQLiteHelper.DATABASE_TABLE,
				allColumns, ToSQLiteHelper.COLUMN_ID + " = " + insertId, null,
				null, null, null);
		cursor.moveToFirst();
		Note newNote = cursorToNote(cursor);
		cursor.close();
		return newNote;
	}
	//called on ViewNoteActivity to initialize the screen with info about that note            
	public Note viewSelected(long currentId) throws SQLException{
		Note selectedNote = null;
		// Returns null when no row has this id, since the query is then skipped.
		if(IdExist(currentId)){
			Cursor cursor = database.query(ToSQLiteHelper.DATABASE_TABLE, 
					allColumns, ToSQLiteHelper.COLUMN_ID + " = " + currentId, null, null,null, null);
			cursor.moveToFirst();
			selectedNote = cursorToNote(cursor);
			cursor.close();
		}

		return selectedNote;
	}
	//get database id of the note with the given timestamp
	public Long getIdWithMills(Long numMills) {
		// Looks up by exact timestamp match and returns the id of the first row the cursor yields.
		Cursor cursor = database.query(ToSQLiteHelper.DATABASE_TABLE,
				allColumns, ToSQLiteHelper.COLUMN_TIMESTAMP + " = " + numMills, null,
				null, null, null);
		cursor.moveToFirst();
		Note newNote = cursorToNote(cursor);
		cursor.close();
		return newNote.getId();
	}
	//edit text and timestamp of a database record
	public void editNote(long currentId, String editedString, Long editedTimestamp) throws SQLException {
		ContentValues valuesToUpdate = new ContentValues();
			valuesToUpdate.put(ToSQLiteHelper.COLUMN_NOTE, editedString);
			valuesToUpdate.put(ToSQLiteHelper.COLUMN_TIMESTAMP, editedTimestamp);
			// Overwrites text and timestamp but leaves the locked flag as it is; no row changes if
			// the id is absent.
			database.update(ToSQLiteHelper.DATABASE_TABLE, valuesToUpdate, 
				ToSQLiteHelper.COLUMN_ID + " = " + currentId, null);
	}
	//delete a note
	public void deleteNote(long currentId) {
		// IdExist scans every row before the delete runs.
		if(IdExist(currentId)){
			database.delete(ToSQLiteHelper.DATABASE_TABLE, 
					ToSQLiteHelper.COLUMN_ID + " = " + currentId, null);
		}
	}
	//change locked status
	public void updateLockStatus(long currentId) throws SQLException {
		// Reads the current flag and writes its opposite: 0 becomes 1 and 1 becomes 0, while any
		// other value is left unchanged.
		int lockStatus = viewSelected(currentId).isLocked();
		if (lockStatus == 0){
			ContentValues valuesToUpdate = new ContentValues();
			valuesToUpdate.put(ToSQLiteHelper.COLUMN_LOCKED, 1);
			database.update(ToSQLiteHelper.DATABASE_TABLE, valuesToUpdate, 
					ToSQLiteHelper.COLUMN_ID + " = " + currentId, null);
		}else if(lockStatus == 1) {
			ContentValues valuesToUpdate = new ContentValues();
			valuesToUpdate.put(ToSQLiteHelper.COLUMN_LOCKED, 0);
			database.update(ToSQLiteHelper.DATABASE_TABLE, valuesToUpdate,
					ToSQLiteHelper.COLUMN_ID + " = " + currentId, null);
		}
	}
	//unlock all locked notes
	public void setAllUnlocked() throws SQLException {
		ContentValues valuesToUpdate = new ContentValues();
		valuesToUpdate.put(ToSQLiteHelper.COLUMN_LOCKED, 0);
		// The where clause is the bare column name, which SQLite treats as true for rows whose
		// locked value is nonzero, so only locked rows are rewritten to 0.
		database.update(ToSQLiteHelper.DATABASE_TABLE, valuesToUpdate, 
				ToSQLiteHelper.COLUMN_LOCKED, null);	
	}
	//get notes list
	public List<Note> getAll() {
		List<Note> notes = new ArrayList<>();
		// Ordered by timestamp descending, so the most recently saved or edited note comes first.
		Cursor cursor = database.query(ToSQLiteHelper.DATABASE_TABLE, allColumns,
				null, null, null, null, ToSQLiteHelper.COLUMN_TIMESTAMP + " DESC");

		cursor.moveToFirst();
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop never
		// runs and an empty list is returned.
		while (!cursor.isAfterLast()) {
			Note note = cursorToNote(cursor);
			notes.add(note);
			cursor.moveToNext();
		}

		cursor.close();
		return notes;
	}
	//get results of search
	public List<Note> searchResultsList(String phrase){
		List<Note> notes = new ArrayList<>();
		// SELECT * returns columns in the table's creation order, which matches the positions
		// cursorToNote reads.
		String searchQuery = "SELECT * FROM " + ToSQLiteHelper.DATABASE_TABLE + " WHERE "
				+ " _note LIKE ?";
		// The phrase is wrapped in % for a substring match and bound as an argument; % or _ typed
		// inside it still act as LIKE wildcards, so "a_c" also matches "abc".
		String[] args = { "%" + phrase + "%"  };

		Cursor cursor = database.rawQuery(searchQuery, args);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Note note = cursorToNote(cursor);
			notes.add(note);
			cursor.moveToNext();
		}
		cursor.close();

		return notes;
	}
	//test for whether database id already exists
	public boolean IdExist(long id){
		List<Long> notesId = new ArrayList<>();
		// Loads every row ordered by id and collects the ids, then checks membership; with ids 1,
		// 3 and 7, an id of 3 gives true and 4 gives false.
		Cursor cursor = database.query(ToSQLiteHelper.DATABASE_TABLE, allColumns,
				null, null, null, null, ToSQLiteHelper.COLUMN_ID);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			notesId.add(cursorToNote(cursor).getId());
			cursor.moveToNext();
		}
		cursor.close();	
		return notesId.contains(id);
	}
	//set note details
	private Note cursorToNote(Cursor cursor) {
		Note note = new Note();
		// Positions 0 to 3 follow the order of allColumns.
		note.setId(cursor.getLong(0));
		note.setNote(cursor.getString(1));
		note.setTimestamp(cursor.getLong(2));
		note.setLocked(cursor.getInt(3));
		return note;
	}
}
