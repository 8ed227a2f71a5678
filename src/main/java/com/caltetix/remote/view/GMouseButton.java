/*
 * Draws an on-screen mouse button from a layout bean and turns touches on it into the shared left
 * or right mouse flag in StickUtils. A press by one tracked pointer calls touchDown. The matching
 * up, or that pointer moving out of the button's box, calls touchUp. touchUp compares the hold
 * time with time_distance: a long hold latches the flag on, and the next release clears it. draw
 * reads isPressed and isChecked, so touch handling and drawing share that state.
 */
package com.caltetix.remote.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.cloud.cyber.CyberPlayer;
import com.cloud.cyber.utils.CyberLogUtil;
import com.caltetix.remote.CyberStickCode;
import com.caltetix.remote.bean.CyberStickViewBean;
import com.caltetix.remote.util.StickUtils;

/**
 * 鼠标左右键单击
 */
public class GMouseButton implements GDrawable {

	private Paint mPaint;

	private Bitmap mNormal;

	private Bitmap mPressed;

	private GStateListenter mGStateListenter;

	private boolean isPressed;

	private float mButtonCenterX;

	private float mButtonCenterY;

	private int mButtonId;

	private float mHalfWidth;

	private float mHalfHeight;

	/**
	 * Set by a long press and kept after release, so the flag and the pressed image stay on until
	 * the next tap.
	 */
	private boolean isChecked;

	public boolean isPressed() {
		return isPressed;
	}

	private String textValue = "";

	/**
	 * Time of the last touchDown in milliseconds, compared with time_distance on move and on
	 * release.
	 */
	private long down_time;

	/**
	 * Armed by touchDown and cleared after the one extra vibration that checkVibrator gives once
	 * the hold passes time_distance.
	 */
	private boolean isAbleVibrator;

	private int time_distance = 2000;

	/**
	 * Id of the pointer holding the button, or -1 when none does; releases only count for this id.
	 */
	private int mId = -1;

	private CyberStickViewBean viewBean;

	private Rect rect;

	public GMouseButton(float x, float y, Bitmap normal, Bitmap pressed) {

	}

	/**
	 * Any early return leaves mPaint and the bitmaps null, so draw will then throw on this
	 * instance.
	 */
	public GMouseButton(CyberStickViewBean bean) {
		if (bean == null) {
			CyberLogUtil.e("CyberDeviceInfo",
					"viewBean is null , load GMouseButton error");
			return;
		}
		viewBean = bean;
		if (CyberPlayer.getInstances(null) == null) {
			CyberLogUtil.e("CyberDeviceInfo",
					"CyberPlayer is destory , load GButton error");
			return;
		}
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setAlpha(StickUtils.STICK_TRANSLATE);
		Activity activity = CyberPlayer.getInstances(null).Cyber_getContext();
		mNormal = GUtils.getBitmapByID(activity, bean.getImgRes()[0],
				bean.getWidthScale());
		mPressed = GUtils.getBitmapByID(activity, bean.getImgRes()[1],
				bean.getWidthScale());
		if (mNormal == null || mPressed == null) {
			CyberLogUtil.e("CyberDeviceInfo",
					"bitmap is null , load GMouseButton error");
			return;
		}
		mHalfHeight = mNormal.getHeight() / 2;
		mHalfWidth = mNormal.getWidth() / 2;
		// Both offsets scale by STICK_LAYOUT_HEIGHT. For example, a scale of 0.1 with a height of
		// 1000 puts the left edge at 100, and an 80-wide bitmap then puts the center at 140.
		int xOffset = (int) (bean.getXYScale()[0] * CyberStickCode.STICK_LAYOUT_HEIGHT);
		int yOffset = (int) (bean.getXYScale()[1] * CyberStickCode.STICK_LAYOUT_HEIGHT);
		mButtonCenterX = xOffset + mHalfWidth;
		mButtonCenterY = yOffset + mHalfHeight;
		rect = new Rect();
		// The rect pads the bitmap by 10 pixels on each side and adds the layout margins, while
		// hit tests use the center without margins.
		rect.left = xOffset + CyberStickCode.STICK_LAYOUT_MARGIN_LEFT - 10;
		rect.right = rect.left + mNormal.getWidth() + 20;
		rect.top = yOffset + CyberStickCode.STICK_LAYOUT_MARGIN_TOP - 10;
		rect.bottom = rect.top + mNormal.getHeight() + 20;
		isChecked = false;
	}

	public void setText(String text) {
		this.textValue = text;
	}

	public void setStateListenter(GStateListenter stateListenter) {
		this.mGStateListenter = stateListenter;
	}

	@Override
	public void setId(int id) {
		mButtonId = id;
	}

	@Override
	public int getId() {
		return mButtonId;
	}

	private boolean isInContent(float pX, float pY, float buttenX, float buttenY) {
		return GUtils.isInRect(pX, pY, buttenX, buttenY, mHalfWidth,
				mHalfHeight);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A second finger can press the button only while it is free; a pressed button ignores
		// further pointer downs.
		if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
			if (isPressed) {
				return false;
			}
			if (isInContent(event.getX(event.getActionIndex()),
					event.getY(event.getActionIndex()), mButtonCenterX,
					mButtonCenterY)) {
				StickUtils.showvibrator(null);
				isPressed = true;
				mId = event.getPointerId(event.getActionIndex());
				touchDown();
				return false;
			}
		} else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
			// Lifting any finger other than the tracked one leaves the button pressed.
			if (mId == event.getPointerId(event.getActionIndex())) {
				isPressed = false;
				mId = -1;
				touchUp();
			}
		} else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			if (isInContent(event.getX(event.getActionIndex()),
					event.getY(event.getActionIndex()), mButtonCenterX,
					mButtonCenterY)) {
				touchDown();
				StickUtils.showvibrator(null);

				isPressed = true;

				mId = event.getPointerId(event.getActionIndex());
				return false;
			}
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			if (mId == event.getPointerId(event.getActionIndex())) {
				isPressed = false;
				touchUp();
				mId = -1;
			}
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// Moves only matter while pressed: they can give the delayed vibration, and they
			// release the button when the tracked pointer leaves the box.
			if (isPressed) {
				checkVibrator();
				if (isInContent(event.getX(event.getActionIndex()),
						event.getY(event.getActionIndex()), mButtonCenterX,
						mButtonCenterY)) {
					return false;
				}
				if (mId == event.getPointerId(event.getActionIndex())) {
					isPressed = false;
					mId = -1;
					touchUp();
				}
				return false;
			}
		}
		// Events the button did not take return true; handled presses and moves while pressed
		// return false.
		return true;
	}

	private void checkVibrator() {
		if (isAbleVibrator
				&& (System.currentTimeMillis() - down_time > time_distance)) {
			StickUtils.showvibrator(null);
			isAbleVibrator = false;
		}
	}

	private void touchDown() {
		isAbleVibrator = true;
		CyberLogUtil.i("GmouseButton", "touchDown:" + isChecked + ";id:"
				+ mButtonId);
		down_time = System.currentTimeMillis();
		// 220 is the left mouse button id
		if (mButtonId == 220) {
			StickUtils.isMouseLeftChecked = true;
		} else {
			StickUtils.isMouseRightChecked = true;
		}
	}

	private void touchUp() {
		CyberLogUtil.i("GmouseButton", "touchUp:" + isChecked + ";id:"
				+ mButtonId);
		// A latched button unlatches on the next release, whatever the hold time.
		if (isChecked) {
			// 单击
			isChecked = false;
			if (mButtonId == 220) {
				StickUtils.isMouseLeftChecked = false;
			} else {
				StickUtils.isMouseRightChecked = false;
			}
		} else {
			// Example: released 2500 ms after touchDown, the flag set there stays true and
			// isChecked latches; released after 500 ms, the flag goes back to false.
			if (System.currentTimeMillis() - down_time > time_distance) {
				// 长按
				isChecked = true;
				if (mButtonId == 220) {
					StickUtils.isMouseLeftChecked = true;
				} else {
					StickUtils.isMouseRightChecked = true;
				}
			} else {
				if (mButtonId == 220) {
					StickUtils.isMouseLeftChecked = false;
				} else {
					StickUtils.isMouseRightChecked = false;
				}
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// The origin is the center minus half the normal bitmap size, so the pressed bitmap is
		// placed as if it had the same size.
		defaultDraw(canvas, mButtonCenterX - mNormal.getWidth() / 2,
				mButtonCenterY - mNormal.getHeight() / 2);
	}

	@Override
	public void updateTranslate(int progress) {
		// STICK_TRANSLATE is static, so the new alpha is also what instances built later read in
		// their constructors.
		StickUtils.STICK_TRANSLATE = progress;
		if (mPaint != null) {
			mPaint.setAlpha(StickUtils.STICK_TRANSLATE);
		}
	}

	private void defaultDraw(Canvas canvas, float orginX, float orginY) {
		if (isPressed || isChecked) {
			canvas.drawBitmap(mPressed, orginX, orginY, mPaint);
		} else {
			canvas.drawBitmap(mNormal, orginX, orginY, mPaint);
		}
	}

	private void onDrawTest(Canvas canvas, float orginX, float orginY,
			int width, int height) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(3);
		paint.setTextSize(40);
		String text = textValue;
		paint.setColor(Color.RED);
		int txtWhith = 40;
		int txtHeigth = 40;
		// With width 100 the text starts at orginX + 37, since (100 - 40 + 15) / 2 is integer
		// division.
		canvas.drawText(text, orginX + (width - txtWhith + 15) / 2,
				orginY + (height - txtHeigth + 25) / 2, paint);
	}

	@Override
	public Rect getRect() {
		return null;
	}
}
