/*
 * A ContentProvider over one SQLite database with two tables: cached images keyed by a unique
 * path, and address-book entries. Every query, delete and update resolves its URI through the
 * shared sUriMatcher in table(), which picks the table and, for item URIs, adds an _id=?
 * condition; insert uses table() only for the table name. Unknown URIs throw
 * IllegalArgumentException. Inserts, deletes and updates notify their URI, and cursors returned by
 * query watch that URI, so lists refresh after changes.
 */
package com.zenreza.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 本地缓存: 下载过的图片和地址簿
 */
public class ZakaImageProvider extends ContentProvider {

	public static final String AUTHORITY = "com.zenreza.db.ZakaImageProvider";

	private static final String DATABASE_NAME = "zaka.db";
	/**
	 * Raising this runs onUpgrade, which drops both tables and loses cached images and saved
	 * addresses.
	 */
	private static final int DATABASE_VERSION = 1;

	/** 图片缓存表 */
	public static final class ImageTable implements BaseColumns {
		public static final String TABLE_NAME = "images";
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/images");
		public static final String IMAGE_PATH = "image_path";
		public static final String IMAGE_DATA = "image_data";
	}

	/** 地址簿表, 列与AddressActivity.ADDRESS_PROJECTION一致 */
	public static final class AddressTable implements BaseColumns {
		public static final String TABLE_NAME = "address";
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/address");
		/** 后面接上 _id 指定一条地址 */
		public static final String CONTENT_ID_URI_BASE = "content://" + AUTHORITY + "/address/";
		public static final String NAME = "name";
		public static final String PHONE_NUMBER = "phone_number";
		public static final String ADDRESS = "address";
	}

	/**
	 * Codes returned by sUriMatcher; the two item codes are the ones table() turns into an _id
	 * condition.
	 */
	private static final int IMAGES = 1;
	private static final int IMAGE_ID = 2;
	private static final int ADDRESSES = 3;
	private static final int ADDRESS_ID = 4;

	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sUriMatcher.addURI(AUTHORITY, "images", IMAGES);
		// In UriMatcher, # matches only a numeric segment, so "images/abc" matches nothing and the
		// caller gets IllegalArgumentException.
		sUriMatcher.addURI(AUTHORITY, "images/#", IMAGE_ID);
		sUriMatcher.addURI(AUTHORITY, "address", ADDRESSES);
		sUriMatcher.addURI(AUTHORITY, "address/#", ADDRESS_ID);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Because of UNIQUE ON CONFLICT REPLACE, inserting a path that is already cached
			// replaces that row, and the row gets a new _id, instead of the insert failing.
			db.execSQL("CREATE TABLE " + ImageTable.TABLE_NAME + " (" + ImageTable._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT," + ImageTable.IMAGE_PATH
					+ " TEXT UNIQUE ON CONFLICT REPLACE," + ImageTable.IMAGE_DATA + " BLOB);");
			db.execSQL("CREATE TABLE " + AddressTable.TABLE_NAME + " (" + AddressTable._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT," + AddressTable.NAME + " TEXT,"
					+ AddressTable.PHONE_NUMBER + " TEXT," + AddressTable.ADDRESS + " TEXT);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrade keeps no data: both tables are dropped and then recreated empty.
			db.execSQL("DROP TABLE IF EXISTS " + ImageTable.TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + AddressTable.TABLE_NAME);
			onCreate(db);
		}
	}

	private DatabaseHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		// The helper opens the database lazily, on the first getReadableDatabase or
		// getWritableDatabase call.
		return true;
	}

	/** 表名; 带id的uri把 _id=? 加到条件里, id作为参数 */
	private String[] table(Uri uri, String selection, String[] selectionArgs, String[] out) {
		// out is a two-slot array the caller supplies; out[0] gets the table name and out[1] the
		// final selection, and the return value is the argument array to pass with out[1].
		int match = sUriMatcher.match(uri);
		switch (match) {
		case IMAGES:
		case IMAGE_ID:
			out[0] = ImageTable.TABLE_NAME;
			break;
		case ADDRESSES:
		case ADDRESS_ID:
			out[0] = AddressTable.TABLE_NAME;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		out[1] = selection;
		if (match == IMAGE_ID || match == ADDRESS_ID) {
			// Example: "address/7" with selection "name=?" and args {"A"} gives "_id=? AND
			// (name=?)" with args {"7","A"}; the id goes first because its placeholder comes
			// first.
			out[1] = BaseColumns._ID + "=?" + (selection == null ? "" : " AND (" + selection + ")");
			int n = selectionArgs == null ? 0 : selectionArgs.length;
			// One slot more than the caller's args, for the id taken from the last path segment.
			String[] args = new String[n + 1];
			args[0] = uri.getLastPathSegment();
			if (n > 0) {
				System.arraycopy(selectionArgs, 0, args, 1, n);
			}
			return args;
		}
		return selectionArgs;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		String[] out = new String[2];
		String[] args = table(uri, selection, selectionArgs, out);
		// No grouping or having; the sort order passes through unchanged.
		Cursor c = mOpenHelper.getReadableDatabase().query(out[0], projection, out[1], args, null,
				null, sortOrder);
		// 数据变化时通知显示这些数据的列表
		c.setNotificationUri(getContext().getContentResolver(), uri);
		// The caller owns the cursor and must close it.
		return c;
	}

	@Override
	public String getType(Uri uri) {
		switch (sUriMatcher.match(uri)) {
		case IMAGES:
			// The dir types are for the table URIs and the item types for URIs that end in an id.
			return "vnd.android.cursor.dir/vnd.zenreza.image";
		case IMAGE_ID:
			return "vnd.android.cursor.item/vnd.zenreza.image";
		case ADDRESSES:
			return "vnd.android.cursor.dir/vnd.zenreza.address";
		case ADDRESS_ID:
			return "vnd.android.cursor.item/vnd.zenreza.address";
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String[] out = new String[2];
		// Only out[0] is used here; the selection slots are ignored.
		table(uri, null, null, out);
		long rowId = mOpenHelper.getWritableDatabase().insert(out[0], null, values);
		// SQLiteDatabase.insert returns -1 on failure; in that case no change is notified and the
		// caller gets null.
		if (rowId < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		// Example: inserting at the address URI with new row 12 returns ".../address/12".
		return ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String[] out = new String[2];
		String[] args = table(uri, selection, selectionArgs, out);
		int count = mOpenHelper.getWritableDatabase().delete(out[0], out[1], args);
		// Observers are notified even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String[] out = new String[2];
		String[] args = table(uri, selection, selectionArgs, out);
		int count = mOpenHelper.getWritableDatabase().update(out[0], values, out[1], args);
		// As in delete, notification does not depend on how many rows changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
