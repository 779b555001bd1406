/*
 * Builds where clauses and update statements as column=#{name} pairs.
 */
package com.ai.ipu.database.uitl;

import com.ai.ipu.database.entity.TableEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * SQL工具类：拼接条件与更新语句
 */
public class SqlUtil {
	/** SET的参数前缀，使同一字段可兼作条件 */
	private static final String UPDATE_PREFIX = "set_";

	public static String createSqlContion(TableEntity table, Map<String, Object> condition, boolean isMatchColumn) {
		String sql = join(table, condition, isMatchColumn, " and ", "");
		// An empty condition gives no where clause, so the statement covers every row.
		return sql.isEmpty() ? "" : " where " + sql;
	}

	public static String createUpdateSql(TableEntity table, Map<String, Object> data, boolean isMatchColumn) {
		return "update " + table.getName() + " set " + join(table, data, isMatchColumn, ",", UPDATE_PREFIX);
	}

	public static Map<String, Object> mergeUpdateParam(TableEntity table, Map<String, Object> data,
			Map<String, Object> condition) {
		// Data {KIND:c} and condition {KIND:b} give {KIND:b, set_KIND:c}. These match "set
		// KIND=#{set_KIND}" from createUpdateSql and a where clause of "KIND=#{KIND}", so the
		// column has two separate parameters.
		Map<String, Object> param = new HashMap<>(condition);
		data.forEach((key, value) -> param.put(UPDATE_PREFIX + key, value));
		return param;
	}

	private static String join(TableEntity table, Map<String, Object> values, boolean isMatchColumn,
			String delimiter, String prefix) {
		// With isMatchColumn set, keys that are not columns of the table are dropped; otherwise
		// every key is used, in the map's iteration order.
		return values.keySet().stream().filter(key -> !isMatchColumn || table.contains(key))
				.map(key -> key + "=#{" + prefix + key + "}").collect(Collectors.joining(delimiter));
	}
}
