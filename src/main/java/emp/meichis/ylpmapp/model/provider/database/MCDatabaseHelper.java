/*
 * Creates and versions the SQLite database "MCData" with three tables: login records, products
 * indexed by product code, and advertising videos. On any version change onUpgrade drops all three
 * tables and builds them again, so stored rows do not survive an upgrade.
 */
package emp.meichis.ylpmapp.model.provider.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import emp.meichis.ylpmapp.common.MCLog;

public class MCDatabaseHelper extends SQLiteOpenHelper {
	private static final String TAG = "MCDatabaseHelper";
	public static final String DATABASE_NAME = "MCData";
	/**
	 * Raising this number makes onUpgrade run on existing installs, which clears all three tables.
	 */
	public static final int DATABASE_VERSION = 2;

	public static final String DATABASE_TABLE_LOGINLOG = "Loginlog";
	public static final String DATABASE_TABLE_PRODUCT = "PDT_Product";
	public static final String DATABASE_TABLE_VIDEO="Play_Video";//广告视频

	public MCDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS Loginlog (_id INTEGER PRIMARY KEY autoincrement,"
				+ "username VARCHAR(50)," + "keeppwd VARCHAR(50),"
				+ "logintime VARCHAR(19));";
		db.execSQL(sql);
		sql = "CREATE TABLE IF NOT EXISTS PDT_Product(_id INTEGER PRIMARY KEY autoincrement,"
				+ "ProductCode VARCHAR(10),"
				+ "FullName VARCHAR(40),"
				+ "BarCode VARCHAR(20)"
				+ ");";
		MCLog.v(TAG, sql);
		db.execSQL(sql);
		// execSQL runs one statement only, so the index is created on its own.
		db.execSQL("CREATE INDEX [idx_PDT_Product_ProductCode] ON PDT_Product (ProductCode);");
		sql = "CREATE TABLE IF NOT EXISTS Play_Video(_id INTEGER PRIMARY KEY autoincrement,"
				+ "AttName VARCHAR(100)," 
				+ "ExtName VARCHAR(40),"
				+ "GUID VARCHAR(100),"
				+ "FileSize INTEGER);";
		db.execSQL(sql);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS Loginlog;");
		db.execSQL("DROP TABLE IF EXISTS PDT_Product;");
		db.execSQL("DROP TABLE IF EXISTS Play_Video;");
		// Builds again with the current schema after the drops.
		onCreate(db);
	}

}
