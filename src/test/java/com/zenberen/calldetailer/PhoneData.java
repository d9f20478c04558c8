/*
 * Serves the call log and the contact phone lookup from one in-memory SQLite database, so the
 * app's ContentResolver queries read rows the tests insert. install must run before call or
 * contact, since both write to the static database it creates, and each install starts with empty
 * tables. Lookup cursors are recorded so that a test can check that the app closed every one of
 * them.
 */
package com.zenberen.calldetailer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The phone's own call log and contacts, as the host holds them: one in-memory database served
 * under both authorities. Queries keep the caller's projection, selection and sort order.
 */
public class PhoneData extends ContentProvider {
	/**
	 * Static, so the static helpers and whichever provider instance Robolectric creates all use
	 * the same database.
	 */
	private static SQLiteDatabase db;
	private static final List<Cursor> lookups = new ArrayList<Cursor>();

	static void install() {
		// Forgets cursors recorded during an earlier install so that lookupsClosed only judges the
		// current test.
		lookups.clear();
		// A null path gives a database that lives only in memory.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, name TEXT,"
				+ " type INTEGER, date INTEGER)");
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, number TEXT, display_name TEXT)");
		Robolectric.setupContentProvider(PhoneData.class, CallLog.AUTHORITY);
		Robolectric.setupContentProvider(PhoneData.class, ContactsContract.AUTHORITY);
	}

	/** Whether every contact lookup served so far has been closed by the app. */
	static boolean lookupsClosed() {
		for (Cursor lookup : lookups) {
			if (!lookup.isClosed()) {
				return false;
			}
		}
		return true;
	}

	static void call(String number, String name, int type, long date) {
		ContentValues row = new ContentValues();
		row.put(CallLog.Calls.NUMBER, number);
		row.put(CallLog.Calls.CACHED_NAME, name);
		row.put(CallLog.Calls.TYPE, type);
		row.put(CallLog.Calls.DATE, date);
		db.insert("calls", null, row);
	}

	static void contact(String number, String name) {
		ContentValues row = new ContentValues();
		row.put("number", number);
		row.put(ContactsContract.PhoneLookup.DISPLAY_NAME, name);
		db.insert("contacts", null, row);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
			// The calls table's columns share their names with the CallLog.Calls constants, so the
			// app's projection, selection and sort run as given.
			return db.query("calls", projection, selection, args, null, null, sort);
		}
		// A lookup ignores the caller's selection and matches the number in the URI's last segment
		// exactly, so "+919810012345" and "9810012345" do not match each other.
		if ("phone_lookup".equals(uri.getPathSegments().get(0))) {
			Cursor lookup = db.query("contacts", projection, "number = ?",
					new String[] { uri.getLastPathSegment() }, null, null, null);
			lookups.add(lookup);
			return lookup;
		}
		// Any other URI gets no cursor.
		return null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Writes made through a resolver change nothing; tests fill the tables through call and
	 * contact.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
