/*
 * A lazily created singleton that tracks open activities in the order they were added and keeps
 * dialogs keyed by activity and tag. Callers add each activity as it opens. currentActivity walks
 * back from the newest, pruning finishing entries on the way; finishActivity ends every instance
 * of a class; closeDialog dismisses an activity's dialogs and forgets them. Every method is
 * synchronized on the instance, so calls from different threads do not interleave.
 */
package com.meldetor.fyq.config;

import android.app.Activity;
import android.app.Dialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 管理打开的Activity及其对话框
 */
public class ActivityPageManager {
	private static ActivityPageManager instance;
	/**
	 * Order matters here: the last element is the most recently added activity.
	 */
	private final ArrayList<Activity> activities = new ArrayList<Activity>();
	private final HashMap<Activity, HashMap<String, Dialog>> dialogs = new HashMap<Activity, HashMap<String, Dialog>>();

	public static synchronized ActivityPageManager getInstance() {
		if (instance == null) {
			instance = new ActivityPageManager();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 当前(最后打开且未结束)的Activity，已结束的顺带移除
	 */
	public synchronized Activity currentActivity() {
		// The scan starts from the newest entry. For example, with [A, B, C] where C is finishing,
		// C is removed and B is returned. If every entry is finishing, the list ends up empty and
		// null is returned.
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i);
			if (!activity.isFinishing()) {
				return activity;
			}
			activities.remove(i);
		}
		return null;
	}

	/**
	 * 结束指定类的所有Activity
	 */
	public synchronized void finishActivity(Class<?> cls) {
		// Walking backwards keeps the remaining indexes valid while entries are removed.
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).getClass().equals(cls)) {
				activities.remove(i).finish();
			}
		}
	}

	public synchronized Dialog getDialog(Activity activity, String tag) {
		HashMap<String, Dialog> map = dialogs.get(activity);
		return map == null ? null : map.get(tag);
	}

	public synchronized void setDialog(Activity activity, String tag, Dialog dialog) {
		HashMap<String, Dialog> map = dialogs.get(activity);
		if (map == null) {
			map = new HashMap<String, Dialog>();
			dialogs.put(activity, map);
		}
		map.put(tag, dialog);
	}

	/**
	 * 关闭并移除该Activity的所有对话框
	 */
	public synchronized void closeDialog(Activity activity) {
		// The map is removed first, so later getDialog calls return null for this activity.
		HashMap<String, Dialog> map = dialogs.remove(activity);
		if (map != null) {
			for (Dialog dialog : map.values()) {
				dialog.dismiss();
			}
		}
	}
}
