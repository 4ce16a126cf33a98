/*
 * Runtime field annotation pairing a resource id with a ResType, the two inputs ResLoader.loadRes
 * takes besides a Context.
 */
package com.landanix.common.other.xutils.view.annotation;

import com.landanix.common.other.xutils.view.ResType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于在Activity中的Field注解
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ResInject {
	int id();

	ResType type(); // 加载资源的方式
}
