// 替身(stand-in)：原日志库在此无法获取，日志交给java.util.logging
package com.ai.ipu.basic.log;

import java.util.logging.Logger;

public class IpuLoggerFactory {
	public static ILogger createLogger(Class<?> clazz) {
		return Logger.getLogger(clazz.getName())::fine;
	}
}
