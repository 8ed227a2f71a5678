package com.teltavik.account;

import java.util.List;

/**
 * Account operations that need no UI; each result reaches the caller through a listener's
 * resultCode and resultMsg rather than a return value.
 */
public interface AccountSilentAPI {
    /**
     * Result codes use separate bands: 0 for success, 10 and 11 for retry or unknown outcomes,
     * negatives for local failures, and four-digit values for request and account errors. Callers
     * compare one resultCode, so every value must stay unique across the whole interface.
     */
    public static final int CODE_SUCCESS = 0;
    /**
     * A positive code here does not mean success; only CODE_SUCCESS (0) does.
     */
    public static final int CODE_TRYAGAIN = 10;
    public static final int CODE_UNKNOWN = 11;

    public static final int CODE_FAILURE = -1; // 操作失败
    public static final int CODE_BUSY = -2; // 系统忙
    public static final int CODE_NOT_CORRECTLY_INITED = -3; // 初始化条件不满足

    public static final int CODE_USER_CANCELED = -4; // 用户选择取消
    public static final int CODE_NO_ACCOUNT = -5; // 未登录账号
    public static final int CODE_USER_ORDER_BIZ_NOT_FOUND = -6; // 登录账号不属于订单的商户

    public static final int CODE_LOGIN_TIMEOUT = -7; // 登录超时
    public static final int CODE_NETWORK_ERROR = -8; // 网络错误信息
    public static final int CODE_INVALID_SIM = -10; // 无效SIM卡

    /** 一键登录返回的结果 */
    public interface OnImsiLoginResultListener {
        /**
         * resultCode is one of the CODE_* values above; resultMsg is meant for display alongside
         * it.
         */
        public void onResult(int resultCode, String resultMsg);
    }

    public interface OnAutoLoginResultListener {
        public void onResult(int resultCode, String resultMsg);
    }

    public interface OnAccountLoginResultListener {
        public void onResult(int resultCode, String resultMsg);
    }

    public interface OnSMSCodeLoginResultListener {
        public void onResult(int resultCode, String resultMsg);
    }

    public interface OnRefreshAccountResultListener {
        public void onResult(int resultCode, String resultMsg);
    }

    public interface OnLogoutResultListener {
        public void onResult(int resultCode, String resultMsg);
    }

    public interface OnSetLoginPasswdResultListener {
        public void onResult(int resultCode, String resultMsg);
    }

    public interface OnSetPayPasswdResultListener {
        public void onResult(int resultCode, String resultMsg);
    }

    /** 获取短信验证码结果回调 */
    public interface OnGetSMSCodeResultListener {
        void onResult(int resultCode, String resultMsg);
    }

    public interface OnChangeUserInfoResultListener {
        public void onResult(int resultCode, String resultMsg);
    }

    /**
     * 修改用户昵称接口回调接口
     */
    public interface OnChangeNicknameResultListener {
        /**
         * Besides the code and message, this callback passes the nickname as a third argument.
         */
        public void onResult(int resultCode, String resultMsg, String nickname);
    }

    public interface OnUploadPortraitResultListener {
        /**
         * Besides the code and message, this callback passes the portrait as a third argument.
         */
        public void onResult(int resultCode, String resultMsg, String portrait);
    }

    /**
     * 查询积分增加记录结果回调
     */
    public interface OnQueryPointAddRecordsResultListener {
        /**
         * pageParam comes with the records so the caller can request the next page without
         * tracking paging itself.
         */
        public void onResult(int resultCode, String resultMsg,
                List<PointAddRecord> records, RecordPagingParam pageParam);
    }

    /**
     * 查询积分消费记录结果回调
     */
    public interface OnQueryPointConsumeRecordsResultListener {
        /**
         * Same shape as the add-records callback; the paging values come back with each result.
         */
        public void onResult(int resultCode, String resultMsg,
                List<PointConsumeRecord> records, RecordPagingParam pageParam);
    }

    /**
     * Declared apart from the other negatives, but -9 fills the gap between -8 and -10; a new
     * negative code must not reuse any of them.
     */
    public static final int CODE_INVALID_INPUT = -9; // 输入错误
    public static final int CODE_INVALIDPARAM = 1001; // 无效的请求数据
    public static final int CODE_INVALIDPAGESIZE = 1002; // 无效的pageNo或pageSize
    public static final int CODE_INVALIDACCOUNT = 1101; // 用户账号不存在(未注册用户)
    public static final int CODE_PASSWDERROR = 1102; // 登录密码和当前用户不匹配
    /**
     * 1124 sits out of numeric order among the 11xx codes, so match errors by constant name, not
     * by a numeric range.
     */
    public static final int CODE_PASSWDLOCKED = 1124; // 登录密码错误次数过多，已锁定
    public static final int CODE_PHONEAREADYREGISTERED = 1103; // 手机号已被注册
    public static final int CODE_PHONENOTREGISTERED = 1104; // 手机号未注册
    public static final int CODE_INVALIDSMSCODE = 1105; // 无效的验证码
    public static final int CODE_INVALIDORIGPASSWD = 1106; // 服务器端原密码已被修改
    public static final int CODE_CODEALREADYUSED = 1111; // 验证码已使用
    public static final int CODE_INVALIDCODE = 1112; // 无效的临时验证码
    public static final int CODE_ACCOUNTNOTEXIST = 1118; // 账号不存在(未注册用户)
    public static final int CODE_MISSPARAM = 1998; // 缺省参数
    /**
     * 1997 to 1999 run downward from 1999 rather than upward; do not treat them as a sequence.
     */
    public static final int CODE_NOTAUTHORIZED = 1997; // 当前日期不允许该交易
    public static final int CODE_SYSTEMERROR = 1999; // 系统内部错误

    /**
     * Synchronous, unlike the login and query calls, which report through listeners.
     */
    public String getSDKVersion();

    /**
     * 自动隐式登录
     * 
     * @param listener
     */
    public void autoLogin(OnAutoLoginResultListener listener);

    /**
     * 使用指定SIM卡登录
     * 
     * @param simCard
     * @param listener
     */
    public void imsiLogin(int simCard, OnImsiLoginResultListener listener);

    /**
     * 
     * @param phone
     * @param listener
     */
    public void getSMSCodeForLogin(String phone,
            OnGetSMSCodeResultListener listener);

    /**
     * 
     * @param phone
     * @param smsCode
     * @param listener
     */
    public void smsCodeLogin(String phone, String smsCode,
            OnSMSCodeLoginResultListener listener);

    /**
     * Answers at once with no callback; the login calls update this state only when their
     * listeners are called.
     */
    public boolean isLoggedIn();

    /**
     * 账号密码登录
     * 
     * @param username
     *            用户名
     * @param password
     *            密码
     * @param listener
     */
    public void accountLogin(String username, String password,
            OnAccountLoginResultListener listener);

    /**
     * 
     * @param listener
     */
    public void getSMSCodeForSetLoginPasswd(OnGetSMSCodeResultListener listener);
    
    
    /**
     * 
     * @param smsCode
     * @param newPasswd
     * @param listener
     */
    public void setLoginPasswd(String smsCode, String newPasswd, OnSetLoginPasswdResultListener listener);

    /**
     * @param listener
     */
    public void getSMSCodeForSetPayPasswd(OnGetSMSCodeResultListener listener);
    
    /**
     * @param smsCode
     * @param newPasswd
     * @param listener
     */
    public void setPayPasswd(String smsCode, String newPasswd, OnSetPayPasswdResultListener listener);

    
    
    
    
    
    /**
     * 刷新用户信息
     * 
     * @param listener
     *            刷新用户信息回调
     */
    public void refreshAccount(OnRefreshAccountResultListener listener);

    /**
     * 
     * @param listener
     * @see #getCurrentUserAccount
     * @see #getCurrentUserInfo
     */
    public void logout(OnLogoutResultListener listener);

    /**
     * 获取当前用户信息
     * 
     * @return 当前用户信息
     */
    public UserInfo getCurrentUserInfo();

    /**
     * 获取外部设置的用户信息
     * 
     * @return 外部设置的用户信息
     */
    public UserInfo getExternalUserInfo();

    /**
     * 获取当前用户账号
     * 
     * @return 当前用户账号
     */
    public String getCurrentUserAccount();

    /**
     * query point consume records
     * 
     * @param pageNo
     *            page number
     * @param pageSize
     *            number per page
     * @param listener
     */
    public void queryPointConsumeRecords(int pageNo, int pageSize,
            OnQueryPointConsumeRecordsResultListener listener);

    /**
     * query point add records
     * 
     * @param pageNo
     *            page number
     * @param pageSize
     *            number per page
     * @param listener
     */
    public void queryPointAddRecords(int pageNo, int pageSize,
            OnQueryPointAddRecordsResultListener listener);

    /**
     * change nickname of the account
     * 
     * @param newNickname
     * @param listener
     */
    public void changeNickname(String newNickname,
            OnChangeNicknameResultListener listener);

    /**
     * change user infomation
     * @param newNickname the editable nickname
     * @param newGender the editable gender
     * @param newBirthday the editable birthday
     * @param newIdcard the editable IDcard
     * @param newEmail the editable email address
     * @param newAddress the editable address
     * @param newPostCode the editable post code
     * @param newJob the editable job name 
     * @param listener the listener to receive the change result
     */
    public void changeUserInfo(String newNickname, String newGender,
            String newBirthday, String newIdcard, String newEmail,
            String newAddress, String newPostCode, String newJob,
            OnChangeUserInfoResultListener listener);

    /**
     * upload user portrait
     * 
     * @param portraitData
     *            the portrait image data
     * @param listener
     *            the listener to receive upload result
     */
    public void uploadPortrait(byte[] portraitData,
            OnUploadPortraitResultListener listener);

    /**
     * 积分增加记录
     */
    public class PointAddRecord {
        /**
         * Every field starts at 0 or an empty string, so the getters return null only when a
         * setter was given null.
         */
        private int point = 0;
        private String type = "";
        private String name = "";
        private String effectDate = "";

        public String getEffectDate() {
            return effectDate;
        }

        public String getName() {
            return name;
        }

        public int getPoint() {
            return point;
        }

        public String getType() {
            return type;
        }

        public void setEffectDate(String effectDate) {
            this.effectDate = effectDate;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            // point is boxed so that %d formats it; this output is intended for logging.
            return String.format("{point(%d),type(%s), name(%s), effectDate(%s)}", Integer.valueOf(point), type, name,
                    effectDate);
        }
    }

    /**
     * 积分消费记录
     */
    public class PointConsumeRecord {
        /**
         * Like PointAddRecord, fields default to empty strings and zero instead of null.
         */
        private String id = "";
        private int point = 0;
        private String name = "";
        private String consumeDate = "";

        public String getConsumeDate() {
            return consumeDate;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getPoint() {
            return point;
        }

        public void setConsumeDate(String consumeDate) {
            this.consumeDate = consumeDate;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        @Override
        public String toString() {
            // Same logging format as PointAddRecord, with id first.
            return String.format("{id(%s),point(%d),name(%s),consumeDate(%s)}", id, Integer.valueOf(point), name,
                    consumeDate);
        }
    }

    /**
     * 记录分页参数
     */
    public class RecordPagingParam {
        /**
         * Holds pageNo, pageSize and total exactly as given; nothing here checks that they are
         * positive or consistent with each other.
         */
        private int pageNo;
        private int pageSize;
        private int total;

        /**
         * No validation is done, so a pageSize of 0 or a negative pageNo is stored unchanged.
         */
        public RecordPagingParam(int pageNo, int pageSize, int total) {
            this.pageNo = pageNo;
            this.pageSize = pageSize;
            this.total = total;
        }

        public int getPageNo() {
            return pageNo;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getTotal() {
            return total;
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        @Override
        public String toString() {
            return String.format("{pageNo(%d), pageSize(%d), total(%d)}", Integer.valueOf(pageNo),
                    Integer.valueOf(pageSize), Integer.valueOf(total));
        }
    }

}
