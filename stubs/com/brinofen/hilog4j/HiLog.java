// 平台的替身(stand-in): 只含本项目组件调用的成员,不是平台本身的代码
package com.brinofen.hilog4j;

import com.brinofen.message.HiMessage;

public class HiLog {
	public static Logger getLogger(HiMessage message) {
		return new Logger();
	}
}
