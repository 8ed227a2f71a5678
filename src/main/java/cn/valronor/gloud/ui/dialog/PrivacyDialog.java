/*
 * Shows a privacy-consent dialog that the user can leave only through its buttons or by quitting
 * the app. launch builds it and shows it through the activity's fragment manager. onCreateView
 * removes the title and makes the window background transparent. It also blocks outside touches
 * and turns the back key into a process exit. onStart fixes the window size and makes it
 * non-cancelable. initView wires the buttons, then createLink turns two fixed stretches of the
 * layout's description text into coloured links that open WebviewActivity with URLs from UrlUtil.
 * Agreeing clears the first-run flag and broadcasts a PrivacyMsg on the default EventBus.
 */
package cn.valronor.gloud.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.R;
import cn.valronor.gloud.api.UrlUtil;
import cn.valronor.gloud.event.PrivacyMsg;
import cn.valronor.gloud.ui.webview.WebviewActivity;
import cn.valronor.gloud.utils.DeviceUtil;
import cn.valronor.gloud.utils.SPUtil;

import org.greenrobot.eventbus.EventBus;

public class PrivacyDialog extends BaseDialog {


    private static final String TAG = "PrivacyDialog";

    private TextView descTv;
    private TextView agreeTv;
    private TextView giveUpTv;

    private Activity mActivity;

    /**
     * The activity is kept in mActivity and supplies the fragment manager; TAG is used as the
     * fragment tag.
     */
    public static void launch(Activity activity) {

        PrivacyDialog dialog = new PrivacyDialog();
        dialog.mActivity = activity;
        dialog.show(activity.getFragmentManager(), TAG);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // System.exit(0) ends the whole process rather than just closing the dialog. Returning
        // true marks the back key as handled, while other keys return false so their default
        // handling still runs.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //如果用户按下返回键 直接退出应用
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    System.exit(0);
                    return true;
                } else {
                    return false;
                }

            }
        });
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.dialog_privacy, container, false);

        initView(view);

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Fixes the window at 275 by 370 dp, converted to pixels by DeviceUtil.dp2px with the
        // application context.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = DeviceUtil.dp2px(MainApplication.getInstance(), 275);
        params.height = DeviceUtil.dp2px(MainApplication.getInstance(), 370);
        getDialog().getWindow().setAttributes(params);

        // Together with setCanceledOnTouchOutside(false), this leaves the two buttons and the back
        // key handler as the only ways out.
        getDialog().setCancelable(false);
    }


    private void initView(View view) {

        descTv = view.findViewById(R.id.dialog_privacy_text);
        agreeTv = view.findViewById(R.id.dialog_privacy_agree);
        giveUpTv = view.findViewById(R.id.dialog_privacy_give_up);


        agreeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first-run flag call comes before the event is posted. The dialog closes only
                // after subscribers have been notified through the default EventBus.
                SPUtil.setAppFirstRunConfig(false);
                EventBus.getDefault().post(new PrivacyMsg());
                dismiss();
            }
        });


        // Declining only dismisses the dialog: no flag is written and no event is posted.
        giveUpTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }

        });

        // The text comes from the inflated layout, so the fixed offsets used in createLink depend
        // on that string's wording.
        createLink(descTv.getText().toString());

    }

    /**
     * Finds the first "《用户协议" and places two links at fixed offsets from it. The first covers six
     * characters from the marker, and the second starts one character later and covers seven. With
     * the marker at index 10, the spans are 10–16 and 17–24. If the marker is absent, indexOf
     * returns -1 and setSpan rejects the negative start, so the text must contain it.
     */
    public void createLink(String str) {
        SpannableString spanableInfo = new SpannableString(str);
        int start = str.indexOf("《用户协议");
        CustomUrlSpan myURLSpan = new CustomUrlSpan(getActivity(), UrlUtil.getProtrolUrl());
        spanableInfo.setSpan(myURLSpan, start, start + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        myURLSpan = new CustomUrlSpan(getActivity(), UrlUtil.getPrivacyUrl());
        spanableInfo.setSpan(myURLSpan, start + 7, start + 7 + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Two separate ForegroundColorSpan objects are needed because setting one span instance
        // again would move it rather than add a second range. Both use the same colour.
        ForegroundColorSpan protocolUrlSpan = new ForegroundColorSpan(Color.parseColor("#2283cd"));
        ForegroundColorSpan privacyUrlSpan = new ForegroundColorSpan(Color.parseColor("#2283cd"));
        spanableInfo.setSpan(protocolUrlSpan, start, start + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(privacyUrlSpan, start + 7, start + 7 + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        descTv.setText(spanableInfo);
        // LinkMovementMethod makes the ClickableSpans respond to taps; without it the text would
        // be coloured but not clickable.
        descTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Clickable span that opens WebviewActivity with its URL set as the intent data. It keeps the
     * context passed in, which here is getActivity() at the time createLink runs.
     */
    public class CustomUrlSpan extends ClickableSpan {
        private Context context;
        private String url;

        public CustomUrlSpan(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(context, WebviewActivity.class);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
    }
}
