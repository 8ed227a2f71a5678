/*
 * Describes one control by position and width as scale factors, the codes it sends, and image
 * values for its states.
 */
package com.caltetix.remote.bean;

public class CyberStickViewBean {
    private int controlInRes = 0;
    /**
     * Starts as {0, 0}; setXYScale swaps in a new array rather than writing into this one.
     */
    private float[] xyScale = new float[2];
    private float wScale;
    private int codes[];
    private int img_res[];

    public int getControlInRes() {
        return controlInRes;
    }

    public void setControlInRes(int controlInRes) {
        this.controlInRes = controlInRes;
    }

    public float[] getXYScale() {
        return xyScale;
    }

    public void setXYScale(float x, float y) {
        this.xyScale = new float[]{x, y};
    }

    public float getWidthScale() {
        return wScale;
    }

    public void setWidthScale(float wScale) {
        this.wScale = wScale;
    }

    public int[] getCodes() {
        return codes;
    }

    public void setCodes(int[] codes) {
        this.codes = codes;
    }

    public int[] getImgRes() {
        return img_res;
    }

    /**
     * Replaces any array set by setDirectionRes with two entries: index 0 is up and index 1 is
     * down.
     */
    public void setImgRes(int up, int down) {
        this.img_res = new int[]{up, down};
    }

    /**
     * The stored order is first, top, left, right, bottom, so index 2 is left and index 4 is
     * bottom.
     */
    public void setDirectionRes(int first, int top, int left, int right, int bottom) {
        this.img_res = new int[]{first, top, left, right, bottom};
    }
}
