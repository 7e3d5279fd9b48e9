// 平台的替身(stand-in): 只含本项目组件调用的成员,不是平台本身的代码
package com.brinofen.hilib;

import java.util.HashMap;

/** 组件标签的属性: get(name) 返回属性值, 没有时为 null */
public class HiATLParam extends HashMap<String, String> {
}
