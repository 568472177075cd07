/*
 * Exposes the PDT_Product table through a ContentProvider, addressed as "PDT_Product" for the
 * whole table or "PDT_Product/<code>" for rows with that product code. Every operation uses one
 * MCDatabaseHelper made in onCreate. Query filters by code when one is given, update always
 * matches on the code from the URI, insert accepts only the collection URI, and delete applies the
 * caller's selection to the whole table.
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

public class ProductContentProvider extends ContentProvider {
	private static final int PRODUCT = 1;
	private static final int PRODUCT_CODE = 2;

	/**
	 * "*" matches any single text segment, which is taken as a ProductCode.
	 */
	private static final UriMatcher uriMatcher;
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("emp.meichis.ylpmapp.model.provider.database.ProductContentProvider",
				"PDT_Product", PRODUCT);
		uriMatcher.addURI("emp.meichis.ylpmapp.model.provider.database.ProductContentProvider",
				"PDT_Product/*", PRODUCT_CODE);
	}

	private MCDatabaseHelper databasehelper;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = databasehelper.getWritableDatabase();
		// The URI is not matched; a null selection deletes every row and returns how many were
		// removed.
		return db.delete(MCDatabaseHelper.DATABASE_TABLE_PRODUCT,
				selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		String s;
		switch (uriMatcher.match(uri)) {
		case PRODUCT:
			s = "vnd.android.cursor.dir/vnd.google.pdt_product";
			break;
		case PRODUCT_CODE:
			s = "vnd.android.cursor.item/vnd.google.pdt_product";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return s;
	}

	@Override
	public Uri insert(Uri uri, ContentValues insertvalues) {
		// Rows can only be added through the collection URI; a code URI is rejected.
		if (uriMatcher.match(uri) != PRODUCT) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		ContentValues values;
		if (insertvalues != null) {
			values = new ContentValues(insertvalues);
		} else {
			values = new ContentValues();
		}
		SQLiteDatabase db = databasehelper.getWritableDatabase();
		// With a null nullColumnHack an empty set of values cannot be inserted; SQLite returns -1,
		// which leads to the SQLException below.
		long rowId = db.insert(MCDatabaseHelper.DATABASE_TABLE_PRODUCT, null,
				values);
		if (rowId > 0) {
			// The returned URI carries the new _id, not the product code, so it is not in the
			// PDT_Product/<code> form this provider matches on code.
			return ContentUris.withAppendedId(
					DATASTRUCTURES.PDT_PRODUCTDBCOLUMNS.CONTENT_URI, rowId);
		} else {
			throw new SQLException("Failed to insert row into " + uri);
		}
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
		case PRODUCT:
			qb.setTables(MCDatabaseHelper.DATABASE_TABLE_PRODUCT);
			break;
		case PRODUCT_CODE:
			qb.setTables(MCDatabaseHelper.DATABASE_TABLE_PRODUCT);
			qb.appendWhere("ProductCode=");
			// The code is quoted as an SQL string literal with its quotes doubled, so O'K becomes
			// 'O''K', and it is ANDed with any caller selection.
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
		// Needs a code URI; with the collection URI there is no segment 1 and get(1) throws. Every
		// row with that ProductCode is updated, and the number of changed rows is returned.
		String productcode = uri.getPathSegments().get(1);
		return db.update(MCDatabaseHelper.DATABASE_TABLE_PRODUCT,
				updatevalues,
				"ProductCode=?", new String[] { productcode });
	}

}
