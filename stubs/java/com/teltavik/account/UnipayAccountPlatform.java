package com.teltavik.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the carrier account SDK's entry point (a sign-in service that no registry serves):
 * a plain in-process account service. It keeps accounts, SMS codes and the session in memory, sends
 * its SMS codes to the phone number through the device's SmsManager, answers the dual-SIM queries
 * from the device's TelephonyManager, and reports each call from what it holds. init answers on
 * the main looper; every other call answers at once.
 */
public class UnipayAccountPlatform implements AccountInner {

    private static UnipayAccountPlatform instance;

    private Context context;
    private boolean initing;
    private boolean inited;
    private final SilentAPI silentAPI = new SilentAPI();

    public static synchronized UnipayAccountPlatform getInstance() {
        if (instance == null) {
            instance = new UnipayAccountPlatform();
        }
        return instance;
    }

    /** Answers on the main looper; a second init before that answer throws BusyException. */
    public synchronized void init(Context context, final String appID, final String appKey,
            final AccountAPI.OnInitResultListener listener) throws AccountAPI.BusyException {
        if (initing) {
            throw new AccountAPI.BusyException();
        }
        initing = true;
        this.context = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean valid = !TextUtils.isEmpty(appID) && !TextUtils.isEmpty(appKey);
                synchronized (UnipayAccountPlatform.this) {
                    initing = false;
                    inited = valid;
                }
                listener.onResult(valid ? AccountSilentAPI.CODE_SUCCESS : AccountSilentAPI.CODE_NOT_CORRECTLY_INITED,
                        valid ? "init success" : "appID and appKey are required");
            }
        });
    }

    public synchronized boolean isInited() {
        return inited;
    }

    public synchronized void exitSDK() {
        inited = false;
        silentAPI.current = null;
    }

    @Override
    public AccountSilentAPI getSilentAPI() {
        return isInited() ? silentAPI : null;
    }

    @Override
    public DualSimAPI getDualSimAPI() {
        return isInited() ? new DualSim((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)) : null;
    }

    @Override
    public void destroy() {
        exitSDK();
    }

    private static final class Account {
        final UserInfo info = new UserInfo();
        String loginPasswd;
        String payPasswd;
    }

    private final class SilentAPI implements AccountSilentAPI {
        final Map<String, Account> accounts = new HashMap<>();
        final Map<String, String> issuedCodes = new HashMap<>();
        final Map<String, String> usedCodes = new HashMap<>();
        Account current;

        private Account account(String name, String userType) {
            Account account = accounts.get(name);
            if (account == null) {
                account = new Account();
                account.info.account = name;
                account.info.userId = String.valueOf(100000 + accounts.size());
                account.info.userType = userType;
                accounts.put(name, account);
            }
            return account;
        }

        private void signIn(Account account) {
            account.info.accessToken = UUID.randomUUID().toString();
            current = account;
        }

        private void sendCode(String phone) {
            String code = String.format("%06d", new Random().nextInt(1000000));
            issuedCodes.put(phone, code);
            SmsManager.getDefault().sendTextMessage(phone, null, "验证码：" + code, null, null);
        }

        /** 0 when the code is the one last sent to phone, else the SDK's error code; a code works once. */
        private int useCode(String phone, String code) {
            if (code != null && code.equals(usedCodes.get(phone))) {
                return CODE_CODEALREADYUSED;
            }
            if (code == null || !code.equals(issuedCodes.get(phone))) {
                return CODE_INVALIDSMSCODE;
            }
            issuedCodes.remove(phone);
            usedCodes.put(phone, code);
            return CODE_SUCCESS;
        }

        /**
         * Gives a fixed text in place of a version number.
         */
        @Override
        public String getSDKVersion() {
            return "stand-in";
        }

        /** Signs in silently with the SIM in the first slot. */
        @Override
        public void autoLogin(final OnAutoLoginResultListener listener) {
            imsiLogin(DualSimAPI.SIM_CARD_1, new OnImsiLoginResultListener() {
                @Override
                public void onResult(int resultCode, String resultMsg) {
                    listener.onResult(resultCode, resultMsg);
                }
            });
        }

        @Override
        public void imsiLogin(int simCard, OnImsiLoginResultListener listener) {
            String imsi = getDualSimAPI().getIMSI(simCard);
            if (TextUtils.isEmpty(imsi)) {
                listener.onResult(CODE_INVALID_SIM, "no SIM in slot " + simCard);
                return;
            }
            Account account = account(imsi, "10");
            account.info.imsi = imsi;
            signIn(account);
            listener.onResult(CODE_SUCCESS, "imsi login success");
        }

        @Override
        public void getSMSCodeForLogin(String phone, OnGetSMSCodeResultListener listener) {
            if (phone == null || !phone.matches("1\\d{10}")) {
                listener.onResult(CODE_INVALID_INPUT, "invalid phone number");
                return;
            }
            sendCode(phone);
            listener.onResult(CODE_SUCCESS, "sms code sent");
        }

        @Override
        public void smsCodeLogin(String phone, String smsCode, OnSMSCodeLoginResultListener listener) {
            int result = useCode(phone, smsCode);
            if (result == CODE_SUCCESS) {
                signIn(account(phone, "10"));
            }
            listener.onResult(result, result == CODE_SUCCESS ? "sms code login success" : "sms code rejected");
        }

        @Override
        public boolean isLoggedIn() {
            return current != null;
        }

        @Override
        public void accountLogin(String username, String password, OnAccountLoginResultListener listener) {
            Account account = accounts.get(username);
            if (account == null) {
                listener.onResult(CODE_INVALIDACCOUNT, "account not registered");
            } else if (account.loginPasswd == null || !account.loginPasswd.equals(password)) {
                listener.onResult(CODE_PASSWDERROR, "wrong password");
            } else {
                signIn(account);
                listener.onResult(CODE_SUCCESS, "account login success");
            }
        }

        @Override
        public void getSMSCodeForSetLoginPasswd(OnGetSMSCodeResultListener listener) {
            if (current == null) {
                listener.onResult(CODE_NO_ACCOUNT, "not logged in");
                return;
            }
            sendCode(current.info.account);
            listener.onResult(CODE_SUCCESS, "sms code sent");
        }

        @Override
        public void setLoginPasswd(String smsCode, String newPasswd, OnSetLoginPasswdResultListener listener) {
            int result = current == null ? CODE_NO_ACCOUNT : useCode(current.info.account, smsCode);
            if (result == CODE_SUCCESS) {
                current.loginPasswd = newPasswd;
            }
            listener.onResult(result, result == CODE_SUCCESS ? "login password set" : "login password not set");
        }

        @Override
        public void getSMSCodeForSetPayPasswd(OnGetSMSCodeResultListener listener) {
            getSMSCodeForSetLoginPasswd(listener);
        }

        @Override
        public void setPayPasswd(String smsCode, String newPasswd, OnSetPayPasswdResultListener listener) {
            int result = current == null ? CODE_NO_ACCOUNT : useCode(current.info.account, smsCode);
            if (result == CODE_SUCCESS) {
                current.payPasswd = newPasswd;
            }
            listener.onResult(result, result == CODE_SUCCESS ? "pay password set" : "pay password not set");
        }

        @Override
        public void refreshAccount(OnRefreshAccountResultListener listener) {
            listener.onResult(current == null ? CODE_NO_ACCOUNT : CODE_SUCCESS, current == null ? "not logged in" : "refreshed");
        }

        @Override
        public void logout(OnLogoutResultListener listener) {
            current = null;
            listener.onResult(CODE_SUCCESS, "logout success");
        }

        @Override
        public UserInfo getCurrentUserInfo() {
            return current == null ? null : current.info;
        }

        @Override
        public UserInfo getExternalUserInfo() {
            return null;
        }

        @Override
        public String getCurrentUserAccount() {
            return current == null ? "" : current.info.account;
        }

        @Override
        public void queryPointConsumeRecords(int pageNo, int pageSize, OnQueryPointConsumeRecordsResultListener listener) {
            listener.onResult(CODE_SUCCESS, "no records", new ArrayList<PointConsumeRecord>(), new RecordPagingParam(pageNo, pageSize, 0));
        }

        @Override
        public void queryPointAddRecords(int pageNo, int pageSize, OnQueryPointAddRecordsResultListener listener) {
            listener.onResult(CODE_SUCCESS, "no records", new ArrayList<PointAddRecord>(), new RecordPagingParam(pageNo, pageSize, 0));
        }

        @Override
        public void changeNickname(String newNickname, OnChangeNicknameResultListener listener) {
            if (current == null) {
                listener.onResult(CODE_NO_ACCOUNT, "not logged in", null);
                return;
            }
            current.info.nickname = newNickname;
            listener.onResult(CODE_SUCCESS, "nickname changed", newNickname);
        }

        /** The profile holds no id card or post code; the job goes into education. */
        @Override
        public void changeUserInfo(String newNickname, String newGender, String newBirthday, String newIdcard,
                String newEmail, String newAddress, String newPostCode, String newJob, OnChangeUserInfoResultListener listener) {
            if (current == null) {
                listener.onResult(CODE_NO_ACCOUNT, "not logged in");
                return;
            }
            UserInfo info = current.info;
            info.nickname = newNickname;
            info.gender = newGender;
            info.birthday = newBirthday;
            info.email = newEmail;
            info.address = newAddress;
            info.education = newJob;
            listener.onResult(CODE_SUCCESS, "user info changed");
        }

        @Override
        public void uploadPortrait(byte[] portraitData, OnUploadPortraitResultListener listener) {
            if (current == null || portraitData == null || portraitData.length == 0) {
                listener.onResult(current == null ? CODE_NO_ACCOUNT : CODE_INVALID_INPUT, "portrait not uploaded", "");
                return;
            }
            current.info.portraitUrl = "portrait/" + current.info.userId + "/" + UUID.nameUUIDFromBytes(portraitData) + ".jpg";
            listener.onResult(CODE_SUCCESS, "portrait uploaded", current.info.portraitUrl);
        }
    }

    /** Answers for a slot below the device's phone count from the device's TelephonyManager. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static final class DualSim implements DualSimAPI {
        private final TelephonyManager tm;

        DualSim(TelephonyManager tm) {
            this.tm = tm;
        }

        private boolean hasSlot(int simCard) {
            return simCard >= 0 && simCard < tm.getPhoneCount();
        }

        @Override
        public boolean isDualSim() {
            return tm.getPhoneCount() > 1;
        }

        // Only the slot check uses simCard: getSubscriberId gives the default subscription's IMSI,
        // so every valid slot gets the same one. Where the platform refuses it, as it does for
        // ordinary apps from Android 10 on, the SecurityException becomes null, which imsiLogin
        // reports as CODE_INVALID_SIM.
        @Override
        public String getIMSI(int simCard) {
            try {
                return hasSlot(simCard) ? tm.getSubscriberId() : null;
            } catch (SecurityException e) {
                return null;
            }
        }

        @Override
        public String getIMEI(int simCard) {
            try {
                return hasSlot(simCard) ? tm.getImei(simCard) : null;
            } catch (SecurityException e) {
                return null;
            }
        }

        @Override
        public int getSimState(int simCard) {
            return hasSlot(simCard) ? tm.getSimState(simCard) : TelephonyManager.SIM_STATE_ABSENT;
        }

        @Override
        public boolean isSimEnabled(int simCard) {
            return getSimState(simCard) == TelephonyManager.SIM_STATE_READY;
        }

        // As with getIMSI, roaming, data, serial number and operator names come from the default
        // subscription for any valid slot; only getIMEI and getSimState pass the slot on.
        @Override
        public boolean isNetworkRoaming(int simCard) {
            return hasSlot(simCard) && tm.isNetworkRoaming();
        }

        @Override
        public boolean isDataConnectEnabled(int simCard) {
            return hasSlot(simCard) && tm.isDataEnabled();
        }

        @Override
        public String getSimSerialNumber(int simCard) {
            try {
                return hasSlot(simCard) ? tm.getSimSerialNumber() : null;
            } catch (SecurityException e) {
                return null;
            }
        }

        @Override
        public String getSimOperator(int simCard) {
            return hasSlot(simCard) ? tm.getSimOperatorName() : null;
        }

        @Override
        public String getNetworkOperator(int simCard) {
            return hasSlot(simCard) ? tm.getNetworkOperatorName() : null;
        }

        // SmsManager.getDefault sends through the default SMS subscription whatever simCard is.
        // SMS_SEND_SUCC is reported once the message is handed over, with no sent or delivery
        // intent to confirm it.
        @Override
        public void sendTextMessage(int simCard, String destinationAddress, String scAddress, String data, SmsSendListener listener) {
            if (!isSimEnabled(simCard)) {
                listener.onSmsSendResult(SMS_SEND_FAIL, "SIM " + simCard + " not ready");
                return;
            }
            SmsManager.getDefault().sendTextMessage(destinationAddress, scAddress, data, null, null);
            listener.onSmsSendResult(SMS_SEND_SUCC, destinationAddress);
        }

        @Override
        public void sendDataMessage(int simCard, String destinationAddress, String scAddress, String data, SmsSendListener listener) {
            if (!isSimEnabled(simCard)) {
                listener.onSmsSendResult(SMS_SEND_FAIL, "SIM " + simCard + " not ready");
                return;
            }
            SmsManager.getDefault().sendDataMessage(destinationAddress, scAddress, (short) 0, data.getBytes(), null, null);
            listener.onSmsSendResult(SMS_SEND_SUCC, destinationAddress);
        }
    }
}
