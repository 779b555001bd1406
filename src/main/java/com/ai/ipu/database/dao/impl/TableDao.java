/*
 * Runs table-level select, insert, update and delete calls by looking up the table's metadata for
 * the inherited connName through TableManager. It turns each call's maps into SQL text plus a
 * parameter map, and passes both to the matching execute method inherited from SqlDao. Each
 * overload without a boolean forwards to the full version with a fixed default: true for the
 * primary-key forms and false for the condition forms. Insert can also validate column values, and
 * it rewrites its stored SQL so that only keys with values are inserted.
 */
package com.ai.ipu.database.dao.impl;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.database.config.IpuDatabaseConfig;
import com.ai.ipu.database.dao.ITableDao;
import com.ai.ipu.database.entity.TableEntity;
import com.ai.ipu.database.uitl.ColumnCheckUtil;
import com.ai.ipu.database.uitl.SqlUtil;
import com.ai.ipu.database.uitl.TableManager;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 基于表的数据访问接口实现类
 */
public class TableDao extends SqlDao implements ITableDao {
	/**
	 * Field log.
	 */
	protected final transient ILogger log = IpuLoggerFactory.createLogger(TableDao.class);

	/**
	 * 通过连接名构建数据库表的数据访问接口实现类
	 * 
	 * @param connName
	 * @throws IOException
	 */
	public TableDao(String connName) throws IOException {
		super(connName);
	}

	/**
	 * 通过配置文件与连接名构建数据库表的数据访问接口实现类
	 * 
	 * @param mybatisConfig
	 * @param connName
	 * @throws IOException
	 */
	public TableDao(String mybatisConfig, String connName) throws IOException {
		super(mybatisConfig, connName);
	}

	@Override
	public Map<String, Object> select(String tableName, Map<String, Object> data, boolean isMatchPrimaryKey)
			throws Exception {
		TableEntity table = TableManager.takeTableEntity(connName, tableName);
		// isMatchPrimaryKey is passed unchanged to getPrimaryKeyCondition, and the map it returns
		// is the only parameter source for the stored select SQL.
		Map<String, Object> condition = table.getPrimaryKeyCondition(data, isMatchPrimaryKey);
		String selectSql = table.getSqlEntity().getSelectSql();
		log.debug(selectSql);
		// executeSelectOne returns a single row map, so this query is meant to match at most one
		// row.
		return super.executeSelectOne(selectSql, condition);
	}

	@Override
	public Map<String, Object> select(String tableName, Map<String, Object> data) throws Exception {
		return this.select(tableName, data, true);
	}

	@Override
	public List<Map<String, Object>> selectByCond(String tableName, Map<String, Object> condition, boolean isMatchColumn)
			throws Exception {
		TableEntity table = TableManager.takeTableEntity(connName, tableName);
		String conditionSql = SqlUtil.createSqlContion(table, condition, isMatchColumn);
		String baseSelectSql = table.getSqlEntity().getBaseSelectSql();
		// The condition map that produced conditionSql is also the parameter map, so every
		// placeholder in conditionSql must name a key of condition.
		String sql = baseSelectSql + conditionSql;
		log.debug(sql);
		return super.executeSelect(sql, condition);
	}
	
	@Override
	public List<Map<String, Object>> selectByCond(String tableName, Map<String, Object> condition) throws Exception {
		return this.selectByCond(tableName, condition, false);
	}

	@Override
    public int insert(String tableName, Map<String, Object> data) throws Exception {
		TableEntity table = TableManager.takeTableEntity(connName, tableName);
		// 检查
		if ("true".equals(IpuDatabaseConfig.getColumnCheck()) || ColumnCheckUtil.isCheck(tableName)) {
			Iterator<String> iter = data.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				if (table.contains(key)) {
					ColumnCheckUtil.check(table.getColumns().get(key), data.get(key));
				}
			}
		}

		String insertSql = table.getSqlEntity().getInsertSql();
		log.debug(insertSql);
		// The original SQL is logged before this step so both forms appear in the debug log. The
		// full data map is still passed as parameters, including keys the rewrite dropped.
		insertSql = rebaseInsertSqlByParam(insertSql, data);
		log.debug("after rebase by param:" + insertSql);
		return super.executeInsert(insertSql, data);
    }
	
	@Override
	public int update(String tableName, Map<String, Object> data, boolean isMatchColumn)
			throws Exception {
		TableEntity table = TableManager.takeTableEntity(connName, tableName);
		// The primary-key condition always uses true here, whatever isMatchColumn is;
		// isMatchColumn only affects the generated SET and WHERE text.
		Map<String, Object> condition = table.getPrimaryKeyCondition(data, true);
		Map<String, Object> updateData = table.getUpdateData(data);
		String updateSql = SqlUtil.createUpdateSql(table, updateData, isMatchColumn);
		String conditionSql = SqlUtil.createSqlContion(table, condition, isMatchColumn);
		String sql = updateSql + conditionSql;
		log.debug(sql);
		// The SET and WHERE placeholders draw from different maps, so both are merged into one
		// parameter map for the single execute call.
		Map<String, Object> param = SqlUtil.mergeUpdateParam(table, updateData, condition);
		log.debug(param.toString());
		return super.executeUpdate(sql, param);
	}
	
	@Override
    public int update(String tableName, Map<String, Object> data) throws Exception {
		return this.update(tableName, data, true);
    }

	@Override
	public int updateByCond(String tableName, Map<String, Object> data, Map<String, Object> condition,
			boolean isMatchColumn) throws Exception {
		TableEntity table = TableManager.takeTableEntity(connName, tableName);
		// Unlike update, the caller supplies the new values and the WHERE condition separately, so
		// no primary-key extraction happens.
		String updateSql = SqlUtil.createUpdateSql(table, data, isMatchColumn);
		String conditionSql = SqlUtil.createSqlContion(table, condition, isMatchColumn);
		String sql = updateSql + conditionSql;
		log.debug(sql);
		Map<String, Object> param = SqlUtil.mergeUpdateParam(table, data, condition);
		log.debug(param.toString());
		return super.executeUpdate(sql, param);
	}

	@Override
	public int updateByCond(String tableName, Map<String, Object> data, Map<String, Object> condition) throws Exception {
		return this.updateByCond(tableName, data, condition, false);
	}

	@Override
	public int delete(String tableName, Map<String, Object> data, boolean isMatchPrimaryKey)
			throws Exception {
		TableEntity table = TableManager.takeTableEntity(connName, tableName);
		// The stored delete SQL is bound only to the primary-key condition map, so other keys in
		// data have no effect.
		Map<String, Object> condition = table.getPrimaryKeyCondition(data, isMatchPrimaryKey);
		String deleteSql = table.getSqlEntity().getDeleteSql();
		log.debug(deleteSql);
		return super.executeDelete(deleteSql, condition);
	}

	@Override
	public int delete(String tableName, Map<String, Object> data) throws Exception {
		return this.delete(tableName, data, true);
	}

	@Override
	public int deleteByCond(String tableName, Map<String, Object> condition, boolean isMatchColumn)
			throws Exception {
		TableEntity table = TableManager.takeTableEntity(connName, tableName);
		String conditionSql = SqlUtil.createSqlContion(table, condition, isMatchColumn);
		String baseDeleteSql = table.getSqlEntity().getBaseDeleteSql();
		String sql = baseDeleteSql + conditionSql;
		log.debug(sql);
		// The base delete SQL and the condition fragment are joined the same way as in
		// selectByCond. An empty condition therefore depends on what createSqlContion returns for
		// it.
		return super.executeDelete(sql, condition);
	}
	
	@Override
	public int deleteByCond(String tableName, Map<String, Object> condition) throws Exception {
		return this.deleteByCond(tableName, condition, false);
	}
	
	/**
	 * Rebuilds the insert so it names only keys whose values are neither null nor an empty string
	 * and whose placeholder already exists in the stored SQL.
	 */
	private String rebaseInsertSqlByParam(String insertSql, Map<String, Object> param) {
		// Everything after the first lowercase "values" is treated as the placeholder list; a key
		// is kept only if its "#{name}" occurs in that text, so the stored insert SQL must use
		// lowercase "values".
		String paramSql = insertSql.substring(insertSql.indexOf("values") + 6);
		StringBuffer rebaseSql = new StringBuffer();
		// The kept prefix runs up to and including the first "(", which must open the column list.
		rebaseSql.append(insertSql.substring(0, insertSql.indexOf("(") + 1));

		StringBuffer rebaseParam = new StringBuffer();
		rebaseParam.append(" values (");
		// begin to rebase insert sql
		Iterator<Map.Entry<String, Object>> iterator = param.entrySet().iterator();
		if (null != iterator) {
			while (iterator.hasNext()) {
				Map.Entry<String, Object> e = iterator.next();
				String paramName = e.getKey();
				// Skipped keys are left out of the statement entirely rather than bound as null or
				// empty values.
				if (null == e.getValue() || (e.getValue() instanceof String && ((String) e.getValue()).equals("")))
					continue;
				// Column names and placeholders are appended in the same loop, so both lists keep
				// the map's iteration order and stay aligned. If no key qualifies, both lists come
				// out empty.
				if (paramSql.indexOf("#{" + paramName.trim() + "}") >= 0) {
					rebaseSql.append(paramName.trim()).append(",");
					rebaseParam.append("#{").append(paramName.trim()).append("}").append(",");
				}
			}
		}
		// A trailing comma, if any, is cut off before closing. Example: "insert
		// into T(ID,NAME) values(#{ID},#{NAME})" with ID=1 and NAME="" becomes "insert into T(ID)
		// values (#{ID})".
		return rebaseSql.toString().replaceAll(",$", "") + ")"
				+ rebaseParam.toString().replaceAll(",$", "") + ")";
	}
	
}
