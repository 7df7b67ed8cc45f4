/*
 * Keeps a process-wide stack of live activities so any code can reach the top one or finish groups
 * of them. Activities are pushed as they are added, and they leave the stack either through
 * removeActivity or through finishActivity, which both calls finish() and drops the entry. The
 * bulk finish methods loop over finishActivity. Both the instance and the stack are static and
 * created on first use.
 */
package com.obdera.frame.activity;

import android.app.Activity;

import com.obdera.frame.logging.Logger2;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 维护APP的Activity顺序关系
 */
public class ActivityManager2 {
	private static ActivityManager2 instance;
	/**
	 * Created on the first push; the count, top and remove methods treat null as an empty stack.
	 */
	private static Stack<Activity> activityStack;
	protected final String TAG = "ActivityManager";

	private ActivityManager2() {

	}

	public static ActivityManager2 getInstance() {
		if (instance == null) {
			instance = new ActivityManager2();
		}
		return instance;
	}

	/**
	 * 获取Activity栈个数
	 */
	public int getActivityCount() {
		if (activityStack == null || activityStack.empty()) {
			return 0;
		}
		return activityStack.size();
	}

	/**
	 * 销毁当前Activity
	 *
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			Logger2.info(TAG, "销毁Activity:%s", activity.getClass().getName());
			activity.finish();
			activityStack.remove(activity);
		}
	}

	/**
	 * 获取栈顶Activity
	 */
	public Activity getTopActivity() {
		if (activityStack == null || activityStack.empty()) {
			return null;
		}
		// The last element is the most recent push, so this is the activity added last that has
		// not yet been removed.
		return activityStack.lastElement();
	}

	/**
	 * 添加Activity到栈顶
	 */
	public void pushActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
		Logger2.info(TAG, "添加Activity:%s", activity.getClass().getName());
	}

	public void addActivity(Activity activity) {
		pushActivity(activity);
	}

	/**
	 * 从栈中移除Activity，不销毁
	 */
	public void removeActivity(Activity activity) {
		if (activityStack != null) {
			activityStack.remove(activity);
		}
	}

	/**
	 * 销毁某个Activity上面的Activity
	 */
	@SuppressWarnings({ "rawtypes" })
	public void finishActivitiesAbove(Class clz) {
		// Finishes from the top down until the top's class equals clz exactly, so a subclass of
		// clz does not stop it. If no such activity is on the stack, the whole stack is finished.
		// Each round removes the current top, so the loop always ends.
		while (true) {
			Activity activity = getTopActivity();
			if (activity == null || activity.getClass().equals(clz)) {
				return;
			}
			finishActivity(activity);
		}
	}

	/**
	 * 销毁某个包以外的Activity
	 */
	public void finishActivitiesOutsidePackage(String pkg) {
		// 遍历副本，finishActivity会从栈中移除元素
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			// Matches a substring of the full class name, so pkg "com.a" also keeps classes under
			// "com.ab".
			if ((activity != null) && (!activity.getClass().getName().contains(pkg))) {
				finishActivity(activity);
			}
		}
	}

	/**
	 * 销毁所有的Activity
	 */
	public void finishAllActivities() {
		// Stops once getTopActivity returns null, meaning the stack is empty or was never created.
		while (true) {
			Activity activity = getTopActivity();
			if (activity == null) {
				return;
			}
			finishActivity(activity);
		}
	}
}
