// 平台的替身(stand-in): 只含本项目组件调用的成员,不是平台本身的代码
package com.brinofen.message;

public class HiMessage {
	private HiETF etfBody = new HiETF();

	public HiETF getETFBody() {
		return etfBody;
	}
}
