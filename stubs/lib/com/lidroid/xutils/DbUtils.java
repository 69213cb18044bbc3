// Stand-in for xUtils 2's com.lidroid.xutils.DbUtils (the library is not served here): a small
// working replacement over real SQLite (android.database.sqlite). An entity class maps to the table
// named by its @Table(name), else its simple name, with one column per non-static field (integral
// fields INTEGER, String fields TEXT); the int field `id` is the INTEGER PRIMARY KEY. Values go in
// as bound parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import net.tsz.afinal.annotation.sqlite.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
	private static final String TAG = "DbUtils";
	private static final String ID = "id";

	/** One instance per database file, so every screen shares one connection. */
	private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

	private final SQLiteDatabase database;
	private boolean debug;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static synchronized DbUtils create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getAbsolutePath();
		DbUtils dbUtils = INSTANCES.get(path);
		if (dbUtils == null || !dbUtils.database.isOpen()) {
			dbUtils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			INSTANCES.put(path, dbUtils);
		}
		return dbUtils;
	}

	/** When on, every statement is written to the log. */
	public DbUtils configDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	/**
	 * Inserts the entity, replacing a row with the same id. An id of 0 lets SQLite pick one, which
	 * is then written back into the entity's id field.
	 */
	public void save(Object entity) throws DbException {
		try {
			String table = createTableIfNotExists(entity.getClass());
			ContentValues values = new ContentValues();
			Field idField = null;
			for (Field field : columns(entity.getClass())) {
				Object value = field.get(entity);
				if (field.getName().equals(ID)) {
					idField = field;
					if (((Number) value).longValue() == 0) {
						continue;
					}
				}
				if (value == null) {
					values.putNull(field.getName());
				} else if (value instanceof String) {
					values.put(field.getName(), (String) value);
				} else {
					values.put(field.getName(), ((Number) value).longValue());
				}
			}
			log("INSERT OR REPLACE INTO " + table + " " + values);
			long rowId = database.insertWithOnConflict(table, null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
			if (rowId == -1) {
				throw new DbException("insert into " + table + " failed");
			}
			if (idField != null && ((Number) idField.get(entity)).longValue() == 0) {
				setNumber(idField, entity, rowId);
			}
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void saveAll(List<?> entities) throws DbException {
		for (Object entity : entities) {
			save(entity);
		}
	}

	/** Every row of the selector's table in row (id) order, or null when it has none. */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<?> type = selector.getEntityType();
		try {
			String table = createTableIfNotExists(type);
			String sql = "SELECT * FROM \"" + table + "\" ORDER BY rowid";
			log(sql);
			List<T> result = new ArrayList<T>();
			Cursor cursor = database.rawQuery(sql, null);
			try {
				List<Field> fields = columns(type);
				while (cursor.moveToNext()) {
					Object entity = newInstance(type);
					for (Field field : fields) {
						int index = cursor.getColumnIndex(field.getName());
						if (index < 0 || cursor.isNull(index)) {
							continue;
						}
						if (field.getType() == String.class) {
							field.set(entity, cursor.getString(index));
						} else {
							setNumber(field, entity, cursor.getLong(index));
						}
					}
					result.add((T) entity);
				}
			} finally {
				cursor.close();
			}
			return result.isEmpty() ? null : result;
		} catch (ReflectiveOperationException e) {
			throw new DbException(e);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	/** Deletes the entity's row, found by its id. */
	public void delete(Object entity) throws DbException {
		try {
			String table = createTableIfNotExists(entity.getClass());
			Field idField = entity.getClass().getDeclaredField(ID);
			idField.setAccessible(true);
			String id = String.valueOf(idField.get(entity));
			log("DELETE FROM " + table + " WHERE id = " + id);
			database.delete(table, "\"" + ID + "\" = ?", new String[] { id });
		} catch (ReflectiveOperationException e) {
			throw new DbException(e);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	/**
	 * Deletes rows of the entity type's table. The callers pass null, which means every row; other
	 * conditions are not part of this stand-in.
	 */
	public void delete(Class<?> entityType, Object whereBuilder) throws DbException {
		if (whereBuilder != null) {
			throw new DbException("delete with a condition is not supported by this stand-in");
		}
		try {
			String table = createTableIfNotExists(entityType);
			log("DELETE FROM " + table);
			database.delete(table, null, null);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private String createTableIfNotExists(Class<?> type) throws DbException {
		String table = tableName(type);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table + "\" (");
		List<Field> fields = columns(type);
		for (int i = 0; i < fields.size(); i++) {
			Field field = fields.get(i);
			if (i > 0) {
				sql.append(", ");
			}
			sql.append('"').append(field.getName()).append('"');
			if (field.getName().equals(ID)) {
				sql.append(" INTEGER PRIMARY KEY");
			} else if (field.getType() == String.class) {
				sql.append(" TEXT");
			} else {
				sql.append(" INTEGER");
			}
		}
		sql.append(')');
		database.execSQL(sql.toString());
		return table;
	}

	private static String tableName(Class<?> type) {
		Table table = type.getAnnotation(Table.class);
		return table != null ? table.name() : type.getSimpleName();
	}

	/** The non-static fields of the class itself, each a String or an integral number. */
	private static List<Field> columns(Class<?> type) throws DbException {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : type.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
				continue;
			}
			Class<?> t = field.getType();
			if (t != String.class && t != int.class && t != Integer.class && t != long.class
					&& t != Long.class) {
				throw new DbException("field " + type.getSimpleName() + "." + field.getName()
						+ " has a type this stand-in does not store: " + t.getName());
			}
			field.setAccessible(true);
			fields.add(field);
		}
		return fields;
	}

	private static Object newInstance(Class<?> type) throws ReflectiveOperationException {
		Constructor<?> constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}

	private static void setNumber(Field field, Object entity, long value)
			throws IllegalAccessException {
		Class<?> t = field.getType();
		if (t == int.class || t == Integer.class) {
			field.set(entity, (int) value);
		} else {
			field.set(entity, value);
		}
	}

	private void log(String message) {
		if (debug) {
			Log.d(TAG, message);
		}
	}
}
