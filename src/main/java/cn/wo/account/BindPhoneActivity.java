/*
 * Binds a phone number to an account given by the uid and randomStr extras of the launching
 * intent. The user types a number, requests an SMS code, ticks the agreement box and submits. If
 * bindPhone returns 200, that code becomes this activity's result and the activity closes; any
 * other code is shown as a toast. Sending a code disables the send link and starts a Timer, whose
 * ticks go through CountdownHandler on the main thread and count down 60 seconds before the link
 * is enabled again. The agreement line with two clickable clause titles appears only after the
 * network config returns exactly two clause names and two URLs.
 */
package cn.wo.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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

public class BindPhoneActivity extends Activity {


    private String randomStr;
    private String uid;

    private EditText mPhoneEt;
    private EditText mSmsCodeEt;
    private TextView mCompleteBtn;
    private LinearLayout mCheckBoxLl;
    private ImageView mCheckbox;
    private TextView mAgreements;
    private TextView mSendCodeTv;

    private ImageView mBackImageIv;

    private boolean agreeChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created before any listener exists, since the timer task posts to it. It
        // is built on the main thread, so handleMessage runs there.
        mHandler = new CountdownHandler(this);
        setContentView(R.layout.unicom_account_activity_bind_phone);
        ActivityHelper.setup(this);
        // Views are looked up first because configTheme and the setup methods below set colors and
        // listeners on them.
        initView();
        getData();
        queryClauseUrls();
        configTheme();
        setupSendCode();
        setupCheckBox();
        setupLoginBtn();
    }


    private void getData() {
        Intent intent = getIntent();
        // Both extras are kept as given, null if absent, and passed unchanged to bindPhone on
        // submit.
        uid = intent.getStringExtra("uid");
        randomStr = intent.getStringExtra("randomStr");
    }

    /**
     * Template with two placeholders for the clause names. initAgreements overwrites this field
     * with the filled text.
     */
    private String agreements = "阅读并同意《%s》和《%s》";
    private ArrayList<String> clauseNameList = new ArrayList<>();
    private ArrayList<String> clauseUrlList = new ArrayList<>();

    private void queryClauseUrls() {
        UnicomAccount.getInstance().queryNetConfig(new UnicomAccount.QueryNetConifgCallback() {
            @Override
            public void onResult(int rtnCode, String msg) {
                LoginState loginState = UnicomAccount.getInstance().getNetConfig();
                // Names and URLs are appended to lists that start empty. Index 0 of each list
                // pairs with the first title and index 1 with the second.
                clauseNameList.addAll(loginState.clauseNameList);
                clauseUrlList.addAll(loginState.clauseUrlList);
                // Any count other than exactly two names and two URLs leaves the agreement box
                // hidden and shows a network error toast instead.
                if (clauseNameList.size() == 2 && clauseUrlList.size() == 2) {
                    initAgreements();
                } else {
                    Toast.makeText(BindPhoneActivity.this, "网络错误，请重新进入", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void configTheme() {
        LoginThemeConfig themeConfig = UnicomAccount.getInstance().getThemeConfig();
        customButton(themeConfig.getPrimaryColor());
        mSendCodeTv.setTextColor(themeConfig.getPrimaryColor());
    }

    private void initView() {
        mPhoneEt = (EditText) findViewById(R.id.et_username);
        mSmsCodeEt = (EditText) findViewById(R.id.et_code);
        mCompleteBtn = (TextView) findViewById(R.id.tv_complete);
        mAgreements = (TextView) findViewById(R.id.tv_agreements);
        mCheckbox = (ImageView) findViewById(R.id.iv_checkbox);
        mCheckBoxLl = (LinearLayout) findViewById(R.id.ll_checkbox);
        mSendCodeTv = (TextView) findViewById(R.id.tv_send_code);

        mBackImageIv = (ImageView) findViewById(R.id.iv_back);
        mBackImageIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setupSendCode() {
        mSendCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Spaces are removed before validation, so a number typed in space-separated
                // groups is checked and sent as one run of digits.
                String phone = mPhoneEt.getText().toString().replaceAll(" ", "");
                if (AccountUtils.isValidPhone(phone)) {
                    mSmsCodeEt.requestFocus();
                    // The countdown starts and the link is disabled before the server replies. A
                    // failed request does not enable it again; only the countdown reaching zero
                    // does.
                    startTimer();
                    setCodeEnable(false);
                    UnicomAccount.getInstance().getSMSCodeForLogin(phone, new UnicomAccount.GetSMSCodeCallback() {
                        @Override
                        public void onResult(int rtnCode, String msg) {
                            if (rtnCode == 200) {
                                Toast.makeText(BindPhoneActivity.this, msg, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(BindPhoneActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(BindPhoneActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setupCheckBox() {
        mCheckBoxLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox image's selected state follows agreeChecked, which starts false.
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
            public void onClick(View view) {
                // Submission is refused until the agreement box is ticked. The phone and code are
                // not validated here beyond stripping spaces.
                if (!agreeChecked) {
                    Toast.makeText(BindPhoneActivity.this, "请先阅读并同意《用户服务协议》和《隐私保护协议》", Toast.LENGTH_SHORT).show();
                    return;
                }
                String phone = mPhoneEt.getText().toString().replaceAll(" ", "");
                String code = mSmsCodeEt.getText().toString().replaceAll(" ", "");
                UnicomAccount.getInstance().bindPhone(uid, randomStr, phone, code, new UnicomAccount.BindPhoneCallback() {
                    @Override
                    public void onResult(int rtnCode, String msg) {
                        if (rtnCode == 200) {
                            finish(rtnCode);
                        } else {
                            Toast.makeText(BindPhoneActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        // Only changes to the SMS code field recompute whether the complete button is enabled.
        mSmsCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                btnLoginState();
            }
        });
    }

    private void btnLoginState() {
        // The button is disabled when either field is empty or when the phone, with spaces
        // stripped, fails AccountUtils.isValidPhone.
        if (TextUtils.isEmpty(mPhoneEt.getText().toString()) || TextUtils.isEmpty(mSmsCodeEt.getText().toString()) || !AccountUtils.isValidPhone(mPhoneEt.getText().toString().replaceAll(" ", ""))) {
            mCompleteBtn.setEnabled(false);
        } else {
            mCompleteBtn.setEnabled(true);
        }
    }

    private void customButton(int color) {
        //创建drawable
        GradientDrawable enableDrawable = new GradientDrawable();
        enableDrawable.setCornerRadius(AccountUtils.dp2px(this, 24));
        enableDrawable.setColor(color);
        //创建drawable
        GradientDrawable disableDrawable = new GradientDrawable();
        disableDrawable.setCornerRadius(AccountUtils.dp2px(this, 24));
        disableDrawable.setColor(color);

        // A StateListDrawable uses the first entry whose states match. The enabled entry must
        // therefore come before the empty state set, which matches every other state.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_enabled}, enableDrawable);
        drawable.addState(new int[]{}, disableDrawable);
        mCompleteBtn.setBackground(drawable);
    }

    private void initAgreements() {
        // Example: names A and B give 阅读并同意《A》和《B》. The span from the first 《 through the first 》
        // marks title A, and the last pair marks title B. The +1 makes each span include its
        // closing bracket, and each title is colored and made clickable.
        agreements = String.format(agreements, clauseNameList.get(0), clauseNameList.get(1));
        SpannableString spannableString = new SpannableString(agreements);
        Logger.debugTagged("UnicomAccount", "agreements.indexOf(\"《\")" + agreements.indexOf("《"));
        //设置前景色
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#5b8ff3")), agreements.indexOf("《"), agreements.indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#5b8ff3")), agreements.lastIndexOf("《"), agreements.lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置点击事件
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                WebviewActivity.launchWebviewActivity(BindPhoneActivity.this, clauseUrlList.get(0));
            }
        }, agreements.indexOf("《"), agreements.indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                WebviewActivity.launchWebviewActivity(BindPhoneActivity.this, clauseUrlList.get(1));
            }
        }, agreements.lastIndexOf("《"), agreements.lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //将文本设置到TextView上显示
        mAgreements.setText(spannableString);
        //设置超链接的方式
        mAgreements.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the background that LinkMovementMethod would draw behind a
        // tapped span.
        mAgreements.setHighlightColor(Color.TRANSPARENT);

        // The agreement box becomes visible only once the spans are in place.
        findViewById(R.id.agreements_box).setVisibility(View.VISIBLE);
    }


    /**************** 计时器 *****************/
    public static final int MSG_TIMER = 1;

    private Handler mHandler;

    private Timer mTimer;

    private TimerTask mTimerTask;

    /**
     * Any running timer is stopped first, so repeated taps never leave two timers ticking. The
     * first tick comes after 1000 ms, then one every 1000 ms.
     */
    private void startTimer() {
        stopTimer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so it only posts MSG_TIMER and
                // leaves view updates to the handler.
                Message message = mHandler.obtainMessage(MSG_TIMER);
                mHandler.sendMessage(message);
            }
        };
        mTimer = new Timer();
        mTimer.schedule(mTimerTask, 1000, 1000);
    }

    /**
     * Cancels and clears both the task and the timer. Fields that are already null are skipped, so
     * it can be called when no countdown is running.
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

    public void setCodeText(String msg) {
        mSendCodeTv.setText(msg);
    }

    public void setCodeEnable(boolean enabled) {
        mSendCodeTv.setEnabled(enabled);
    }

    /**
     * Static, with a weak reference, so queued messages do not keep a finished activity reachable.
     * Ticks that arrive after the activity is collected are dropped.
     */
    private static class CountdownHandler extends Handler {
        private WeakReference<BindPhoneActivity> activityRef;
        /**
         * Seconds left, decremented before display: the first tick shows 59s. The sixtieth tick
         * reaches 0, restores the link text and enables the link, then resets the count to 60 for
         * the next countdown.
         */
        private int SECOND_COUNT = 60;

        public CountdownHandler(BindPhoneActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BindPhoneActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg.what == MSG_TIMER) {
                SECOND_COUNT--;
                activity.setCodeText(SECOND_COUNT + "s后重新获取");
                if (SECOND_COUNT <= 0) {
                    activity.stopTimer();
                    activity.setCodeText("再次获取");
                    activity.setCodeEnable(true);
                    SECOND_COUNT = 60; // reset
                }
            }
        }
    }

    /**
     * Passes the bind result code, 200 on the success path, to the caller through setResult, then
     * closes.
     */
    private void finish(int rtnCode) {
        setResult(rtnCode);
        finish();
    }

}
