/*
 * Declares row-level access to a named table, where a row or a condition is a map from column name
 * to value. Reads return one row or a list of rows, and writes return an int count. Each operation
 * comes as a pair, one with a boolean flag for matching primary keys or columns and one without
 * it.
 */
package com.ai.ipu.database.dao;

import java.util.List;
import java.util.Map;

/**
 * 基于表的数据访问接口
 */
public interface ITableDao {
	Map<String, Object> select(String tableName, Map<String, Object> data, boolean isMatchPrimaryKey) throws Exception;

	Map<String, Object> select(String tableName, Map<String, Object> data) throws Exception;

	List<Map<String, Object>> selectByCond(String tableName, Map<String, Object> condition, boolean isMatchColumn)
			throws Exception;

	List<Map<String, Object>> selectByCond(String tableName, Map<String, Object> condition) throws Exception;

	int insert(String tableName, Map<String, Object> data) throws Exception;

	int update(String tableName, Map<String, Object> data, boolean isMatchColumn) throws Exception;

	int update(String tableName, Map<String, Object> data) throws Exception;

	/**
	 * The values to set and the values that pick rows come in separate maps, so one column may
	 * appear in both.
	 */
	int updateByCond(String tableName, Map<String, Object> data, Map<String, Object> condition,
			boolean isMatchColumn) throws Exception;

	int updateByCond(String tableName, Map<String, Object> data, Map<String, Object> condition) throws Exception;

	int delete(String tableName, Map<String, Object> data, boolean isMatchPrimaryKey) throws Exception;

	int delete(String tableName, Map<String, Object> data) throws Exception;

	int deleteByCond(String tableName, Map<String, Object> condition, boolean isMatchColumn) throws Exception;

	int deleteByCond(String tableName, Map<String, Object> condition) throws Exception;
}
