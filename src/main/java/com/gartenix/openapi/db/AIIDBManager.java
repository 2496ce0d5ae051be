/*
 * Keeps one process-wide instance around an SQLiteOpenHelper whose create and upgrade hooks do
 * nothing; tables are made lazily instead. Each save, findAll and delete first runs CREATE TABLE
 * IF NOT EXISTS built from the class's storable fields, so a class's table appears on first use.
 * Fields are gathered from the class and its superclasses, written as ContentValues by their
 * runtime value type and read back by their declared field type.
 */
package com.gartenix.openapi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 以反射把对象存入本地数据库：每个类一张表，表名为类名，
 * 字符串、数值与布尔字段各为一列（列名为字段名），其他字段不保存
 */
public class AIIDBManager {
	private static final String DB_NAME = "aii.db";
	private static final int DB_VERSION = 1;

	private static AIIDBManager instance;

	private final SQLiteOpenHelper helper;

	public static synchronized AIIDBManager getInstance(Context context) {
		if (instance == null) {
			// The application context is kept rather than the caller's, so the singleton outlives
			// any one screen.
			instance = new AIIDBManager(context.getApplicationContext());
		}
		return instance;
	}

	private AIIDBManager(Context context) {
		helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * 追加一行
	 */
	public void save(Object entity) {
		SQLiteDatabase db = helper.getWritableDatabase();
		createTableIfNotExist(db, entity.getClass());
		db.insert(getTableName(entity.getClass()), null, toContentValues(entity));
	}

	/**
	 * 在一个事务中逐个追加
	 */
	public void save(List<?> entities) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// The nested save(entity) calls get the same cached database from the helper, so their
		// inserts join this transaction; an exception before setTransactionSuccessful rolls all of
		// them back.
		db.beginTransaction();
		try {
			for (Object entity : entities) {
				save(entity);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public <T> List<T> findAll(Class<T> clazz) throws InstantiationException, IllegalAccessException {
		return findAll(clazz, null, null);
	}

	/**
	 * @param selection     WHERE子句（不含WHERE），null为全部
	 * @param selectionArgs selection中?的值
	 */
	public <T> List<T> findAll(Class<T> clazz, String selection, String[] selectionArgs)
			throws InstantiationException, IllegalAccessException {
		SQLiteDatabase db = helper.getWritableDatabase();
		createTableIfNotExist(db, clazz);
		// Columns are matched by field name; a field with no column or a NULL value keeps what the
		// no-arg constructor gave it.
		List<Field> fields = getColumns(clazz);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.query(getTableName(clazz), null, selection, selectionArgs, null, null, null);
		try {
			while (cursor.moveToNext()) {
				// Needs an accessible no-arg constructor; a failure leaves as the declared
				// InstantiationException or IllegalAccessException.
				T obj = clazz.newInstance();
				for (Field field : fields) {
					int idx = cursor.getColumnIndex(field.getName());
					if (idx >= 0 && !cursor.isNull(idx)) {
						field.set(obj, readColumn(cursor, idx, field.getType()));
					}
				}
				list.add(obj);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * @param whereClause   WHERE子句（不含WHERE），null为全部
	 * @param whereArgs     whereClause中?的值
	 * @return 删除的行数
	 */
	public int delete(Class<?> clazz, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		createTableIfNotExist(db, clazz);
		return db.delete(getTableName(clazz), whereClause, whereArgs);
	}

	private static String getTableName(Class<?> clazz) {
		return clazz.getSimpleName();
	}

	private static List<Field> getColumns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		// Stops before Object, so inherited fields become columns too, the subclass's own fields
		// first.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				// Fields skipped here are neither stored nor restored.
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
						|| getColumnType(field.getType()) == null) {
					continue;
				}
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	/**
	 * @return SQLite的列类型，不能保存的类型为null
	 */
	private static String getColumnType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		// Booleans share INTEGER with whole numbers: written as 1 or 0, read back as true for any
		// non-zero value.
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == byte.class || type == Byte.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "REAL";
		}
		return null;
	}

	private static void createTableIfNotExist(SQLiteDatabase db, Class<?> clazz) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(getTableName(clazz))
				.append("\" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : getColumns(clazz)) {
			sql.append(", \"").append(field.getName()).append("\" ").append(getColumnType(field.getType()));
		}
		db.execSQL(sql.append(")").toString());
	}

	private static ContentValues toContentValues(Object entity) {
		ContentValues values = new ContentValues();
		for (Field field : getColumns(entity.getClass())) {
			Object value;
			try {
				value = field.get(entity);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			String name = field.getName();
			if (value == null) {
				values.putNull(name);
			} else if (value instanceof Boolean) {
				values.put(name, (Boolean) value ? 1 : 0);
			} else if (value instanceof Double || value instanceof Float) {
				values.put(name, ((Number) value).doubleValue());
			} else if (value instanceof Number) {
				values.put(name, ((Number) value).longValue());
			} else {
				values.put(name, value.toString());
			}
		}
		return values;
	}

	private static Object readColumn(Cursor cursor, int idx, Class<?> type) {
		if (type == String.class) {
			return cursor.getString(idx);
		}
		if (type == int.class || type == Integer.class) {
			return cursor.getInt(idx);
		}
		if (type == long.class || type == Long.class) {
			return cursor.getLong(idx);
		}
		if (type == short.class || type == Short.class) {
			return cursor.getShort(idx);
		}
		if (type == byte.class || type == Byte.class) {
			return (byte) cursor.getInt(idx);
		}
		if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(idx) != 0;
		}
		if (type == float.class || type == Float.class) {
			return cursor.getFloat(idx);
		}
		// Only double and Double remain here, since getColumns admits no other types.
		return cursor.getDouble(idx);
	}
}
