/*
 * Runtime-retained field annotation whose required string is a key of the kind
 * ViewFinder.findPreference takes.
 */
package com.landanix.common.other.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于在PreferenceActivity，参数必填，值是preference的key
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PreferenceInject {
	String value();
}
