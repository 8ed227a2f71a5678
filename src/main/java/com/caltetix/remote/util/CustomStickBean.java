/*
 * Holds one controller layout as parallel arrays indexed by element: scale factors, x/y positions,
 * off and on image resources, direction resources and view ids. Each setter keeps the caller's
 * array reference and each getter returns that same reference, so a change made through either is
 * seen by both sides. Every field stays null until its setter runs.
 */
package com.caltetix.remote.util;

public class CustomStickBean {
    private float[] custom_scales=null;//缩放比，必须13个元素

    /**
     * Positions are stored as x,y pairs: element i uses index 2*i for x and 2*i+1 for y, so
     * element 1 sits at indices 2 and 3.
     */
    private float[] custom_xy=null;//位置，必须26个元素
    /**
     * Index i holds the image shown for element i in its on state, in the same element order as
     * custom_scales.
     */
    private int[] custom_res_on=null;//必须13个元素
    private int[] custom_res_off=null;//必须13个元素
    private int[] direction_res=null;
    private int[] view_ids=null;

    public void setCustom_xy(float[] custom_xy) {
        if (custom_xy==null){
            new RuntimeException("param custom_xy  不可为空");
        }
        if (custom_xy.length!=26){
            new RuntimeException("custom_xy 只能有26个元素");
        }
        this.custom_xy = custom_xy;
    }

    /**
     * The off array comes first and the on array second; callers must pass them in this order or
     * the two states swap.
     */
    public void setCustomStickRes(int[] custom_res_off, int[] custom_res_on) {

        if (custom_res_off==null||custom_res_on==null){
            new RuntimeException("param res_off res_on  不可为空");
        }
        if (custom_res_off.length!=13||custom_res_on.length!=13){
            new RuntimeException("res_off  res_on 只能有13个元素");
        }

        this.custom_res_off = custom_res_off;
        this.custom_res_on = custom_res_on;
    }

    public float[] getCustom_scales() {
        return custom_scales;
    }

    public void setCustom_scales(float[] custom_scales) {
        if (custom_scales==null){
            new RuntimeException("custom_scales 不可为null");
        }
        if (custom_scales.length!=13){
            new RuntimeException("custom_scales 只能有13个元素");
        }
        this.custom_scales = custom_scales;
    }
    public  int[] getDirection_res() {
        return direction_res;
    }

    /**
     * Stored as given, with no length check.
     */
    public  void setDirection_res(int[] direction_res) {

        this.direction_res = direction_res;
    }

    public float[] getCustom_xy() {
        return custom_xy;
    }

    public int[] getCustom_res_off() {
        return custom_res_off;
    }

    public int[] getCustom_res_on() {
        return custom_res_on;
    }

    public int[] getView_ids() {
        return view_ids;
    }

    public void setView_ids(int[] view_ids) {
        this.view_ids = view_ids;
    }
}
