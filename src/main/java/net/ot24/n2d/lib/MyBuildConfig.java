/*
 * Holds the database version that MyApplication passes to DB.getInstance.
 */
package net.ot24.n2d.lib;

import net.ot24.et.EtBuildConfig;

public class MyBuildConfig extends EtBuildConfig{
	public static final int DB_VER=89;
}
