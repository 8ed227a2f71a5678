/*
 * Shows a transparent surface stacked above other windows. It repaints a list of GDrawables on a
 * background task about every 16 ms and hands each touch event to every one of them. initData must
 * supply the list first; without it, touches are refused and the draw loop ends at once.
 * surfaceCreated starts one loop, guarded by mRunnable, and surfaceDestroyed clears flag so the
 * loop exits and a later surface starts a new one. The static showJoyPanel switch hides the
 * drawables and stops touch forwarding together.
 */
package com.caltetix.remote.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cloud.cyber.utils.CyberLogUtil;
import com.caltetix.network.CyberThreadUtils;

import java.util.ArrayList;

public class GSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	private static String tag = "GSurfaceView";

	private ArrayList<GDrawable> mDrawables;

	/**
	 * Static, so every instance in the process shares these panel switches.
	 */
	private static boolean showJoyPanel = true;

	private static boolean showMenuPanel = false;

	private static boolean showExitDialog = false;

	private Canvas mCanvas;

	public static void setShowJoyPanel(boolean showJoyPanel) {
		CyberLogUtil.i(tag, "PlayerActivity: setShowJoyPanel:"
				+ showJoyPanel);
		GSurfaceView.showJoyPanel = showJoyPanel;
	}

	public static boolean getShowJoyPanel() {
		return showJoyPanel;
	}

	public static void setMenuPanel(boolean showMenuPanel) {
		CyberLogUtil.i(tag, "showMenuPanel:" + showMenuPanel);
		GSurfaceView.showMenuPanel = showMenuPanel;
	}

	public static boolean getShowMenuPanel() {
		return showMenuPanel;
	}

	public static void setShowExitDialog(boolean showExitDialog) {
		CyberLogUtil.i(tag, "showMenuPanel:" + showExitDialog);
		GSurfaceView.showExitDialog = showExitDialog;
	}

	public static boolean getShowExitDialog() {
		return showExitDialog;
	}

	public Context context;

	private SurfaceHolder mHolder;

	public GSurfaceView(Context context) {
		super(context);
		this.context = context;
		setKeepScreenOn(true);
		mHolder = getHolder();
		mHolder.addCallback(this);
		setFocusable(true);
		setZOrderOnTop(true);
		setZOrderMediaOverlay(true);
		mHolder.setFormat(PixelFormat.TRANSLUCENT);
		setFocusableInTouchMode(true);
	}

	public void initData(ArrayList<GDrawable> mDrawables) {
		this.mDrawables = mDrawables;
	}

	/**
	 * Requires initData to have run, since it iterates mDrawables directly.
	 */
	protected void updateStickTranslate(int progress) {
		for (GDrawable draw : mDrawables) {
			draw.updateTranslate(progress);
		}
	}

	protected boolean flag;

	private Runnable mRunnable;

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		CyberLogUtil.i("PlayerActivity", "手柄 surfaceCreated");
		if (mRunnable == null) {
			mRunnable = new Runnable() {
				@Override
				public void run() {
					// flag is set before the task starts and cleared by surfaceDestroyed, which
					// ends the loop after its current frame.
					while (flag) {
						if (mDrawables != null) {
							draw();
							try {
								Thread.sleep(16);
							} catch (Exception e) {
							}
						} else {
							break;
						}
					}
				}
			};
			flag = true;
			CyberThreadUtils.executeTask(mRunnable);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDrawables == null) {
			CyberLogUtil.e("CyberSDK", "未加载到虚拟手柄按键");
			return false;
		}
		for (GDrawable mDrawable : mDrawables) {
			// Return values from the drawables are ignored, so every drawable sees every event
			// even when one claims it.
			if (showJoyPanel) {
				mDrawable.onTouchEvent(event);
			}
		}
		return true;
	}

	public void draw() {
		try {
			mCanvas = mHolder.lockCanvas();
			// CLEAR wipes the last frame to transparent; when showJoyPanel is false the frame
			// stays empty, which hides the panel.
			mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			for (GDrawable mDrawable : mDrawables) {
				if (showJoyPanel) {
					mDrawable.draw(mCanvas);
				}
			}
		} catch (Exception e) {
			CyberLogUtil.e("PlayerActivity", "Custic draw error:"
					+ e.getMessage());
		} finally {
			try {
				// lockCanvas returns null when the surface is not ready. The NullPointerException
				// from drawColor is then caught and logged, and this check skips the unlock.
				if (mCanvas != null) {
					mHolder.unlockCanvasAndPost(mCanvas);
				}
			} catch (Exception e2) {
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
		CyberLogUtil.i("PlayerActivity", "手柄 surfaceChanged");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		CyberLogUtil.i("PlayerActivity", "手柄 surfaceDestroyed");
		flag = false;
		if (mRunnable != null) {
			mRunnable = null;
		}
	}

}
