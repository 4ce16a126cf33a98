/*
 * Runtime-retained class annotation carrying one required int, which can be read back by
 * reflection.
 */
package com.landanix.common.other.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于在Activity的注解，参数必填，为布局ID
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentView {
	int value();
}
