// 平台的替身(stand-in): 只含本项目组件调用的成员,不是平台本身的代码
package com.brinofen.exception;

public class HiException extends Exception {
	public HiException(String message) {
		super(message);
	}
}
