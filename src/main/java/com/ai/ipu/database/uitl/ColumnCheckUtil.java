/*
 * Checks values against column metadata for the tables listed in the column.check property.
 */
package com.ai.ipu.database.uitl;

import com.ai.ipu.database.config.IpuDatabaseConfig;
import com.ai.ipu.database.entity.ColumnEntity;

import java.util.Arrays;

/**
 * 字段校验工具类：非空与长度
 */
public class ColumnCheckUtil {
	/**
	 * The list is split on commas with no trimming, so "A, B" does not match B; if the property is
	 * absent, no table is checked.
	 */
	public static boolean isCheck(String tableName) {
		String tables = IpuDatabaseConfig.getColumnCheck();
		return tables != null && Arrays.asList(tables.split(",")).contains(tableName);
	}

	public static void check(ColumnEntity column, Object value) {
		// A null value fails only for a NOT NULL column, and a String fails if it is longer than
		// the column size; values of other types pass.
		if (value == null ? !column.isNullable()
				: value instanceof String && ((String) value).length() > column.getSize()) {
			throw new IllegalArgumentException("字段" + column.getName() + "的值不合法：" + value);
		}
	}
}
