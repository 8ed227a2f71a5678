/*
 * Declares per-SIM telephony queries and SMS sending for devices that may hold two SIM cards, each
 * method taking a simCard index chosen from the SIM_CARD constants. SMS methods return nothing and
 * report their outcome later through a SmsSendListener with one of the SMS_SEND codes.
 */
package com.teltavik.account;

public interface DualSimAPI {
    /**
     * Zero-based SIM indexes passed as the simCard argument of every per-SIM method below.
     */
    public static final int SIM_CARD_1   =  0;
    public static final int SIM_CARD_2   =  1;

    /**
     * Result codes passed as resultCode to SmsSendListener.onSmsSendResult.
     */
    public static final int SMS_SEND_SUCC       = 1000;
    public static final int SMS_SEND_FAIL       = 1001;
    public static final int SMS_SEND_TIMEOUT    = 1002;
    public static final int SMS_SEND_BUSY       = 1003;

    public interface SmsSendListener {
        /**
         * 回调值
         * @param resultCode 结果代码值, 见 SMS_SEND_XXX
         * @param data 具体回传数据
         */
        public void onSmsSendResult(int resultCode, String data);
    }
    
    public boolean isDualSim();
    
    public String getIMSI(int simCard);

    public String getIMEI(int simCard);

    /**
     * See Android SDK definitions: TelephonyManager.SIM_STATE_XXX
     * @param simCard
     * @return @see TelephonyManager.SIM_STATE_XXX
     */
    public int getSimState(int simCard);
    
    public boolean isSimEnabled(int simCard);
    
    
    public boolean isNetworkRoaming(int simCard);
    
    public boolean isDataConnectEnabled(int simCard);
    
    public String getSimSerialNumber(int simCard);
    
    public String getSimOperator(int simCard);
    
    public String getNetworkOperator(int simCard);
    
    /**
     * Outcome arrives through the listener, not a return value.
     */
    public void sendTextMessage(int simCard,String destinationAddress,String scAddress, String data, SmsSendListener listener);

    public void sendDataMessage(int simCard,String destinationAddress,String scAddress,String data, SmsSendListener listener);

    
    
}
