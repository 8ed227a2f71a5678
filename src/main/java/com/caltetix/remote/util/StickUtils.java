/*
 * Builds on-screen virtual gamepad layouts and turns them into drawable controls. It also
 * hit-tests touch points against the loaded controls and can fire a short vibration. A caller gets
 * the shared instance, registers listeners with initListener, then calls initStick with a layout
 * type and a list to fill. initStick builds that type's CyberStickBean once, from parallel tables
 * of key codes, XY pairs, off/on drawables and width scales that all share one index, and caches
 * it. loadStick then picks a control class for each view bean from its key codes and appends the
 * new control to the caller's list. That list is kept and later read by isInStickRect. Listeners
 * are read only while loadStick runs, so initListener must come before initStick for controls to
 * get them.
 */
package com.caltetix.remote.util;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.Log;

import com.cloud.cyber.CyberPlayer;
import com.cloud.cyber.utils.CyberLogUtil;
import com.cloud.cybersdk.R;
import com.caltetix.CyberConfig;
import com.caltetix.remote.bean.CyberStickBean;
import com.caltetix.remote.bean.CyberStickViewBean;
import com.caltetix.remote.view.GButton;
import com.caltetix.remote.view.GDrawable;
import com.caltetix.remote.view.GHandle;
import com.caltetix.remote.view.GMouseButton;
import com.caltetix.remote.view.GStateListenter;
import com.caltetix.remote.view.HandleDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * Static flags here are shared by every caller, while listeners, cached layouts and the loaded
 * control list belong to the current instance.
 */
public class StickUtils {

    public static int STICK_TRANSLATE = 255;


    //类型
    public static final int TYPE_MOUSE=11;//鼠标手柄
    /**
     * These values are the type argument of initStick; any value not listed here is logged as
     * unknown and loads nothing.
     */
    public static final int TYPE_ACTION=3;//格斗手柄
    public static final int TYPE_NORMAL = 5;//标准手柄
    public static final int TYPE_CAR=4;//赛车手柄
    public static final int TYPE_OTHER_1 = 6;//南瓜先生手柄
    public static final int TYPE_OTHER_2 = 7;//影子手柄
    /**
     * Loads only after setCustomStickBean has supplied a non-null bean; otherwise initStick logs
     * an error and returns without touching the list.
     */
    public static final  int  TYPE_CUSTOME=8;//自定义手柄


    //摇杆分组区分
    public static int TouchLeftRockerIndex = -1;
    public static int TouchRightRockerIndex = -1;

    /**
     * Starts false and is set true only by the private constructor, so vibration stays off until
     * getInstances first creates an instance; destory does not reset it.
     */
    public static boolean isAllowVibrator;
    /**
     * Both mouse flags are forced back to false at the start of every initStick call, whatever
     * layout type is requested.
     */
    public static boolean isMouseLeftChecked =false;
    public static boolean isMouseRightChecked=false;

    public static boolean isIsAllowVibrator() {
        return isAllowVibrator;
    }
    //按键按下后手机震动效果
    public static void showvibrator(Context context) {
        // The context argument is not read; the vibrator service is looked up through the player's
        // own context instead.
        if(isIsAllowVibrator()) {

            // Without a player instance the method returns before any service lookup, so no
            // vibration happens even when vibration is allowed.
            if(CyberPlayer.getInstances(null) == null){
                return;
            }
            Vibrator localVibrator = (Vibrator)CyberPlayer.getInstances(null).Cyber_getContext().getSystemService(Context.VIBRATOR_SERVICE);
            // Fixed 25 ms pulse per call; Android requires the VIBRATE permission for this to take
            // effect.
            localVibrator.vibrate(25L);
        }
    }


    private static  StickUtils stickUtils;
    private StickUtils(){
        isAllowVibrator = true;

    }
    /**
     * Returns the shared instance, creating it on the first call or after destory has cleared it;
     * a fresh instance starts with no listeners, no cached layouts and no loaded list.
     */
    public static StickUtils getInstances(){
        if(stickUtils == null ) {
            stickUtils = new StickUtils();
        }
        return stickUtils;
    }


    private GHandle.OnControlListener mLeftControlListener;
    private GHandle.OnControlListener mRightControlListener;
    private GStateListenter mStateListener;

    /**
     * Only stores the references; controls already built by loadStick keep whatever listeners they
     * received when they were created.
     */
    public void initListener(GStateListenter stateListener, GHandle.OnControlListener leftControlListener, GHandle.OnControlListener rightControlListener) {
        mLeftControlListener = leftControlListener;
        mRightControlListener = rightControlListener;
        mStateListener = stateListener;
    }

    /**
     * Clearing the static reference makes the next getInstances build a new object; this object's
     * cached layouts and drawableList are left as they were.
     */
    public void destory() {
        stickUtils = null;
        mStateListener = null;
        mLeftControlListener = null;
        mRightControlListener = null;
    }


    private String TAG = "CyberDeviceInfo";

    /**
     * Null until the first initStick that loads a layout, then the same list object the caller
     * passed in, so later changes the caller makes to it also change hit testing.
     */
    private ArrayList<GDrawable> drawableList;


    /**
     * Each built-in layout is built on its first request and then reused; customStick is only ever
     * set through setCustomStickBean.
     */
    private CyberStickBean normalStick, carStick, actionStick, mouseStick, nanguaStick, shadowStick, customStick;

    private int[] now_ids_off;
    private int[] now_ids_on;
    private Point rs_point;
    private float[] scales;

    /**
     * Picks or lazily builds the bean for the type, then fills the given list with controls; for
     * example, TYPE_CAR (4) builds carStick on the first call and reuses it on later calls.
     */
    public void initStick(ArrayList<GDrawable> drawableList, int type) {
        CyberStickBean stickBean = null;
        // Reset here so each newly loaded layout starts with both mouse buttons unchecked.
        isMouseLeftChecked =false;
        isMouseRightChecked=false;
        if (type == TYPE_NORMAL) {
            if (normalStick == null)
                createNormalStick();
            stickBean = normalStick;
        } else if (type == TYPE_CAR) {
            if (carStick == null)
                createCarStick();
            stickBean = carStick;
        } else if(type == TYPE_ACTION){
            if (actionStick == null)
                createActionStick();
            stickBean = actionStick;

        } else if(type == TYPE_MOUSE){
            if (mouseStick == null)
                createMouseStick();
            stickBean = mouseStick;

        } else if (type == TYPE_OTHER_1) {
            if (nanguaStick == null)
                createNanguaStick();
            stickBean = nanguaStick;
        } else if (type == TYPE_OTHER_2) {
            if (shadowStick == null)
                createYinziStick();
            stickBean = shadowStick;
        }  else if (type ==  TYPE_CUSTOME) {

            // A missing custom bean is only logged; stickBean stays null and the check below ends
            // the call.
            if ( customStick == null) {
                CyberLogUtil.e(TAG, "未配置自定义手柄类型。");
            }
            stickBean = customStick;
        } else {
            CyberLogUtil.e(TAG, "未知的虚拟手表类型:" + type);
        }
        // Unknown types and a missing custom bean return here, leaving both the caller's list and
        // the stored drawableList unchanged.
        if (stickBean == null)
            return;
        // Appends without clearing, so passing a list that already holds controls keeps those
        // controls alongside the new ones.
        loadStick(drawableList, stickBean);
        this.drawableList = drawableList;
    }

    //实例化手柄
    private void loadStick(ArrayList<GDrawable> list, CyberStickBean bean) {
        //手柄字段验证
        if (bean == null || bean.getViewList() == null) {
            // A null bean or a null view list logs an error and adds nothing to the list.
            CyberLogUtil.e(TAG, "loadStick error ");
            return;
        }
        CyberLogUtil.i(TAG, "load virtual stick :" + bean.getName());
        //虚拟手柄
        for (CyberStickViewBean viewBean : bean.getViewList()) {

            GDrawable view;
            // The control kind comes from the first recognised code in the bean's codes array; any
            // other codes on that bean do not affect the choice.
            int codeType = checkCodeType(viewBean.getCodes());
            CyberLogUtil.i(TAG, "load stickview type: " + codeType);
            CyberLogUtil.i(TAG, "load stickview res: " + viewBean.getImgRes().toString());
            switch (codeType) {

                case 0: //左侧摇杆

                    // Replaces the bean's codes with the single code that was recognised, and this
                    // changes the cached bean itself; for example, codes {5,16} become {16}.
                    viewBean.setCodes(new int[]{16});
                    // The left stick gets id 10 and the right stick gets id 20; each is passed the
                    // shared state listener and its own side's control listener.
                    view = new GHandle(viewBean);
                    ((GHandle) view).setId(10);
                    ((GHandle) view).setStateListenter(mStateListener);
                    ((GHandle) view).setStateListenter(mLeftControlListener);
                    break;

                case 1://右侧摇杆

                    viewBean.setCodes(new int[]{17});
                    view = new GHandle(viewBean);
                    ((GHandle) view).setId(20);
                    ((GHandle) view).setStateListenter(mStateListener);
                    ((GHandle) view).setStateListenter(mRightControlListener);

                    break;
                case 2://十字键
                    viewBean.setCodes(new int[]{11});
                    // The d-pad gets only the state listener and no control listener.
                    view = new HandleDirection(viewBean);
                    ((HandleDirection) view).setStateListenter(mStateListener);

                    break;
                case 3: //鼠标左键
                    // Mouse buttons get ids 220 (left) and 221 (right) and no listener here; their
                    // codes are reset after the view is constructed, not before.
                    view = new GMouseButton(viewBean);
                    view.setId(220);
                    viewBean.setCodes(new int[]{20});
                    break;

                case 4://鼠标右键
                    view = new GMouseButton(viewBean);
                    view.setId(221);
                    viewBean.setCodes(new int[]{21});
                    break;
                default://没特殊需求的 同于处理
                    //添加到按钮集合
                    view = new GButton(viewBean);
                    ((GButton) view).setStateListenter(mStateListener);
                    break;
            }
            //添加到集合
            list.add(view);
        }
    }

    /**
     * Scans the codes in array order and returns at the first match: 16→0, 17→1, 11→2, 20→3, 21→4.
     * For {5,11}, 5 matches nothing and 11 returns 2. An empty array returns 5, and a null array
     * throws.
     */
    private int checkCodeType(int[] codes) {
        for (int codeItem : codes) {
            // Logs every code it examines, up to and including the first match.
            Log.i(TAG, "ids id :" + codeItem);
            if (codeItem == 16) {
                return 0;
            } else if (codeItem == 17) {
                return 1;
            } else if (codeItem == 11) {
                return 2;
            } else if (codeItem == 20) {
                return 3;
            } else if (codeItem == 21) {
                return 4;
            }

        }
        return 5; //默认类型
    }


    /**
     * 判断坐标是否在手柄按键区域内
     */
    public boolean isInStickRect(float x, float y) {

        // No layout has been loaded yet, or the loaded layout has no controls, so nothing can be
        // hit.
        if (drawableList == null || drawableList.size() == 0) {
            return false;
        }


        boolean isInAction = false;
        for (GDrawable buttonItem : drawableList) {
            Rect rtTemp = buttonItem.getRect();
            // Controls that report no rectangle are skipped instead of counted.
            if (rtTemp != null) {
                // The comparisons are strict, so a point on an edge counts as outside; with
                // rect.left at 100, x = 100 misses and x = 100.5 hits.
                if (x > rtTemp.left && x < rtTemp.right && y > rtTemp.top && y < rtTemp.bottom) {
                    isInAction = true;
                    break;
                }
            }
        }
        return isInAction;
    }






    //一些手柄数据的预设值，不建议对其进行修改

    //方向按键大小
    public static final float direction_scale = 0.27f;
    //摇杆大小
    public static final float rocker_scale_b = 0.402f;
    /**
     * The scale constants are passed to setWidthScale of each view bean through createViewBean.
     */
    public static final float rocker_scale_in = 0.219f;
    public static final float rocker_scale_s = 0.27f;
    public static final float rocker_null = 0.0f;
    //正方形按键大小
    public static final float btn_rectangle_scale = 0.22f;
    public static final float btn_square_scale = 0.1379f;
    public static final float btn_ltrt_rectangle_scale = 0.18f;
    public static final float btn_lbrb_rectangle_scale = 0.152f;



    /**
     * 标准手柄配置位置的XY
     */
    private final int[] normal_codes = {9,10,7,8,5,6,16,11,17,1,3,4,2};
    /**
     * Index i of normal_codes pairs with entries 2i and 2i+1 of normal_xy, car_xy and action_xy
     * and with entry i of the matching drawable and scale tables, so those tables must keep 13
     * slots in this same order. For example, index 7 is code 11, which reads normal_xy[14] and
     * [15] = 0.503, 0.664. nangua_codes pairs with the four-slot nangua tables in the same way.
     */
    private final  int[] nangua_codes = {16,1,3,2} ;
    //标准手柄
    private final float[] normal_xy = {
            //select
            0.115F, 0.048F,
            //start
            1.440f, 0.048F,
            //lt
            0.064F, 0.304F,
            //rt
            1.533F, 0.304F,
            //lb
            0.260F, 0.354F,
            //rb
            1.357F, 0.354F,
            // rocker left
            0.037F, 0.575F,
            //dpad
            0.503F, 0.664F,
            // rocker right
            1.016F, 0.664F,
            //a
            1.475F, 0.774F,
            //x
            1.343F, 0.641F,
            //y
            1.475F, 0.509F,
            //b
            1.606F, 0.641F
    };
    //南瓜老头
    private final float[] nangua_xy = {
            // rocker Left
            0.037F, 0.575F,
            //A
            1.455F,0.653F,
            //X
            1.547F,0.448F,
            //B
            1.279F,0.797F
    };


    private int[] default_id = {8, 9, 6, 7, 4, 5, 10, 12, 11, 0, 2, 3, 1};
    /**
     * 影子手柄配置位置的XY    标准手柄基础上
     */
    private final float[] shadow_xy = {
            0.115F, 0.048F,
            1.440f, 0.048F,
            0.064F, 0.304F,
            1.533F, 0.304F,
            0.260F, 0.354F,
            1.357F, 0.354F,
            0.037F, 0.575F,
            0.503F, 0.664F,
            1.016F, 0.664F,
            1.455F, 0.653F,
            1.239F,0.362F,
            1.475F, 0.509F,
            1.027F, 0.639F
    };

    /**
     * 赛车手柄配置位置的XY
     */
    private final float car_xy[] = {
                    //select
                0.115F,	0.048F,
                    //start
                1.440F,	0.048F,
                    //lt
                1.455F,	0.758F,
                    //rt
                1.455F,	0.558F,
                    //lb
                0.116F	,0.296F,
                    //rb
                0.116F	,0.432F,
                    // rocker left
                0.037F,	0.575F,
                    //dpad
                0.503F	,0.664F,
                    // rocker right
                1.033F,	0.664F,
                    //AXYB
                1.362F	,0.378F,
                1.362F	,0.218F,
                1.531F	,0.218F,
                1.531F	,0.378F
    };
    /**
     * 格斗手柄配置位置的X Y
     */
    private final float action_xy[] = {
            //select
            0.115F, 0.048F,
            //start
            1.440f, 0.048F,
            //lt
            1.082F,	0.731F,
            //rt
            1.344F,	0.433F,
            //lb
            1.172F	,0.541F,
            //rb
            1.535F	,0.396F,
            // rocker left
            0.037F,	0.575F,
            //dpad
            0.503F	,0.664F,
            // rocker right
            1.033F,	0.664F,
            //AXYB
            1.421F,	0.575F,
            1.236F	,0.825F,
            1.281F	,0.665F,
            1.587F	,0.562F
    };


    /**
     * 南瓜老头手柄上的按键铭文
     */
    private int[] nangua_ids_off = {
            R.drawable.stick_normal_rocker_out_off,
            R.drawable.stick_normal_a_off,
            R.drawable.stick_normal_x_off,
            R.drawable.stick_normal_b_off
    };
    /**
     * Slot order matches nangua_codes: the left stick, then the buttons for codes 1, 3 and 2.
     */
    private int[] nangua_ids_on = {
            R.drawable.stick_normal_rocker_out_on,
            R.drawable.stick_normal_a_on,
            R.drawable.stick_normal_x_on,
            R.drawable.stick_normal_b_on
    };


    /**
     * 标准手柄上的按键铭文
     */
    private int[] normal_ids_off = {
            R.drawable.stick_normal_select_off,
            R.drawable.stick_normal_start_off,
            R.drawable.stick_normal_lt_off,
            R.drawable.stick_normal_rt_off,
            R.drawable.stick_normal_lb_off,
            R.drawable.stick_normal_rb_off,
            R.drawable.stick_normal_rocker_out_off,
            R.drawable.stick_normal_direction_off,
            R.drawable.stick_normal_rocker_out_off,
            R.drawable.stick_normal_a_off,
            R.drawable.stick_normal_x_off,
            R.drawable.stick_normal_y_off,
            R.drawable.stick_normal_b_off
    };

    /**
     * Slot 7 (the d-pad, code 11) uses the off image in both tables; its pressed images come
     * instead from the setDirectionRes call in the normal and car builders.
     */
    private int[] normal_ids_on = {
            R.drawable.stick_normal_select_on,
            R.drawable.stick_normal_start_on,
            R.drawable.stick_normal_lt_on,
            R.drawable.stick_normal_rt_on,
            R.drawable.stick_normal_lb_on,
            R.drawable.stick_normal_rb_on,
            R.drawable.stick_normal_rocker_out_on,
            R.drawable.stick_normal_direction_off,
            R.drawable.stick_normal_rocker_out_on,
            R.drawable.stick_normal_a_on,
            R.drawable.stick_normal_x_on,
            R.drawable.stick_normal_y_on,
            R.drawable.stick_normal_b_on
    };


    /**
     * 赛车手柄图标
     */
    private int[] car_ids_off = {
            R.drawable.stick_normal_select_off,
            R.drawable.stick_normal_start_off,
            R.drawable.stick_car_lt_off,
            R.drawable.stick_car_rt_off,
            R.drawable.stick_car_lb_off,
            R.drawable.stick_car_rb_off,
            R.drawable.stick_normal_rocker_out_off,
            R.drawable.stick_normal_direction_off,
            R.drawable.stick_normal_rocker_out_off,
            R.drawable.stick_normal_a_off,
            R.drawable.stick_normal_x_off,
            R.drawable.stick_normal_y_off,
            R.drawable.stick_normal_b_off
    };
    /**
     * Slot 7 again keeps the off d-pad image, as in the normal tables; the car layout reuses the
     * normal images everywhere except the four shoulder slots.
     */
    private int[] car_ids_on = {
            R.drawable.stick_normal_select_on,
            R.drawable.stick_normal_start_on,
            R.drawable.stick_car_lt_on,
            R.drawable.stick_car_rt_on,
            R.drawable.stick_car_lb_on,
            R.drawable.stick_car_rb_on,
            R.drawable.stick_normal_rocker_out_on,
            R.drawable.stick_normal_direction_off,
            R.drawable.stick_normal_rocker_out_on,
            R.drawable.stick_normal_a_on,
            R.drawable.stick_normal_x_on,
            R.drawable.stick_normal_y_on,
            R.drawable.stick_normal_b_on
    };


    /**
     * 拳击手柄宽 铭文图标
     */
    private int[] action_ids_off = {
            R.drawable.stick_normal_select_off,
            R.drawable.stick_normal_start_off,
            R.drawable.stick_action_lt_off,
            R.drawable.stick_action_rt_off,
            R.drawable.stick_action_lb_off,
            R.drawable.stick_action_rb_off,
            R.drawable.stick_normal_rocker_out_off,
            R.drawable.stick_normal_direction_off,
            R.drawable.stick_normal_rocker_out_off,
            R.drawable.stick_normal_a_off,
            R.drawable.stick_normal_x_off,
            R.drawable.stick_normal_y_off,
            R.drawable.stick_normal_b_off
    };
    /**
     * Slots 7 and 8 are filled only to keep the indexes lined up with normal_codes, because
     * createActionStick skips codes 11 and 17.
     */
    private int[] action_ids_on = {
            R.drawable.stick_normal_select_on,
            R.drawable.stick_normal_start_on,
            R.drawable.stick_action_lt_on,
            R.drawable.stick_action_rt_on,
            R.drawable.stick_action_lb_on,
            R.drawable.stick_action_rb_on,
            R.drawable.stick_normal_rocker_out_on,
            R.drawable.stick_normal_direction_off,
            R.drawable.stick_normal_rocker_out_on,
            R.drawable.stick_normal_a_on,
            R.drawable.stick_normal_x_on,
            R.drawable.stick_normal_y_on,
            R.drawable.stick_normal_b_on
    };

    /**
     *  手柄按钮按比例
     */
    private float[] normal_scales ={
            btn_rectangle_scale,
            btn_rectangle_scale,
            btn_ltrt_rectangle_scale,
            btn_ltrt_rectangle_scale,
            btn_lbrb_rectangle_scale,
            btn_lbrb_rectangle_scale,
            rocker_scale_b,
            direction_scale,
            rocker_scale_s,
            btn_square_scale,
            btn_square_scale,
            btn_square_scale,
            btn_square_scale,
    };
    /**
     * Unlike the normal layout, the lt/rt slots use the square size and the lb/rb slots use the
     * rectangle size.
     */
    private float[] car_scales = {
            btn_rectangle_scale,
            btn_rectangle_scale,
            btn_square_scale,
            btn_square_scale,
            btn_rectangle_scale,
            btn_rectangle_scale,
            rocker_scale_b,
            direction_scale,
            rocker_scale_s,
            btn_square_scale,
            btn_square_scale,
            btn_square_scale,
            btn_square_scale,
    };
    /**
     * The zero scales sit at slots 7 and 8, codes 11 and 17, which createActionStick skips, so a
     * zero width never reaches a bean.
     */
    private float[] action_scales = {
            btn_rectangle_scale,
            btn_rectangle_scale,
            btn_square_scale,
            btn_square_scale,
            btn_square_scale,
            btn_square_scale,
            rocker_scale_b,
            rocker_null,
            rocker_null,
            btn_square_scale,
            btn_square_scale,
            btn_square_scale,
            btn_square_scale,
    };

    /**
     * Slot 1 (code 1) uses 0.2758, so that button is wider than the square size used for the other
     * two buttons.
     */
    private float[] nangua_scales ={
            rocker_scale_b,
            0.2758f,
            btn_square_scale,
            btn_square_scale
    };
    private float[] shadow_scales = {
            0.0f,0.0f,
            0.0f,0.0f,
            0.0f,0.0f,
            rocker_scale_b,
            0.0f,0.0f,
            0.2758f,
            0.0f,0.0f,
            0.0f
    };

    /**
     * 虚拟鼠标按键
     */
    private int[] direction_res = new int[4];

    private Point[] points = new Point[normal_xy.length/2] ;

    /**
     * Index 0 holds the left-button images and index 1 the right-button images; addMouse reads
     * them in that order.
     */
    private int[] mouse_res_on = {R.drawable.img_mouse_left_on,R.drawable.img_mouse_right_on};
    private int[] mouse_res_off = {R.drawable.img_mouse_left_off,R.drawable.img_mouse_right_off};
    private Point[] mouse_point = new Point[mouse_res_off.length] ;
    /**
     * A single width scale is shared by both mouse buttons.
     */
    private float mouse_scale = 0.153f;


    //创建拳击加手柄
    private void createActionStick() {
        List<CyberStickViewBean> list = new ArrayList<>();
        for (int i = 0; i < normal_codes.length; i++) {

            //不含十字键和右摇杆
            if (normal_codes[i] != 11 && normal_codes[i] != 17) {
                // Leaving out codes 11 and 17 gives 11 beans, but i still walks all 13 slots, so
                // every action table must stay full length.
                list.add(createViewBean(normal_codes[i], action_xy[i * 2], action_xy[i * 2 + 1]
                        , action_ids_off[i], action_ids_on[i], action_scales[i]));
            }
        }
        actionStick =  new CyberStickBean("动作手柄", list);
    }


    //创建南瓜先生手柄


    private void createNanguaStick() {
        List<CyberStickViewBean> list = new ArrayList<>();
        // Adds all four nangua entries: the left stick and three buttons.
        for (int i = 0; i < nangua_codes.length; i++) {
            list.add(createViewBean(nangua_codes[i], nangua_xy[i * 2], nangua_xy[i * 2 + 1]
                    , nangua_ids_off[i], nangua_ids_on[i], nangua_scales[i]));
        }
         nanguaStick =  new CyberStickBean("南瓜先生手柄", list);
    }

    private void createYinziStick() {
        List<CyberStickViewBean> list = new ArrayList<>();
        // Reuses the nangua tables; once codes 3 and 2 are skipped, only the left stick (code 16)
        // and the code 1 button at 0.455-offset XY 1.455, 0.653 remain.
        for (int i = 0; i < nangua_codes.length; i++) {
            //跳过键值为3和2的按键
            if(nangua_codes[i] == 3 || nangua_codes[i] == 2){
                continue;
            }
            list.add(createViewBean(nangua_codes[i], nangua_xy[i * 2], nangua_xy[i * 2 + 1]
                    , nangua_ids_off[i], nangua_ids_on[i], nangua_scales[i]));
        }
        shadowStick =   new CyberStickBean("影子手柄", list);
    }

    //创建鼠标手柄
    private void createMouseStick() {
        ArrayList<CyberStickViewBean> list = new ArrayList<>();
        // Holds only the two mouse buttons, so loadStick turns it into two GMouseButton views.
        addMouse(list);
        mouseStick =  new CyberStickBean("鼠标手柄", list);
    }

    //创建赛车手柄
    private void createCarStick() {
        List<CyberStickViewBean> list = new ArrayList<>();
        for (int i = 0; i < normal_codes.length; i++) {
            CyberStickViewBean bean = createViewBean(normal_codes[i], car_xy[i * 2], car_xy[i * 2 + 1]
                    , car_ids_off[i], car_ids_on[i], car_scales[i]);
            // The d-pad bean gets its off image plus four more images through setDirectionRes;
            // every other bean keeps only its off/on pair.
            if (normal_codes[i] == 11) {
                bean.setDirectionRes(R.drawable.stick_normal_direction_off,
                        R.drawable.stick_normal_dircetion_on_t,
                        R.drawable.stick_normal_dircetion_on_b,
                        R.drawable.stick_normal_dircetion_on_l,
                        R.drawable.stick_normal_dircetion_on_r);
            }
            list.add(bean);
        }
        carStick = new CyberStickBean("赛车手柄",list);
    }

    //标准手柄
    private void createNormalStick() {
        List<CyberStickViewBean> list = new ArrayList<>();
        for (int i = 0; i < normal_codes.length; i++) {
            CyberStickViewBean bean = createViewBean(normal_codes[i], normal_xy[i * 2], normal_xy[i * 2 + 1]
                    , normal_ids_off[i], normal_ids_on[i], normal_scales[i]);
            if (normal_codes[i] == 11) {
                bean.setDirectionRes(R.drawable.stick_normal_direction_off,
                        R.drawable.stick_normal_dircetion_on_t,
                        R.drawable.stick_normal_dircetion_on_b,
                        R.drawable.stick_normal_dircetion_on_l,
                        R.drawable.stick_normal_dircetion_on_r);
            }
            list.add(bean);
        }
        // The flag is read only when the layout is first built, so changing it later does not
        // alter the cached normal layout on this instance.
        if(CyberConfig.VIRTUAL_MOUSE_ABLE){
            addMouse(list);
        }
        normalStick = new CyberStickBean("标准手柄",list);
    }

    private void addMouse(List<CyberStickViewBean> list) {
        // Codes 20 and 21 make checkCodeType return 3 and 4, which is what makes loadStick build
        // GMouseButton views for these two beans.
        CyberStickViewBean bean = createViewBean(20, 0.742F, 0.039F
                , mouse_res_off[0], mouse_res_on[0], mouse_scale);
        list.add(bean);
        bean = createViewBean(21, 0.892F, 0.039F
                , mouse_res_off[1], mouse_res_on[1], mouse_scale);
        list.add(bean);
    }


    /**
     * Each bean starts with exactly one code, so checkCodeType decides on that one code; the XY
     * values use the same units as the layout tables.
     */
    private CyberStickViewBean createViewBean(int code, float x, float y, int resId, int resIdDown, float scale) {
        CyberStickViewBean bean = new CyberStickViewBean();
        bean.setCodes(new int[]{code});
        bean.setXYScale(x, y);
        bean.setImgRes(resId, resIdDown);
        bean.setWidthScale(scale);
        return bean;
    }

    /**
     * Stored as given; loadStick later overwrites the codes of any entries it recognises on this
     * bean, and passing null makes TYPE_CUSTOME load nothing.
     */
    public void setCustomStickBean(CyberStickBean bean){
         customStick=bean;
    }


}
