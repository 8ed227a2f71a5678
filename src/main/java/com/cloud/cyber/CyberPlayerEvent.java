/*
 * Converts Android MotionEvents from the player view into remote input for the streamed session.
 * dispatchTouchEvent first drops events while the stream is not in the running state, lets an open
 * on-screen keyboard claim or close on the touch, and rejects single-finger presses outside the
 * video surface. It then takes one of three paths: a virtual mouse driven by touches while the
 * stick overlay is shown, mouse clicks for non-touchscreen sources, or 9-byte multi-touch reports
 * handed to phoneDevice. All paths map coordinates through getRealTouchX/getRealTouchY onto a
 * 0–4096 scale, rotating them with changeCoordinate when the device is portrait but the stream is
 * not. Every value is read from the shared CyberPlayerData, so its surface rectangle and sizes
 * must be set before touches arrive, or mapped coordinates come out as 0.
 */
package com.cloud.cyber;

import android.graphics.Point;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.cloud.cyber.jni.CyberNative;
import com.cloud.cyber.utils.CyberLogUtil;
import com.cloud.cyber.utils.KeyConvert;
import com.caltetix.CyberConfig;
import com.caltetix.remote.util.StickUtils;

class CyberPlayerEvent {
    private CyberPlayerData mCyberData;
    /**
     * Full-scale value of the remote coordinate space: a touch at the right edge of the mapped
     * area maps to 4096, the left edge to 0.
     */
    private final int       transfer_coordinate = 4096;
    private String         TAG  ="CyberSDK";

    public CyberPlayerEvent(CyberPlayerData cyberPlayerData) {
        CyberLogUtil.i(TAG,"CyberPlayerEvent 初始化");
        this.mCyberData = cyberPlayerData;
    }

    /**
     * Returns false to leave the event unconsumed (stream not running, touch below an open
     * keyboard, or press outside the surface) and true once it has been handled or deliberately
     * swallowed.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        CyberLogUtil.i("CyberDeviceInfo","dispatchTouchEvent: x:" + ev.getX() + ";y:"+ ev.getY() + ";point:"+ ev.getPointerCount() +
                ";source:" + ev.getSource() + "action:" + ev.getActionMasked());

        // 2 表示流化运行中
        if (CyberPlayer.CLOUDSTATE != CyberPlayer.CLOUD_STATE_RUNNING) {
            CyberLogUtil.i("CyberDeviceInfo","流化处于未运行状态:" + CyberPlayer.CLOUDSTATE);
            return false;
        }

        // While the keyboard is shown, a touch at or above its safe height hides it and is then
        // processed normally; a touch below that height is not consumed.
        if(mCyberData.cyberInputKeyBoard.isShow()){
            if(ev.getY() <= mCyberData.cyberInputKeyBoard.getSafeHeight()){
                mCyberData.cyberInputKeyBoard.hide();
            }else{
                return false;
            }
        }

        //屏幕外部触控不进行事件需要
        if (ev.getPointerCount() <= 1 && (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_POINTER_DOWN)) //单指按下时判断消息范围,多点情况下不作此筛选
        {
            // Raw coordinates are used because the surface edges are in screen pixels;
            // multi-finger events skip this check so that a second finger off the video does not
            // cancel the gesture.
            if (ev.getRawX() < mCyberData.surface_l || ev.getRawX() > mCyberData.surface_r || ev.getRawY() < mCyberData.surface_t || ev.getRawY() > mCyberData.surface_b) {
                CyberLogUtil.e("CyberDeviceInfo","触摸事件为屏幕外区域 x " + ev.getRawX() + ";Y:" + ev.getRawY());
                return false;
            }
        }

        //若待测应用不为外部设备连接类则将Touch视为物理设备进行发包,否则仅在摇杆显现的时候进行生效
        if (!mCyberData.isDevice2Touch && (ev.getSource() != InputDevice.SOURCE_TOUCHSCREEN || mCyberData.isShowStick))
        {

            // A touchscreen source reaching here means the stick overlay is shown, so touches
            // drive a virtual mouse instead of touch reports.
            if(ev.getSource() == InputDevice.SOURCE_TOUCHSCREEN){

                // With the virtual mouse disabled, the touch is still reported as consumed, so
                // nothing reaches the views below.
                if(!CyberConfig.VIRTUAL_MOUSE_ABLE){
                    return true;
                }

                // The first virtual-mouse touch registers the touch device remotely as device type
                // 4; the flag prevents repeating the connect for later touches.
                if(mCyberData.isFirstVirtualMouse){
                    mCyberData.isFirstVirtualMouse = false;
                    CyberLogUtil.i("CyberDeviceInfo","mouse Connect :" + ev.getDeviceId());
                    CyberPlayer.getInstances(null).Cyber_DeviceConnect(ev.getDeviceId(), 4);
                }

                //识别是否在摇杆区域
                for(int i = 0 ; i < ev.getPointerCount(); i ++){

                    try{
                        // Pointers already owned by the left or right rocker, or lying inside the
                        // stick rectangle, are skipped so that stick input is not also sent as
                        // mouse input; a NullPointerException from StickUtils also skips the
                        // pointer.
                        if(i == StickUtils.TouchRightRockerIndex){
                            continue;
                        }
                        if(i == StickUtils.TouchLeftRockerIndex){
                            continue;
                        }
                        if(StickUtils.getInstances().isInStickRect(ev.getX(i),ev.getY(i))){
                            continue;
                        }
                    }catch(NullPointerException e){
                        e.printStackTrace();
                        continue;
                    }

                    int cloudX = getRealTouchX(ev.getX(i),ev.getY(i));
                    int cloudY = getRealTouchY(ev.getY(i),ev.getX(i));

                    // When a mouse-button toggle is on, each remaining pointer sends a click:
                    // down, pointer-down and move report pressed (last argument 1), every other
                    // action reports released (0). Button 1 is left and 2 is right, and both are
                    // sent if both toggles are on.
                    if(StickUtils.isMouseLeftChecked|| StickUtils.isMouseRightChecked){
                        if(StickUtils.isMouseLeftChecked){
                            if(ev.getActionMasked() == MotionEvent.ACTION_DOWN || ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN || ev.getActionMasked() == MotionEvent.ACTION_MOVE){
                                CyberLogUtil.i("CyberDeviceInfo","鼠标左键按下");
                                //按下
                                CyberNative.getExistInstance().cloudMouseClick(ev.getDeviceId(), cloudX, cloudY, 1, 1);
                            }else{
                                CyberLogUtil.i("CyberDeviceInfo","鼠标左键抬起");
                                //抬起
                                CyberNative.getExistInstance().cloudMouseClick(ev.getDeviceId(), cloudX, cloudY, 1, 0);
                            }
                        }

                        if(StickUtils.isMouseRightChecked){
                            if(ev.getActionMasked() == MotionEvent.ACTION_DOWN || ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN || ev.getActionMasked() == MotionEvent.ACTION_MOVE){
                                //按下
                                CyberNative.getExistInstance().cloudMouseClick(ev.getDeviceId(), cloudX, cloudY, 2, 1);
                            }else{
                                //抬起
                                CyberNative.getExistInstance().cloudMouseClick(ev.getDeviceId(), cloudX, cloudY, 2, 0);
                            }
                        }
                    }else{
                        // With no button toggle, only the first pointer that was not skipped
                        // produces a move, because the method returns here without looking at
                        // later pointers.
                        CyberLogUtil.i("CyberDeviceInfo","鼠标移动事件");
                        //鼠标移动事件
                        CyberNative.getExistInstance().cloudMouseMove(ev.getDeviceId(),cloudX,cloudY);
                        return true;
                    }
                }
                return true;
            }

            // Non-touchscreen sources (for example a mouse) use only the first pointer's view
            // coordinates.
            int cloudX = getRealTouchX(ev.getX(),ev.getY());
            int cloudY = getRealTouchY(ev.getY(),ev.getX());
            int mouseBtn = KeyConvert.mouseBtn(1); //鼠标左右键
            CyberLogUtil.i("CyberDeviceInfo","DispatchTouchEvent:id=" + ev.getDeviceId() + "x=" + cloudX + " y=" + cloudY
                    + " state=" + ev.getAction() + " buttonstate:" + ev.getButtonState());
            switch(ev.getAction()){
                case MotionEvent.ACTION_DOWN:
                    CyberNative.getExistInstance().cloudMouseClick(ev.getDeviceId(),cloudX,cloudY,mouseBtn,1);
                    break;
                case MotionEvent.ACTION_UP:
                    CyberNative.getExistInstance().cloudMouseClick(ev.getDeviceId(),cloudX,cloudY,mouseBtn,0);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // During a move, a press is sent again when no button or the lowest (primary)
                    // button is held.
                    if(ev.getButtonState() == 0 || (ev.getButtonState() & MotionEvent.BUTTON_PRIMARY) != 0){
                        CyberNative.getExistInstance().cloudMouseClick(ev.getDeviceId(),cloudX,cloudY,mouseBtn,1);
                        break;
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
        else
        {
            //触摸屏消息处理
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:

                {
                    // Report layout: [0]=0, [1]=pointer count, [2]=pointer id, [3..4]=size as a
                    // big-endian short, [5..6]=x and [7..8]=y as big-endian values on the 0–4096
                    // scale. Example: tx=2048 gives report[5]=0x08, report[6]=0x00.
                    byte id = 0;
                    byte[] report = new byte[9];
                     int cnt = ev.getPointerCount();
                     report[0] = 0;
                     report[1] = (byte) ev.getPointerCount();
                     id = (byte) ev.getPointerId(0);
                     report[2] = id;

                    // getSize() returns a float; the cast to short drops its fractional part
                    // before it is split into two bytes.
                    short pres = (short) ev.getSize();
                    report[3] = (byte) (( pres >> 8) & 0xff);   //press高位
                    report[4] = (byte) (pres & 0xff);           //press低位


                     // The first-finger press uses screen-relative raw coordinates, while the
                     // move, pointer-down and up cases use view-relative getX/getY.
                     float tempX = ev.getRawX();
                     float tempY = ev.getRawY();
                     int tx = getRealTouchX(tempX,tempY);
                     int ty = getRealTouchY(tempY,tempX);

                    report[5] = (byte) (( tx & 0xff00) >> 8);     //x坐标高位
                    report[6] = (byte) (tx & 0xff);            //x坐标低位

                    report[7] = (byte) ( ( ty >> 8 ) & 0xff );     //y坐标高位
                    report[8] = (byte) ( ty & 0xff );              //y坐标低位
                    mCyberData.phoneDevice.touchReport(cnt, report);
                }
                break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_POINTER_DOWN:
                {
                    // Every active pointer gets its own report, each carrying the full pointer
                    // count, so the receiver sees the whole touch set on each move or extra press.
                    for (int i = 0; i < ev.getPointerCount(); i++) {
                        byte id = 0;
                        int cnt = ev.getPointerCount();
                        byte[] report = new byte[9];
                        report[0] = 0;
                        report[1] = (byte) ev.getPointerCount();

                        id       = (byte) ev.getPointerId(i);
                        report[2] = id;



                        short pres = (short) ev.getSize();
                        report[3] = (byte) (( pres >> 8) & 0xff);   //press高位
                        report[4] = (byte) (pres & 0xff);           //press低位

                        float tempX = ev.getX(i);
                        float tempY = ev.getY(i);

                        int tx = getRealTouchX(tempX,tempY);
                        int ty = getRealTouchY(tempY,tempX);

                        report[5] = (byte) (( tx >> 8) & 0xff);     //x坐标高位
                        report[6] = (byte) (tx & 0xff);            //x坐标低位

                        report[7] = (byte) ( ( ty >> 8 ) & 0xff );     //y坐标高位
                        report[8] = (byte) ( ty & 0xff );              //y坐标低位
                        mCyberData.phoneDevice.touchReport(cnt, report);
                    }
                }
                break;
                case MotionEvent.ACTION_POINTER_UP:
                {
                    // The pointer being lifted is left out and the count is reduced by one.
                    // Example: with 3 pointers and id 1 lifting, two reports are sent, for ids 0
                    // and 2, each with count 2.
                    int cnt = ev.getPointerCount() - 1;
                    int cur = ev.getPointerId(ev.getActionIndex());

                    for (int i = 0; i < ev.getPointerCount(); i++) {
                        byte id = (byte) ev.getPointerId(i);
                        short pres;

                        if (id != cur)                          //当前正在抬起的指点过滤
                        {
                            byte[] report = new byte[9];
                            report[0] = 0;
                            report[1] = (byte) cnt;

                            report[2] = id;



                            pres = (short) ev.getSize();
                            report[3] = (byte) (( pres >> 8) & 0xff);   //press高位
                            report[4] = (byte) (pres & 0xff);           //press低位

                            float tempX = ev.getX(i);
                            float tempY = ev.getY(i);

                            int tx = getRealTouchX(tempX,tempY);
                            int ty = getRealTouchY(tempY,tempX);

                            report[5] = (byte) (( tx >> 8) & 0xff);     //x坐标高位
                            report[6] = (byte) (tx & 0xff);            //x坐标低位

                            report[7] = (byte) ( ( ty >> 8 ) & 0xff );     //y坐标高位
                            report[8] = (byte) ( ty & 0xff );              //y坐标低位
                            mCyberData.phoneDevice.touchReport(cnt, report);
                        }
                    }
                }
                break;
                case MotionEvent.ACTION_UP: {
                    byte id = (byte) ev.getPointerId(0);
                    byte[] report = new byte[9];
                    short pres;
                    pres = (short) ev.getSize();
                    report[0] = 0;
                    // A count of 0, in both the report and the touchReport argument, marks that
                    // the last finger has lifted.
                    report[1] = 0;


                    report[2] = id;

                    report[3] = (byte) (( pres >> 8) & 0xff);   //press高位
                    report[4] = (byte) (pres & 0xff);           //press低位

                    float tempX = ev.getX();
                    float tempY = ev.getY();

                    int tx = getRealTouchX(tempX,tempY);
                    int ty = getRealTouchY(tempY,tempX);


                    report[5] = (byte) (( tx >> 8) & 0xff);     //x坐标高位
                    report[6] = (byte) (tx & 0xff);            //x坐标低位

                    report[7] = (byte) ( ( ty >> 8 ) & 0xff );     //y坐标高位
                    report[8] = (byte) ( ty & 0xff );              //y坐标低位

                    mCyberData.phoneDevice.touchReport(0, report);
                }
                break;
                default:
                    break;
            }
        }
        return true;
    }

    //横屏时旋转坐标点
    private Point changeCoordinate(int x,int y){
        // Rotates a point by 90°: (x, y) becomes (y, device_width − x). Example: device_width=1080
        // and a touch at (270, 960) gives (960, 810).
        Point point = new Point();
        point.x = y;
        point.y = mCyberData.device_width-x;
        return point;
    }

    /**
     * Maps a view x coordinate to the 0–4096 remote x scale; in the rotated case the result is
     * taken from the touch's y instead. Only negative results are clamped (to 0).
     */
    public int getRealTouchX(float x,float y){

        int deviceHeight = mCyberData.device_height;
        int deviceWidth  = mCyberData.device_width;

        // In a non-fullscreen (small) window, the video surface rectangle's size replaces the full
        // device size as the scaling base.
        if(!mCyberData.isFullWindow){
            deviceHeight = mCyberData.surface_b - mCyberData.surface_t;
            deviceWidth  = mCyberData.surface_r - mCyberData.surface_l;
        }

        // A zero size means geometry is not yet known; returning 0 here also avoids dividing by
        // zero below.
        if(deviceHeight == 0 || deviceWidth == 0){
            CyberLogUtil.e("CyberDeviceInfo","未获取到视频区域宽高");
            return 0;
        }

        // Portrait device with a non-vertical stream: the remote x comes from the rotated point's
        // x (the touch's y), offset by surface_t and scaled by the height. Example: height 1920,
        // surface_t=0, touch y=960 → 960*4096/1920 = 2048.
        if(mCyberData.direction == CyberPlayer.CYBER_VERTICAL && !CyberConfig.IS_VERTICAL_STREAM){
            int cloudX = changeCoordinate((int)x,(int)y).x - mCyberData.surface_t;
            cloudX = cloudX * transfer_coordinate / deviceHeight;
            if(cloudX < 0 ){
                cloudX = 0;
            }
            CyberLogUtil.i("CyberDeviceInfo","getRealTouchX:" + cloudX);
            return cloudX;
        }else{
            // Unrotated case. Example: surface_l=0, width 1080, x=540 → 540*4096/1080 = 2048.
            int cloudX = (int)((x - mCyberData.surface_l) * transfer_coordinate / deviceWidth);
            if(cloudX < 0 ){
                cloudX = 0;
            }
            CyberLogUtil.i("CyberDeviceInfo","getRealTouchX:" + cloudX);
            return cloudX;
        }
    }

    /**
     * Takes (y, x) in that order, and callers pass them swapped relative to getRealTouchX; x is
     * needed only for the rotated case.
     */
    public int getRealTouchY(float y,float x){

        int deviceHeight = mCyberData.device_height;
        int deviceWidth  = mCyberData.device_width;

        if(!mCyberData.isFullWindow){
            deviceHeight = mCyberData.surface_b - mCyberData.surface_t;
            deviceWidth  = mCyberData.surface_r - mCyberData.surface_l;
        }

        if(deviceHeight == 0 || deviceWidth == 0){
            CyberLogUtil.e("CyberDeviceInfo","未获取到视频区域宽高");
            return 0;
        }

        // Rotated case: device_width − x, offset by surface_l and scaled by the width. Example:
        // device_width=1080, x=270 → 810*4096/1080 = 3072.
        if(mCyberData.direction == CyberPlayer.CYBER_VERTICAL && !CyberConfig.IS_VERTICAL_STREAM){
            int cloudY = changeCoordinate((int)x,(int)y).y - mCyberData.surface_l;
            cloudY = cloudY * transfer_coordinate / deviceWidth;
            if(cloudY < 0 ){
                cloudY = 0;
            }
            CyberLogUtil.i("CyberDeviceInfo","getRealTouchY:" + cloudY);
            return cloudY;
        }else{
            // Unrotated case: offset by the surface top and scale by the height, the same way x
            // uses the left edge and the width.
            int cloudY = (int)((y - mCyberData.surface_t) * transfer_coordinate / deviceHeight);
            if(cloudY < 0 ){
                cloudY = 0;
            }
            CyberLogUtil.i("CyberDeviceInfo","getRealTouchY:" + cloudY);
            return cloudY;
        }
    }
}
