/*
 * Holds one column's name, size and nullability as TableManager reads them from JDBC metadata;
 * ColumnCheckUtil checks values against them.
 */
package com.ai.ipu.database.entity;

/**
 * 数据库表的字段实体
 */
public class ColumnEntity {
	private final String name;
	private final int size;
	private final boolean nullable;

	public ColumnEntity(String name, int size, boolean nullable) {
		this.name = name;
		this.size = size;
		this.nullable = nullable;
	}

	public String getName() {
		return name;
	}

	public int getSize() {
		return size;
	}

	public boolean isNullable() {
		return nullable;
	}
}
