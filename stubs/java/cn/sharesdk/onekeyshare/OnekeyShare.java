package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's OnekeyShare (not served; its platforms are apps that this host does
 * not have). show() logs what would be shared and answers the callback as the chosen platform
 * does after a share.
 */
public class OnekeyShare {
    private final HashMap<String, Object> params = new HashMap<>();
    private PlatformActionListener callback;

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
        Log.i("ShareSDK", "share " + params);
        if (callback != null) {
            callback.onComplete(new Platform() {
                @Override
                public String getName() {
                    return name;
                }
            }, Platform.ACTION_SHARE, new HashMap<>(params));
        }
    }
}
