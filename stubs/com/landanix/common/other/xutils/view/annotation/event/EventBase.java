// Stand-in for xUtils 2's EventBase: marks an event annotation with the listener it binds.
package com.landanix.common.other.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.ANNOTATION_TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface EventBase {
	/** The listener interface, e.g. View.OnClickListener. */
	Class<?> listenerType();

	/** The view's setter taking that listener, e.g. "setOnClickListener". */
	String listenerSetter();

	/** The listener method routed to the annotated handler, e.g. "onClick". */
	String methodName();
}
