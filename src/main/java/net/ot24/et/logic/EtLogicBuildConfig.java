/*
 * Holds one build constant: the version number of the database schema.
 */
package net.ot24.et.logic;

public class EtLogicBuildConfig {
	
	/**
	 * 数据库版本号，表示对数据库进行了修改
	 * 【如果表或者表中的字段有了修改，请做更改】
	 */
	public static final int DB_VER = 61;
}
