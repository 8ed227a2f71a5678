/*
 * Holds account settings as bit-flag ints plus clause lists, with the MASK constants used to test
 * which login, register or reset ways are enabled.
 */
package cn.wo.account;

import java.util.ArrayList;

public class RemoteConfig {

    /**
     * Login flags occupy bits 1 to 8; for example loginWay 262 is 2 + 4 + 256, which enables SMS,
     * mobile and guest login.
     */
    static final int MASK_LOGIN_SMS = 1 << 1;
    static final int MASK_LOGIN_MOBILE = 1 << 2;
    static final int MASK_LOGIN_EMAIL = 1 << 3;
    static final int MASK_LOGIN_ONEKEY = 1 << 5;
    static final int MASK_LOGIN_USER = 1 << 4;
    static final int MASK_LOGIN_QQ = 1 << 7;
    static final int MASK_LOGIN_WECHAT = 1 << 6;
    static final int MASK_LOGIN_GUEST = 1 << 8;


    static final int MASK_REGISTER_MOBILE = 1 << 1;
    static final int MASK_REGISTER_USER = 1 << 2;
    static final int MASK_REGISTER_EMAIL = 1 << 3;

    static final int MASK_REST_MOBILE = 1 << 1;
    static final int MASK_REST_EMAIL = 1 << 2;

    int loginWay;
    int loginWay1;
    int registerWay;
    int resetWay;

    ArrayList<String> clauseNameList = new ArrayList<>();
    ArrayList<String> clauseUrlList = new ArrayList<>();
    boolean syncNetConfig;

    /**
     * Zeroes these masks so that no way tests as enabled, empties both clause lists, and sets
     * syncNetConfig back to false.
     */
    void clearCache() {
        loginWay = 0;
        registerWay = 0;
        resetWay = 0;
        clauseNameList.clear();
        clauseUrlList.clear();
        syncNetConfig = false;
    }
}
