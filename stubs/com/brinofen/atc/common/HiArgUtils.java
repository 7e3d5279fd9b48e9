// 平台的替身(stand-in): 只含本项目组件调用的成员,不是平台本身的代码
package com.brinofen.atc.common;

import com.brinofen.exception.HiException;
import com.brinofen.hilib.HiATLParam;

public class HiArgUtils {
	public static String getStringNotNull(HiATLParam atlParam, String name) throws HiException {
		String value = atlParam.get(name);
		if (value == null || value.length() == 0) {
			throw new HiException("参数[" + name + "]不能为空");
		}
		return value;
	}
}
