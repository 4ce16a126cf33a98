/*
 * Runtime field annotation with a view id and an optional parent id. The default of 0 makes
 * ViewFinder.findViewById(id, pid) search the whole root.
 */
package com.landanix.common.other.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于在Activity或View中的Field注解，参数必填，为控件的ID，parentId,是可选参数,为控件的父控件ID，若不填或小于0，父控件为Activity或View自身布局中
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int value();

	int parentId() default 0;
}
