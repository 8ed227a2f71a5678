/*
 * Clickable text span that opens its URL in WebviewActivity, holding the Activity only through a
 * weak reference.
 */
package cn.wo.account;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.lang.ref.WeakReference;

public class MyClickableSpan extends ClickableSpan {

    private String url;
    private WeakReference<Activity> activity;

    public MyClickableSpan(Activity activity, String url) {
        this.url = url;
        this.activity = new WeakReference<>(activity);
    }



    @Override
    public void updateDrawState(TextPaint ds) {
        // The base styling is not applied, so the text keeps its own color and has no underline.
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // Null if the Activity has been collected; it is passed on as is.
        Activity activity = this.activity.get();
        WebviewActivity.launchWebviewActivity(activity, url);
    }
}
