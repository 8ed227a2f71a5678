package cn.valronor.gloud.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of the app's open screens; the top one is the current screen.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    /**
     * An activity stays referenced here until finishActivity removes it.
     */
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /** Takes the screen off the stack and finishes it. */
    public void finishActivity(Activity activity) {
        // Only an activity on the stack is finished, and not again when it is already finishing.
        if (activity != null && activityStack.remove(activity) && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /** The top screen, or null when none is open. */
    public Activity currentActivity() {
        // The last one added is the current screen.
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    public int getActivityNum() {
        return activityStack.size();
    }
}
