// 平台的替身(stand-in): 只含本项目组件调用的成员,不是平台本身的代码
package com.brinofen.hilog4j;

/** 写到控制台的日志 */
public class Logger {
	public boolean isInfoEnabled() {
		return true;
	}

	public void info(String message) {
		System.out.println("INFO  " + message);
	}

	public boolean isErrorEnabled() {
		return true;
	}

	public void error(String message, Throwable t) {
		System.out.println("ERROR " + message + t);
	}
}
