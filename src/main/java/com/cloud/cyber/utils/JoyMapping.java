/*
 * Turns Android gamepad input into one joystick report per controller and hands it to the native
 * layer. onJoyConnect registers a device, gives it a fresh handle and a JoyEvent2 state holder in
 * joyList, and announces the handle to the player; onJoyDisconnect removes it and releases the
 * handle natively. mapping reads hat, stick and trigger axes from a MotionEvent, and keyMapping
 * folds button presses into a bit mask. Both write into the same per-device JoyEvent2, and
 * stickReport then sends that object's whole state. A device must be connected first, because both
 * input paths ignore ids that are not in joyList.
 */
package com.cloud.cyber.utils;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cloud.cyber.CyberPlayer;
import com.cloud.cyber.bean.JoyEvent2;
import com.cloud.cyber.jni.CyberNative;

import java.util.HashMap;
import java.util.Map;

public class JoyMapping {
    private String TAG ="CyberDeviceInfo";

    private static JoyMapping sInstance;
    /**
     * The single instance is created on the first call and reused after that, so the key lookup
     * maps are built only once.
     */
    public static JoyMapping getInstance() {
        if (sInstance == null) {
            sInstance = new JoyMapping();
        }
        return sInstance;
    }

    /**
     * joyMotion turns any axis value whose magnitude is at or below this into exactly 0, so a
     * resting stick or hat reads as centred.
     */
    private static final float MOTIONINVALID_VALUE=0.003921628f;

    /**
     * Static and shared by all controllers. It is incremented before each use, so the first handle
     * given out is 513, and handles are not reused while the process runs.
     */
    private static int sHandle=512;
    private int stick_num=0;
    // 掌机Stick版本
    private final int[] stick_key = new int[] {
            KeyEvent.KEYCODE_BUTTON_A,
            KeyEvent.KEYCODE_BUTTON_B,
            KeyEvent.KEYCODE_BUTTON_X,
            KeyEvent.KEYCODE_BUTTON_Y,
            KeyEvent.KEYCODE_BUTTON_L1,
            KeyEvent.KEYCODE_BUTTON_R1,
            KeyEvent.KEYCODE_BUTTON_L2,
            KeyEvent.KEYCODE_BUTTON_R2,
            KeyEvent.KEYCODE_BUTTON_START,
            KeyEvent.KEYCODE_BUTTON_SELECT,
            KeyEvent.KEYCODE_BUTTON_THUMBL,
            KeyEvent.KEYCODE_BUTTON_THUMBR,};
    // 摇杆手柄
    private int[] jieji_stick_key = new int[] {
            KeyEvent.KEYCODE_BUTTON_R1,    //A
            KeyEvent.KEYCODE_BUTTON_A,     //B
            KeyEvent.KEYCODE_BUTTON_L1,    //X
            KeyEvent.KEYCODE_BUTTON_X,     //Y
            -1,       //L1
            KeyEvent.KEYCODE_BUTTON_C,     //R1
            -1,       //LT
            KeyEvent.KEYCODE_BUTTON_B,     //RT
            KeyEvent.KEYCODE_BUTTON_Z,     //START
            KeyEvent.KEYCODE_BUTTON_Y,     //SELECT
            KeyEvent.KEYCODE_BUTTON_THUMBL,//LEFTSTICK
            KeyEvent.KEYCODE_BUTTON_THUMBR};//RIGHTSTICK



    /**
     * Centre value for every stick axis. A stick position p is sent as 127 + 127·p, so p from -1
     * to 1 spans 0 to 254.
     */
    private final byte  stick_default=127;
    /**
     * Hat value meaning no direction; joyHatSwitch uses 0 to 7 for the eight directions.
     */
    private final byte stick_direction_default=8;
    private final byte[] stick_default_btn=new byte[]{0,0,0,0};
    /**
     * One entry per slot of stick_key. 1 equals KeyEvent.ACTION_UP, so every button starts
     * released, and keyMapping treats 0 (ACTION_DOWN) as pressed.
     */
    private final byte[] stick_default_state=new byte[]{1,1,1,1, 1,1,1,1, 1,1,1,1};
    private final int Stick_rangeMax = 255;
    /**
     * Device descriptors compared in onJoyConnect: the first two select stickType 1 and the third
     * selects stickType 2.
     */
    private String description_jieji = "20fa099db288d7f36d8fa30450a682bc73b4b9ea";
    private String description_jieji1 = "df1a7b1be75270f4d859db2c4ad10b863b2c94dc";
    private String description_jieji2 = "f1a8c6eebcde1ef88e4811540eb3cb14843a4e11";

    /**
     * Keyed by Android device id. Each JoyEvent2 keeps the last axis and button values, so every
     * report carries the whole controller, not just the part an event changed.
     */
    private Map<Integer, JoyEvent2> joyList =new HashMap<>();
    private Map<Integer,Integer> keyMap=new HashMap<Integer,Integer>();
    private Map<Integer,Integer> jiejiKeyMap=new HashMap<Integer,Integer>();


    /**
     * keyMap gives a standard keycode its slot 0 to 11 in stick_key, which is also its index into
     * btn_state. jiejiKeyMap does the same for jieji_stick_key, where the two -1 placeholders
     * share one key, so -1 ends up mapped to slot 6.
     */
    private JoyMapping(){
        for (int i = 0; i < stick_key.length; i++) {
           keyMap.put(stick_key[i],i);
        }
        for (int i = 0; i < jieji_stick_key.length; i++) {
            jiejiKeyMap.put(jieji_stick_key[i],i);
        }
    }

    /**
     * Returns false without registering anything when Android has no device for the id or no
     * player is running; only a true return makes the id usable by mapping and keyMapping.
     */
    public boolean onJoyConnect(int deviceID){
        InputDevice inputDevice=InputDevice.getDevice(deviceID);
        if (inputDevice == null) {
            CyberLogUtil.e("CyberSDK","未获取到此id对应的手柄:"+deviceID);
            return false;
        }
        sHandle++;
        stick_num++;
        if(CyberPlayer.getInstances(null)==null){
            CyberLogUtil.e("CyberSDK","未运行");
            return false;
        }
        CyberPlayer.getInstances(null).Cyber_DeviceConnect(sHandle,0x05);
        // Each device gets its own copies of the default arrays, so input on one controller never
        // changes another's state.
        JoyEvent2 joyEvent=new JoyEvent2(stick_default,stick_default,stick_default,stick_default,stick_default,stick_default,stick_direction_default,stick_default_btn.clone(),stick_default_state.clone(),sHandle);
        // Any exception while reading the descriptor or name, for example a null name reaching
        // trim, is only logged, and stickType then keeps whatever value JoyEvent2 gave it.
        try {
            // 游戏手柄兼容
            if (description_jieji.equals(inputDevice.getDescriptor())  || description_jieji1.equals(inputDevice.getDescriptor()) || "SKY SKY Q4T".equals(inputDevice.getName().trim())) {
                joyEvent.stickType = 1;
                CyberLogUtil.i("CyberSDK","当前设备是街机专属外设1");
            } else if (description_jieji2.equals(inputDevice.getDescriptor()) || "Qanba Arcade Joystick N1-A".equals(inputDevice.getName().trim())) {
                joyEvent.stickType = 2;
                CyberLogUtil.i("CyberSDK","当前设备是街机专属外设2");
            } else{
                joyEvent.stickType=0;
            }
        }catch (Exception e){
            CyberLogUtil.e("CyberSDK","设备识别出错:"+e.getMessage());
        }

        CyberLogUtil.i("CyberSDK","Stick Connect:"+deviceID+";desc："+ inputDevice.getDescriptor()+";name:"+inputDevice.getName()+";Ranges:"+ inputDevice.getMotionRanges().size()+"handle:"+sHandle);
        joyEvent.setDeviceID(deviceID);
        joyList.put(deviceID,joyEvent);
        return true;
    }

    public void onJoyDisconnect(int deviceID){
        CyberLogUtil.i("CyberSDK","Stick DisConnect:"+deviceID);
        // Unknown ids are only logged. For a known id the native side is told using the stored
        // handle, not the Android device id.
        if(joyList.get(deviceID)!=null){
            stick_num--;
            CyberNative.getExistInstance().deviceDisConnect(joyList.get(deviceID).handle);
            joyList.remove(deviceID);
        }
    }

    /**
     * Returns early for unregistered devices or ones Android no longer knows. The report at the
     * end is sent even when no axis group could be read.
     */
    public void mapping(MotionEvent event){
        JoyEvent2 joyEvent =joyList.get(event.getDeviceId());
        if (joyEvent == null) {
            CyberLogUtil.e(TAG,"未获取到此id对应手柄");
            return;
        }
        InputDevice inputDevice= InputDevice.getDevice(event.getDeviceId());
        if (inputDevice == null) {
            CyberLogUtil.e(TAG,"未获取到此id对应的手柄");
            return;
        }


        InputDevice.MotionRange rangeX=null,rangeY=null,rangeHatX=null,rangeHatY=null,rangeZ=null,rangeRz=null,rangeRt=null,rangeLt=null;
        try{
            // A missing range only skips that group. The other groups still update and the report
            // is still sent.
            rangeHatY=inputDevice.getMotionRange(MotionEvent.AXIS_HAT_Y);
            rangeHatX = inputDevice.getMotionRange(MotionEvent.AXIS_HAT_X);
            rangeX=inputDevice.getMotionRange(MotionEvent.AXIS_X);
            rangeY = inputDevice.getMotionRange(MotionEvent.AXIS_Y);
            rangeZ=inputDevice.getMotionRange(MotionEvent.AXIS_Z);
            rangeRz = inputDevice.getMotionRange(MotionEvent.AXIS_RZ);
            rangeLt=inputDevice.getMotionRange(MotionEvent.AXIS_LTRIGGER);
            rangeRt = inputDevice.getMotionRange(MotionEvent.AXIS_RTRIGGER);
        }catch (Exception e){
            e.printStackTrace();
        }


        if(rangeHatX==null||rangeHatY==null){
            CyberLogUtil.e(TAG,"未获取到方向轴");
        }else {
            // Example: HAT_X 1 and HAT_Y -1 gives direction 1; both 0 gives 8.
            byte hat= joyHatSwitch(
                    joyMotion(event.getAxisValue(MotionEvent.AXIS_HAT_X),rangeHatX.getMin(),rangeHatX.getMax()),
                    joyMotion(event.getAxisValue(MotionEvent.AXIS_HAT_Y),rangeHatY.getMin(),rangeHatY.getMax())
            );
            joyEvent.uHatSwitch =hat;
        }
        //left
        if(rangeX==null||rangeY==null){
            CyberLogUtil.e(TAG,"未获取到左滚轴");
        }else {
            float x=joyMotion(event.getAxisValue(MotionEvent.AXIS_X),rangeX.getMin(),rangeX.getMax());
            float y=joyMotion(event.getAxisValue(MotionEvent.AXIS_Y),rangeY.getMin(),rangeY.getMax());
            // Example: x = 0.5 gives 127 + 63.5 = 190.5, truncated to 190, stored as the signed
            // byte -66 with the same bit pattern 0xBE; x = -1 gives 0 and x = 1 gives 254.
            joyEvent.uX =(byte)(stick_default+stick_default*x);
            joyEvent.uY =(byte)(stick_default+stick_default*y);
            if(x==0){
                joyEvent.uX =stick_default;
            }
            if(y==0){
                joyEvent.uY =stick_default;
            }

        }

        //Right
        if(rangeZ==null||rangeRz==null){
            CyberLogUtil.e(TAG,"未获取到左滚轴");
        }else {

            // The right stick is taken from the Z and RZ axes and uses the same 127-centred
            // scaling as the left stick.
            float z=joyMotion(event.getAxisValue(MotionEvent.AXIS_Z),rangeZ.getMin(),rangeZ.getMax());
            float rz=joyMotion(event.getAxisValue(MotionEvent.AXIS_RZ),rangeRz.getMin(),rangeRz.getMax());
            joyEvent.uZ =(byte)(stick_default+stick_default*z);
            joyEvent.uRz =(byte)(stick_default+stick_default*rz);
            if(z==0){
                joyEvent.uZ =stick_default;
            }
            if(rz==0){
                joyEvent.uRz =stick_default;
            }

        }

        if(rangeLt==null||rangeRt==null){

        }else{
            // Triggers are not reported as analog values; they are turned into L2 and R2 button
            // events here.
            float lt=event.getAxisValue(MotionEvent.AXIS_LTRIGGER);
            float rt=event.getAxisValue(MotionEvent.AXIS_RTRIGGER);
            long time=SystemClock.uptimeMillis();
            //左扳机
            if(1==lt){
                // The synthetic event carries the same device id, so keyMapping updates this same
                // JoyEvent2. It sends its own report before the one at the end of mapping.
                keyMapping(new KeyEvent(time,time,KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_BUTTON_L2,0,0,event.getDeviceId(),0));
                CyberLogUtil.i(TAG,"模拟LT按下");
            }else if(0==lt&&joyEvent.btn_state[6]==0){
                keyMapping(new KeyEvent(time,time,KeyEvent.ACTION_UP,KeyEvent.KEYCODE_BUTTON_L2,0,0,event.getDeviceId(),0));
                CyberLogUtil.i(TAG,"模拟LT抬起");
            }
            //右扳机
            if(1==rt){
                keyMapping(new KeyEvent(time,time,KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_BUTTON_R2,0,0,event.getDeviceId(),0));
                CyberLogUtil.i(TAG,"模拟RT按下");
            }else if(0==rt&&joyEvent.btn_state[7]==0){
                keyMapping(new KeyEvent(time,time,KeyEvent.ACTION_UP,KeyEvent.KEYCODE_BUTTON_R2,0,0,event.getDeviceId(),0));
                CyberLogUtil.i(TAG,"模拟RT抬起");
            }

        }

        stickReport(joyEvent);
    }

    /**
     * Converts the keycode to a slot, stores the action for that slot, rebuilds the button mask
     * from all twelve slots and reports. Keycodes with no slot are dropped without a report.
     */
    public synchronized void keyMapping(KeyEvent keyEvent){
        JoyEvent2 joyEvent=joyList.get(keyEvent.getDeviceId());
        if(joyEvent==null){
            CyberLogUtil.e(TAG,"未获取到此id对应手柄");
            return;
        }

        int keyCode=keyEvent.getKeyCode();
        int index;
        //特殊键兼容
        if(joyEvent.stickType ==1){
            CyberLogUtil.i(TAG,"收到的key是:"+keyCode);
            if(keyCode==KeyEvent.KEYCODE_BUTTON_MODE){
                keyCode=KeyEvent.KEYCODE_BUTTON_START;
            }else {
                Integer temp=jiejiKeyMap.get(keyCode);
                CyberLogUtil.i(TAG,"index:"+temp);
                if(temp!=null){
                    keyCode=stick_key[temp];
                }
            }
            CyberLogUtil.i(TAG,"街机手柄转换后的key是:"+keyCode);
        }else if(joyEvent.stickType ==2){
            // On type 2 devices L1 is reported as R2.
            if(keyCode==KeyEvent.KEYCODE_BUTTON_L1)
            {
                CyberLogUtil.i(TAG, "102 2 105 on this stick device");
                keyCode = KeyEvent.KEYCODE_BUTTON_R2;
            }
        }

        Integer i=keyMap.get(keyCode);
        if(i==null){
            CyberLogUtil.e(TAG,"StickTest"+"未获取到此键值:"+keyCode);
            return;
        }else {
            index=i;
        }

        //更新状态
        joyEvent.btn_state[index]=(byte) keyEvent.getAction();
        //填充按键数据
        joyEvent.button =new byte[]{0,0,0,0};
        // Only the first two bytes ever get bits, so button[2] and button[3] are always 0.
        int temp[]=new int[]{0,0,0,0};
         //温馨提示：因为默认数据位1，故使用此方法实现0的转换
        for (int k = 0; k< joyEvent.btn_state.length; k++) {
            // Only ACTION_DOWN (0) counts as pressed; any other stored action reads as released.
            if(joyEvent.btn_state[k]==KeyEvent.ACTION_DOWN){
                // Byte 0 has one bit per slot 0 to 7, from A (1) to R2 (128). Byte 1 has SELECT 1,
                // START 2, LEFTSTICK 4 and RIGHTSTICK 8. Example: A and START held gives {1, 2, 0,
                // 0}.
                switch (k) {
                    case 0://A
                        temp[0]+=1;
                        break;
                    case 1://B
                        temp[0]+=2;
                        break;
                    case 2://X
                        temp[0]+=4;
                        break;
                    case 3://Y
                        temp[0]+=8;
                        break;
                    case 4://L1
                        temp[0]+=16;
                        break;
                    case 5://R1
                        temp[0]+=32;
                        break;
                    case 6://L2
                        temp[0]+=64;
                        break;
                    case 7://R2
                        temp[0]+=128;
                        break;
                    case 8://START
                        temp[1]+=2;
                        break;
                    case 9://SELECT
                        temp[1]+=1;
                        break;
                    case 10://LEFTSTICK
                        temp[1]+=4;
                        break;
                    case 11://RIGHTSTICK
                        temp[1]+=8;
                        break;
                }
            }
        }
        // With all eight low buttons held temp[0] is 255, stored as the byte -1 with the bit
        // pattern kept.
        joyEvent.button[0]=(byte) temp[0];
        joyEvent.button[1]=(byte) temp[1];
        joyEvent.button[2]=(byte) temp[2];
        joyEvent.button[3]=(byte)temp[3];


        stickReport(joyEvent);
    }

    /**
     * 上报手柄状态
     */
    private synchronized void stickReport(JoyEvent2 joyEvent){
        int handle= joyEvent.getHandle();
        byte x= joyEvent.getuX();
        byte y= joyEvent.getuY();
        byte z= joyEvent.getuZ();
        byte rx=joyEvent.getuRx();
        byte ry= joyEvent.getuRy();
        byte rz = joyEvent.getuRz();
        byte hat= joyEvent.getuHatSwitch();

        int temp=0;
        // The byte is sign-extended when promoted to int, but shifting by 24 discards the extended
        // bits, so a negative button[0] still lands as its bit pattern. button[1] never exceeds
        // 15. Example: {1, 2, 0, 0} gives 0x01020000.
        temp|=  joyEvent.getButton()[0]<<24;
        temp|=  joyEvent.getButton()[1]<<16;
        temp|= joyEvent.getButton()[2]<<8;
        temp|= joyEvent.getButton()[3];
        int btn=temp;
        CyberLogUtil.i(TAG,"btn0:"+(int)joyEvent.getButton()[0]+";btn1:"+(int)joyEvent.getButton()[1]+";btn2:"+(int)joyEvent.getButton()[2]+";",false);
        CyberLogUtil.i(TAG,"stickID:"+joyEvent.getDeviceID()+" StickValue  x:"+x+";y:"+y+";rx:"+rx+";ry:"+ry+";z:"+z+";rz:"+rz+";hatswitch:"+hat+";key:"+ btn);
        // Every field is sent each time, including those the current event did not touch.
        CyberNative.getExistInstance().cloudJoystickMotionAndKey(handle,x,y,z,rx,ry,rz,hat,btn);
    }


    /////////////////////////////工具//////////////////////////////////////////////

    private float  joyMotion(float value,float min,float max){
        if (Math.abs(value) <= MOTIONINVALID_VALUE) {
            return 0;
        }
        return value;
    }

    /**
     * Android's hat Y axis is negative for up, so 0 is up, and the values run clockwise: 1
     * up-right, 2 right, 3 down-right, 4 down, 5 down-left, 6 left, 7 up-left. NaN fails every
     * comparison and leaves 8.
     */
    private byte joyHatSwitch(float x, float y) {
        int value = stick_direction_default;
        if (x == 0f) {
            if (y < 0f) {
                value = 0;
            } else if (y > 0f) {
                value = 4;
            } else if (y == 0f) {
                value=stick_direction_default;
            }

        } else if (x > 0f) {
            if (y < 0f) {
                value = 1;
            } else if (y == 0f) {
                value = 2;
            } else if (y > 0) {
                value = 3;
            }
        } else if (x < 0f) {
            if (y < 0f) {
                value = 7;
            } else if (y == 0f) {
                value = 6;
            } else if (y > 0) {
                value = 5;
            }
        }

        return (byte) value;
    }
}
