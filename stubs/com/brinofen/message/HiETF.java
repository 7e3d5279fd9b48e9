// 平台的替身(stand-in): 只含本项目组件调用的成员,不是平台本身的代码
package com.brinofen.message;

import java.util.LinkedHashMap;

/** 报文体(ETF): 子节点名到值, 按设置的顺序 */
public class HiETF extends LinkedHashMap<String, String> {
	public void setChildValue(String name, String value) {
		put(name, value);
	}
}
