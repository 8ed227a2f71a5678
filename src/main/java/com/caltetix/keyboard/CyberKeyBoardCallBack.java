package com.caltetix.keyboard;

/**
 * 输入框回调，type 101:文本 102:删除
 */
public interface CyberKeyBoardCallBack {
    /**
     * Compare type with 101 and 102; no other values are defined here.
     */
    void editValue(String value, int type);
}
