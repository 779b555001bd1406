// 替身(stand-in)：原日志库在此无法获取，只留代码调用的成员
package com.ai.ipu.basic.log;

public interface ILogger {
	void debug(String message);
}
