/*
 * Appends a clickable clause title in book-title marks to a TextView, and a tap opens
 * AgreeMentActivity with the clause address and name as extras. The colour comes from the theme
 * config each time the span is drawn, and the view's movement method is set so that taps reach the
 * span.
 */
package com.unicom.xiaowo.account.shield.util;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.unicom.xiaowo.account.shield.LoginThemeConfig;
import com.unicom.xiaowo.account.shield.ui.AgreeMentActivity;

/**
 * 在条款文字后追加可点击的《条款名》，点击后在AgreeMentActivity中打开条款页
 */
public class ClauseSpanHelper {

    public static void setClause(TextView textView, final String name, final String url, final LoginThemeConfig config, final Context context) {
        SpannableString clause = new SpannableString("《" + name + "》");
        // The span covers the whole clause, marks included; with EXCLUSIVE_EXCLUSIVE, text added
        // at either edge stays outside it.
        clause.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, AgreeMentActivity.class);
                intent.putExtra("web_intent", url);
                intent.putExtra("web_title_name", name);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(config.getClauseColor());
                ds.setUnderlineText(false);
            }
        }, 0, clause.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(clause);
        // Without LinkMovementMethod the TextView does not pass taps on to a ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
