package net.ot24.et.db;

import java.util.HashMap;

/**
 * 内存中的键值存储, 进程结束即丢失
 */
public class MDB {

	private static final MDB instance = new MDB();
	private final HashMap<String, Object> map = new HashMap<String, Object>();

	public static MDB getInstance() {
		return instance;
	}

	public synchronized void put(String key, Object value) {
		map.put(key, value);
	}

	public synchronized Object get(String key) {
		return map.get(key);
	}
}
