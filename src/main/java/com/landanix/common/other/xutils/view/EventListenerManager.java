/*
 * Binds annotated handler methods to view events through dynamic proxies. addEventMethod finds the
 * view with ViewFinder and reads, from the EventBase annotation on the event annotation's type,
 * the listener interface, the setter name and the callback name. It then installs a Proxy of that
 * interface. The proxy's DynamicHandler forwards each callback by name to the handler object.
 * Proxies are cached per view info and listener type, so a second method for the same handler
 * extends the existing proxy instead of replacing it. Failures are logged and not rethrown.
 */
package com.landanix.common.other.xutils.view;

import android.view.View;

import com.landanix.common.other.xutils.util.DoubleKeyValueMap;
import com.landanix.common.other.xutils.util.LogUtils;
import com.landanix.common.other.xutils.view.annotation.event.EventBase;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

public class EventListenerManager {

	/**
	 * Static for the process; each cached proxy reaches its handler only through DynamicHandler's
	 * weak reference.
	 */
	private final static DoubleKeyValueMap<ViewInjectInfo, Class<?>, Object> proxyCache = new DoubleKeyValueMap<ViewInjectInfo, Class<?>, Object>();

	private EventListenerManager() {
	}

	public static void addEventMethod(ViewFinder finder, ViewInjectInfo info,
			Annotation eventAnnotation, Object handler, Method method) {
		try {
			View view = finder.findViewByInfo(info);
			if (view != null) {
				Class<?> eventType = eventAnnotation.annotationType();
				EventBase eventBase = eventType.getAnnotation(EventBase.class);
				Class<?> listenerType = eventBase.listenerType();
				String listenerSetter = eventBase.listenerSetter();
				String methodName = eventBase.methodName();

				boolean addNewProxy = false;
				Object oldProxy = proxyCache.get(info, listenerType);
				Object newProxy = oldProxy;
				DynamicHandler dynamicHandler = null;
				if (oldProxy != null) {
					dynamicHandler = (DynamicHandler) Proxy
							.getInvocationHandler(oldProxy);
					// Reuse needs the very handler that is still alive; once it has been
					// collected, getHandler gives null, equals fails and a fresh proxy replaces
					// the cached one.
					if (handler.equals(dynamicHandler.getHandler())) {
						// A second method with the same callback name overwrites the first in the
						// map.
						dynamicHandler.addMethod(methodName, method);
					} else {
						addNewProxy = true;
					}
				} else {
					addNewProxy = true;
				}
				if (addNewProxy) {
					dynamicHandler = new DynamicHandler(handler);
					dynamicHandler.addMethod(methodName, method);
					newProxy = Proxy.newProxyInstance(
							listenerType.getClassLoader(),
							new Class<?>[] { listenerType }, dynamicHandler);
					proxyCache.put(info, listenerType, newProxy);
				}

				// getMethod needs a public setter whose single parameter type is exactly
				// listenerType.
				Method setEventListenerMethod = view.getClass().getMethod(
						listenerSetter, listenerType);
				setEventListenerMethod.invoke(view, newProxy);
			}
		} catch (Throwable ex) {
			LogUtils.e(ex.getMessage(), ex);
		}
	}

	/**
	 * Maps listener method names to handler methods, keyed by name only.
	 */
	public static class DynamicHandler implements InvocationHandler {
		private WeakReference<Object> handlerRef;
		private final HashMap<String, Method> methodMap = new HashMap<String, Method>(
				1);

		public DynamicHandler(Object handler) {
			this.handlerRef = new WeakReference<Object>(handler);
		}

		public void addMethod(String name, Method method) {
			methodMap.put(name, method);
		}

		public Object getHandler() {
			return handlerRef.get();
		}

		public void setHandler(Object handler) {
			this.handlerRef = new WeakReference<Object>(handler);
		}

		/**
		 * Returns null when the handler has been collected or the called name has no mapping;
		 * otherwise the mapped method gets the proxy's arguments unchanged.
		 */
		@Override
		public Object invoke(Object proxy, Method method, Object[] args)
				throws Throwable {
			Object handler = handlerRef.get();
			if (handler != null) {
				String methodName = method.getName();
				method = methodMap.get(methodName);
				if (method != null) {
					return method.invoke(handler, args);
				}
			}
			return null;
		}
	}
}
