package cn.wo.account;

import java.util.ArrayList;

/**
 * The login config of the account server. reset() clears the ways, the clause lists and
 * syncNetConfig, but keeps loginWay1.
 */
public class LoginState {
    int registerWay;
    int resetWay;
    boolean syncNetConfig;
    int loginWay1;
    /**
     * clauseNameList and clauseUrlList are cleared together in reset().
     */
    ArrayList<String> clauseNameList = new ArrayList<String>();
    ArrayList<String> clauseUrlList = new ArrayList<String>();

    int loginWay;

    static final int OPTION_FLAG_2 = 2;
    static final int OPTION_FLAG_4 = 4;
    static final int OPTION_FLAG_8 = 8;

    static final int MODE_FLAG_2 = 2;
    static final int MODE_FLAG_4 = 4;
    static final int MODE_FLAG_8 = 8;
    static final int MODE_FLAG_16 = 16;
    static final int MODE_FLAG_32 = 32;
    static final int MODE_FLAG_64 = 64;
    static final int MODE_FLAG_128 = 128;
    static final int MODE_FLAG_256 = 256;
    static final int MODE_FLAG_512 = 512;

    static final int STEP_FLAG_2 = 2;
    static final int STEP_FLAG_4 = 4;

    void reset() {
        loginWay = 0;
        registerWay = 0;
        resetWay = 0;


        clauseNameList.clear();
        clauseUrlList.clear();
        syncNetConfig = false;
    }
}
