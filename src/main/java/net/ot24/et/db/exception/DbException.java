package net.ot24.et.db.exception;

/**
 * 数据库操作失败(非受检异常)
 */
public class DbException extends RuntimeException {

	public DbException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
