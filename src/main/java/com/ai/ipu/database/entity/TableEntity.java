/*
 * Describes one table as read from database metadata: its ordered columns and its primary-key
 * names. From these it derives the SqlEntity and the maps used as key conditions and update
 * values. The constructor builds the SqlEntity last, because SqlEntity reads the name, columns and
 * keys from this object.
 */
package com.ai.ipu.database.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库表的结构实体：字段、主键与SQL
 */
public class TableEntity {
	private final String name;
	private final Map<String, ColumnEntity> columns;
	private final List<String> primaryKeys;
	private final SqlEntity sqlEntity;

	public TableEntity(String name, Map<String, ColumnEntity> columns, List<String> primaryKeys) {
		this.name = name;
		this.columns = columns;
		this.primaryKeys = primaryKeys;
		this.sqlEntity = new SqlEntity(this);
	}

	public String getName() {
		return name;
	}

	public Map<String, ColumnEntity> getColumns() {
		return columns;
	}

	public List<String> getPrimaryKeys() {
		return primaryKeys;
	}

	public SqlEntity getSqlEntity() {
		return sqlEntity;
	}

	public boolean contains(String column) {
		return columns.containsKey(column);
	}

	/**
	 * Keeps the non-null key values from data. A missing or null key is skipped, or throws if
	 * isMatchPrimaryKey is set. With keys ID and CODE, data {ID:1} gives {ID:1} or an exception.
	 */
	public Map<String, Object> getPrimaryKeyCondition(Map<String, Object> data, boolean isMatchPrimaryKey) {
		Map<String, Object> condition = new HashMap<>();
		for (String key : primaryKeys) {
			Object value = data.get(key);
			if (value != null) {
				condition.put(key, value);
			} else if (isMatchPrimaryKey) {
				throw new IllegalArgumentException("表" + name + "缺少主键" + key + "的值");
			}
		}
		return condition;
	}

	public Map<String, Object> getUpdateData(Map<String, Object> data) {
		// A copy of data without the key columns, so an update does not set its own primary key.
		Map<String, Object> updateData = new HashMap<>(data);
		updateData.keySet().removeAll(primaryKeys);
		return updateData;
	}
}
