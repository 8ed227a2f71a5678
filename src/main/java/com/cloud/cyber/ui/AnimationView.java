/*
 * Plays a frame animation on a SurfaceView from numbered int fields of a class, used as resource
 * ids. setFrameNameFormat starts a background thread that counts the matching fields and decodes
 * them into a synchronized list. When the surface is created, run() starts on its own thread. It
 * idles until startShow sets the start flag, shows preloadEffect until mPreload bitmaps exist,
 * then draws one bitmap per frame duration, centred on mLeft and mTop. Each drawn frame and each
 * finish is reported to AnimationNotice. surfaceDestroyed ends the loop, while fadeOut draws on
 * the caller's thread.
 */
package com.cloud.cyber.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.cloud.cyber.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnimationView extends SurfaceView implements Runnable, SurfaceHolder.Callback {

	public static final int FADEOUT_EFFECT_NULL = 0;
	public static final int FADEOUT_EFFECT_LASTFRAME = 1;
	public static final int FADEOUT_EFFECT_REWIND = 2;
	public static final int FADEOUT_EFFECT_FORWORD = 3;

	public static final int PRELOAD_EFFECT_NULL = 0;
	public static final int PRELOAD_EFFECT_FRISTFRAME_FADEIN = 1;
	private SurfaceHolder mHolder;

	private List<Bitmap> mAnimationList;
	private boolean mStartFlag;
	private int mCurrentFrame;
	private int mFrameDuration;
	private int mLeft;
	private int mTop;
	private int mPreload;
	private int mPreloadEffect;
	private Bitmap mLastFrame;

	private boolean mAnimationFinished = true;

	/**
	 * Called with finished false after each drawn frame, and with true when playback passes the
	 * last bitmap once loading has finished.
	 */
	public interface AnimationNotice {
		void notice(int currentFrame, boolean finished);
	}

	private AnimationNotice mNotice;

	public AnimationView(Context context) {
		super(context);
		mAnimationList = Collections.synchronizedList(new ArrayList<Bitmap>());
		mHolder = this.getHolder();
		mHolder.addCallback(this);
	}

	/**
	 * Stores where to centre the frames, how many bitmaps must be decoded before playback, and the
	 * preload effect; setting the flag lets run() start drawing.
	 */
	public void startShow(final int left, final int top, final int preload,
			final int preloadEffect, final AnimationNotice notice) {
		mLeft = left;
		mTop = top;
		mNotice = notice;
		mPreload = preload;
		mPreloadEffect = preloadEffect;
		mStartFlag = true;
	}

	public void pauseShow() {
		mStartFlag = false;
	}

	public void hidView() {
		this.setVisibility(View.GONE);
	}

	public boolean isOnShow() {
		return this.isShown();
	}

	public void recycle() {
		mAnimationList = null;
	}

	public void fadeOut(int duration, int fadeoutEffect) {
		// The fade has 255 steps, matching the alpha range: alpha starts at 255 and drops by one
		// on each step that finishes in time.
		int callTimeTotal = 255;
		Bitmap lastBitmap = null;
		float alphaTemp = 255;
		float minusAlpha = 1;
		// curFrame starts at size(), so REWIND first draws index size() - 1 and then walks down to
		// index 0, which stays on screen until alpha reaches zero.
		int curFrame = mAnimationList.size();
		do {

			switch (fadeoutEffect) {
			case FADEOUT_EFFECT_LASTFRAME:
				lastBitmap = mLastFrame;
				break;
			case FADEOUT_EFFECT_REWIND:
				if (curFrame > 0 && curFrame <= mAnimationList.size()) {
					curFrame--;
					lastBitmap = mAnimationList.get(curFrame);
				}
				break;
			case FADEOUT_EFFECT_FORWORD:
				if (curFrame >= mAnimationList.size()
						&& curFrame < 2 * mAnimationList.size() - 1) {
					// For FORWORD, curFrame runs upward from size(), so indexes 1 to size() - 1
					// are drawn in order; afterwards the last bitmap stays.
					curFrame++;
					lastBitmap = mAnimationList.get(curFrame
							- mAnimationList.size());
				}
				break;
			case FADEOUT_EFFECT_NULL:
			default:
				break;
			}

			 long startTime = System.currentTimeMillis();
			if (lastBitmap != null) {
				Canvas canvas = mHolder.lockCanvas();
				if (canvas != null) {
					Paint mPaint = new Paint();
					mPaint.setAlpha((int) alphaTemp);
					int bitmapWidth = lastBitmap.getWidth();
					int bitmapHeight = lastBitmap.getHeight();
					// Clearing to black first lets the lower alpha show as fading to black instead
					// of blending with the previous frame.
					canvas.drawColor(Color.BLACK);
					Rect dst = new Rect(mLeft - bitmapWidth / 2, mTop
							- bitmapHeight / 2, mLeft - bitmapWidth / 2 + bitmapWidth, mTop
							- bitmapHeight / 2 + bitmapHeight);
					Rect src = new Rect(0, 0, bitmapWidth, bitmapHeight);

					canvas.drawBitmap(lastBitmap, src, dst, mPaint);
					mHolder.unlockCanvasAndPost(canvas);
				}
			}
			long endTime = System.currentTimeMillis();
			// Each of the 255 steps gets an equal share of the duration, less the draw time. With
			// duration 2550 and a 3 ms draw, the sleep is 10 - 3 = 7 ms.
			int tDuration = (int) (duration / callTimeTotal - (endTime - startTime));
			if (tDuration >= 0) {
				alphaTemp -= minusAlpha;
				try {
					Thread.sleep(tDuration);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

			} else {
				// When a step overruns its share, alpha drops in proportion to the time used: with
				// duration 2550 and a 20 ms draw, alpha drops by 255 * 20 / 2550 = 2.
				alphaTemp -= callTimeTotal * (endTime - startTime) / duration;
				System.out.println("fadeOut :" + alphaTemp);
			}
			if (alphaTemp <= 0)
				break;
		} while (true);

	}

	private Class<?> mRclz;
	private String mNameFormat;
	private boolean mLoadFinished;
	private boolean mdestroyflash = false;

	public void setFrameNameFormat(Class<?> rclz, String format, int duration) {
		mNameFormat = format;
		mRclz = rclz;
		mFrameDuration = duration;
	new Thread(new Runnable() {

			@Override
			public void run() {
				// Counting stops at the first missing number, so frames must be numbered
				// contiguously from 1; frameFileCount is the highest number found.
				int num = 1;
				long s = System.currentTimeMillis();
				String name;
				while (true) {
					name = String.format(mNameFormat, num);
					try {
						mRclz.getField(name);
						num++;
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
						break;
					}
				}
				int frameFileCount = num - 1;
				s = System.currentTimeMillis();
				int i = 1;
				int lastFrameFile = 0;
				while (true) {
					long ss = System.currentTimeMillis();
					String fileName = String.format(mNameFormat, i);
					int next = i;
					Bitmap bitmap;
					try {
						// getInt reads the field's int value, which is passed to decodeResource as
						// the resource id.
						int id = mRclz.getField(fileName).getInt(mRclz);
						bitmap = BitmapFactory.decodeResource(getResources(),
								id);
						long ee = System.currentTimeMillis();
						// skip frames when decoding takes longer than one frame
						if (ee - ss < mFrameDuration) {
							next = i + 1;
						} else {
							// With a 40 ms frame duration and a 100 ms decode, next is i + 100 /
							// 40 = i + 2, so one frame number is skipped to keep up with playback.
							next = (int) (i + (ee - ss) / mFrameDuration);
						}

						LogUtil.i("AnimationView", "load picture time:"
								+ (System.currentTimeMillis() - ss) + " i:" + next);
						mAnimationList.add(bitmap);
						mLastFrame = bitmap;
						lastFrameFile = i;
					} catch (NoSuchFieldException e) {
						LogUtil.i("AnimationView", "fileName=" + fileName
								+ ":::" + e.toString());
						LogUtil.i("AnimationView", "lastFrameFile:" + lastFrameFile);
						// A skip can jump past the last number; in that case the loop goes back to
						// frameFileCount so that the final frame is always decoded before loading
						// ends.
						if (lastFrameFile != frameFileCount) {
							// make sure the final frame gets loaded
							i = frameFileCount;
							continue;
						}
						// Setting mLoadFinished lets run() stop waiting for the preload count and
						// report the finish at the end of the list.
						mLoadFinished = true;
						return;
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					i = next;
				}
			}
		}).start();
	}

	public void setAnimationNotice(AnimationNotice notice) {
		mNotice = notice;
	}

	@Override
	public void run() {

		// Playback starts at index 1; the first decoded bitmap, index 0, is shown only by
		// preloadEffect.
		mCurrentFrame = 1;
		mAnimationFinished = false;
		while (!mdestroyflash) {
			if (!mStartFlag) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
			long startTime = System.currentTimeMillis();

			// Until mPreload bitmaps are decoded, and while loading is still running, the first
			// frame is shown fading in instead.
			if (mAnimationList.size() < mPreload && !mLoadFinished) {
				preloadEffect();
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}

			// At the end of the list, a finished load notifies completion and restarts from index
			// 1, so the animation loops. Otherwise the loop waits for the decoder to add more
			// bitmaps.
			if (mCurrentFrame >= mAnimationList.size()) {
				if (mLoadFinished) {
					mAnimationFinished = true;
					if (mNotice != null)
						mNotice.notice(mCurrentFrame, true);
					mCurrentFrame = 1;
				}
				LogUtil.i("AnimationView", "Waiting For Bitmap Decode");
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
			Bitmap bitmap = mAnimationList.get(mCurrentFrame);

			int bitmapHeight = bitmap.getHeight();
			int bitmapWidth = bitmap.getWidth();
			Canvas canvas = mHolder.lockCanvas();
			if (canvas != null) {
				// The bitmap is drawn at its own size, centred on mLeft and mTop.
				Rect dst = new Rect(mLeft - bitmapWidth / 2, mTop
						- bitmapHeight / 2, mLeft - bitmapWidth / 2 + bitmapWidth, mTop
						- bitmapHeight / 2 + bitmapHeight);
				Rect src = new Rect(0, 0, bitmapWidth, bitmapHeight);

				canvas.drawBitmap(bitmap, src, dst, null);
				mHolder.unlockCanvasAndPost(canvas);
			}
			long endTime = System.currentTimeMillis();
			if (mNotice != null) {
				mNotice.notice(mCurrentFrame, false);
			}
			mCurrentFrame++;

			// Sleeps for what remains of the frame duration after the draw, so frames keep a
			// steady pace.
			int sleepTime = (int) (mFrameDuration - (endTime - startTime));

			if (sleepTime > 0) {
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				LogUtil.i("AnimationView", "Animation Sleeping: " + sleepTime
						+ " i:" + mCurrentFrame);
			}
		}
		mAnimationFinished = true;

	}

	private void preloadEffect() {
		if (mPreloadEffect == PRELOAD_EFFECT_FRISTFRAME_FADEIN) {
			// 加载过程中呈现第一帧图片，并随加载进度逐渐淡入
			if (mAnimationList.size() == 0)
				return;
			Bitmap bitmap = mAnimationList.get(0);

			// Integer division comes first: with mPreload 10 the step is 25, so four decoded
			// bitmaps give alpha 100.
			int alpha = 255 / mPreload * mAnimationList.size();
			int bitmapHeight = bitmap.getHeight();
			int bitmapWidth = bitmap.getWidth();
			Canvas canvas = mHolder.lockCanvas();
			Paint mPaint = new Paint();
			mPaint.setAlpha(alpha);
			if (canvas != null) {
				canvas.drawColor(Color.BLACK);
				canvas.drawBitmap(bitmap, mLeft - bitmapWidth / 2, mTop
						- bitmapHeight / 2, mPaint);
				mHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		LogUtil.i("AnimationView", "surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogUtil.i("AnimationView", "surfaceCreated");
		mdestroyflash = false;
		// mAnimationFinished starts as true, so the first surface creation starts the render
		// thread.
		if (mAnimationFinished)
			new Thread(this).start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LogUtil.i("AnimationView", "surfaceDestroyed");
		// Stops the render loop. surfaceCreated clears the flag again.
		mdestroyflash = true;
	}

}
