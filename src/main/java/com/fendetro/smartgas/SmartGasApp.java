/*
 * Keeps a list of every activity from its create callback until its destroy callback, so the whole
 * app can be closed at once. exit finishes each tracked activity that is not already finishing,
 * and restart calls exit and then starts MainActivity in a fresh task. mInstance is set in
 * onCreate, so getInstance returns null until that has run.
 */
package com.fendetro.smartgas;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.landanix.common.utils.RunOnUiThreadUtils;
import com.fendetro.smartgas.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：记录打开的界面，用于退出和重新登录后重启
 */
public class SmartGasApp extends Application {

	public static SmartGasApp mInstance;

	private final List<Activity> mActivities = new ArrayList<Activity>();

	public static SmartGasApp getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		RunOnUiThreadUtils.init();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				mActivities.add(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				mActivities.remove(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	/**
	 * 关闭所有界面，退出应用（正在关闭的界面不再关闭）
	 */
	public void exit() {
		// The loop runs over a copy, so it is unaffected if the tracked list changes while it
		// runs.
		for (Activity activity : new ArrayList<Activity>(mActivities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 关闭所有界面，重新打开首页
	 */
	public void restart() {
		exit();
		Intent intent = new Intent(this, MainActivity.class);
		// NEW_TASK is needed because the start comes from the application context, and CLEAR_TASK
		// drops whatever is left of the old task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}
}
