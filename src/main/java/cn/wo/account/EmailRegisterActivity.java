/*
 * Runs the email sign-up screen. The user enters an address with domain suggestions, requests an
 * email code, then enters the code and a password, ticks the agreement box and submits to
 * UnicomAccount. onCreate wires the views, theme and listeners, and a network-config query
 * supplies the two agreement names and URLs before the clickable agreement text is built. Tapping
 * send code starts a one-second Timer whose ticks reach the main thread through CountdownHandler,
 * counting down 60 s while the send button is disabled. After a successful register the same
 * handler finishes the activity two seconds later with result code 200; in upgrade mode the
 * current access token is sent along.
 */
package cn.wo.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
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

public class EmailRegisterActivity extends Activity implements TextWatcher {


    /**
     * Intent extra key for the upgrade flag; initView reads it and defaults to false when it is
     * absent.
     */
    public static String EXTRA_FLAG_UPGRADE = "flag_upgrade";

    /**
     * True when launched with the upgrade extra; the register call then carries the current access
     * token instead of an empty string.
     */
    private boolean upgrade;

    /**
     * Launches for a result, using the caller's hashCode as the request code; a successful
     * register returns result code 200 through MSG_FINISH. The context must be an Activity, or the
     * cast throws ClassCastException.
     */
    public static void launch(Context context, boolean upgrade) {
        Intent intent = new Intent(context, EmailRegisterActivity.class);
        intent.putExtra(EXTRA_FLAG_UPGRADE, upgrade);
        ((Activity) context).startActivityForResult(intent, context.hashCode());
    }

    /**
     * Plain launch without the extra, so upgrade stays false and no result comes back.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, EmailRegisterActivity.class);
        context.startActivity(intent);
    }

    /**
     * Handler message codes: MSG_TIMER is one countdown tick, and MSG_FINISH closes the screen
     * after a successful register.
     */
    public static final int MSG_TIMER = 0x01;
    public static final int MSG_FINISH = 0x02;

    private ImageView mBackImageIv;

    private EditText mSmsCodeEt;
    private MailBoxAssociateView mMailBoxView;
    private PasswordInput mPasswordEt;
    private TextView mAgreements;
    private TextView mCompleteBtn;
    private ImageView mCheckbox;
    private LinearLayout mCheckBoxLl;
    private TextView mSendCodeTv;

    /**
     * Toggled by the checkbox row; the complete button refuses to submit while this is false.
     */
    private boolean agreeChecked = false;
    /**
     * Template with two %s slots for the clause names; initAgreements overwrites it with the
     * formatted text.
     */
    private String agreements = "阅读并同意《%s》和《%s》";
    /**
     * Filled from the net config; initAgreements expects exactly two names and two URLs, paired by
     * position.
     */
    private ArrayList<String> clauseNameList = new ArrayList<>();
    private ArrayList<String> clauseUrlList = new ArrayList<>();

    /**
     * The timer and its task exist only while a countdown runs; stopTimer clears both.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first and on the main thread, so the handler binds to the main looper and timer
        // ticks arrive where views may be touched.
        mHandler = new CountdownHandler(this);
            setContentView(R.layout.unicom_account_activity_email_register);
        ActivityHelper.init(this);

        // initView must run before the other setup steps, because they all read the view fields it
        // assigns; the queryClauseUrls callback also needs mAgreements.
        initView();
        queryClauseUrls();
        configTheme();
        setupSendCode();
        setupCheckBox();
        setupLoginBtn();
    }

    private void queryClauseUrls() {
        UnicomAccount.getInstance().queryNetConfig(new UnicomAccount.QueryNetConifgCallback() {
            @Override
            public void onResult(int statusCode, String errMsg) {
                // The status code is not checked; the outcome depends only on whether the stored
                // config now holds two names and two URLs.
                LoginState loginState = UnicomAccount.getInstance().getNetConfig();
                clauseNameList.addAll(loginState.clauseNameList);
                clauseUrlList.addAll(loginState.clauseUrlList);
                // Any other count leaves the agreement text unbuilt and shows a network error
                // toast asking the user to re-enter.
                if (clauseNameList.size() == 2 && clauseUrlList.size() == 2) {
                    initAgreements();
                } else {
                    Toast.makeText(EmailRegisterActivity.this, "网络错误，请重新进入", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void configTheme() {
        LoginThemeConfig loginThemeConfig = UnicomAccount.getInstance().getThemeConfig();
        // One primary color drives both the complete button background and the send-code text.
        customButton(loginThemeConfig.getPrimaryColor());
        mSendCodeTv.setTextColor(loginThemeConfig.getPrimaryColor());
    }

    private void initView() {
        upgrade = getIntent().getBooleanExtra(EXTRA_FLAG_UPGRADE, false);

        mMailBoxView = (MailBoxAssociateView) findViewById(R.id.associate_email_input);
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

        // Recommended domain suffixes from resources feed the suggestion dropdown, and the
        // tokenizer makes a choice replace only the part from '@' on.
        String[] mailBox = getResources().getStringArray(R.array.unicom_account_recommend_mail_box);
        MailBoxAssociateView.MailBoxAdapter adapter = new MailBoxAssociateView.MailBoxAdapter(this, mMailBoxView, R.layout.unicom_account_item_associate_mail_list, R.id.tv_recommend_mail, mailBox);
        mMailBoxView.setAdapter(adapter);
        mMailBoxView.setTokenizer(new MailBoxAssociateView.MailBoxTokenizer());
    }

    private void setupSendCode() {
        mSendCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String emailStr = mMailBoxView.getText().toString().replaceAll(" ", "");
                if (AccountUtils.isValidEmail(emailStr)) {
                    // The countdown starts and sending is disabled before the request returns, so
                    // even a failed send blocks resending for 60 s.
                    mSmsCodeEt.requestFocus();
                    startTimer();
                    setCodeEnable(false);

                    UnicomAccount.getInstance().sendEmailCode(emailStr, 1, new UnicomAccount.SendEmailCodeCallback() {
                        @Override
                        public void onResult(int statusCode, String errMsg) {
                            // Both outcomes only show the server message; status 200 counts as
                            // success.
                            if (statusCode == 200) {
                                Toast.makeText(EmailRegisterActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(EmailRegisterActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(EmailRegisterActivity.this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void setupCheckBox() {
        mCheckBoxLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // The agreement is checked only at click time, because the button's enabled state
                // follows field contents alone (see afterTextChanged).
                if (!agreeChecked) {
                    Toast.makeText(EmailRegisterActivity.this, "请先阅读并同意《用户服务协议》和《隐私保护协议》", Toast.LENGTH_SHORT).show();
                } else {
                    // Spaces are removed from all three fields, including the password.
                    String mailBox = mMailBoxView.getText().toString().replaceAll(" ", "");
                    String smsCode = mSmsCodeEt.getText().toString().replaceAll(" ", "");
                    String password = mPasswordEt.getText().toString().replaceAll(" ", "");
                    String token = "";
                    if (upgrade) {
                        token = UnicomAccount.getInstance().getAccessToken();
                    }
                    UnicomAccount.getInstance().emailRegister(mailBox, smsCode, password, token, new UnicomAccount.RegisterCallback() {
                        @Override
                        public void onResult(int statusCode, String errMsg) {
                            Toast.makeText(EmailRegisterActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                            // On 200 the finish is delayed 2000 ms so the toast stays visible
                            // before the screen closes with result 200.
                            if (statusCode == 200) {
                                mHandler.sendEmptyMessageDelayed(MSG_FINISH, 2000);
                            }
                        }
                    });

                }
            }
        });

        // All three inputs share this activity as their watcher, so any edit re-runs
        // afterTextChanged; the password widget takes the watcher through its own addTextWatcher.
        mMailBoxView.addTextChangedListener(this);
        mSmsCodeEt.addTextChangedListener(this);
        mPasswordEt.addTextWatcher(this);
    }

    private void btnLoginState() {
        if (!TextUtils.isEmpty(mMailBoxView.getText().toString())
                && !TextUtils.isEmpty(mSmsCodeEt.getText().toString())
                && AccountUtils.isValidPhone(mMailBoxView.getText().toString().replaceAll(" ", ""))) {
            mCompleteBtn.setEnabled(true);
        } else {
            mCompleteBtn.setEnabled(false);
        }
    }

    /**
     * The enabled state draws a rounded shape in solid primary color; every other state draws the
     * same shape at alpha 60 of 255.
     */
    private void customButton(int primaryColor) {
        Drawable shapeOn = new GradientDrawable();
        ((GradientDrawable) shapeOn).setCornerRadius(AccountUtils.dp2px(this, 24.0F));
        ((GradientDrawable) shapeOn).setColor(primaryColor);

        Drawable shapeOff = new GradientDrawable();
        ((GradientDrawable) shapeOff).setCornerRadius(AccountUtils.dp2px(this, 24.0F));
        ((GradientDrawable) shapeOff).setColor(primaryColor);
        shapeOff.setAlpha(60);

        StateListDrawable states = new StateListDrawable();
        // States are matched in insertion order and the empty set matches anything, so it must
        // stay after the enabled entry.
        states.addState(new int[]{android.R.attr.state_enabled}, shapeOn);
        states.addState(new int[]{}, shapeOff);

        mCompleteBtn.setBackground(states);
    }

    //展示协议内容
    private void initAgreements() {

        // Example: names "A" and "B" give "阅读并同意《A》和《B》", where the first bracket pair sits at
        // indices 5 to 7 and the second at 9 to 11.
        agreements = String.format(agreements, new Object[]{
                clauseNameList.get(0), clauseNameList.get(1)});

        SpannableString spannableString = new SpannableString(agreements);

        Logger.debugTagged("UnicomAccount", "agreements.indexOf(\"《\")" + agreements.indexOf("《"));
        // Span ends are exclusive, hence the +1 that includes the closing bracket; in the example
        // the ranges are [5,8) and [9,12). Searching for the first and last brackets assumes the
        // clause names contain none.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#5b8ff3")),
                agreements.indexOf("《"), agreements.indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#5b8ff3")),
                agreements.lastIndexOf("《"), agreements.lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A tap on the first bracketed name opens the first clause URL in WebviewActivity;
        // underlining is turned off so only the color marks the link.
        spannableString.setSpan(new ClickableSpan() {
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            public void onClick(View view) {

                WebviewActivity.launchWebviewActivity(EmailRegisterActivity.this, clauseUrlList.get(0));
            }
        }, agreements.indexOf("《"), agreements.indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            public void onClick(View view) {
                WebviewActivity.launchWebviewActivity(EmailRegisterActivity.this, clauseUrlList.get(1));
            }
        }, agreements.lastIndexOf("《"), agreements.lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mAgreements.setText(spannableString);

        // LinkMovementMethod is what delivers taps to the ClickableSpans; highlight color 0
        // removes the tap highlight.
        mAgreements.setMovementMethod(LinkMovementMethod.getInstance());
        mAgreements.setHighlightColor(0);

        // The agreement box is made visible only here, once both clauses are known.
        findViewById(R.id.agreements_box).setVisibility(View.VISIBLE);
    }


    private void startTimer() {
        // Stopping first keeps at most one Timer alive.
        stopTimer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so it only posts a message and the
                // handler updates the views.
                Message msg = mHandler.obtainMessage(MSG_TIMER);
                mHandler.sendMessage(msg);
            }
        };
        mTimer = new Timer();
        // The first tick comes after one second, then one every second.
        mTimer.schedule(mTimerTask, 1000, 1000);
    }

    /**
     * Cancels and clears both; the null checks make repeated calls do nothing more.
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

    /**
     * Static with a weak reference, so pending messages and the timer do not hold the activity
     * strongly.
     */
    private static class CountdownHandler extends Handler {
        private WeakReference<EmailRegisterActivity> activityRef;
        /**
         * Remaining countdown seconds; reset to 60 only when it reaches zero, and the send button
         * stays disabled for the whole count.
         */
        private int secondsLeft = 60;

        public CountdownHandler(EmailRegisterActivity activity) {
            this.activityRef = new WeakReference<EmailRegisterActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            EmailRegisterActivity activity = activityRef.get();
            switch (msg.what) {
                case MSG_TIMER:
                    // Starting from 60, the ticks show 59s down to 1s. The 60th tick reaches 0,
                    // stops the timer, shows the retry text and re-enables sending.
                    secondsLeft--;
                    activity.setCodeText(secondsLeft + "s后重新获取");
                    if (secondsLeft <= 0) {
                        activity.stopTimer();
                        activity.setCodeText("再次获取");
                        activity.setCodeEnable(true);
                        secondsLeft = 60;
                    }
                    break;
                case MSG_FINISH:
                    // Result code 200 is what a caller of launch(Context, boolean) receives.
                    activity.setResult(200);
                    activity.finish();
                    break;
            }
        }
    }

    public void setCodeText(String text) {
        mSendCodeTv.setText(text);
    }

    public void setCodeEnable(boolean enable) {
        mSendCodeTv.setEnabled(enable);
    }

    /**
     * Required by TextWatcher; only afterTextChanged acts.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Enables the complete button only when every field is non-empty, and the edited text is
        // one of those fields. The isEnabled checks skip redundant setEnabled calls.
        if (!TextUtils.isEmpty(editable.toString())
                && !TextUtils.isEmpty(mMailBoxView.getText().toString())
                && !TextUtils.isEmpty(mSmsCodeEt.getText().toString())
                && !TextUtils.isEmpty(mPasswordEt.getText().toString())
                ) {
            if (!mCompleteBtn.isEnabled()) {
                mCompleteBtn.setEnabled(true);
            }
        } else {
            if (mCompleteBtn.isEnabled()) {
                mCompleteBtn.setEnabled(false);
            }
        }
    }
}
