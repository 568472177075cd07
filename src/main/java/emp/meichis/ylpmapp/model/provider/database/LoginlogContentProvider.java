/*
 * Exposes the Loginlog table through a ContentProvider with two URI forms: "loginlog" for the
 * whole table and "loginlog/#" for one row by _id. Every operation gets its database from one
 * MCDatabaseHelper made in onCreate. Query and getType accept both forms, insert accepts only the
 * collection form, update expects the item form, and delete applies the caller's selection to the
 * table.
 */
package emp.meichis.ylpmapp.model.provider.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import emp.meichis.ylpmapp.common.DATASTRUCTURES;

public class LoginlogContentProvider extends ContentProvider {
	private static final int LOGINLOG = 1;
	private static final int LOGINLOG_ID = 2;

	/**
	 * Maps this authority's paths to the LOGINLOG and LOGINLOG_ID codes; "#" matches only a
	 * numeric segment.
	 */
	private static final UriMatcher uriMatcher;

	private MCDatabaseHelper databasehelper;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("emp.meichis.ylpmapp.model.provider.database.LoginlogContentProvider",
				"loginlog", LOGINLOG);
		uriMatcher
				.addURI("emp.meichis.ylpmapp.model.provider.database.LoginlogContentProvider",
						"loginlog/#",
						LOGINLOG_ID);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectargs) {
		// The URI is not matched here; a null selection deletes every row, and the count of
		// deleted rows is returned.
		SQLiteDatabase db = databasehelper.getWritableDatabase();
		return db.delete(MCDatabaseHelper.DATABASE_TABLE_LOGINLOG,
				selection, selectargs);
	}

	@Override
	public String getType(Uri uri) {
		String s;
		switch (uriMatcher.match(uri)) {
		case LOGINLOG:
			// A directory MIME type for the collection URI and an item type for the single-row
			// URI.
			s = "vnd.android.cursor.dir/vnd.google.loginlog";
			break;
		case LOGINLOG_ID:
			s = "vnd.android.cursor.item/vnd.google.loginlog";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return s;
	}

	@Override
	public Uri insert(Uri uri, ContentValues insertvalues) {
		if (uriMatcher.match(uri) != LOGINLOG) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		ContentValues values;
		// Copies the caller's values so the insert does not use the caller's object.
		if (insertvalues != null) {
			values = new ContentValues(insertvalues);
		} else {
			values = new ContentValues();
		}

		SQLiteDatabase db = databasehelper.getWritableDatabase();
		// With no nullColumnHack, empty values cannot form a row, so SQLite returns -1 and the
		// SQLException below is thrown.
		long rowId = db.insert(MCDatabaseHelper.DATABASE_TABLE_LOGINLOG, null,
				values);

		// insert returns -1 on failure; on success the new _id is appended, so row 7 gives
		// CONTENT_URI/7.
		if (rowId > 0) {
			return ContentUris.withAppendedId(
					DATASTRUCTURES.LOGINLOGDBCOLUMNS.CONTENT_URI, rowId);
		} else
			throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public boolean onCreate() {
		// The database stays open for the provider's life: the helper hands every call the same
		// instance, and closing it would close it under a cursor that query returned.
		databasehelper = new MCDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionargs, String sortorder) {
		SQLiteDatabase db = databasehelper.getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		String orderBy;
		if (TextUtils.isEmpty(sortorder)) {
			// Newest first by default, as _id is autoincrement.
			orderBy = "_id DESC";
		} else {
			orderBy = sortorder;
		}

		switch (uriMatcher.match(uri)) {
		case LOGINLOG:
			qb.setTables(MCDatabaseHelper.DATABASE_TABLE_LOGINLOG);
			break;
		case LOGINLOG_ID:
			qb.setTables(MCDatabaseHelper.DATABASE_TABLE_LOGINLOG);
			// Segment 1 is the id (for "loginlog/5" the segments are "loginlog" and "5"); it is
			// always digits because of "#", and the builder ANDs it with any selection.
			qb.appendWhere("_id="
					+ uri.getPathSegments().get(1));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return qb.query(db, projection, selection, selectionargs, null,
				null, orderBy);
	}

	@Override
	public int update(Uri uri, ContentValues updatevalues, String selection,
			String[] selectionargs) {
		SQLiteDatabase db = databasehelper.getWritableDatabase();
		// Needs an item URI: the collection URI has only one segment, so get(1) throws. The row is
		// chosen by its _id alone.
		String rowId = uri.getPathSegments().get(1);
		return db.update(MCDatabaseHelper.DATABASE_TABLE_LOGINLOG,
				updatevalues, "_id=?", new String[] { rowId });
	}
}
