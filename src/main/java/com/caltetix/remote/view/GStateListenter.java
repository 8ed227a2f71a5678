package com.caltetix.remote.view;

/**
 * Receives the drawable ids that changed and the MotionEvent action that caused the change.
 */
public interface GStateListenter {
	/**
	 * 
	 * @param ids
	 *            发生变化的id
	 * @param state
	 *            触摸事件
	 */
	public void onChange(int[] ids, int state);
}
