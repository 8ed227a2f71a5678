/*
 * Builds two preset layouts as CustomStickBean objects by filling their scale and position arrays,
 * and for the HYXD preset also the off and on images. Each of the 13 elements uses index i in the
 * scale and image arrays and indices 2*i and 2*i+1 in the position array. create300Stick sets no
 * images, so its bean's resource arrays are left null.
 */
package com.caltetix.remote.util;

import com.cloud.cybersdk.R;

public class CustomStickUtils {
    public static CustomStickBean createHYXDStick() {
        CustomStickBean bean = new CustomStickBean();
        // Both arrays follow the same element order, so index 0 pairs img_select_off with
        // img_select_on. Indices 7 and 8 use the same off drawables in both arrays, so those
        // elements look the same in either state.
        bean.setCustomStickRes(new int[]{
                R.drawable.img_select_off,
                R.drawable.img_start_off,
                R.drawable.img_lt_off,
                R.drawable.img_rt_off,
                R.drawable.img_lb_off,
                R.drawable.img_rb_off,
                R.drawable.img_rocker_off,
                R.drawable.stick_normal_direction_off,
                R.drawable.stick_normal_rocker_out_off,
                R.drawable.img_a_off,
                R.drawable.img_x_off,
                R.drawable.img_y_off,
                R.drawable.img_b_off,

        }, new int[]{
                R.drawable.img_select_on,
                R.drawable.img_start_on,
                R.drawable.img_lt_on,
                R.drawable.img_rt_on,
                R.drawable.img_lb_on,
                R.drawable.img_rb_on,
                R.drawable.img_rocker_on,
                R.drawable.stick_normal_direction_off,
                R.drawable.stick_normal_rocker_out_off,
                R.drawable.img_a_on,
                R.drawable.img_x_on,
                R.drawable.img_y_on,
                R.drawable.img_b_on,
        });
        // one scale per element
        bean.setCustom_scales(new float[]{
                0.22f, 0.22f,

                0.1379f,
                0.1379f,
                0.1379f,
                0.15f,

                0.402f,

                0, 0,

                0.1379f,
                0.15f,
                0.15f,
                0.15f,

        });
        // one x,y pair per element
        bean.setCustom_xy(new float[]{
                0.233f,0.045f,
                1.439f,0.045f,
                1.590f,0.759f,
                1.421f,0.555f,
                1.421f,0.703f,
                1.484f,0.402f,
                0.009f,0.452f,
                0.461f,0.625f,
                1.046f,0.624f,
                1.590f,0.607f,
                1.484f,0.267f,
                1.337f,0.224f,
                1.337f,0.359f,
        });
        // Each call returns a new bean with new arrays, so changes to one result do not reach
        // another.
        return bean;
    }
    public static CustomStickBean create300Stick() {
        CustomStickBean bean = new CustomStickBean();

        // Unlike the HYXD preset, where indices 7 and 8 are both 0, here index 7 is 0.27f and only
        // index 8 is 0.
        bean.setCustom_scales(new float[]{
                0.22f, 0.22f,

                0.18f,
                0.18f,

                0.152f,

                0.152f,
                0.402f,

                0.27f, 0,

                0.1379f,
                0.1379f,
                0.1379f,
                0.1379f,
        });

        // Element 8, at indices 16 and 17, keeps the same position (1.046f, 0.624f) as in the HYXD
        // preset; all other elements move.
        bean.setCustom_xy(new float[]{
                0.037f,0.037f,

                0.296f,0.037f,

                0.092f,0.235f,

                1.505f,0.235f,

                0.255f,0.281f,

                1.370f,0.281f,

                0.148f,0.437f,

                0.572f,0.496f,

                1.046f,0.624f,

                1.366f,0.687f,

                1.242f,0.562f,

                1.366f,0.438f,

                1.491f,0.562f,
        });


        // The returned bean's custom_res_off and custom_res_on are still null because this preset
        // never calls setCustomStickRes.
        return bean;
    }
}
