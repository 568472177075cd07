/*
 * Exposes the Play_Video table of advertising videos through a ContentProvider, addressed as
 * "Play_Video" for the whole table or "Play_Video/<text>" for a single entry. Every operation uses
 * one MCDatabaseHelper made in onCreate. The second segment is read as a GUID by query but as an
 * AttName by update. Insert accepts only the collection URI, and delete applies the caller's
 * selection to the whole table.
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

public class VideoContentProvider extends ContentProvider {
	private static final int VIDEO = 1;
	private static final int VIDEO_GUID = 2;

	/**
	 * "*" matches any single text segment after Play_Video.
	 */
	private static final UriMatcher uriMatcher;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("emp.meichis.ylpmapp.model.provider.database.VideoContentProvider",
				"Play_Video", VIDEO);
		uriMatcher.addURI("emp.meichis.ylpmapp.model.provider.database.VideoContentProvider",
				"Play_Video/*", VIDEO_GUID);
	}

	private MCDatabaseHelper databasehelper;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = databasehelper.getWritableDatabase();
		// The URI is not matched; a null selection deletes every row and returns how many were
		// removed.
		return db.delete(MCDatabaseHelper.DATABASE_TABLE_VIDEO,
				selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		String s;
		switch (uriMatcher.match(uri)) {
		case VIDEO:
			s = "vnd.android.cursor.dir/vnd.google.Play_Video";
			break;
		case VIDEO_GUID:
			s = "vnd.android.cursor.item/vnd.google.Play_Video";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return s;
	}

	@Override
	public Uri insert(Uri uri, ContentValues insertvalues) {
		// Only the collection URI may insert; an item URI is rejected.
		if (uriMatcher.match(uri) != VIDEO) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		ContentValues values;
		if (insertvalues != null) {
			values = new ContentValues(insertvalues);
		} else {
			values = new ContentValues();
		}

		SQLiteDatabase db = databasehelper.getWritableDatabase();
		// The nullColumnHack lets empty values still insert a row, with AttName set to NULL, where
		// the other providers' inserts return -1.
		long rowId = db.insert(MCDatabaseHelper.DATABASE_TABLE_VIDEO, "AttName",
				values);

		// The new _id is appended to PLAY_VIDEODBCOLUMNS.CONTENT_URI; the returned URI is not in
		// the GUID form that query matches on.
		if (rowId > 0) {
			return ContentUris.withAppendedId(
					DATASTRUCTURES.PLAY_VIDEODBCOLUMNS.CONTENT_URI, rowId);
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
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = databasehelper.getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String orderBy;
		if (TextUtils.isEmpty(sortOrder)) {
			// Default order is newest insert first.
			orderBy = "_id DESC";
		} else {
			orderBy = sortOrder;
		}

		switch (uriMatcher.match(uri)) {
		case VIDEO:
			qb.setTables(MCDatabaseHelper.DATABASE_TABLE_VIDEO);
			break;
		case VIDEO_GUID:
			qb.setTables(MCDatabaseHelper.DATABASE_TABLE_VIDEO);
			qb.appendWhere("GUID=");
			// Quoted as an SQL string literal with its quotes doubled, then ANDed with any caller
			// selection.
			qb.appendWhereEscapeString(uri.getPathSegments().get(1));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return qb.query(db, projection, selection, selectionArgs, null,
				null, orderBy);
	}

	@Override
	public int update(Uri uri, ContentValues updatevalues, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = databasehelper.getWritableDatabase();
		// Here segment 1 is matched against AttName, not GUID; the collection URI has no segment
		// 1, so get(1) throws.
		String videoname = uri.getPathSegments().get(1);
		return db.update(MCDatabaseHelper.DATABASE_TABLE_VIDEO,
				updatevalues,
				"AttName=?", new String[] { videoname });
	}

}
