/*
 * Creates and versions the SQLite file that ToDataSource reads and writes, and exposes the table
 * and column names as constants so queries elsewhere share one spelling.
 */
package com.torvirio.ta02;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ToSQLiteHelper extends SQLiteOpenHelper{
	
	public static final String DATABASE_TABLE = "NOTESTABLE";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_NOTE = "_note";
	public static final String COLUMN_TIMESTAMP = "_timestamp";
	public static final String COLUMN_LOCKED = "_locked";
	
	private static final String DATABASE_NAME = "tonotes.db";
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * This column order (id, note, timestamp, locked) is the order SELECT * returns, which the
	 * positional reads in ToDataSource depend on; note text may not be null.
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE " + 
	DATABASE_TABLE + " ("
	+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
	+ COLUMN_NOTE + " TEXT NOT NULL, "
	+ COLUMN_TIMESTAMP + " LONG, "
	+ COLUMN_LOCKED +" INTEGER)";
	
	public ToSQLiteHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
	
	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// On a version change the table is dropped and rebuilt empty, so existing notes are not
		// carried over.
		db.execSQL ("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		onCreate(db);
	}
	
}
