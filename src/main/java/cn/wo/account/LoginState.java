package cn.wo.account;

import java.util.ArrayList;

/**
 * Mutable login progress. reset() clears the counters, the pending lists and finished, but keeps
 * stage.
 */
public class LoginState {
    int errorCount;
    int lastCode;
    boolean finished;
    int stage;
    /**
     * pendingKeys and pendingValues are cleared together in reset().
     */
    ArrayList<String> pendingKeys = new ArrayList<String>();
    ArrayList<String> pendingValues = new ArrayList<String>();

    int retryCount;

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
        retryCount = 0;
        errorCount = 0;
        lastCode = 0;


        pendingKeys.clear();
        pendingValues.clear();
        finished = false;
    }
}
