// 平台的替身(stand-in): 只含本项目组件调用的成员,不是平台本身的代码
package com.brinofen.hilib;

import com.brinofen.message.HiMessageContext;

import java.util.Map;

/**
 * 启动示例, 做平台的那一部分: 参数为 组件类名 name=value ...
 * 建立 com.brinofen.cmbc.component 下的组件, 以空报文体调用 execute, 打印返回值与报文体各节点
 */
public class HiComponentRunner {
	public static void main(String[] args) throws Exception {
		HiATLParam atlParam = new HiATLParam();
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			atlParam.put(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		HiMessageContext ctx = new HiMessageContext();
		Object component = Class.forName("com.brinofen.cmbc.component." + args[0]).getDeclaredConstructor().newInstance();
		Object ret = component.getClass().getMethod("execute", HiATLParam.class, HiMessageContext.class).invoke(component, atlParam, ctx);
		System.out.println("return=" + ret);
		for (Map.Entry<String, String> node : ctx.getCurrentMsg().getETFBody().entrySet()) {
			System.out.println(node.getKey() + "=" + node.getValue());
		}
	}
}
