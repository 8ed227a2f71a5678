/*
 * Runs the phone registration screen: the user enters a phone number, requests an SMS code, enters
 * the code and a password, accepts two agreements, and submits to UnicomAccount.mobileRegister.
 * onCreate binds the views first, then fetches agreement names and links from the network
 * configuration, applies the theme color and attaches the click and text listeners. Tapping send
 * starts a one-second Timer whose ticks are posted to CountdownHandler, which updates the send
 * label and re-enables it after sixty ticks. A successful registration shows the server message,
 * and two seconds later the handler sets result 200 and closes the activity.
 */
package cn.wo.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MobileRegisterActivity extends Activity implements TextWatcher {

    /**
     * Intent extra key read in initView; when true, the registration call carries the current
     * access token.
     */
    public static String EXTRA_FLAG_UPGRADE = "flag_upgrade";

    private ImageView mBackImageIv;
    private EditText mPhoneEt;
    private EditText mSmsCodeEt;
    private PasswordInput mPasswordEt;
    /* 完成按钮 */
    private TextView mCompleteBtn;
    private TextView mSendCodeTv;
    private LinearLayout mCheckBoxLl;
    private ImageView mCheckbox;
    /**
     * Toggled by the checkbox row; submit is refused while this is false, whatever the enabled
     * state of the complete button.
     */
    private boolean agreeChecked = false;
    /**
     * Format template with two %s slots, each inside a bracket pair; initAgreements replaces it
     * with the formatted text and finds the two bracketed names to attach colored, clickable
     * spans.
     */
    private String agreements = "阅读并同意《%s》和《%s》";
    private TextView mAgreements;
    /**
     * Filled from the network configuration; the agreements are shown only when this list and
     * clauseUrlList both hold exactly two entries, with the name at index i paired with the URL at
     * index i.
     */
    private ArrayList<String> clauseNameList = new ArrayList<>();
    private ArrayList<String> clauseUrlList = new ArrayList<>();

    /**
     * Message codes handled by CountdownHandler: one countdown tick posted from the Timer thread,
     * and the delayed close after a successful registration.
     */
    public static final int MSG_TIMER = 1;
    public static final int MSG_FINISH = 2;
    private boolean upgrade;

    /**
     * Recreated on each send-code tap and cancelled by stopTimer; the Timer's own thread only
     * posts messages and leaves view updates to mHandler.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    private Handler mHandler;
    /**
     * Handles countdown and close messages. It is created in onCreate without an explicit looper,
     * so it runs them on the thread that created it. It holds the activity through a
     * WeakReference, so pending delayed messages do not keep the activity strongly reachable.
     */
    private static class CountdownHandler extends Handler {
        /**
         * Seconds left in the current countdown; decremented before display, so the first tick
         * shows 59, and reset to 60 when it reaches zero.
         */
        private int remainingSeconds = 60;
        private WeakReference<MobileRegisterActivity> activityRef;

        public CountdownHandler(MobileRegisterActivity activity) {
            activityRef = new WeakReference<MobileRegisterActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MobileRegisterActivity activity = activityRef.get();
            switch (msg.what) {
                case MSG_TIMER:
                    remainingSeconds -= 1;
                    activity.setCodeText(remainingSeconds + "s后重新获取");
                    // After 60 ticks the timer is cancelled, the label changes to the retry text
                    // and the send button is enabled again.
                    if (remainingSeconds <= 0) {
                        activity.stopTimer();
                        activity.setCodeText("再次获取");
                        activity.setCodeEnable(true);
                        remainingSeconds = 60;
                    }
                    break;
                case MSG_FINISH:
                    // Result code 200 reaches the caller only when the screen was started through
                    // launch(Context, boolean) with startActivityForResult.
                    activity.setResult(200);
                    activity.finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Requires context to be an Activity, because it is cast for startActivityForResult; the
     * request code is the caller's hashCode, so the caller must compare against its own hashCode
     * in onActivityResult.
     */
    public static void launch(Context context,boolean upgrade){
        Intent intent = new Intent(context,MobileRegisterActivity.class);
        intent.putExtra(EXTRA_FLAG_UPGRADE,upgrade);
        ((Activity)context).startActivityForResult(intent,context.hashCode());
    }

    /**
     * Starts without a result request and without the upgrade extra, so upgrade defaults to false.
     */
    public static void launch(Context context){
        Intent intent = new Intent(context,MobileRegisterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any listener exists, because both the countdown and the registration
        // callback post to it.
        mHandler = new CountdownHandler(this);
        setContentView(R.layout.unicom_account_activity_mobile_register);
        ActivityHelper.setup(this);
        // Views must be bound before queryClauseUrls and configTheme, which use mAgreements and
        // mSendCodeTv.
        initView();
        queryClauseUrls();
        configTheme();
        setupSendCode();
        setupCheckBox();
        setupLoginBtn();
    }

    private void queryClauseUrls(){
        UnicomAccount.getInstance().queryNetConfig(new UnicomAccount.QueryNetConifgCallback() {
            @Override
            public void onResult(int code, String success) {
                // The callback's code is not checked; the lists come from the stored network
                // configuration and decide whether the agreements row appears.
                LoginState loginState = UnicomAccount.getInstance().getNetConfig();
                clauseNameList.addAll(loginState.clauseNameList);
                clauseUrlList.addAll(loginState.clauseUrlList);
                // initAgreements reads indexes 0 and 1 of both lists, so any other size shows a
                // network error toast instead and leaves the agreements row hidden.
                if (clauseNameList.size() == 2 && clauseUrlList.size() == 2) {
                    initAgreements();
                }else {
                    Toast.makeText(MobileRegisterActivity.this,"网络错误，请重新进入",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 配置主题（颜色）
     */
    private void configTheme() {
        LoginThemeConfig themeConfig = UnicomAccount.getInstance().getThemeConfig();
        customButton(themeConfig.getPrimaryColor());
        mSendCodeTv.setTextColor(themeConfig.getPrimaryColor());
    }

    private void initView() {
        // Read here so the submit handler knows whether to send an access token.
        upgrade = getIntent().getBooleanExtra(EXTRA_FLAG_UPGRADE,false);
        mPhoneEt = (EditText) findViewById(R.id.et_username);
        mSmsCodeEt = (EditText) findViewById(R.id.et_code);
        mPasswordEt = (PasswordInput) findViewById(R.id.pwd_input);
        mCompleteBtn = (TextView) findViewById(R.id.tv_complete);
        mAgreements = (TextView) findViewById(R.id.tv_agreements);
        mCheckbox = (ImageView) findViewById(R.id.iv_checkbox);
        mCheckBoxLl = (LinearLayout) findViewById(R.id.ll_checkbox);
        mSendCodeTv = (TextView) findViewById(R.id.tv_send_code);
        mBackImageIv = (ImageView) findViewById(R.id.iv_back);
        mBackImageIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupSendCode() {
        mSendCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are stripped before validation, so a number typed with separating spaces
                // is still accepted.
                String accout = mPhoneEt.getText().toString().replaceAll(" ", "");
                if (AccountUtils.isValidPhone(accout)) {
                    mSmsCodeEt.requestFocus();
                    // The countdown starts and the button is disabled before the request is sent,
                    // so repeated taps cannot issue overlapping requests; the button stays
                    // disabled for the full countdown even if the request fails.
                    startTimer();
                    setCodeEnable(false);
                    UnicomAccount.getInstance().getSMSCodeForLogin(accout, new UnicomAccount.GetSMSCodeCallback() {
                        @Override
                        public void onResult(int code, String success) {
                            // Both branches show the returned message, whether the code means
                            // success or failure.
                            if (code == 200) {
                                Toast.makeText(MobileRegisterActivity.this, success, Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(MobileRegisterActivity.this, success, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }else {
                    Toast.makeText(MobileRegisterActivity.this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setupCheckBox() {
        mCheckBoxLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image's selected state drives its checked look and is flipped together with
                // agreeChecked, so the two stay in step.
                if (!agreeChecked) {
                    mCheckbox.setSelected(true);
                } else {
                    mCheckbox.setSelected(false);
                }
                agreeChecked = !agreeChecked;
            }
        });
    }

    private void setupLoginBtn() {
        mCompleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement is checked here rather than through the button's enabled state,
                // which tracks only the three input fields.
                if (!agreeChecked) {
                    Toast.makeText(MobileRegisterActivity.this, "请先阅读并同意《用户服务协议》和《隐私保护协议》", Toast.LENGTH_SHORT).show();
                    return;
                }

                String phone = mPhoneEt.getText().toString().replaceAll(" ","");
                String smsCode = mSmsCodeEt.getText().toString().replaceAll(" ","");
                String password = mPasswordEt.getText().toString().replaceAll(" ","");
                // Stays empty for a normal registration; only an upgrade passes the access token
                // held by UnicomAccount.
                String accessToken = "";

                if (upgrade){
                    accessToken = UnicomAccount.getInstance().getAccessToken();
                }

                UnicomAccount.getInstance().mobileRegister(phone, smsCode, password, accessToken,
                        new UnicomAccount.RegisterCallback() {
                            @Override
                            public void onResult(int code, String success) {
                                Toast.makeText(MobileRegisterActivity.this, success, Toast.LENGTH_SHORT).show();
                                if (code == 200){
                                    // The two-second delay keeps the success toast visible before
                                    // MSG_FINISH closes the screen.
                                    mHandler.sendEmptyMessageDelayed(MSG_FINISH, 2000);
                                }
                            }
                        });
            }
        });

        // The activity itself watches all three fields, so afterTextChanged re-checks every field
        // whichever one changed.
        mPhoneEt.addTextChangedListener(this);
        mSmsCodeEt.addTextChangedListener(this);
        mPasswordEt.addTextWatcher(this);
    }

    /**
     * Enables the complete button when the phone and code fields are non-empty and the
     * space-stripped phone passes AccountUtils.isValidPhone; the password is not consulted here.
     */
    private void btnLoginState() {
        if (!TextUtils.isEmpty(mPhoneEt.getText().toString()) && !TextUtils.isEmpty(mSmsCodeEt.getText().toString()) &&
                AccountUtils.isValidPhone(mPhoneEt.getText().toString().replaceAll(" ", ""))) {
            mCompleteBtn.setEnabled(true);
        } else {
            mCompleteBtn.setEnabled(false);
        }
    }

    /**
     * Builds a rounded background in the theme color: full color when the button is enabled, and
     * the same shape at alpha 60 of 255 (about 24 percent opacity) otherwise.
     */
    private void customButton(int color) {
        GradientDrawable selected = new GradientDrawable();
        selected.setCornerRadius(AccountUtils.dp2px(this, 24));
        selected.setColor(color);
        GradientDrawable unselected = new GradientDrawable();
        unselected.setCornerRadius(AccountUtils.dp2px(this, 24));
        unselected.setColor(color);
        unselected.setAlpha(60);
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first matching entry, so the enabled state must come before
        // the empty state set, which matches every state and acts as the fallback.
        drawable.addState(new int[]{android.R.attr.state_enabled}, selected);
        drawable.addState(new int[]{}, unselected);
        mCompleteBtn.setBackground(drawable);
    }

    /**
     * 配置协议文案、协议链接
     */
    private void initAgreements() {
        agreements = String.format(agreements, clauseNameList.get(0), clauseNameList.get(1));
        SpannableString spannableString = new SpannableString(agreements);
        Logger.debugTagged("UnicomAccount","agreements.indexOf(\"《\")" + agreements.indexOf("《"));
        // With names A and B, the first 《 lands at index 5 and its 》 at 7, so this span covers 5
        // to 8 exclusive; the second pair at 9 and 11 gives 9 to 12.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#5b8ff3")),
                agreements.indexOf("《"), agreements.indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#5b8ff3")),
                agreements.lastIndexOf("《"), agreements.lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The first span opens the first URL and the second opens the second, matching the order
        // of the names.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding without calling super also skips the default link color, so the blue
                // ForegroundColorSpan alone colors the text, with no underline.
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                WebviewActivity.launchWebviewActivity(MobileRegisterActivity.this, clauseUrlList.get(0));
            }
        };
        spannableString.setSpan(clickableSpan, agreements.indexOf("《"), agreements.indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);   //去掉下划线
            }

            @Override
            public void onClick(View widget) {
                WebviewActivity.launchWebviewActivity(MobileRegisterActivity.this, clauseUrlList.get(1));
            }
        };
        spannableString.setSpan(clickableSpan2, agreements.lastIndexOf("《"), agreements.lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mAgreements.setText(spannableString);
        // LinkMovementMethod lets the TextView pass taps to the ClickableSpans; a highlight color
        // of 0 makes the tap highlight transparent.
        mAgreements.setMovementMethod(LinkMovementMethod.getInstance());
        mAgreements.setHighlightColor(0);
        // The agreements container becomes visible only after the spans are set up.
        findViewById(R.id.agreements_box).setVisibility(View.VISIBLE);
    }

    private void startTimer() {
        // Cancels any running countdown first, so two timers never tick the same counter.
        stopTimer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = mHandler.obtainMessage(MSG_TIMER);
                mHandler.sendMessage(msg);
            }
        };
        mTimer = new Timer();
        // The first tick comes after one second, then one every second.
        mTimer.schedule(mTimerTask, 1000, 1000);
    }

    /**
     * Cancels and clears both the task and the timer, so calling it again, or before any timer
     * exists, does nothing.
     */
    public void stopTimer() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void setCodeText(String text) {
        mSendCodeTv.setText(text);
    }

    public void setCodeEnable(boolean enable) {
        mSendCodeTv.setEnabled(enable);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // s is the field that just changed and is also covered by the three field checks. The
        // button is enabled only when phone, code and password are all non-empty; the phone is not
        // validated and the agreement is not checked here.
        if (TextUtils.isEmpty(s.toString()) || TextUtils.isEmpty(mPhoneEt.getText().toString())
                || TextUtils.isEmpty(mSmsCodeEt.getText().toString())
                || TextUtils.isEmpty(mPasswordEt.getText().toString())) {
            // setEnabled is called only when the state actually changes.
            if (mCompleteBtn.isEnabled()) {
                mCompleteBtn.setEnabled(false);
            }
        } else {
            if (!mCompleteBtn.isEnabled()) {
                mCompleteBtn.setEnabled(true);
            }
        }
    }

}
