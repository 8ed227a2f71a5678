/*
 * Builds and shows a one-key share sheet for one chosen platform. It checks its inputs, then maps
 * the platform name to the field the share library reads the link from. After that it fills in the
 * title, text and image, attaches a callback that only logs the outcome, and shows the sheet using
 * the application context.
 */
package cn.valronor.gloud.sharelogic;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.valronor.android.util.L;
import cn.valronor.gloud.MainApplication;

import java.util.HashMap;

public class ShareUtil {
    public static void share(String platformName, String title, String description, String icon, String url) {
        // Description is not checked, so it may be empty. Any other null or empty field logs an
        // error and nothing is shown.
        if (TextUtils.isEmpty(platformName) ||
                TextUtils.isEmpty(title) ||
                TextUtils.isEmpty(icon) ||
                TextUtils.isEmpty(url)
                ) {
            L.e(ShareUtil.class.getSimpleName(), "分享的某些字段不能为空");
            return;
        }
        OnekeyShare oks = new OnekeyShare();
        // Authorization runs without single sign-on.
        oks.disableSSOWhenAuthorize();
        // The two Wechat platforms take the link through setUrl, while QQ and QZone take it as the
        // title link. Any other name logs and returns before anything else is set.
        if (platformName.equals(Wechat.NAME)) {
            oks.setPlatform(Wechat.NAME);
            oks.setUrl(url);
        } else if (platformName.equals(WechatMoments.NAME)) {
            oks.setPlatform(WechatMoments.NAME);
            oks.setUrl(url);
        } else if (platformName.equals(QQ.NAME)) {
            oks.setPlatform(QQ.NAME);
            oks.setTitleUrl(url);
        } else if (platformName.equals(QZone.NAME)) {
            oks.setPlatform(QZone.NAME);
            oks.setTitleUrl(url);
        } else {
            L.e(ShareUtil.class.getSimpleName(), "没有该分享的平台");
            return;
        }
        oks.setTitle(title);
        oks.setText(description);
        oks.setImageUrl(icon);
        // Each callback only writes a log line, and no result reaches the caller.
        oks.setCallback(new PlatformActionListener() {
            public void onComplete(Platform plat, int action,
                                   HashMap<String, Object> res) {
                L.e(ShareUtil.class.getSimpleName(), "onComplete");
            }

            public void onError(Platform plat, int action, Throwable t) {
                L.e(ShareUtil.class.getSimpleName(), "onError=" + t + "  " + action);
            }

            public void onCancel(Platform plat, int action) {
                L.e(ShareUtil.class.getSimpleName(), "onCancel");
            }
        });
        oks.show(MainApplication.getInstance());
    }
}
