// Stand-in for xUtils 2's com.lidroid.xutils.db.sqlite.Selector (the library is not served here):
// names the entity class whose rows DbUtils.findAll reads; no conditions or ordering.
package com.lidroid.xutils.db.sqlite;

public class Selector {
	private final Class<?> entityType;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Class<?> getEntityType() {
		return entityType;
	}
}
