/*
 * Bridges gamepad and remote-control input to a key-mapping layer that turns it into touch input,
 * and passes the mapped events back to the CyberPlayer instance. A single shared instance holds
 * the state: the requested display mode, mouse speed, UI flag and an attached flag. The attached
 * flag is set only when the mapping service reports status 1 through the callback that attach
 * hands to startKeyMap, and it is cleared by detach. Until then key2Touch, motion2Touch, restart
 * and mode or UI changes only record values or return early. Saved values are applied once the
 * service comes up.
 */
package com.caltetix.utils;

import android.app.Activity;
import android.os.RemoteException;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.caltetix.CyberConstants;
import com.cloud.cyber.CyberPlayer;
import com.cloud.cyber.utils.CyberLogUtil;
import com.caltetix.CyberConfig;
import com.caltetix.callback.Stick2TouchModeCallBack;
import com.dawnwin.m.game.keymap.km.IDeviceInputMappedCallback;
import com.dawnwin.m.game.keymap.km.KeyMapManager;
import com.dawnwin.m.game.keymap.km.bean.RockerInput;
import com.dawnwin.m.game.keymap.km.common.RemoteControlDirection;
import com.dawnwin.m.game.keymap.km.view.FloatingKeyMapView;

/**
 * Singleton; the only instance is created eagerly when the class loads, and the private
 * constructor blocks others.
 */
public class Key2TouchService {
    private static Key2TouchService mService = new Key2TouchService();

    private Key2TouchService() {

    }

    public static Key2TouchService getInstance() {
        return mService;
    }

    /**
     * Saved by attach so restart can call startKeyMap again with the same package and uid.
     */
    private String last_package;
    private String last_uid;
    private boolean isAttach;//建立连接

    private Stick2TouchModeCallBack mModeCallBack;

    public void setModeCallBack(Stick2TouchModeCallBack modeCallBack) {
        mModeCallBack = modeCallBack;
    }

    /**
     * A null argument is ignored, so the built-in callback below stays in place.
     */
    public void setDeviceCallBack(IDeviceInputMappedCallback deviceInputMappedCallback) {
        if (deviceInputMappedCallback != null) {
            CyberLogUtil.i("CyberSDK", " Key2Touch 变更回调类");
            this.deviceInputMappedCallback = deviceInputMappedCallback;
        }
    }

    /**
     * Saved user speed; key2Touch restores it after a D-pad press temporarily sets the speed to
     * -0.9.
     */
    private float mSpeed = 0;

    public void setMouseSpeed(float speed) {
        mSpeed = speed;
        KeyMapManager.get().setMouseSpeed(speed);
        CyberLogUtil.i("CyberSDK", "设置速率为:" + speed);
    }


    /**
     * Requested mode. attach passes it to startKeyMap, and updateMode applies it to the visible
     * views once attached.
     */
    private int nowMode = CyberConstants.STICK2TOUCH_MODE_ALL;

    /**
     * The value is always stored, so a mode set before the service is up still reaches startKeyMap
     * on the next attach or restart.
     */
    public void updateMode(int mode) {
        nowMode = mode;
        if (isAttach) {
            CyberLogUtil.i("CyberSDK", "更换模式为:" + mode);
            updateMode();
        } else {
            CyberLogUtil.i("CyberSDK", "布局未绑定，暂不切换布局");
        }
    }

    /**
     * Returns -1 while not attached; otherwise it returns the manager's current display mode,
     * which may differ from nowMode.
     */
    public int getNowMode() {

        if (!isAttach) {
            CyberLogUtil.i("CyberSDK", "手柄转触屏布局未加载");
            return -1;
        }
        int mode = KeyMapManager.get().getCurrentDisplayMode();
        CyberLogUtil.i("CyberSDK", "当前手柄转触屏模式:" + mode);
        return mode;
    }

    private boolean isShowLayout() {
        return FloatingKeyMapView.get().isShowFloatView();
    }

    private boolean isShowMouse() {
        return FloatingKeyMapView.get().isMouseShow();
    }


    /**
     * The manager only offers toggles, so each view is flipped only when its shown state differs
     * from what the mode needs. For example, LAYOUT with both views shown leaves the layout alone
     * and toggles the mouse off. Any other mode value changes nothing.
     */
    private void updateMode() {
        CyberLogUtil.i("CyberSDK", "isShowLayout:" + isShowLayout() + ";isShowMouse:" + isShowMouse());
        CyberLogUtil.i("CyberSDK", "手柄转触屏更新布局updateMode ：" + nowMode + ";nowMode:" + getNowMode());
        if (nowMode == CyberConstants.STICK2TOUCH_MODE_ALL) {
            if (!isShowLayout()) {
                KeyMapManager.get().toggleFloatView();
            }
            if (!isShowMouse()) {
                KeyMapManager.get().toggleMouse();
            }
        } else if (nowMode == CyberConstants.STICK2TOUCH_MODE_LAYOUT) {
            if (!isShowLayout()) {
                KeyMapManager.get().toggleFloatView();
            }
            if (isShowMouse()) {
                KeyMapManager.get().toggleMouse();
            }
        } else if (nowMode == CyberConstants.STICK2TOUCH_MODE_MOUSE) {
            if (isShowLayout()) {
                KeyMapManager.get().toggleFloatView();
            }
            if (!isShowMouse()) {
                KeyMapManager.get().toggleMouse();
            }
        } else if (nowMode == CyberConstants.STICK2TOUCH_MODE_NONE) {
            if (isShowLayout()) {
                KeyMapManager.get().toggleFloatView();
            }
            if (isShowMouse()) {
                KeyMapManager.get().toggleMouse();
            }
        }
    }

    /**
     * 返回值：是否转触屏成功
     */
    public boolean key2Touch(KeyEvent keyEvent) {

        // When mapping is enabled and attached, every key is handed to the manager and true is
        // returned, even keys already used for mouse movement or the mode cycle.
        if (CyberConfig.isBuildKeyMap && isAttach) {

            if (isShowMouse()) {
                // KEYCODE_DPAD_UP through KEYCODE_DPAD_RIGHT are the four consecutive codes up,
                // down, left and right, so this range covers all D-pad arrows.
                if (keyEvent.getKeyCode() >= KeyEvent.KEYCODE_DPAD_UP && keyEvent.getKeyCode() <= KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // Only the first down of a press starts movement; repeats are skipped so the
                    // direction is not sent again while the key is held.
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getRepeatCount() == 0) {
                        KeyMapManager.get().setMouseSpeed(-0.9f);
                        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                            KeyMapManager.get().sendRemoteControlEvent(RemoteControlDirection.UP);
                        } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                            KeyMapManager.get().sendRemoteControlEvent(RemoteControlDirection.DOWN);
                        } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                            KeyMapManager.get().sendRemoteControlEvent(RemoteControlDirection.LEFT);
                        } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            KeyMapManager.get().sendRemoteControlEvent(RemoteControlDirection.RIGHT);
                        }
                    } else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        // Restores the saved speed through the public setter, which also logs it,
                        // then stops movement with NONE.
                        setMouseSpeed(mSpeed);
                        KeyMapManager.get().sendRemoteControlEvent(RemoteControlDirection.NONE);
                    }
                    CyberLogUtil.i("CyberSDK", "遥控移动鼠标");
                }
            }


            CyberLogUtil.i("CyberSDK", "translate code:" + keyEvent.getKeyCode() + ":repeat:" + keyEvent.getRepeatCount());

            // A held back key fires this once, at exactly repeat 10, and cycles the mouse view.
            // Mouse and layout shown goes to LAYOUT, mouse only goes to NONE, layout only goes to
            // ALL, and neither goes to MOUSE. The layout view's state is kept.
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 10) {
                if (isShowMouse()) {
                    if (isShowLayout()) {
                        updateMode(CyberConstants.STICK2TOUCH_MODE_LAYOUT);
                    } else {
                        updateMode(CyberConstants.STICK2TOUCH_MODE_NONE);
                    }
                } else {
                    if (isShowLayout()) {
                        updateMode(CyberConstants.STICK2TOUCH_MODE_ALL);
                    } else {
                        updateMode(CyberConstants.STICK2TOUCH_MODE_MOUSE);
                    }
                }
            }

            // Center and Enter are resent as gamepad button A. The new event copies only the down
            // time, event time, action, key code and repeat count; fields like device and source
            // are not carried over.
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                keyEvent = new KeyEvent(keyEvent.getDownTime(), keyEvent.getEventTime(), keyEvent.getAction(), KeyEvent.KEYCODE_BUTTON_A, keyEvent.getRepeatCount());
            }

            KeyMapManager.get().translateKeyEvent(keyEvent);

            return true;
        }

        return false;


    }

    /**
     * Motion events are forwarded whole under the same enabled-and-attached check as key events.
     */
    public boolean motion2Touch(MotionEvent motionEvent) {

        if (CyberConfig.isBuildKeyMap && isAttach) {
            KeyMapManager.get().translateMotionEvent(motionEvent);
            return true;
        }

        return false;

    }

    /**
     * Does not set isAttach; that happens only after onServiceStatus reports 1.
     */
    public void attach(Activity activity, String last_package, String uid) {
        if (!CyberConfig.isBuildKeyMap) {
            return;
        }
        CyberLogUtil.i("CyberSDK", "包名:" + last_package + ";uid:" + uid);
        this.last_package = last_package;
        this.last_uid = uid;
        KeyMapManager.get().startKeyMap(activity, deviceInputMappedCallback, last_uid, last_package, true, nowMode, CyberConfig.STICK2TOUCH_VIEWPATH);
        CyberLogUtil.i("CyberSDK", "绑定布局对应包名:" + last_package);
    }

    /**
     * Works only after a successful attach, because it reuses the package and uid saved there.
     */
    public void restart(Activity activity) {
        if (!CyberConfig.isBuildKeyMap) {
            return;
        }

        if (!isAttach) {
            return;
        }

        CyberLogUtil.i("CyberSDK", "从新启动手柄转触屏");
        KeyMapManager.get().startKeyMap(activity, deviceInputMappedCallback, last_uid, last_package, true, nowMode, CyberConfig.STICK2TOUCH_VIEWPATH);
    }


    /**
     * Clears isAttach first, so later key and motion events return false right away.
     */
    public void detach(Activity activity) {
        if (!CyberConfig.isBuildKeyMap) {
            return;
        }
        CyberLogUtil.i("CyberSDK", "Key2Touch detach");
        isAttach = false;
        FloatingKeyMapView.get().detach(activity);
    }

    /**
     * Default callback handed to startKeyMap. It sends mapped touch and gamepad events to the
     * current CyberPlayer and drops them when there is none.
     */
    private IDeviceInputMappedCallback deviceInputMappedCallback = new IDeviceInputMappedCallback.Stub() {
        @Override
        public void onMotionEventMapped(MotionEvent motionEvent) throws RemoteException {
            CyberLogUtil.i("CyberSDK", "onMotionEventMapped");
            if (CyberPlayer.getInstances(null) != null) {
                CyberPlayer.getInstances(null).Cyber_dispatchTouchEvent(motionEvent);
            }
        }

        @Override
        public void onGamePadInputEvent(InputEvent inputEvent) throws RemoteException {
            CyberLogUtil.i("CyberSDK", "onGamePadInputEvent()");
            if (CyberPlayer.getInstances(null) != null) {
                // Only key and motion events are forwarded; any other InputEvent subtype is
                // ignored.
                if (inputEvent instanceof KeyEvent)
                    CyberPlayer.getInstances(null).Cyber_realKeyEvent((KeyEvent) inputEvent, true);
                else if (inputEvent instanceof MotionEvent)
                    CyberPlayer.getInstances(null).Cyber_realGenericMotionEvent((MotionEvent) inputEvent, true);
            }
        }

        @Override
        public void onVirtualGamePadInput(RockerInput rockerInput) throws RemoteException {
            CyberLogUtil.i("CyberSDK", "onVirtualGamePadInput");
        }

        @Override
        public void onVirtualGamePadConnectStatus(String deviceName, int deviceID) throws RemoteException {
            CyberLogUtil.i("CyberSDK", "onVirtualGamePadConnectStatus");
        }

        @Override
        public void onDisplayModeChanged(int mode) throws RemoteException {
            CyberLogUtil.i("CyberSDK", "onDisplayModeChanged()" + mode);

            // Reports the mode the mapping layer actually switched to, which may differ from a
            // requested nowMode.
            if (mModeCallBack != null) {
                mModeCallBack.onModeChange(mode);
            }


        }

        @Override
        public void onServiceStatus(int status) throws RemoteException {
            // Status 1 is the only value that changes state. It marks the service attached and
            // applies a UI flag set earlier by setLayoutUI.
            if (status == 1) {
                isAttach = true;
                setLayoutUI(ui_mode);
                CyberLogUtil.i("CyberSDK", "KeyMap服务启动成功");
            }

        }
    };


    /**
     * Kept so a value set before attach can be applied in onServiceStatus.
     */
    private int ui_mode = 0;

    /**
     * 0 turns setMiUI off and any other value turns it on; before attach the value is only stored.
     */
    public void setLayoutUI(int ui_mode) {
        this.ui_mode = ui_mode;
        if (isAttach) {
            if (ui_mode == 0) {
                FloatingKeyMapView.get().setMiUI(false);
            } else {
                FloatingKeyMapView.get().setMiUI(true);
            }
        }
    }


}
