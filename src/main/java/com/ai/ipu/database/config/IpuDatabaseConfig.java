/*
 * Loads the optional database.properties from the classpath root once, when the class is
 * initialized. A missing file leaves the properties empty, while a read error fails class
 * initialization.
 */
package com.ai.ipu.database.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 数据库配置，读取类路径下可选的database.properties
 */
public class IpuDatabaseConfig {
	private static final Properties properties = new Properties();

	static {
		try (InputStream in = IpuDatabaseConfig.class.getResourceAsStream("/database.properties")) {
			if (in != null) {
				properties.load(in);
			}
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * Returns null when the file or the key is absent.
	 */
	public static String getColumnCheck() {
		return properties.getProperty("column.check");
	}
}
