/*
 * Draws a four-way direction pad from a layout bean and reports which way a tracked finger points
 * to a GStateListenter. A press inside the circle captures one pointer by id. startControl turns
 * that pointer's angle and distance from the center into a direction code: 12, 13, 14 or 15, or -1
 * near the center. The code is sent to the listener as a one-element array on press, on each
 * change during a move, and on release. draw picks the matching bitmap from dirction while
 * isControl is set, so touch handling and drawing share those fields.
 */
package com.caltetix.remote.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.cloud.cyber.CyberPlayer;
import com.cloud.cyber.utils.CyberLogUtil;
import com.caltetix.remote.CyberStickCode;
import com.caltetix.remote.bean.CyberStickViewBean;
import com.caltetix.remote.util.StickUtils;

public class HandleDirection implements GDrawable {
	private int[] mButtonId;

	public final static int CENTER = 200;

	public final static int RIGHT = 201;

	public final static int RIGHT_TOP = 202;

	public final static int TOP = 203;

	public final static int LEFT_TOP = 204;

	public final static int LEFT = 205;

	public final static int LEFT_BOTTOM = 206;

	public final static int BOTTOM = 207;

	public final static int RIGHT_BOTTOM = 208;

	/**
	 * Sentinel for no direction, set when the finger is in the dead zone around the center.
	 */
	public static int defalutD = -1;

	public static int topD = 100;

	public static int leftD = 300;

	public static int bottomD = 200;

	public static int rightD = 400;

	private int mId = -1;

	public interface OnControlListener {
		public void onControl(double roX, double roY, double centerX,
				double centerY, double ro, double r, int direction);
	}

	/**
	 * Last computed direction code; it is kept after release, while draw shows the default image
	 * once isControl is false.
	 */
	int dirction = defalutD;

	public static float buffer = 0;

	private int mState;

	/**
	 * Outer radius, half the default bitmap width; used for hit tests and for placing the bitmap.
	 */
	private float RockerCircleR;

	/**
	 * Half of RockerCircleR; startControl uses it to size the center dead zone.
	 */
	private float SmallRockerCircleR;

	private float RockerCircleX;

	private float RockerCircleY;

	private Paint mPaint;

	private Bitmap topbit;
	private Bitmap defalt;
	private Bitmap bottombit;
	private Bitmap leftbit;
	private Bitmap rightbit;

	public void setStateListenter(GStateListenter stateListenter) {
		this.mGStateListenter = stateListenter;
	}

	private GStateListenter mGStateListenter;
	/**
	 * True while a pointer holds the pad; mId then names that pointer.
	 */
	private boolean isControl;

	public int getState() {
		return mState;
	}

	private CyberStickViewBean viewBean;

	private Rect rect;

	public HandleDirection(float x, float y, Bitmap defaultBit, Bitmap topBit,
			Bitmap bottomBit, Bitmap leftBit, Bitmap rightBit) {

	}

	public HandleDirection(CyberStickViewBean bean) {
		if (bean == null) {
			CyberLogUtil.e("CyberDeviceInfo",
					"viewBean is null , load HandleDirection error");
			return;
		}
		// This guard requires five images, since five are read below.
		if (bean.getImgRes().length < 5) {
			CyberLogUtil.e("CyberDeviceInfo",
					"viewBean resImg size < 5 , load HandleDirection error");
			return;
		}
		viewBean = bean;
		if (CyberPlayer.getInstances(null) == null) {
			CyberLogUtil.e("CyberDeviceInfo",
					"CyberPlayer is destory , load HandleDirection error");
			return;
		}
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setAlpha(StickUtils.STICK_TRANSLATE);
		Activity activity = CyberPlayer.getInstances(null).Cyber_getContext();
		defalt = GUtils.getBitmapByID(activity, bean.getImgRes()[0],
				bean.getWidthScale());
		topbit = GUtils.getBitmapByID(activity, bean.getImgRes()[1],
				bean.getWidthScale());
		bottombit = GUtils.getBitmapByID(activity, bean.getImgRes()[2],
				bean.getWidthScale());
		leftbit = GUtils.getBitmapByID(activity, bean.getImgRes()[3],
				bean.getWidthScale());
		rightbit = GUtils.getBitmapByID(activity, bean.getImgRes()[4],
				bean.getWidthScale());
		if (defalt == null || topbit == null || bottombit == null
				|| leftbit == null || rightbit == null) {
			CyberLogUtil.e("CyberDeviceInfo",
					"bitmap is null , load HandleDirection error");
			return;
		}
		// Integer division: a 201-pixel-wide bitmap gives a radius of 100.
		RockerCircleR = defalt.getWidth() / 2;
		SmallRockerCircleR = RockerCircleR / 2;

		float halfHeight = defalt.getHeight() / 2;
		float halfWidth = defalt.getWidth() / 2;
		// Position uses the same scheme as GMouseButton: each scale is multiplied by
		// STICK_LAYOUT_HEIGHT, and the rect is padded by 10 pixels and shifted by the margins.
		int xOffset = (int) (bean.getXYScale()[0] * CyberStickCode.STICK_LAYOUT_HEIGHT);
		int yOffset = (int) (bean.getXYScale()[1] * CyberStickCode.STICK_LAYOUT_HEIGHT);
		RockerCircleX = xOffset + halfWidth;
		RockerCircleY = yOffset + halfHeight;
		rect = new Rect();
		rect.left = xOffset + CyberStickCode.STICK_LAYOUT_MARGIN_LEFT - 10;
		rect.right = rect.left + defalt.getWidth() + 20;
		rect.top = yOffset + CyberStickCode.STICK_LAYOUT_MARGIN_TOP - 10;
		rect.bottom = rect.top + defalt.getHeight() + 20;
		CyberLogUtil.i("GHandle", "RockerCircleR - SmallRockerCircleR _RockerCircleX:"
				+ RockerCircleR + "-" + SmallRockerCircleR + "_" + RockerCircleX);
	}

	private int[] startControl(float leftMoveX, float leftMoveY) {
		double tempAngle = GUtils.getAngle(leftMoveX, leftMoveY, RockerCircleX,
				RockerCircleY);// 触屏角度
		double tempT = GUtils.getDistance(leftMoveX, leftMoveY, RockerCircleX,
				RockerCircleY);// 触屏到遥控圆心距离
		// The dead zone radius is (R - R/2) / 4, one eighth of R. With a 200-pixel bitmap R is
		// 100, and touches within 12.5 pixels of the center give -1.
		if (tempT >= 0 && tempT <= ((RockerCircleR - SmallRockerCircleR) / 4)) {
			mState = CENTER;
			dirction = defalutD;
		} else {
			// Each sector spans 90 degrees; the bounds are half-open, so 45, 135, 225 and 315 fall
			// in the sector below them.
			if ((tempAngle > 0 && tempAngle <= 45)
					|| (tempAngle > 315 && tempAngle < 360)) {
				dirction = 15;
				CyberLogUtil.i("GHandle", "正右");
			} else if (tempAngle > 45 && tempAngle <= 135) {
				dirction = 12;
				CyberLogUtil.i("GHandle", "正上");
			} else if (tempAngle > 135 && tempAngle <= 225) {
				dirction = 14;
				CyberLogUtil.i("GHandle", "正左");
			} else if (tempAngle > 225 && tempAngle <= 315) {
				dirction = 13;
				CyberLogUtil.i("GHandle", "正下");
			} else {
				// Reached by an angle of exactly 0 or one outside 0 to 360; dirction keeps its
				// previous value.
				mState = CENTER;
			}
		}

		return new int[] { dirction };
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {

			// Only one pointer can drive the pad; later fingers are ignored until it is released.
			if (isControl) {
				return false;
			}
			if (GUtils.isInCircle(event.getX(event.getActionIndex()),
					event.getY(event.getActionIndex()), RockerCircleX,
					RockerCircleY, RockerCircleR)) {
				StickUtils.showvibrator(null);
				isControl = true;

				mId = event.getPointerId(event.getActionIndex());
				mButtonId = startControl(
						event.getX(event.getActionIndex()),
						event.getY(event.getActionIndex()));
				if (mGStateListenter != null) {
					mGStateListenter.onChange(mButtonId,
							MotionEvent.ACTION_POINTER_DOWN);
				}
				return false;
			}
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			if (isControl) {
				// Move events carry all pointers, so the tracked one is found by id rather than by
				// action index.
				for (int i = 0; i < event.getPointerCount(); i++) {
					if (event.getPointerId(i) == mId) {
						int mydir = dirction;
						mButtonId = startControl(event.getX(i), event.getY(i));
						// The listener hears only changes, reported with the ACTION_POINTER_DOWN
						// state, so a finger sliding from the 15 sector to the 12 sector sends one
						// call with 12.
						if (dirction != mydir && mGStateListenter != null) {
							mGStateListenter.onChange(mButtonId,
									MotionEvent.ACTION_POINTER_DOWN);
						}
						return false;
					}
				}
				if (GUtils.isInCircle(event.getX(event.getActionIndex()),
						event.getY(event.getActionIndex()), RockerCircleX,
						RockerCircleY, RockerCircleR)) {
					return false;
				}
				if (mId == event.getPointerId(event.getActionIndex())) {
					isControl = false;

					mId = -1;
					if (mGStateListenter != null) {
						mGStateListenter.onChange(mButtonId,
								MotionEvent.ACTION_UP);
					}
				}
			}
		} else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
			// Release sends the last direction array, so the listener gets back the same code it
			// was sent on press.
			if (mId == event.getPointerId(event.getActionIndex())) {
				isControl = false;
				mId = -1;
				if (mGStateListenter != null) {
					mGStateListenter.onChange(mButtonId,
							MotionEvent.ACTION_POINTER_UP);
				}
			}
		} else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			if (GUtils.isInCircle(event.getX(event.getActionIndex()),
					event.getY(event.getActionIndex()), RockerCircleX,
					RockerCircleY, RockerCircleR)) {
				StickUtils.showvibrator(null);
				isControl = true;

				mId = event.getPointerId(event.getActionIndex());

				mButtonId = startControl(
						event.getX(event.getActionIndex()),
						event.getY(event.getActionIndex()));
				if (mGStateListenter != null) {
					mGStateListenter.onChange(mButtonId,
							MotionEvent.ACTION_DOWN);
				}
				return false;
			}
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			if (mId == event.getPointerId(event.getActionIndex())) {
				isControl = false;
				mId = -1;
				// The last finger's ACTION_UP is reported to the listener as ACTION_POINTER_UP,
				// the same state as any other release.
				if (mGStateListenter != null) {
					mGStateListenter.onChange(mButtonId,
							MotionEvent.ACTION_POINTER_UP);
				}
			}
		}
		return true;
	}

	@Override
	public void draw(Canvas canvas) {
		Bitmap drawBit = defalt;
		// These checks let an instance whose constructor returned early draw nothing instead of
		// failing.
		if (defalt == null || topbit == null || bottombit == null
				|| leftbit == null || rightbit == null) {
			return;
		}
		if (isControl) {
			if (dirction == defalutD) {
				drawBit = defalt;
			} else if (dirction == 14) {
				drawBit = leftbit;
			} else if (dirction == 15) {
				drawBit = rightbit;
			} else if (dirction == 12) {
				drawBit = topbit;
			} else if (dirction == 13) {
				drawBit = bottombit;
			}
		}

		// Both axes are offset by RockerCircleR, which is half the width, so the bitmap's top-left
		// sits one radius left of and above the center.
		canvas.drawBitmap(drawBit, RockerCircleX - RockerCircleR, RockerCircleY
				- RockerCircleR, mPaint);
	}

	@Override
	public void updateTranslate(int progress) {
		// STICK_TRANSLATE is shared static state, so this also changes the alpha that later
		// constructors start from.
		StickUtils.STICK_TRANSLATE = progress;
		if (mPaint != null) {
			mPaint.setAlpha(StickUtils.STICK_TRANSLATE);
		}
	}

	@Override
	public int getId() {
		return 0;
	}

	@Override
	public void setId(int buttonId) {
	}

	@Override
	public Rect getRect() {
		return null;
	}
}
