/*
 * Looks up views and preferences against one root: a View, an Activity, a PreferenceActivity or a
 * PreferenceGroup. View lookups can narrow to a parent id, and the finder also supplies a Context
 * for the root it wraps.
 */
package com.landanix.common.other.xutils.view;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.view.View;

public class ViewFinder {
	private View view;
	private Activity activity;
	private PreferenceActivity preferenceActivity;
	private PreferenceGroup preferenceGroup;

	public ViewFinder(View view) {
		this.view = view;
	}

	public ViewFinder(Activity activity) {
		this.activity = activity;
	}

	public ViewFinder(PreferenceGroup preferenceGroup) {
		this.preferenceGroup = preferenceGroup;
	}

	/**
	 * Also set as activity, so view lookups go through the activity.
	 */
	public ViewFinder(PreferenceActivity preferenceActivity) {
		this.preferenceActivity = preferenceActivity;
		this.activity = preferenceActivity;
	}

	/**
	 * An activity takes priority, and without one the view must be set. A finder built only from a
	 * PreferenceGroup has neither.
	 */
	public View findViewById(int id) {
		return activity == null ? view.findViewById(id) : activity.findViewById(id);
	}

	/**
	 * info.value must hold an Integer, or the cast throws.
	 */
	public View findViewByInfo(ViewInjectInfo info) {
		return findViewById((Integer) info.value, info.parentId);
	}

	/**
	 * With pid 0, or a parent that is not found, the search covers the whole root. With pid 7
	 * found, only that parent's subtree is searched.
	 */
	public View findViewById(int id, int pid) {
		View pView = null;
		if (pid > 0) {
			pView = findViewById(pid);
		}

		View view = null;
		if (pView != null) {
			view = pView.findViewById(id);
		} else {
			view = findViewById(id);
		}

		return view;
	}

	/**
	 * A group takes priority; otherwise preferenceActivity must be set.
	 */
	public Preference findPreference(CharSequence key) {
		return preferenceGroup == null ? preferenceActivity
				.findPreference(key) : preferenceGroup.findPreference(key);
	}

	public Context getContext() {
		if (view != null) {
			return view.getContext();
		}
		if (activity != null) {
			return activity;
		}
		if (preferenceActivity != null) {
			return preferenceActivity;
		}
		return null;
	}

}
