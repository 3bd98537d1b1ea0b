package net.ot24.et.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.ot24.et.db.db.sqlite.DbModel;
import net.ot24.et.db.db.sqlite.SqlBuilder;
import net.ot24.et.db.db.table.Property;
import net.ot24.et.db.exception.DbException;
import net.ot24.et.etinterface.EtDb;
import net.ot24.et.utils.D;

/**
 * EtDb在SQLite上的实现: 表由实体类的注解在第一次使用时创建
 */
public class DB implements EtDb {

	/** 数据库版本升高时调用; 为null时删除所有表, 之后按实体类重建 */
	public interface DbUpdateListener {
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	private static final String DEFAULT_NAME = "et.db";
	private static final HashMap<String, DB> instances = new HashMap<String, DB>();

	private final SQLiteDatabase db;
	private final HashSet<Class<?>> created = new HashSet<Class<?>>();
	private boolean debug;

	private DB(Context c, String dbName, int dbVersion, final DbUpdateListener listener) {
		db = new SQLiteOpenHelper(c.getApplicationContext(), dbName, null, dbVersion) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				if (listener != null) {
					listener.onUpgrade(db, oldVersion, newVersion);
					return;
				}
				List<String> names = new ArrayList<String>();
				Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT IN ('sqlite_sequence','android_metadata')", null);
				while (cursor.moveToNext())
					names.add(cursor.getString(0));
				cursor.close();
				for (String name : names)
					db.execSQL("DROP TABLE IF EXISTS \"" + name + "\"");
			}
		}.getWritableDatabase();
	}

	public static DB getInstance(Context c, int dbVersion, DbUpdateListener listener) {
		return getInstance(c, DEFAULT_NAME, dbVersion, listener);
	}

	public static synchronized DB getInstance(Context c, String dbName, int dbVersion, DbUpdateListener listener) {
		DB d = instances.get(dbName);
		if (d == null) {
			d = new DB(c, dbName, dbVersion, listener);
			instances.put(dbName, d);
		}
		return d;
	}

	private SqlBuilder table(Class<?> clazz) {
		SqlBuilder t = SqlBuilder.of(clazz);
		synchronized (created) {
			if (!created.contains(clazz)) {
				exec(t.createTableSql(), new ArrayList<Object>());
				created.add(clazz);
			}
		}
		return t;
	}

	private void exec(String sql, List<Object> args) {
		if (debug)
			D.i(sql, args);
		try {
			db.execSQL(sql, args.toArray());
		} catch (SQLException e) {
			throw new DbException(e.getMessage(), e);
		}
	}

	private List<Object> args(Object... values) {
		List<Object> l = new ArrayList<Object>();
		for (Object v : values)
			l.add(v);
		return l;
	}

	private Cursor query(String sql, String... args) {
		if (debug)
			D.i(sql);
		try {
			return db.rawQuery(sql, args);
		} catch (SQLException e) {
			throw new DbException(e.getMessage(), e);
		}
	}

	private <T> List<T> read(Class<T> clazz, SqlBuilder t, Cursor cursor) {
		List<T> list = new ArrayList<T>();
		try {
			while (cursor.moveToNext()) {
				T entity = newEntity(clazz);
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					String column = cursor.getColumnName(i);
					if (column.equals(t.id.getColumn())) {
						t.id.setValue(entity, cursor.getString(i));
						continue;
					}
					for (Property p : t.properties) {
						if (column.equals(p.getColumn()))
							p.setValue(entity, cursor.getString(i));
					}
				}
				list.add(entity);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private static <T> T newEntity(Class<T> clazz) {
		try {
			java.lang.reflect.Constructor<T> ctor = clazz.getDeclaredConstructor();
			ctor.setAccessible(true);
			return ctor.newInstance();
		} catch (Exception e) {
			throw new DbException("cannot create " + clazz.getName(), e);
		}
	}

	private static Object idArg(Object id) {
		return id == null ? null : id.toString();
	}

	@Override
	public void save(Object entity) {
		SqlBuilder t = table(entity.getClass());
		List<Object> args = new ArrayList<Object>();
		exec(t.insertSql(args, entity), args);
	}

	@Override
	public void deleteByWhere(Class<?> thisTable, String whereCase) {
		exec("DELETE FROM \"" + table(thisTable).table + "\"" + SqlBuilder.where(whereCase), new ArrayList<Object>());
	}

	@Override
	public void deleteById(Class<?> thisTable, Object id) {
		SqlBuilder t = table(thisTable);
		exec("DELETE FROM \"" + t.table + "\"" + t.idWhere(), args(idArg(id)));
	}

	@Override
	public void delete(Object entity) {
		deleteById(entity.getClass(), SqlBuilder.of(entity.getClass()).id.getValue(entity));
	}

	@Override
	public void update(Object entity) {
		SqlBuilder t = table(entity.getClass());
		List<Object> args = new ArrayList<Object>();
		String sql = t.updateSql(args, entity) + t.idWhere();
		args.add(idArg(t.id.getValue(entity)));
		exec(sql, args);
	}

	@Override
	public void update(Object entity, String whereCase) {
		SqlBuilder t = table(entity.getClass());
		List<Object> args = new ArrayList<Object>();
		exec(t.updateSql(args, entity) + SqlBuilder.where(whereCase), args);
	}

	@Override
	public <T> T findById(Object idValue, Class<T> clazz) {
		SqlBuilder t = table(clazz);
		if (idValue == null)
			return null;
		List<T> list = read(clazz, t, query("SELECT * FROM \"" + t.table + "\"" + t.idWhere(), idValue.toString()));
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public <T> T findMaxOneByWhere(String column, Class<T> clazz, String where) {
		List<T> list = findAllByWhere(clazz, where, column + " DESC", "1");
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public <T> T findMaxOne(String column, Class<T> clazz) {
		return findMaxOneByWhere(column, clazz, null);
	}

	/** 实体没有关联注解, 同findById */
	@Override
	public <T> T findWithManyToOneById(Object idValue, Class<T> entityClass) {
		return findById(idValue, entityClass);
	}

	@Override
	public <T> T findWithManyToOneById(Object idValue, Class<T> entityClass, Class<?>... exceptEntityClass) {
		return findById(idValue, entityClass);
	}

	@Override
	public <T> T findWithOneToManyById(Object idValue, Class<T> entityClass) {
		return findById(idValue, entityClass);
	}

	@Override
	public <T> T findWithOneToManyById(Object idValue, Class<T> entityClass, Class<?>... exceptEntityClass) {
		return findById(idValue, entityClass);
	}

	@Override
	public <T> List<T> findAllByWhere(Class<T> clazz, String whereCase) {
		return findAllByWhere(clazz, whereCase, null, null);
	}

	@Override
	public <T> List<T> findAllByWhere(Class<T> clazz, String whereCase, String orderBy) {
		return findAllByWhere(clazz, whereCase, orderBy, null);
	}

	@Override
	public <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy, String limit) {
		SqlBuilder t = table(clazz);
		String sql = "SELECT * FROM \"" + t.table + "\"" + SqlBuilder.where(where)
				+ (orderBy == null || orderBy.length() == 0 ? "" : " ORDER BY " + orderBy)
				+ (limit == null || limit.length() == 0 ? "" : " LIMIT " + limit);
		return read(clazz, t, query(sql));
	}

	@Override
	public <T> int countByWhere(Class<T> clazz, String where) {
		Cursor cursor = query("SELECT COUNT(*) FROM \"" + table(clazz).table + "\"" + SqlBuilder.where(where));
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	@Override
	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null, null, null);
	}

	@Override
	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		return findAllByWhere(clazz, null, orderBy, null);
	}

	@Override
	public void updateBySql(String sql) {
		exec(sql, new ArrayList<Object>());
	}

	@Override
	public DbModel findDbModelBySQL(String sql) {
		Cursor cursor = query(sql);
		try {
			if (!cursor.moveToFirst())
				return null;
			DbModel model = new DbModel();
			for (int i = 0; i < cursor.getColumnCount(); i++)
				model.put(cursor.getColumnName(i), cursor.getString(i));
			return model;
		} finally {
			cursor.close();
		}
	}

	@Override
	public void execSQL(Class clazz, String sql) {
		table(clazz);
		exec(sql, new ArrayList<Object>());
	}

	@Override
	public EtDb setDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	/** id已存在则更新, 否则插入, 在一个事务中 */
	@Override
	public <E> void inertOrUpdateDateBatch(List<E> entitys) {
		db.beginTransaction();
		try {
			for (E e : entitys) {
				SqlBuilder t = table(e.getClass());
				if (findById(t.id.getValue(e), e.getClass()) != null)
					update(e);
				else
					save(e);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
