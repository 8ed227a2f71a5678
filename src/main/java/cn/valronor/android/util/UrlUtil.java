/*
 * Appends device, app and user identifiers as query parameters to a URL meant for a WebView page.
 * The account and user id come from AccountManager, device IDs and app metadata from SystemUtil,
 * and the channel from ChannelUtil. The user id, account, IMEI and IMSI are 3DES-encrypted with
 * the class key through DESedeUtil and then URL-encoded, and the plain IMSI and IMEI are appended
 * next to them. If encryption or encoding fails, the URL is returned unchanged.
 */
package cn.valronor.android.util;

import android.content.Context;
import android.text.TextUtils;

import cn.valronor.android.account.manager.AccountManager;

import com.cu.valronor.common.util.DESedeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * <p>
 * 类描述：url地址工具类
 * </p>
 */
public class UrlUtil {
    //3DES加密使用的密钥
    private static final String SCREATKEY = "<3DES_KEY>";

    private UrlUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * @param url 要处理的url
     * @return 在传入的url结尾处拼上m，imei,imsi等信息后的url
     * @Description 对当前webview因加载的url需要添加的东西
     */
    public static String parseUrlForH5(Context context, String url) {
        // Defaults isUseAppUser to true, which also requires AccountManager to report itself
        // initialised before the user is read.
        return parseUrlForH5(context, url, true);
    }

    /**
     * @param url 要处理的url
     * @return 在传入的url结尾处拼上m，imei,imsi等信息后的url
     * @Description 对当前webview因加载的url需要添加的东西
     */
    public static String parseUrlForH5(Context context, String url, boolean isUseAppUser) {
        // A null URL gives "" instead of a string holding only parameters.
        if (url == null) {
            return "";
        }
        String account = "";
        String userId = "";
        if (isUseAppUser) {
            //根据当前账号切换处理获取用户信息
            if (AccountManager.getInstance().isInited() && AccountManager.getInstance() != null && AccountManager.getInstance().getCurrentUserInfo() != null) {
                account = AccountManager.getInstance().getCurrentUserAccount();
                userId = AccountManager.getInstance().getCurrentUserInfo().getUserId();
            }
        } else {
            // This branch skips the isInited check and reads the user whenever a current user info
            // exists.
            if (AccountManager.getInstance() != null && AccountManager.getInstance().getCurrentUserInfo() != null) {
                account = AccountManager.getInstance().getCurrentUserAccount();
                userId = AccountManager.getInstance().getCurrentUserInfo().getUserId();
            }
        }
        // Blank values are replaced with "", so encryption and concatenation never receive null.
        if (TextUtils.isEmpty(account)) {
            account = "";
        }
        if (TextUtils.isEmpty(userId)) {
            userId = "";
        }
        String channelValue = ChannelUtil.getChannel(context);
        if (TextUtils.isEmpty(channelValue)) {
            channelValue = "";
        }

        String imsi = SystemUtil.getImsi(context);
        String imei = SystemUtil.getImei(context);
        String appPackageName = SystemUtil.getAppPackageName(context);
        String appName = SystemUtil.getAppName(context);
        String appVerName = SystemUtil.getAppVersionName(context);

        String m = "";
        String imei_3des = "";
        String imsi_3des = "";
        String userId_3des = "";
        // An exception from any of the four encryptions stops the rest and returns the URL without
        // parameters.
        try {
            userId_3des = DESedeUtil.encrypt(userId, SCREATKEY);
            m = DESedeUtil.encrypt(account, SCREATKEY);
            imei_3des = DESedeUtil.encrypt(imei, SCREATKEY);
            imsi_3des = DESedeUtil.encrypt(imsi, SCREATKEY);
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
        String param = null;
        try {
            // Parameters are added in this order: preassemble, userid, m, imei, imsi, IMSI, IMEI,
            // packagename, appname, appversion. preassemble, IMSI and IMEI are inserted without
            // passing through URLEncoder.
            param = "preassemble=" + channelValue + "&userid=" + URLEncoder.encode(userId_3des, "UTF-8") + "&m="
                    + URLEncoder.encode(m, "UTF-8") + "&imei=" + URLEncoder.encode(imei_3des, "UTF-8")
                    + "&imsi=" + URLEncoder.encode(imsi_3des, "UTF-8") + "&IMSI=" + imsi + "&IMEI=" + imei +
                    "&packagename=" + URLEncoder.encode(appPackageName, "UTF-8") + "&appname=" + URLEncoder.encode(appName, "UTF-8") + "&appversion="
                    + URLEncoder.encode(appVerName, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return url;
        }
        String parsedUrl;
        if (url.contains("?")) {
            if (url.endsWith("?")) {
                parsedUrl = url + param;
            } else {
                parsedUrl = url + "&" + param;
            }
        } else {
            parsedUrl = url + "?" + param;
        }
        return parsedUrl;
    }
}
