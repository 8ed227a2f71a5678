/*
 * Clickable text span drawn without an underline that opens WebviewActivity when tapped. It holds
 * the activity only through a weak reference.
 */
package cn.wo.account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.lang.ref.WeakReference;

public class WebviewLinkSpan extends ClickableSpan {
    private String linkText;
    private WeakReference<Activity> activityRef;

    public WebviewLinkSpan(Activity activity, String linkName) {
        this.linkText = linkName;
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so besides having no underline the span also does not take the link
        // colour.
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        Activity activity = activityRef.get();
        Intent intent = new Intent(activity, WebviewActivity.class);
        activity.startActivity(intent);
    }
}
