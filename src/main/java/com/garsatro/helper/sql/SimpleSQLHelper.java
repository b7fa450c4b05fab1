/*
 * Maps one SimpleTable subclass to one SQLite table by reflection. The constructor reads the
 * public instance fields once, fixes their order and builds the CREATE TABLE statement. Every
 * public call then opens the file, ensures the table exists, does its work and closes the file
 * again. toValues turns an item into column values for insert, and toItem turns a cursor row back
 * into a new item. The synchronized methods serialise calls made on one instance.
 */
package com.garsatro.helper.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the rows of one SimpleTable subclass in a table named after the class, one column per
 * public field. The database is opened for each call and closed after it, without write-ahead
 * log, so the file holds every write and a file copied over it is what the next call reads.
 */
public class SimpleSQLHelper<T extends SimpleTable> {
	/**
	 * Row-id column, inherited from SimpleTable. It is left out of mFields because the database
	 * assigns it.
	 */
	private static final String ID = "_id";

	private File mFile;
	private int mVersion;
	private Class<T> mClass;
	private String mTable;
	private String mCreate;
	/**
	 * Fields in getFields order, without statics and _id. The same list drives the CREATE
	 * statement, toValues and toItem, so all three agree on the columns.
	 */
	private List<Field> mFields = new ArrayList<Field>();

	/**
	 * The database called name in the app's databases folder.
	 */
	public SimpleSQLHelper(Context context, String name, int version, Class<T> clazz) {
		// getDatabasePath only gives the path; the private constructor creates its parent folders.
		this(context.getDatabasePath(name), version, clazz);
	}

	/**
	 * The database in the file at path.
	 */
	public SimpleSQLHelper(String path, Class<T> clazz) {
		// Version 1 is written only to a file whose stored version is still 0.
		this(new File(path), 1, clazz);
	}

	private SimpleSQLHelper(File file, int version, Class<T> clazz) {
		mFile = file;
		mVersion = version;
		mClass = clazz;
		mTable = clazz.getSimpleName();
		// Example: for Data, with fields t, f, a, s1 and s2, this builds CREATE TABLE IF NOT
		// EXISTS Data (_id INTEGER PRIMARY KEY AUTOINCREMENT, t TEXT, f INTEGER, a INTEGER, s1
		// TEXT, s2 TEXT), with the columns in the order getFields returns them.
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(mTable)
				.append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : clazz.getFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !ID.equals(f.getName())) {
				mFields.add(f);
				sql.append(", ").append(f.getName()).append(" ").append(getType(f.getType()));
			}
		}
		mCreate = sql.append(")").toString();
		// Creates the folders down to the file, so openOrCreateDatabase can create the file
		// itself.
		mFile.getParentFile().mkdirs();
	}

	/**
	 * Storage class for a field type: float and double types are REAL, String is TEXT, and
	 * everything else, including boolean and long, is INTEGER.
	 */
	private static String getType(Class<?> type) {
		if (type == float.class || type == Float.class || type == double.class
				|| type == Double.class)
			return "REAL";
		if (type == String.class)
			return "TEXT";
		return "INTEGER";
	}

	/**
	 * Opens the file, creating it and the table when absent; the caller closes it.
	 */
	private SQLiteDatabase open() {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(mFile, null);
		// Set right after opening, before any statement runs on this connection.
		db.disableWriteAheadLogging();
		// Runs on every open. IF NOT EXISTS makes it do nothing once the table exists, and an
		// existing table keeps the columns it already has.
		db.execSQL(mCreate);
		// A new file has user_version 0, and only then is mVersion stored; a version that is
		// already set is never compared or changed here.
		if (db.getVersion() == 0)
			db.setVersion(mVersion);
		return db;
	}

	private ContentValues toValues(T item) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : mFields) {
				String name = f.getName();
				Object value = f.get(item);
				// A null becomes SQL NULL, and toItem then skips that field. Boolean is stored as
				// 1 or 0, which matches toItem's != 0 test. Any other type is stored as its
				// toString text.
				if (value == null)
					values.putNull(name);
				else if (value instanceof Integer)
					values.put(name, (Integer) value);
				else if (value instanceof Long)
					values.put(name, (Long) value);
				else if (value instanceof Float)
					values.put(name, (Float) value);
				else if (value instanceof Double)
					values.put(name, (Double) value);
				else if (value instanceof Boolean)
					values.put(name, (Boolean) value);
				else
					values.put(name, value.toString());
			}
		} catch (IllegalAccessException e) {
			// Rethrown unchecked, so the insert methods need no throws clause.
			throw new IllegalStateException(e);
		}
		return values;
	}

	private T toItem(Cursor cursor) throws IllegalAccessException, InstantiationException {
		// Needs a public no-argument constructor; failures reach the caller of findByCondition.
		T item = mClass.newInstance();
		item._id = cursor.getLong(cursor.getColumnIndex(ID));
		for (Field f : mFields) {
			// Columns are looked up by name, so the column order of SELECT * doesn't matter.
			int i = cursor.getColumnIndex(f.getName());
			// A SQL NULL leaves the field with the value the constructor gave it.
			if (cursor.isNull(i))
				continue;
			Class<?> type = f.getType();
			if (type == int.class || type == Integer.class)
				f.set(item, cursor.getInt(i));
			else if (type == long.class || type == Long.class)
				f.set(item, cursor.getLong(i));
			else if (type == float.class || type == Float.class)
				f.set(item, cursor.getFloat(i));
			else if (type == double.class || type == Double.class)
				f.set(item, cursor.getDouble(i));
			else if (type == boolean.class || type == Boolean.class)
				f.set(item, cursor.getInt(i) != 0);
			else if (type == String.class)
				f.set(item, cursor.getString(i));
		}
		return item;
	}

	/**
	 * Stores the row and returns it with _id set.
	 */
	public synchronized T insert(T item) {
		SQLiteDatabase db = open();
		try {
			// insertOrThrow throws SQLException instead of returning -1; finally still closes the
			// database, and _id is then left as it was.
			item._id = db.insertOrThrow(mTable, null, toValues(item));
		} finally {
			db.close();
		}
		return item;
	}

	/**
	 * Stores all rows in one transaction, setting each _id.
	 */
	public synchronized void insert(List<T> list) {
		SQLiteDatabase db = open();
		try {
			// One transaction makes the batch all-or-nothing and writes it in a single commit
			// instead of one per row.
			db.beginTransaction();
			try {
				for (T item : list) {
					item._id = db.insertOrThrow(mTable, null, toValues(item));
				}
				// Without this mark, endTransaction rolls back every insert of the batch.
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} finally {
			db.close();
		}
	}

	/**
	 * The rows of "SELECT * FROM <table> " + condition, e.g. "WHERE time > 0 ORDER BY time ASC".
	 */
	public synchronized List<T> findByCondition(String condition) throws IllegalAccessException,
			InstantiationException {
		SQLiteDatabase db = open();
		try {
			// condition is appended as raw SQL, so it must be empty or start with a clause such as
			// WHERE or ORDER BY.
			Cursor cursor = db.rawQuery("SELECT * FROM " + mTable + " " + condition, null);
			try {
				// The list is filled inside the try, so the cursor and then the database are
				// closed before it is returned.
				List<T> list = new ArrayList<T>(cursor.getCount());
				while (cursor.moveToNext()) {
					list.add(toItem(cursor));
				}
				return list;
			} finally {
				cursor.close();
			}
		} finally {
			db.close();
		}
	}

	/**
	 * All rows in the order they were stored.
	 */
	public List<T> findAll() throws IllegalAccessException, InstantiationException {
		// Not synchronized itself; findByCondition takes the lock.
		return findByCondition("ORDER BY " + ID + " ASC");
	}

	/**
	 * The newest row (highest _id), or null when the table is empty.
	 */
	public T findLast() throws IllegalAccessException, InstantiationException {
		List<T> list = findByCondition("ORDER BY " + ID + " DESC LIMIT 1");
		// Example: with rows whose _id values are 1, 2 and 5, this returns the row with 5.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Deletes the row with item's _id.
	 */
	public synchronized void remove(T item) {
		SQLiteDatabase db = open();
		try {
			// An _id that matches no row deletes nothing and raises nothing.
			db.delete(mTable, ID + " = ?", new String[] { String.valueOf(item._id) });
		} finally {
			db.close();
		}
	}
}
