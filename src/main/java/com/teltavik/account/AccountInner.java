package com.teltavik.account;

public interface AccountInner {
    /**
     * Values passed to OnUpdateResultListener.onResult; only these two results are declared here.
     */
    public static final int UR_NOUPDATE =  0;
    public static final int UR_UPDATED  =  1;

    public interface OnUpdateResultListener {
        public void onResult(int updateResult);
    }

    public DualSimAPI getDualSimAPI();
    
    /**
     * interface for No UI required
     */
    public AccountSilentAPI getSilentAPI(); 
    
    /**
     * release the holding resources
     */
    public void destroy();
    
}
