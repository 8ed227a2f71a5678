package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ShareSDK's OnekeyShare (not served). show() hands the share to the client app of
 * the chosen platform (WeChat for Wechat and WechatMoments, QQ for QQ and QZone) as an ACTION_SEND
 * of the title, the text with the link, and the image address, and answers the callback as the
 * platform does: onComplete once handed on, onError when the platform's app is not installed.
 */
public class OnekeyShare {
    private static final Map<String, String> CLIENTS = new HashMap<>();

    static {
        CLIENTS.put("Wechat", "com.tencent.mm");
        CLIENTS.put("WechatMoments", "com.tencent.mm");
        CLIENTS.put("QQ", "com.tencent.mobileqq");
        CLIENTS.put("QZone", "com.tencent.mobileqq");
    }

    private final HashMap<String, Object> params = new HashMap<>();
    private PlatformActionListener callback;

    /**
     * Only recorded here; nothing reads it back.
     */
    public void disableSSOWhenAuthorize() {
        params.put("disableSSO", true);
    }

    public void setPlatform(String platform) {
        params.put("platform", platform);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        final String name = (String) params.get("platform");
        Platform platform = new Platform() {
            @Override
            public String getName() {
                return name;
            }
        };
        String client = CLIENTS.get(name);
        try {
            context.getPackageManager().getPackageInfo(String.valueOf(client), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("ShareSDK", name + ": its app is not installed");
            if (callback != null) callback.onError(platform, Platform.ACTION_SHARE, e);
            return;
        }
        Object link = params.containsKey("url") ? params.get("url") : params.get("titleUrl");
        Intent send = new Intent(Intent.ACTION_SEND).setPackage(client).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, (String) params.get("title"))
                .putExtra(Intent.EXTRA_TEXT, params.get("text") + " " + link)
                .putExtra("imageUrl", (String) params.get("imageUrl"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Log.i("ShareSDK", "share to " + name + ": " + params);
        context.startActivity(send);
        // Runs as soon as the intent starts, unlike ShareSDK, which waits for the platform's
        // answer.
        if (callback != null) callback.onComplete(platform, Platform.ACTION_SHARE, new HashMap<>(params));
    }
}
