package net.ot24.et.db.db.sqlite;

import java.util.HashMap;

/**
 * 一行查询结果: 列名 -> 值
 */
public class DbModel extends HashMap<String, Object> {
}
