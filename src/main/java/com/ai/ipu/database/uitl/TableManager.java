/*
 * Reads a table's columns and primary keys through JDBC DatabaseMetaData, using a session from
 * SqlDao's factory. The resulting TableEntity is cached per connection and table name. A SqlDao
 * for the connection must already have been constructed, because the factory is looked up in
 * SqlDao's static map. Later calls return the cached entity without touching the database.
 */
package com.ai.ipu.database.uitl;

import com.ai.ipu.database.dao.impl.SqlDao;
import com.ai.ipu.database.entity.ColumnEntity;
import com.ai.ipu.database.entity.TableEntity;
import org.apache.ibatis.session.SqlSession;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 表结构管理：从数据库元数据读取后缓存
 */
public class TableManager {
	private static final Map<String, TableEntity> tables = new ConcurrentHashMap<>();

	public static TableEntity takeTableEntity(String connName, String tableName) throws SQLException {
		String key = connName + "." + tableName;
		// Lookup and store are separate steps, so concurrent first calls may each read the
		// metadata, and the last one stored wins.
		TableEntity table = tables.get(key);
		if (table != null) {
			return table;
		}
		Map<String, ColumnEntity> columns = new LinkedHashMap<>();
		List<String> primaryKeys = new ArrayList<>();
		try (SqlSession session = SqlDao.getSqlSessionFactory(connName).openSession()) {
			Connection conn = session.getConnection();
			DatabaseMetaData meta = conn.getMetaData();
			// Catalog and schema come from the connection. The table name is a JDBC name pattern,
			// so an underscore in it matches any single character.
			try (ResultSet rs = meta.getColumns(conn.getCatalog(), conn.getSchema(), tableName, null)) {
				while (rs.next()) {
					String name = rs.getString("COLUMN_NAME");
					// A column counts as nullable unless the driver reports columnNoNulls, so
					// columnNullableUnknown also allows null.
					columns.put(name, new ColumnEntity(name, rs.getInt("COLUMN_SIZE"),
							rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls));
				}
			}
			try (ResultSet rs = meta.getPrimaryKeys(conn.getCatalog(), conn.getSchema(), tableName)) {
				while (rs.next()) {
					primaryKeys.add(rs.getString("COLUMN_NAME"));
				}
			}
		}
		// A table with no metadata yields an entity with no columns and no keys, and that entity
		// is cached as well.
		table = new TableEntity(tableName, columns, primaryKeys);
		tables.put(key, table);
		return table;
	}
}
