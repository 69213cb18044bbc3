// Stand-in for xUtils 2's com.lidroid.xutils.exception.DbException (the library is not served here):
// thrown by DbUtils when a SQLite statement or the reflection over an entity fails.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	private static final long serialVersionUID = 1L;

	public DbException(String message) {
		super(message);
	}

	public DbException(Throwable cause) {
		super(cause);
	}
}
