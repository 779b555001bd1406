/*
 * Builds a table's fixed SQL texts once from its TableEntity: select and delete, each with and
 * without a where clause on the primary keys, and an insert over every column. Column order
 * follows the table's column map, and all values use MyBatis #{name} placeholders.
 */
package com.ai.ipu.database.entity;

import com.ai.ipu.database.uitl.SqlUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 数据库表的SQL实体
 */
public class SqlEntity {
	private final String baseSelectSql;
	private final String selectSql;
	private final String insertSql;
	private final String baseDeleteSql;
	private final String deleteSql;

	public SqlEntity(TableEntity table) {
		// Only the key names matter, so the values stay null; LinkedHashMap keeps key order. Keys
		// ID and CODE give " where ID=#{ID} and CODE=#{CODE}", and no keys give empty text.
		Map<String, Object> keys = new LinkedHashMap<>();
		table.getPrimaryKeys().forEach(key -> keys.put(key, null));
		String keyCondition = SqlUtil.createSqlContion(table, keys, false);
		String columns = String.join(",", table.getColumns().keySet());
		// Columns ID and NAME give "#{ID},#{NAME}".
		String values = "#{" + String.join("},#{", table.getColumns().keySet()) + "}";
		baseSelectSql = "select " + columns + " from " + table.getName();
		selectSql = baseSelectSql + keyCondition;
		insertSql = "insert into " + table.getName() + "(" + columns + ") values(" + values + ")";
		baseDeleteSql = "delete from " + table.getName();
		deleteSql = baseDeleteSql + keyCondition;
	}

	public String getBaseSelectSql() {
		return baseSelectSql;
	}

	public String getSelectSql() {
		return selectSql;
	}

	public String getInsertSql() {
		return insertSql;
	}

	public String getBaseDeleteSql() {
		return baseDeleteSql;
	}

	public String getDeleteSql() {
		return deleteSql;
	}
}
