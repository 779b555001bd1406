/*
 * Runs SQL text through MyBatis for a named connection, which is the MyBatis environment id. The
 * constructor builds one SqlSessionFactory per connection name from a classpath config file,
 * registers the nested Mapper on it, and keeps it in a static map that every instance and
 * TableManager share. Each execute method copies the parameters and adds the SQL under the key
 * sql. It then runs the statement in a short-lived session. Inserts and deletes take the same path
 * as updates.
 */
package com.ai.ipu.database.dao.impl;

import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;
import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 基于SQL的数据访问实现类，经MyBatis执行
 */
public class SqlDao {
	private static final Map<String, SqlSessionFactory> factories = new ConcurrentHashMap<>();

	protected String connName;

	public SqlDao(String connName) throws IOException {
		this("mybatis-config.xml", connName);
	}

	public SqlDao(String mybatisConfig, String connName) throws IOException {
		this.connName = connName;
		// The check and the store are separate steps, so two threads may both build a factory for
		// one name, but putIfAbsent keeps only the first.
		if (!factories.containsKey(connName)) {
			try (InputStream in = Resources.getResourceAsStream(mybatisConfig)) {
				SqlSessionFactory factory = new SqlSessionFactoryBuilder().build(in, connName);
				factory.getConfiguration().addMapper(Mapper.class);
				factories.putIfAbsent(connName, factory);
			}
		}
	}

	public static SqlSessionFactory getSqlSessionFactory(String connName) {
		return factories.get(connName);
	}

	public Map<String, Object> executeSelectOne(String sql, Map<String, Object> param) {
		// Returns the first row, or null when the query yields none; the whole result list is
		// still fetched.
		return executeSelect(sql, param).stream().findFirst().orElse(null);
	}

	public List<Map<String, Object>> executeSelect(String sql, Map<String, Object> param) {
		// openSession(true) turns on auto-commit, so each call commits by itself.
		try (SqlSession session = getSqlSessionFactory(connName).openSession(true)) {
			return session.getMapper(Mapper.class).select(bind(sql, param));
		}
	}

	public int executeInsert(String sql, Map<String, Object> param) {
		return executeUpdate(sql, param);
	}

	public int executeUpdate(String sql, Map<String, Object> param) {
		try (SqlSession session = getSqlSessionFactory(connName).openSession(true)) {
			return session.getMapper(Mapper.class).update(bind(sql, param));
		}
	}

	public int executeDelete(String sql, Map<String, Object> param) {
		return executeUpdate(sql, param);
	}

	private static Map<String, Object> bind(String sql, Map<String, Object> param) {
		// Works on a copy so the caller's map is left as it was; a caller key named sql is
		// overwritten by the statement text.
		Map<String, Object> copy = new HashMap<>(param);
		copy.put("sql", sql);
		return copy;
	}

	/** 文本为${sql}：先替换SQL，再绑定其中的#{name} */
	public interface Mapper {
		@Select("${sql}")
		List<Map<String, Object>> select(Map<String, Object> param);

		@Update("${sql}")
		int update(Map<String, Object> param);
	}
}
