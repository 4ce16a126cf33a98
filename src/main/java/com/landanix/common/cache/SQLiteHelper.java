/*
 * Base SQLiteOpenHelper for one app database named after the app, whose schema version follows the
 * app version code. Subclasses supply table creation and migration through onCreateDB and
 * onUpgradeDB, which the framework reaches via onCreate and onUpgrade when the database is first
 * opened or its stored version is lower. The other helpers run raw SQL on the writable database,
 * or on a database passed in during a migration, and print SQLException failures instead of
 * throwing them.
 */
package com.landanix.common.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.landanix.common.constant.SystemConst;

public abstract class SQLiteHelper extends SQLiteOpenHelper {

	private static final String TAG = SQLiteHelper.class.getName();

	private static final String databaseName = SystemConst.APP_NAME + ".db";
	/**
	 * Stays 1 when VERSIONCODE is 0; otherwise each raised version code makes the framework call
	 * onUpgrade on the next open.
	 */
	private static int databaseVersion = 1;

	static {
		if (SystemConst.VERSIONCODE != 0){
			databaseVersion = SystemConst.VERSIONCODE;
		}
	}

	public SQLiteHelper(Context context) {
		super(context, databaseName, null, databaseVersion);
	}

	protected abstract void onCreateDB(SQLiteDatabase db);

	protected abstract void onUpgradeDB(SQLiteDatabase db, int oldVersion, int newVersion);

	@Override
	public void onCreate(SQLiteDatabase db) {
		onCreateDB(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		onUpgradeDB(db, oldVersion, newVersion);
	}

	/**
	 * 执行SQL
	 */
	public boolean execSQL(String sql) {
		// Returns true only if execSQL completed; an SQLException leaves it false.
		boolean result = false;
		try {
			SQLiteDatabase db = getWritableDatabase();
			db.execSQL(sql);
			result = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 检查某表列是否存在
	 */
	public boolean checkColumnExists(SQLiteDatabase db, String tableName, String columnName) {
		boolean result = false;
		Cursor cursor = null;
		try {
			// Matches the table's stored CREATE statement text by substring, so column "id" also
			// counts as present when only "user_id" exists.
			String sql = "select * from sqlite_master where name = ? and sql like ?";
			cursor = db.rawQuery(sql, new String[] { tableName, "%" + columnName + "%" });
			result = null != cursor && cursor.moveToFirst();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 添加新列
	 */
	public void addColumn(SQLiteDatabase db, String tableName, String columnName, String columnType, Object columnDefault) {
		try {
			StringBuffer buff = new StringBuffer();
			buff.append("ALTER TABLE ");
			buff.append(tableName);
			buff.append(" ADD COLUMN ");
			buff.append(columnName);
			buff.append(" ");
			buff.append(columnType);
			if (null != columnDefault) {
				buff.append(" DEFAULT ");
				// Integers are written bare and Strings quoted, e.g. O'Neil becomes 'O''Neil'.
				if (columnDefault instanceof Integer) {
					buff.append(columnDefault);
				} else if (columnDefault instanceof String) {
					// escape quotes inside the SQL string literal
					buff.append("'" + columnDefault.toString().replace("'", "''") + "'");
				}
			}
			db.execSQL(buff.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除表
	 *
	 * @param tableName
	 *            操作表
	 * @return true 操作成功 false 操作失败
	 */
	public boolean dropTable(String tableName) {
		boolean result = false;

		try {
			StringBuffer sql = new StringBuffer();
			sql.append("DROP TABLE ");
			sql.append(tableName);
			SQLiteDatabase db = getWritableDatabase();
			db.execSQL(sql.toString());
			result = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 清空表数据
	 *
	 * @param tableName
	 *            操作表
	 * @return true 操作成功 false 操作失败
	 */
	public boolean deleteTable(String tableName) {
		boolean result = false;
		try {
			StringBuffer sql = new StringBuffer();
			// With no WHERE clause every row is removed while the table and its schema stay.
			sql.append("DELETE FROM ");
			sql.append(tableName);

			SQLiteDatabase db = getWritableDatabase();
			db.execSQL(sql.toString());
			result = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return result;
	}

}
