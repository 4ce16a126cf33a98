/*
 * Identifies an injection target by value and parent id, and is used as the proxy cache key in
 * EventListenerManager.
 */
package com.landanix.common.other.xutils.view;

public class ViewInjectInfo {
	public Object value;
	public int parentId;

	@Override
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ViewInjectInfo)) {
			return false;
		}
		ViewInjectInfo other = (ViewInjectInfo) o;
		if (this.parentId != other.parentId) {
			return false;
		}
		if (this.value == null) {
			if (other.value != null) {
				return false;
			}
		} else if (!this.value.equals(other.value)) {
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		// value must be non-null. For value 5 and parentId 2, the hash is 5*31+2 = 157.
		return value.hashCode() * 31 + parentId;
	}
}
