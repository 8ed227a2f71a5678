/*
 * Holds the shared login state and fetches the game account from the login endpoint. lastResult is
 * one static LoginResult that CloudGameManager writes and that fetchAccount and the event reporter
 * read. Its code therefore decides the userType sent here and the user type in every report.
 * fetchAccount posts through ApiClient, decodes the result, stores its account and token in
 * AppConfig, then hands the raw result to the caller. Failures and errors both reach the caller's
 * onFailure as one message.
 */
package com.privilin.hmcloudgame.context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privilin.hmcloudgame.callback.BaseCallback;
import com.privilin.hmcloudgame.common.CryptoUtil;
import com.privilin.hmcloudgame.common.Logger;
import com.privilin.hmcloudgame.events.ApiClient;
import com.privilin.hmcloudgame.events.ApiUrls;
import com.privilin.hmcloudgame.storage.AppConfig;

import java.util.HashMap;
import java.util.Map;

public class AccountService {

    public static LoginResult lastResult = new LoginResult();

    /**
     * Setters return this so calls can chain. Code 0 means guest and 1 a logged-in user, and
     * isGuest is true only for 0.
     */
    public static class LoginResult {
        int code = 0;//0：游客登录，1：用户登录
        String account = "";
        String token = "";
        String userId = "";
        String userToken = "";

        public LoginResult setUserInfo(String userId, String userToken) {
            this.userId = userId;
            this.userToken = userToken;
            return this;
        }

        public LoginResult setLoginResult(String account, String token,int code) {
            this.account = account;
            this.token = token;
            this.code = code;
            return this;
        }

        public boolean isGuest(){
            return this.code == 0;
        }

        public int getCode() {
            return code;
        }

        public String getAccount() {
            return account;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserToken() {
            return userToken;
        }

        /**
         * The host hands over the user's id and token but no picture, so the user centre shows
         * its placeholder.
         */
        public String getAvatarUrl() {
            return null;
        }
    }

    public interface AccountCallback{
        void onSuccess(Object result);
        void onFailure(String msg);
    }

    public static void fetchAccount(AccountCallback callback) {
        Map<String, String> params = new HashMap<>();
        // Reads lastResult when the call is made, so setLoginResult must run first; login sets
        // code 1 before calling here.
        params.put("userType",String.valueOf(lastResult.getCode())); //0：游客登录，1：用户登录
        // 获取账号
        ApiClient.getInstance().post(ApiUrls.getLoginUrl(), params, new BaseCallback<Object>() {

            @Override
            public void onSuccess(Object result) {
                Logger.debugWithTag("CGSDK","onSuccess-----"+result);
                // Decoded through CryptoUtil before parsing as JSON; the caller's onSuccess still
                // receives the undecoded result.
                String decryptBase64 = CryptoUtil.decryptBase64(result.toString());
                Logger.debugWithTag("CGSDK","decrypt-----done");

                JSONObject jsonObject = JSON.parseObject(decryptBase64);
                AppConfig.account = jsonObject.getString("account");
                AppConfig.token = jsonObject.getString("token");

                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                Logger.debugWithTag("CGSDK","failure-----"+msg);
                callback.onFailure(msg);
            }

            @Override
            public void onError(Exception error) {
                // Errors are folded into onFailure, so AccountCallback callers see a single
                // failure path carrying this prefixed message.
                String msg = "onError-----" + error.getMessage();;
                callback.onFailure(msg);
                Logger.debug(msg);
            }
        });
    }
}
