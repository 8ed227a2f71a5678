/*
 * Contract shared by the on-screen stick controls: drawing, opacity, id, touch handling and hit
 * rectangle.
 */
package com.caltetix.remote.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

public interface GDrawable {

    /**
     * Interface field, so implementers log with TAG unqualified.
     */
    static final String TAG = "CyberDeviceInfo";

    public void draw(Canvas canvas);

    /**
     * 更新透明度
     *
     * @param translte
     */
    public void updateTranslate(int translte);

    /**
     * 返回id
     *
     * @return
     */
    public int getId();

    /**
     * 设置id
     *
     * @param id
     */
    public void setId(int id);

    public boolean onTouchEvent(MotionEvent event);

    public Rect getRect();

}
