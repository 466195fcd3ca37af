/*
 * Exposes drink records and daily target records through a content provider addressed by fixed
 * URIs. Each operation compares the URI exactly with the constants below and runs the matching
 * table operation. Any other URI does nothing and returns null or 0. Writes to drink records
 * notify observers of the punch-in URI.
 */
package com.bridazo.test.module.water.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class WaterReminderProvider extends ContentProvider {
	/**
	 * The URIs nest, with lastTime under punchIn and target under history. Matching uses exact
	 * equality, so a child URI never falls into its parent's branch.
	 */
	public static final Uri authorityUri = Uri.parse("content://com.health.lab.drink.water.tracker.waterreminder");
	public static final Uri drinkUri = Uri.withAppendedPath(authorityUri, "drink");
	public static final Uri punchInUri = Uri.withAppendedPath(drinkUri, "punchIn");
	public static final Uri punchInExternalUri = Uri.withAppendedPath(drinkUri, "punchInExternal");
	public static final Uri lastTimeUri = Uri.withAppendedPath(punchInUri, "lastTime");
	public static final Uri historyUri = Uri.withAppendedPath(drinkUri, "history");
	public static final Uri targetUri = Uri.withAppendedPath(historyUri, "target");

	private DrinkDatabaseHelper dbHelper;

	@Override
	public boolean onCreate() {
		dbHelper = new DrinkDatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri result = null;

		if (uri.equals(punchInUri)) {
			dbHelper.getWritableDatabase().insert("DrinkRecords", null, values);
			com.ihs.app.framework.a_2.a().getContentResolver().notifyChange(punchInUri, null);
		} else if (uri.equals(punchInExternalUri)) {
			dbHelper.getWritableDatabase().insert("DrinkRecords", null, values);
			com.ihs.app.framework.a_2.a().getContentResolver().notifyChange(punchInExternalUri, null);
			// Both URIs are notified, so observers of ordinary punch-ins also see external ones.
			com.ihs.app.framework.a_2.a().getContentResolver().notifyChange(punchInUri, null);
		} else if (uri.equals(targetUri)) {
			// The row id comes back as a bare URI string, such as "42". SQLiteDatabase.insert
			// returns -1 on failure, giving "-1". Punch-in inserts return null even when they
			// succeed.
			long rowId = dbHelper.getWritableDatabase().insert("DrinkTargetRecords", null, values);
			result = Uri.parse(String.valueOf(rowId));
		}

		return result;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor result = null;
		if (uri.equals(punchInUri)) {
			result = dbHelper.getReadableDatabase().query("DrinkRecords", projection, selection, selectionArgs, null, null, sortOrder);
		} else if (uri.equals(targetUri)) {
			result = dbHelper.getReadableDatabase().query("DrinkTargetRecords", projection, selection, selectionArgs, null, null, sortOrder);
		} else if (uri.equals(lastTimeUri)) {
			// Returns one row holding the latest DrinkTime, or a null value when the table is
			// empty.
			String sql = "select max(DrinkTime) from DrinkRecords";
			result = dbHelper.getReadableDatabase().rawQuery(sql, null);
		} else if (uri.equals(historyUri)) {
			// Totals DrinkVolume per DateId and joins each total with that day's target row. The
			// inner join drops days that lack either drinks or a target. For example, records of
			// 200 and 300 on one day with a target give one row with DrinkVolumeSum 500. The
			// projection, selection and sortOrder arguments are ignored here.
			String sql = "select * from " +
				"(" + "select sum(DrinkVolume) as DrinkVolumeSum" +
				", DateId from DrinkRecords" +
				" group by DateId) as SumTable" +
				" inner join DrinkTargetRecords" +
				" on SumTable.DateId = DrinkTargetRecords.DateId";
			result = dbHelper.getReadableDatabase().rawQuery(sql, null);
		}
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = 0;
		if (uri.equals(punchInUri)) {
			// Observers are notified even when no row matched.
			count = dbHelper.getWritableDatabase().update("DrinkRecords", values, selection, selectionArgs);
			com.ihs.app.framework.a_2.a().getContentResolver().notifyChange(punchInUri, null);
		} else if (uri.equals(targetUri)) {
			count = dbHelper.getWritableDatabase().update("DrinkTargetRecords", values, selection, selectionArgs);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		if (uri.equals(punchInUri)) {
			count = dbHelper.getWritableDatabase().delete("DrinkRecords", selection, selectionArgs);
			com.ihs.app.framework.a_2.a().getContentResolver().notifyChange(punchInUri, null);
		}
		return count;
	}
}
