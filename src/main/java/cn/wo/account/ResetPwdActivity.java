/*
 * Drives a password-reset screen where the user enters a phone number or email, requests a
 * verification code, then submits the code with a new password. onCreate wires the views first,
 * applies the theme color, and reads the reset mode from the launching Intent; the click listeners
 * installed afterwards branch on that mode. Requesting a code starts a one-second Timer whose
 * ticks are posted to CountdownHandler on the main thread, which updates the send-code label and
 * re-enables it after 60 ticks. Text watchers on all three inputs keep the complete button enabled
 * only while every field has text.
 */
package cn.wo.account;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 重置密码界面
 */
public class ResetPwdActivity extends Activity implements TextWatcher {

    private EditText mPhoneEt;

    private EditText mSmsCodeEt;

    private PasswordInput mPasswordEt;

    private TextView mCompleteBtn;

    private ImageView mAccountType;

    private TextView mSendCodeTv;
    private ImageView mBackImageIv;

    /**
     * 0 selects phone and 1 selects email; any other Intent value is stored as is, leaves the
     * views unchanged, and both click handlers treat it as phone because they only test for 1.
     */
    private int resetMethod = 0;

    /**
     * Owned together: startTimer replaces both and stopTimer cancels and clears both.
     */
    private TimerTask mTimerTask;
    private Timer mTimer;

    private Handler mHandler;

    public static final int MSG_TIMER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any click can start the timer; built on the main thread, so timer
        // messages are handled there and views can be touched.
        mHandler = new CountdownHandler(this);
        setContentView(R.layout.unicom_account_activity_reset_pwd);
        WindowHelper.apply(this);

        // initView must run first because configTheme, getData and the setup methods all
        // dereference the view fields.
        initView();
        configTheme();
        getData();

        setupSendCode();
        setupLoginBtn();
    }

    private void getData() {
        int method = getIntent().getIntExtra("resetMethod", 0);
        refreshView(method);
    }

    private void refreshView(int method) {
        resetMethod = method;
        switch (method) {
            case 0: //手机
                mAccountType.setImageResource(R.drawable.unicom_account_ic_phone);
                mPhoneEt.setHint("请输入手机号");
                mPhoneEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Phone mode uses a numeric keyboard and caps input at 11 characters; email mode
                // below allows text up to 100.
                mPhoneEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11) {
                }});
                break;

            case 1://邮箱
                mAccountType.setImageResource(R.drawable.unicom_account_ic_mail);
                mPhoneEt.setHint("请输入邮箱");
                mPhoneEt.setInputType(InputType.TYPE_CLASS_TEXT);
                mPhoneEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100) {
                }});
                break;
        }
    }


    private void configTheme() {
        LoginThemeConfig config = UnicomAccount.getInstance().getThemeConfig();
        // The same primary color tints the complete button's background and the send-code label.
        customButton(config.getPrimaryColor());
        mSendCodeTv.setTextColor(config.getPrimaryColor());
    }

    private void initView() {
        mPhoneEt = findViewById(R.id.et_username);
        mSmsCodeEt = findViewById(R.id.et_code);
        mPasswordEt = findViewById(R.id.pwd_input);
        mCompleteBtn = findViewById(R.id.tv_complete);
        mAccountType = findViewById(R.id.iv_account_type);
        mSendCodeTv = findViewById(R.id.tv_send_code);
        mBackImageIv = findViewById(R.id.iv_back);
        mBackImageIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 发送验证码
     */
    private void setupSendCode() {
        mSendCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are stripped before validation, so "138 0000 0000" is checked and sent as
                // "13800000000".
                String username = mPhoneEt.getText().toString().replaceAll(" ", "");

                if 	(resetMethod == 1) {
                    if (!AccountUtils.isValidEmail(username)) {
                        Toast.makeText(ResetPwdActivity.this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Focus, countdown and disabling happen before the request returns; the
                    // callback only shows its message, whatever the result code.
                    mSmsCodeEt.requestFocus();
                    startTimer();
                    setCodeEnable(false);
                    UnicomAccount.getInstance().sendEmailCode(username, 2, new UnicomAccount.SendEmailCodeCallback() {
                        @Override
                        public void onResult(int resultCode, String msg) {
                            Toast.makeText(ResetPwdActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    if (AccountUtils.isValidPhone(username)) {
                        mSmsCodeEt.requestFocus();
                        startTimer();
                        setCodeEnable(false);
                        UnicomAccount.getInstance().getSMSCodeForLogin(username, new UnicomAccount.GetSMSCodeCallback() {
                            @Override
                            public void onResult(int resultCode, String msg) {
                                Toast.makeText(ResetPwdActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Toast.makeText(ResetPwdActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    private void setupLoginBtn() {
        mCompleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three inputs lose every space, so a password typed with spaces is submitted
                // without them.
                String username = mPhoneEt.getText().toString().replaceAll(" ", "");
                String code = mSmsCodeEt.getText().toString().replaceAll(" ", "");
                String password = mPasswordEt.getText().toString().replaceAll(" ", "");
                if 	(resetMethod == 1){
                    UnicomAccount.getInstance().resetPwdByEmail(username, code, password, new UnicomAccount.ResetPwdCallback() {
                        @Override
                          public void onResult(int resultCode, String msg) {
                            Toast.makeText(ResetPwdActivity.this, msg, Toast.LENGTH_SHORT).show();
                            // Only result code 200 closes the screen; any other code leaves the
                            // entered values in place so the user can retry.
                            if (resultCode == 200) {
                                finish();
                            }
                        }
                    });}
                  else {
                    UnicomAccount.getInstance().resetPwdByMobile(username, code, password, new UnicomAccount.ResetPwdCallback() {
                        @Override
                        public void onResult(int resultCode, String msg) {
                            Toast.makeText(ResetPwdActivity.this, msg, Toast.LENGTH_SHORT).show();
                            if (resultCode == 200) {
                                finish();
                            }
                        }
                    });
                }
            }
        });

        // The activity itself is the watcher for all three inputs, so one afterTextChanged handles
        // every edit.
        mPhoneEt.addTextChangedListener(this);
        mSmsCodeEt.addTextChangedListener(this);
        mPasswordEt.addTextWatcher(this);

    }

    private void btnLoginState() {
        if (TextUtils.isEmpty(mPhoneEt.getText().toString())
                || TextUtils.isEmpty(mSmsCodeEt.getText().toString())
                || TextUtils.isEmpty(mPhoneEt.getText().toString())) {
            mCompleteBtn.setEnabled(false);
        } else {
            mCompleteBtn.setEnabled(true);
        }
    }


    /**
     * Builds the complete button's background: a 24 dp rounded fill in the given color, with the
     * same shape drawn at alpha 60 of 255 when disabled.
     */
    private void customButton(int color) {
        GradientDrawable mainDrawable = new GradientDrawable();
        mainDrawable.setCornerRadius(AccountUtils.dp2px(this, 24));
        mainDrawable.setColor(color);

        GradientDrawable disableDrawable = new GradientDrawable();
        disableDrawable.setCornerRadius(AccountUtils.dp2px(this, 24));
        disableDrawable.setColor(color);
        disableDrawable.setAlpha(60);

        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first matching entry, so the enabled state must come before
        // the empty state set, which matches every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, mainDrawable);
        stateListDrawable.addState(new int[]{}, disableDrawable);

        mCompleteBtn.setBackground(stateListDrawable);
    }

    /**
     * 每次点击发送都会重新倒计时
     */
    private void startTimer() {
        // Cancelling any previous timer first keeps only one countdown ticking at a time.
        stopTimer();
        mTimerTask = new TimerTask() {
            public void run() {
                Message message = mHandler.obtainMessage(MSG_TIMER);
                mHandler.sendMessage(message);
            }
        };

        mTimer = new Timer();
        // First tick after one second, then one per second, run on the Timer's background thread
        // and handed to mHandler.
        mTimer.schedule(mTimerTask, 1000, 1 * 1000);
    }

    /**
     * Does nothing when nothing is scheduled; fields are nulled so a later startTimer builds fresh
     * objects, since a cancelled Timer cannot be rescheduled.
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

    public void setCodeText(String str) {
        mSendCodeTv.setText(str);
    }

    public void setCodeEnable(boolean enable) {
        mSendCodeTv.setEnabled(enable);
    }


    /**
     * Static with a weak reference so pending timer messages don't keep a finished activity
     * reachable; messages arriving after it is collected are dropped.
     */
    private static class CountdownHandler extends Handler {

        private WeakReference<ResetPwdActivity> activityRef;

        /**
         * Ticks left in the current countdown; kept in the handler, so it survives startTimer
         * calls.
         */
        private int countDown = 60;

        public CountdownHandler(ResetPwdActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ResetPwdActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg.what == MSG_TIMER) {
                // From 60 the first tick shows "59s后重新获取"; the sixtieth reaches 0, and its "0s"
                // text is immediately replaced by "再次获取".
                countDown--;
                activity.setCodeText(countDown + "s后重新获取");
                if (countDown <= 0) {
                    activity.stopTimer();
                    activity.setCodeText("再次获取");
                    activity.setCodeEnable(true);
                    // Reset so the next code request counts down from 60 again.
                    countDown = 60;
                }
            }
        }
    }


    private void finish(int resultCode) {
        setResult(resultCode);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * s is always one of the three watched fields, so the result depends only on whether all three
     * are non-empty; setEnabled is called only when the state actually changes.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s.toString())
                && !TextUtils.isEmpty(mPhoneEt.getText().toString())
                && !TextUtils.isEmpty(mSmsCodeEt.getText().toString())
                && !TextUtils.isEmpty(mPasswordEt.getText().toString())) {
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
