package net.ot24.et.db.db.sqlite;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Table;
import net.ot24.et.db.db.table.Property;
import net.ot24.et.db.exception.DbException;

/**
 * 实体类的表信息(@Table/@Id/@Property)及SQL语句, 值一律作为参数绑定
 */
public class SqlBuilder {

	private static final Map<Class<?>, SqlBuilder> tables = new HashMap<Class<?>, SqlBuilder>();

	public final String table;
	public final Property id;
	/** 不含id */
	public final List<Property> properties = new ArrayList<Property>();

	private SqlBuilder(Class<?> clazz) {
		Table t = clazz.getAnnotation(Table.class);
		table = t != null ? t.name() : clazz.getSimpleName();
		Property idp = null;
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				Id i = f.getAnnotation(Id.class);
				net.ot24.et.db.annotation.sqlite.Property p = f.getAnnotation(net.ot24.et.db.annotation.sqlite.Property.class);
				if (i != null && idp == null) {
					idp = property(f, i.column());
				} else if (p != null) {
					properties.add(property(f, p.column()));
				}
			}
		}
		if (idp == null)
			throw new DbException("no @Id in " + clazz.getName(), null);
		id = idp;
	}

	private static Property property(Field f, String column) {
		Property p = new Property();
		p.setField(f);
		p.setColumn(column);
		p.setDataType(f.getType());
		return p;
	}

	public static synchronized SqlBuilder of(Class<?> clazz) {
		SqlBuilder b = tables.get(clazz);
		if (b == null) {
			b = new SqlBuilder(clazz);
			tables.put(clazz, b);
		}
		return b;
	}

	/** String的id由实体给出, 数字id自增长 */
	public boolean isAutoId() {
		return id.getDataType() != String.class;
	}

	public String createTableSql() {
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (\"")
				.append(id.getColumn()).append(isAutoId() ? "\" INTEGER PRIMARY KEY AUTOINCREMENT" : "\" TEXT PRIMARY KEY");
		for (Property p : properties)
			sb.append(", \"").append(p.getColumn()).append('"');
		return sb.append(')').toString();
	}

	public String insertSql(List<Object> args, Object entity) {
		StringBuilder cols = new StringBuilder(), marks = new StringBuilder();
		if (!isAutoId()) {
			cols.append('"').append(id.getColumn()).append('"');
			marks.append('?');
			args.add(id.getValue(entity));
		}
		for (Property p : properties) {
			if (cols.length() > 0) {
				cols.append(',');
				marks.append(',');
			}
			cols.append('"').append(p.getColumn()).append('"');
			marks.append('?');
			args.add(columnValue(p.getValue(entity)));
		}
		return "INSERT INTO \"" + table + "\" (" + cols + ") VALUES (" + marks + ")";
	}

	/** SET部分, 不含id */
	public String updateSql(List<Object> args, Object entity) {
		StringBuilder sb = new StringBuilder("UPDATE \"").append(table).append("\" SET ");
		for (int i = 0; i < properties.size(); i++) {
			Property p = properties.get(i);
			sb.append(i > 0 ? ",\"" : "\"").append(p.getColumn()).append("\"=?");
			args.add(columnValue(p.getValue(entity)));
		}
		return sb.toString();
	}

	public String idWhere() {
		return " WHERE \"" + id.getColumn() + "\"=?";
	}

	public static String where(String whereCase) {
		return whereCase == null || whereCase.trim().length() == 0 ? "" : " WHERE " + whereCase;
	}

	/** Date存毫秒, boolean存"true"/"false"(供 like 'true' 查询), 枚举存名称 */
	public static Object columnValue(Object v) {
		if (v instanceof Date)
			return ((Date) v).getTime();
		if (v instanceof Boolean)
			return v.toString();
		if (v instanceof Enum)
			return ((Enum<?>) v).name();
		return v;
	}

	/** 写入时值作为参数绑定, 不做转义, 读出的文本即原文 */
	public static String unFilterString(String stored) {
		return stored;
	}
}
