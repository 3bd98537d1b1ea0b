/*
 * Maps one database column to one entity field and moves values between a row and an object by
 * reflection. setValue converts a raw value through its string form into the type recorded in
 * dataType, so a number read back as text still lands in an int, long or Date field. getValue
 * reads the field back unchanged. field and dataType must be set through their setters before
 * either call does anything useful.
 */
package net.ot24.et.db.db.table;

import java.lang.reflect.Field;
import java.util.Date;

import net.ot24.et.db.db.sqlite.SqlBuilder;

public class Property {
    /**
     * 字段列
     */
    private String column;
    /**
     * 字段属性
     */
    private Field field;
    /**
     * 数据类型
     */
    private Class dataType;
    /**
     * 默认值
     */
    private String defaultValue;

    /**
     * 设置值, 支持private
     *
     * @param receiver
     * @param value
     */
    public void setValue(Object receiver, Object value) {
        // A null value or an unset field skips the write, leaving the receiver's current field
        // value in place.
        if (field != null && value != null) {
            field.setAccessible(true);
            try {
                if (this.dataType == String.class) {
                    // Text passes through SqlBuilder.unFilterString before assignment rather than
                    // being stored as read.
                    field.set(receiver, SqlBuilder.unFilterString(value.toString()));
                } else if (this.dataType == int.class|| this.dataType == Integer.class) {
                    // Numbers are parsed from toString, so "42" and the Integer 42 both give 42;
                    // non-numeric text throws and is caught below.
                    field.set(receiver, (value == null) ? 0 : Integer.parseInt(value.toString()));
                } else if (this.dataType == float.class || this.dataType == Float.class) {
                    field.set(receiver, (value == null) ? 0 : Float.parseFloat(value.toString()));
                } else if (this.dataType == double.class || this.dataType == Double.class) {
                    field.set(receiver, (value == null) ? 0 : Double.parseDouble(value.toString()));
                } else if (this.dataType == long.class || this.dataType == Long.class) {
                    field.set(receiver, (value == null) ? 0 : Long.parseLong(value.toString()));
                } else if (this.dataType == boolean.class || this.dataType == Boolean.class) {
                    field.set(receiver, (value == null) ? false : Boolean.parseBoolean(value.toString()));
                } else if (this.dataType == Date.class) {
                    // Dates are read as epoch milliseconds in text form.
                    field.set(receiver, (value != null ? new Date(Long.parseLong(value.toString())) : null));
                } else if (this.dataType == java.sql.Date.class) {
                    field.set(receiver, (value != null ? new java.sql.Date(Long.parseLong(value.toString())) : null));
                } else if (this.dataType.isEnum()) {
                    // Enums are looked up by exact constant name.
                    field.set(receiver, (value != null ? Enum.valueOf(this.dataType, value.toString()) : null));
                } else {
                    // Other types are assigned as is, so the value must already fit the field.
                    field.set(receiver, value);
                }
            } catch (Exception e) {
                // Failures are only printed; the caller gets no signal and the field is unchanged.
                e.printStackTrace();
            }
        }
    }

    /**
     * 得到值, 支持private
     *
     * @param obj
     * @return 如果未发生错误则返回Object; 否则返回null
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Object obj) {
        if (obj != null && field != null) {
            try {
                field.setAccessible(true);
                return (T) field.get(obj);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Null here also covers a null object, an unset field or an access error, and callers
        // cannot tell these apart from a field holding null.
        return null;
    }

    public Field getField() {
        return field;
    }

    public void setField(Field field) {
        this.field = field;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Class<?> getDataType() {
        return dataType;
    }

    public void setDataType(Class<?> dataType) {
        this.dataType = dataType;
    }
}
