/*
 * Application class that keeps a static application Context and a synchronized list of live
 * activities. Activity lifecycle callbacks push each activity onto the list when it is created and
 * remove it when it is destroyed. Static helpers read the newest entry, find or finish activities
 * by class, finish them all, or kill the process. Startup also sets up crash reporting and sends a
 * launch behaviour event.
 */
package com.tencent.tmgp.hdyxnbhx;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NHBXApplication extends Application {

	protected static Context context;
	/**
	 * Each single call on this list locks it. A compound step such as reading size and then
	 * calling get needs its own synchronized block, as getTopActivity does.
	 */
	private static List<Activity> mActivitys = Collections.synchronizedList(new LinkedList<>());
	@Override
	public void onCreate() {
		super.onCreate();
		// The context is assigned first, so getContext already returns it when the helper calls
		// below run.
		context = getApplicationContext();
		UserBehaviourTools.getInstance().setContext();

		// Registered before any activity is created, so the first activity is captured by
		// onActivityCreated.
		registerActivityListener();
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		UserBehaviourTools.getInstance().uploadBehaviour(UserBehaviourTools.LaunchApp,1,"");
	}


	public static Context getContext(){
		return context;
	}
	/**
	 * 添加Activity
	 */
	public void pushActivity(Activity activity) {
		mActivitys.add(activity);
	}

	/**
	 * 移除Activity
	 */
	public void popActivity(Activity activity) {
		mActivitys.remove(activity);
	}

	/**
	 * 获取当前Activity（堆栈中最后一个压入的）
	 */
	public static Activity currentActivity() {
		if(mActivitys == null || mActivitys.isEmpty()) {
			return null;
		}
		// The most recently created activity that is still on the list is treated as the current
		// one.
		return mActivitys.get(mActivitys.size()-1);
	}

	/**
	 * 结束当前Activity（堆栈中最后一个压入的）
	 */
	public static void finishCurrentActivity() {
		if(mActivitys == null || mActivitys.isEmpty()) {
			return;
		}
		finishActivity(mActivitys.get(mActivitys.size()-1));
	}

	/**
	 * 结束指定Activity（并不是关闭所有的Activity）
	 */
	public static void finishActivity(Activity activity) {
		if(mActivitys == null || mActivitys.isEmpty() || activity == null) {
			return;
		}
		// The activity is removed before finish(), so when the later onActivityDestroyed callback
		// runs, its contains check returns early.
		mActivitys.remove(activity);
		activity.finish();
	}

	public static void finishActivity(Class<?> cls){
		if(mActivitys == null || mActivitys.isEmpty()){
			return;
		}
		// 遍历副本，finishActivity会从列表中移除元素
		for (Activity activity: new ArrayList<>(mActivitys)){
			// Matches on the exact class with equals, so subclasses of cls are not finished.
			if(activity.getClass().equals(cls)){
				finishActivity(activity);
			}
		}
	}

	public static Activity findActivity(Class<?> cls){
		if(mActivitys == null){
			return null;
		}
		// Returns the oldest matching activity, because the list is in creation order.
		for (Activity activity: mActivitys){
			if(activity.getClass().equals(cls)){
				return activity;
			}
		}
		return null;
	}

	public Activity getTopActivity() {
		// Holding the list's lock keeps size and get together, so a removal on another thread
		// cannot make lastIndex point past the end.
		synchronized (mActivitys) {
			int lastIndex = mActivitys.size() - 1;
			if (lastIndex < 0) {
				return null;
			}
			return mActivitys.get(lastIndex);
		}
	}

	public String getTopActivityName() {
		synchronized (mActivitys) {
			int lastIndex = mActivitys.size() - 1;
			if (lastIndex < 0) {
				return null;
			}
			return mActivitys.get(lastIndex).getClass().getName();
		}
	}

	/**
	 * 结束所有Activity
	 */
	public static void finishAllActivity() {
		if(mActivitys == null) {
			return;
		}
		for (Activity activity : mActivitys) {
			activity.finish();
		}
		// The list is cleared right away. The destroyed callbacks that follow then find it empty
		// and return early.
		mActivitys.clear();
	}

	/**
	 * 退出应用
	 */
	public static void appExit() {
		try {
			finishAllActivity();
			// Finishing comes first so each activity gets its finish() call before the process is
			// ended. Any exception is swallowed.
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {

		}
	}

	/**
	 * 自动监测添加退出的activity
	 */
	private void registerActivityListener() {

		// Android4.0以上
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
				@Override
				public void onActivityStopped(Activity activity) {
				}

				@Override
				public void onActivityStarted(Activity activity) {
				}

				@Override
				public void onActivitySaveInstanceState(Activity activity,
														Bundle outState) {
				}

				@Override
				public void onActivityResumed(Activity activity) {
				}

				@Override
				public void onActivityPaused(Activity activity) {
				}

				@Override
				public void onActivityDestroyed(Activity activity) {
					if (mActivitys == null || mActivitys.isEmpty()
							|| !mActivitys.contains(activity)) {
						return;
					}
					popActivity(activity);
				}

				@Override
				public void onActivityCreated(Activity activity,
											  Bundle savedInstanceState) {
					pushActivity(activity);
				}
			});
		}
	}
}
