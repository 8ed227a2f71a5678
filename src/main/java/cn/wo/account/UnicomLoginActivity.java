/*
 * Drives a login screen that switches between account-plus-password login and phone-plus-SMS-code
 * login, and also offers WeChat, QQ, Weibo, one-key and guest entries along with registration and
 * password-reset choosers. onCreate registers a local broadcast receiver, builds the views and
 * applies the theme, then asks the account singleton for remote config. That callback fills the
 * four bitmask fields and the two clause lists and calls refreshView, which rebuilds the form for
 * the current mode and shows or hides each entry by testing mask bits. SMS, account, one-key and
 * guest results close the activity through finish(int), while QQ and Weibo results travel as a
 * "cn.wo.account.LOGIN_RESULT" local broadcast back into mReceiver. The SMS resend countdown runs
 * on a java.util.Timer that posts messages to CountdownHandler once per second.
 */
package cn.wo.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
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

import com.bumptech.glide.Glide;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import cn.wo.account.ResetMethodChooseDialog.ChooseItem;
import cn.wo.account.ResetMethodChooseDialog.ItemClickListener;

/**
 * Implements TextWatcher so both input fields share one afterTextChanged, which keeps the login
 * button disabled until both fields hold text.
 */
public class UnicomLoginActivity extends Activity implements TextWatcher {

    /**
     * Message codes understood by CountdownHandler: MSG_TIMER_UPDATE counts down one second and
     * relabels the link, and MSG_TIMER_RESET only puts the counter back to 60.
     */
    public static final int MSG_TIMER_UPDATE = 1;
    public static final int MSG_TIMER_RESET = 2;
    private ImageView headImage;
    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper; it is handed to the Weibo launch and is separate from mHandler, which drives the
     * countdown.
     */
    Handler handler = new Handler();

    private ImageView mLogoIv;
    private EditText mPhoneEt;
    private EditText mSmsCodeEt;
    private TextView mLoginBtn;
    private TextView mAgreements;
    private TextView mSendCodeTv;
    /**
     * Mirrors the checkbox row. The WeChat, Weibo, QQ, login, one-key and guest clicks each return
     * early with a toast while it is false; register and send-code clicks do not check it.
     */
    private boolean agreeChecked = false;
    private Handler mHandler;
    private ImageView mBackImageIv;
    private ImageView mUserIcon;
    private TextView mSwitchLoginTv;
    private ImageView mSwitchLoginIv;
    /**
     * Template with two %s slots. initAgreements overwrites it with the formatted text, and
     * refreshView calls initAgreements only on its first pass, via isFirstIn.
     */
    private String agreements = "新用户登陆即自动注册，阅读并同意《%s》和《%s》";
    /**
     * Filled by addAll in the config callback; initAgreements expects exactly two names here and
     * two URLs in clauseUrlList, paired by index 0 and 1.
     */
    private ArrayList<String> clauseNameList = new ArrayList<>();
    private ArrayList<String> clauseUrlList = new ArrayList<>();
    private boolean isFirstIn = true;

    /**
     * Current form mode: true means phone plus SMS code, false means account plus password. Starts
     * from the SMS bit of loginWay, then the switch row flips it.
     */
    private boolean smsLogin = false;
    private LinearLayout mCheckBoxLl;
    private LinearLayout mSwitchLoginContainer;
    private TextView mCreateAccount;
    private ResetMethodChooseDialog dialogFragment;
    private TextView mGotoOnkeyLogin;
    private LinearLayout mWechatLoginLl;
    private LinearLayout mQQLoginLl;
    /**
     * In SMS mode the SMS, one-key, WeChat and QQ tests read loginWay; in account mode the guest,
     * WeChat, QQ and user/email/mobile tests read loginWay1, and bit 0x0200 of loginWay1 drives
     * llMicroBlog in both modes.
     */
    private int loginWay;
    private int loginWay1;
    private TextView mGuestLogin;
    private int resetWay;
    private int registerWay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The receiver is registered first so a broadcast sent during setup is not lost. mHandler
        // must exist before any refreshView, because refreshView calls stopTimer, which posts to
        // it.
        super.onCreate(savedInstanceState);
        registerLoginBroadcast();
        mHandler = new CountdownHandler(this);
        setContentView(R.layout.unicom_account_activity_unicom_login);
        ActivityHelper.apply(this);
        initView();
        configTheme();
        // Runs last because its callback touches views bound by initView and may show a URL logo
        // only where configTheme left the logo hidden.
        queryClauseUrls();
    }

    /**
     * Rebuilds the form for the given mode. Clearing both fields fires afterTextChanged, so the
     * login button ends up disabled after each switch.
     */
    private void refreshView(boolean smsLogin) {
        // Stops any running countdown and queues a counter reset, and setCodeEnable re-enables the
        // link that startTimer disabled, so a switch mid-countdown leaves a usable link.
        stopTimer();
        setCodeEnable(true);
        mPhoneEt.setText("");
        mSmsCodeEt.setText("");
        this.smsLogin = smsLogin;

        // The agreement text is built once, and only when both lists hold exactly two entries.
        // isFirstIn is cleared either way, so a bad config shows one toast and is not retried on a
        // later mode switch.
        if (isFirstIn) {
            if (clauseNameList.size() == 2 && clauseUrlList.size() == 2) {
                initAgreements();
            } else {
                Toast.makeText(this, "配置读取错误，请重新进入页面", Toast.LENGTH_SHORT).show();
            }
            isFirstIn = false;
        }

        if (!smsLogin) {
            // Account mode: the switch to SMS login is offered only when loginWay carries the SMS
            // bit.
            if ((loginWay & RemoteConfig.MASK_LOGIN_SMS) != 0) {
                mSwitchLoginContainer.setVisibility(View.VISIBLE);
            } else {
                mSwitchLoginContainer.setVisibility(View.GONE);
            }
            mUserIcon.setImageResource(R.drawable.unicom_account_ic_user);
            mPhoneEt.setHint(getAccountInputHint(loginWay1));
            // Free text up to 100 characters, because the hint may ask for a user name or an email
            // as well as a phone number.
            mPhoneEt.setInputType(InputType.TYPE_CLASS_TEXT);
            mPhoneEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100) {
            }});

            mSmsCodeEt.setHint("请输入密码");
            // The password variation masks the input; the 20-character filter caps what can be
            // typed.
            mSmsCodeEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mSmsCodeEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20) {
            }});
            // In this mode the side link reads as a forgot-password link, and its click listener
            // sends it to doPwdRest instead of requesting a code.
            setCodeText("忘记密码");

            mSwitchLoginTv.setText("短信登陆");
            mSwitchLoginIv.setImageResource(R.drawable.unicom_account_ic_smslogin);

            // 注册入口
            mCreateAccount.setVisibility(View.VISIBLE);

            // 一键登录入口
            mGotoOnkeyLogin.setVisibility(View.GONE);
            // 游客登录入口
            if ((loginWay1 & RemoteConfig.MASK_LOGIN_GUEST) != 0) {
                mGuestLogin.setVisibility(View.VISIBLE);
            } else {
                mGuestLogin.setVisibility(View.GONE);

            }
            // 微信登录
            if ((loginWay1 & RemoteConfig.MASK_LOGIN_WECHAT) != 0) {
                mWechatLoginLl.setVisibility(View.VISIBLE);
            } else {
                mWechatLoginLl.setVisibility(View.GONE);

            }

            // QQ登录
            if ((loginWay1 & RemoteConfig.MASK_LOGIN_QQ) != 0) {
                mQQLoginLl.setVisibility(View.VISIBLE);
            } else {
                mQQLoginLl.setVisibility(View.GONE);

            }
            // 微博登录
            if ((loginWay1 & 0x0200) != 0) {
                llMicroBlog.setVisibility(View.VISIBLE);
            } else {
                llMicroBlog.setVisibility(View.GONE);

            }
            // The row of alternative entries is hidden when the mode switch, QQ and WeChat entries
            // are all gone, and shown otherwise.
            if (mSwitchLoginContainer.getVisibility() == View.GONE
                    && mQQLoginLl.getVisibility() == View.GONE
                    && mWechatLoginLl.getVisibility() == View.GONE) {
//                没有第三方登录
                findViewById(R.id.ll_other_login_ways).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ll_other_login_ways).setVisibility(View.VISIBLE);
            }
        } else {
            // SMS mode: the switch back to account login appears only if loginWay1 allows at least
            // one of user name, email or mobile login; with none of those bits the user stays in
            // SMS mode.
            if ((loginWay1 & RemoteConfig.MASK_LOGIN_USER) == 0
                    && (loginWay1 & RemoteConfig.MASK_LOGIN_EMAIL) == 0
                    && (loginWay1 & RemoteConfig.MASK_LOGIN_MOBILE) == 0) {
//                没有仅有密码登录
                mSwitchLoginContainer.setVisibility(View.GONE);
            } else {
                mSwitchLoginContainer.setVisibility(View.VISIBLE);

            }
            mUserIcon.setImageResource(R.drawable.unicom_account_ic_phone);
            mPhoneEt.setHint("请输入手机号");
            // Numeric keypad and an 11-character cap for the phone number; the code field below
            // gets a 6-character cap.
            mPhoneEt.setInputType(InputType.TYPE_CLASS_NUMBER);
            mPhoneEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11) {
            }});

            mSmsCodeEt.setHint("请输入验证码");
            mSmsCodeEt.setInputType(InputType.TYPE_CLASS_NUMBER);
            mSmsCodeEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6) {
            }});
            // Resets the link label; in this mode a click requests an SMS code.
            setCodeText("获取验证码");

            mSwitchLoginTv.setText("账号登陆");
            mSwitchLoginIv.setImageResource(R.drawable.unicom_account_ic_accountlogin);

            // 注册入口
            mCreateAccount.setVisibility(View.GONE);
            // 一键登录入口
            if ((loginWay & RemoteConfig.MASK_LOGIN_ONEKEY) != 0) {
                mGotoOnkeyLogin.setVisibility(View.VISIBLE);
            } else {
                mGotoOnkeyLogin.setVisibility(View.GONE);
            }
            // 游客登录入口
            mGuestLogin.setVisibility(View.GONE);
            // 微信登录
            if ((loginWay & RemoteConfig.MASK_LOGIN_WECHAT) != 0) {
                mWechatLoginLl.setVisibility(View.VISIBLE);
            } else {
                mWechatLoginLl.setVisibility(View.GONE);

            }

            // QQ登录
            if ((loginWay & RemoteConfig.MASK_LOGIN_QQ) != 0) {
                mQQLoginLl.setVisibility(View.VISIBLE);
            } else {
                mQQLoginLl.setVisibility(View.GONE);

            }
            // 微博登录
            if ((loginWay1 & 0x0200) != 0) {
                llMicroBlog.setVisibility(View.VISIBLE);
            } else {
                llMicroBlog.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Builds the account hint from bits 0x0010, 0x0008 and 0x0004 of loginWay1, in that order. All
     * three give "用户名/邮箱/手机号". With 0x0008 and 0x0004 the text first starts with a slash, which is
     * then removed, giving "邮箱/手机号". With none of the three bits set the hint is empty.
     */
    private String getAccountInputHint(int loginWay1) {
        StringBuilder builder = new StringBuilder();
        if ((loginWay1 & RemoteConfig.MASK_LOGIN_USER) != 0) {
            builder.append("用户名");
        }
        if ((loginWay1 & RemoteConfig.MASK_LOGIN_EMAIL) != 0) {
            builder.append("/邮箱");
        }
        if ((loginWay1 & RemoteConfig.MASK_LOGIN_MOBILE) != 0) {
            builder.append("/手机号");
        }
        String s = builder.toString();
        if (s.startsWith("/")) {
            return s.substring(1);
        }
        return s;
    }

    private void queryClauseUrls() {
        // The callback ignores its code and msg and reads whatever net config the singleton holds,
        // so a failed query still runs refreshView with that config's values.
        UnicomAccount.getInstance().queryNetConfig(new UnicomAccount.QueryNetConifgCallback() {
            @Override
            public void onResult(int code, String msg) {
                LoginState config = UnicomAccount.getInstance().getNetConfig();
                // Every bit test in this class reads these four ints.
                loginWay = config.loginWay;
                loginWay1 = config.loginWay1;
                resetWay = config.resetWay;
                registerWay = config.registerWay;
                clauseNameList.addAll(config.clauseNameList);
                clauseUrlList.addAll(config.clauseUrlList);
                // Picks the starting mode: SMS when loginWay has the SMS bit, otherwise account
                // login.
                smsLogin = (loginWay & RemoteConfig.MASK_LOGIN_SMS) != 0;

                // Only when the primary color equals exactly 0xfff3968f and a subtitle is set, the
                // subtitle is parsed as a color for the link. Color.parseColor throws
                // IllegalArgumentException on text it cannot parse, such as anything not in
                // #RRGGBB or #AARRGGBB form.
                if (UnicomAccount.getInstance().getThemeConfig().getPrimaryColor() == 0xfff3968f
                        && !TextUtils.isEmpty(UnicomAccount.getInstance().getThemeConfig().getSubtitle())) {
                    mSendCodeTv.setTextColor(Color.parseColor(UnicomAccount.getInstance().getThemeConfig().getSubtitle()));
                }
                // A logo URL from the title is loaded only when configTheme left the logo hidden,
                // so a local logo resource always takes precedence, and only while the screen is
                // still there: Glide refuses a destroyed activity.
                if (!isDestroyed() && mLogoIv.getVisibility() == View.GONE
                        && !TextUtils.isEmpty(UnicomAccount.getInstance().getThemeConfig().getTitle())) {
                    mLogoIv.setVisibility(View.VISIBLE);
                    Glide.with(UnicomLoginActivity.this)
                            .load(UnicomAccount.getInstance().getThemeConfig().getTitle())
                            .into(mLogoIv);
                }

                // The form is first built here, not in onCreate, because it needs the masks and
                // clause lists; until this callback runs the views keep their layout defaults.
                refreshView(smsLogin);
            }
        });
    }

    /**
     * Tints the buttons and the send-code link with the theme's primary color. The logo shows only
     * for a non-zero resource that differs from the default logo; otherwise it stays hidden, which
     * lets the config callback load a URL logo instead.
     */
    private void configTheme() {
        LoginThemeConfig themeConfig = UnicomAccount.getInstance().getThemeConfig();
        customButton(themeConfig.getPrimaryColor());

        mSendCodeTv.setTextColor(themeConfig.getPrimaryColor());

        if (themeConfig.getLogo() != 0
                && themeConfig.getLogo() != R.drawable.unicom_account_ic_logo_default) {
            mLogoIv.setVisibility(View.VISIBLE);
            mLogoIv.setImageResource(themeConfig.getLogo());
        } else {
            mLogoIv.setVisibility(View.GONE);
        }
    }

    /**
     * Binds every view and wires each click handler. mCheckbox and llMicroBlog are fields declared
     * near the end of the class and must be bound here before refreshView uses them.
     */
    private void initView() {
        headImage = findViewById(R.id.head_image);
        mLogoIv = findViewById(R.id.iv_logo);
        mPhoneEt = findViewById(R.id.et_username);
        mSmsCodeEt = findViewById(R.id.et_code);
        mLoginBtn = findViewById(R.id.tv_login);
        mAgreements = findViewById(R.id.tv_agreements);
        mCheckbox = findViewById(R.id.iv_checkbox);
        mCheckBoxLl = findViewById(R.id.ll_checkbox);
        mSendCodeTv = findViewById(R.id.tv_send_code);
        mBackImageIv = findViewById(R.id.iv_back);
        mUserIcon = findViewById(R.id.iv_user_ic);
        mSwitchLoginTv = findViewById(R.id.tv_switch_login);
        mSwitchLoginIv = findViewById(R.id.iv_switch_login);
        mSwitchLoginContainer = findViewById(R.id.container_switch_login);

        mCreateAccount = findViewById(R.id.tv_create_account);
        mGotoOnkeyLogin = findViewById(R.id.goto_onekey);

        mGuestLogin = findViewById(R.id.guest_login);

        mWechatLoginLl = findViewById(R.id.ll_wechat);
        llMicroBlog = findViewById(R.id.ll_microBlog);
        mQQLoginLl = findViewById(R.id.ll_qq);

        // Visible until refreshView decides from the masks.
        findViewById(R.id.ll_other_login_ways).setVisibility(View.VISIBLE);


        // With no WeChat app id a placeholder toast appears. Otherwise this sends a SendAuth
        // request with scope snsapi_userinfo and registers nothing here for the reply.
        mWechatLoginLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!agreeChecked) {
                    Toast.makeText(UnicomLoginActivity.this, "请先阅读并同意《用户服务协议》和《隐私保护协议》", Toast.LENGTH_SHORT).show();
                    return;
                }
                String wxAppId = UnicomAccount.getInstance().getWxAppId();
                if (TextUtils.isEmpty(wxAppId)) {
                    Toast.makeText(UnicomLoginActivity.this, "敬请期待...", Toast.LENGTH_SHORT).show();
                    return;
                }
                IWXAPI weChatApi = WXAPIFactory.createWXAPI(UnicomLoginActivity.this, wxAppId, false);
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                weChatApi.sendReq(req);
            }
        });
        // The Weibo result is re-sent as a local broadcast by sendLoginResult, so it is handled by
        // mReceiver like the QQ result; onActivityResult forwards MICROBLOG_CODE results to the
        // singleton's Weibo handler.
        llMicroBlog.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (!agreeChecked) {
                    Toast.makeText(UnicomLoginActivity.this, "请先阅读并同意《用户服务协议》和《隐私保护协议》", Toast.LENGTH_SHORT).show();
                    return;
                }

                UnicomAccount.getInstance().launchWeiboLogin(UnicomLoginActivity.this, handler, new UnicomAccount.UnicomLoginCallback() {
                    @Override
                    public void onResult(int code, String msg) {
                        sendLoginResult(code, msg);
                    }
                });
            }
        });
        // The QQ result takes the same broadcast path as Weibo; onActivityResult hands any request
        // code other than MICROBLOG_CODE to the singleton's QQ handler.
        mQQLoginLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!agreeChecked) {
                    Toast.makeText(UnicomLoginActivity.this, "请先阅读并同意《用户服务协议》和《隐私保护协议》", Toast.LENGTH_SHORT).show();
                    return;
                }
                //直接调用QQ登录
                UnicomAccount.getInstance().launchQqLogin(UnicomLoginActivity.this, new UnicomAccount.UnicomLoginCallback() {
                    @Override
                    public void onResult(int code, String msg) {
                        sendLoginResult(code, msg);
                    }
                });
            }
        });

        mBackImageIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // One link with two roles: in account mode it opens the password-reset flow. In SMS mode
        // spaces are stripped from the phone, and a number that passes AccountUtils.isValidPhone
        // starts the countdown and disables the link before the request is sent.
        mSendCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!smsLogin) {
                    doPwdRest();
                    return;
                }
                String phone = mPhoneEt.getText().toString().replaceAll(" ", "");
                if (AccountUtils.isValidPhone(phone)) {
                    mSmsCodeEt.requestFocus();
                    startTimer();
                    setCodeEnable(false);
                    UnicomAccount.getInstance().getSMSCodeForLogin(phone, new UnicomAccount.GetSMSCodeCallback() {
                        @Override
                        public void onResult(int code, String msg) {
                            // Both outcomes only show the server message; a failed request does
                            // not stop the countdown already started above.
                            if (code == 200) {
                                Toast.makeText(UnicomLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(UnicomLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(UnicomLoginActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Flips agreeChecked and keeps the checkbox's selected state equal to it.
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
        // Spaces are stripped from both inputs. SMS mode and account mode call different singleton
        // methods, and code 200 closes the screen with that code as the result.
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!agreeChecked) {
                    Toast.makeText(UnicomLoginActivity.this, "请先阅读并同意《用户服务协议》和《隐私保护协议》", Toast.LENGTH_SHORT).show();
                    return;
                }
                String phone = mPhoneEt.getText().toString().replaceAll(" ", "");
                String code = mSmsCodeEt.getText().toString().replaceAll(" ", "");
                if (smsLogin) {
                    UnicomAccount.getInstance().smsCodeLogin(phone, code, new UnicomAccount.SMSCodeLoginCallback() {
                        @Override
                        public void onResult(int code, String msg) {
                            if (code == 200) {
                                finish(code);
                            } else {
                                Toast.makeText(UnicomLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    UnicomAccount.getInstance().accountLogin(phone, code, new UnicomAccount.AccountLoginCallback() {
                        @Override
                        public void onResult(int code, String msg) {
                            if (code == 200) {
                                finish(code);
                            } else if (code == 10012) {
                                try {
                                    JSONObject jsonObject = new JSONObject(msg);
                                    String uid = jsonObject.optString("uid");
                                    String randomStr = jsonObject.optString("randomStr");
                                    if (!TextUtils.isEmpty(randomStr)
                                            && !TextUtils.isEmpty(uid)) {
                                        UnicomAccount.getInstance().launchBindPhone(UnicomLoginActivity.this, uid, randomStr, new UnicomAccount.UnicomLoginCallback() {
                                            @Override
                                            public void onResult(int code, String msg) {
                                                if (code == 200) {
                                                    finish(code);
                                                }
                                            }
                                        });
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(UnicomLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

            }
        });
        // Both fields share this activity as their watcher, so an edit to either re-evaluates the
        // button.
        mPhoneEt.addTextChangedListener(this);
        mSmsCodeEt.addTextChangedListener(this);
        mCreateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRegister();
            }
        });
        // Flips the mode through refreshView, which also clears both fields and resets the
        // countdown.
        mSwitchLoginContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshView(!smsLogin);
            }
        });
        // The theme config is passed along so the one-key screen can match this one; only code 200
        // closes this screen, and other codes show nothing.
        mGotoOnkeyLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!agreeChecked) {
                    Toast.makeText(UnicomLoginActivity.this, "请先阅读并同意《用户服务协议》和《隐私保护协议》", Toast.LENGTH_SHORT).show();
                    return;
                }
                UnicomAccount.getInstance().launchOneKeyLogin(UnicomLoginActivity.this, UnicomAccount.getInstance().getThemeConfig(), new UnicomAccount.UnicomLoginCallback() {
                    @Override
                    public void onResult(int code, String msg) {
                        if (code == 200) {
                            finish(code);
                        }
                    }
                });
            }
        });

        // Every guest result shows its message, and code 200 also closes the screen.
        mGuestLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!agreeChecked) {
                    Toast.makeText(UnicomLoginActivity.this, "请先阅读并同意《用户服务协议》和《隐私保护协议》", Toast.LENGTH_SHORT).show();
                    return;
                }
                UnicomAccount.getInstance().guestLogin(new UnicomAccount.UnicomLoginCallback() {
                    @Override
                    public void onResult(int code, String msg) {
                        Toast.makeText(UnicomLoginActivity.this, msg, Toast.LENGTH_SHORT).show();

                        if (code == 200) {
                            finish(code);
                        }
                    }
                });
            }
        });

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Enables the button only when both fields are non-empty; for example, phone "138" with an
     * empty code leaves it disabled. The isEnabled checks skip redundant setEnabled calls.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s.toString())
                && !TextUtils.isEmpty(mPhoneEt.getText().toString())
                && !TextUtils.isEmpty(mSmsCodeEt.getText().toString())) {
            if (!mLoginBtn.isEnabled()) {
                mLoginBtn.setEnabled(true);
            }
        } else {
            if (mLoginBtn.isEnabled()) {
                mLoginBtn.setEnabled(false);
            }
        }
    }

    private void btnLoginState() {
        if (!TextUtils.isEmpty(mPhoneEt.getText().toString())
                && !TextUtils.isEmpty(mSmsCodeEt.getText().toString())) {
            mLoginBtn.setEnabled(true);
        } else {
            mLoginBtn.setEnabled(false);
        }
    }

    /**
     * Builds the login button background from the theme color. StateListDrawable uses the first
     * matching entry, so the enabled shape must be added before the empty-state catch-all, which
     * covers the disabled case at alpha 60 of 255, about 24% opacity. All shapes use a 24dp corner
     * radius.
     */
    private void customButton(int color) {
        GradientDrawable btnShap = new GradientDrawable();
        btnShap.setCornerRadius(AccountUtils.dp2px(this, 24));
        btnShap.setColor(color);

        GradientDrawable disableBgShape = new GradientDrawable();
        disableBgShape.setCornerRadius(AccountUtils.dp2px(this, 24));
        disableBgShape.setColor(color);
        disableBgShape.setAlpha(60);

        StateListDrawable stateBackground = new StateListDrawable();
        stateBackground.addState(new int[]{android.R.attr.state_enabled}, btnShap);
        stateBackground.addState(new int[]{}, disableBgShape);
        mLoginBtn.setBackground(stateBackground);

        // A 0.5dp outline in the theme color; the one-key and guest buttons share this same
        // drawable instance.
        GradientDrawable onekeyShape = new GradientDrawable();
        onekeyShape.setCornerRadius(AccountUtils.dp2px(this, 24));
        onekeyShape.setStroke(AccountUtils.dp2px(this, 0.5f), color);
        mGotoOnkeyLogin.setBackground(onekeyShape);
        mGotoOnkeyLogin.setTextColor(color);

        mGuestLogin.setBackground(onekeyShape);
        mGuestLogin.setTextColor(color);
    }

    /**
     * Fills the two clause names into the template and makes each 《…》 span blue and clickable.
     * With names "A" and "B" the text ends "《A》和《B》"; indexOf finds 《A》, lastIndexOf finds 《B》,
     * and the +1 makes the exclusive end include the closing 》. This relies on the names
     * themselves containing no 《 or 》 characters.
     */
    private void initAgreements() {
        agreements = String.format(agreements, clauseNameList.get(0), clauseNameList.get(1));
        SpannableString clickableSpan = new SpannableString(agreements);
        Logger.debugTagged("UnicomAccount", "agreements.indexOf(\"《\")" + agreements.indexOf("《"));
        clickableSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#5b8ff3")),
                agreements.indexOf("《"),
                agreements.indexOf("》")+1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        clickableSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#5b8ff3")),
                agreements.lastIndexOf("《"),
                agreements.lastIndexOf("》")+1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        clickableSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the first clause URL, matched to the first name by list index; the second
                // span opens index 1.
                WebviewActivity.launchWebviewActivity(UnicomLoginActivity.this, clauseUrlList.get(0));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        },
                agreements.indexOf("《"),
                agreements.indexOf("》")+1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        clickableSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebviewActivity.launchWebviewActivity(UnicomLoginActivity.this, clauseUrlList.get(1));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        },
                agreements.lastIndexOf("《"),
                agreements.lastIndexOf("》")+1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAgreements.setText(clickableSpan);
        // ClickableSpan only receives taps when LinkMovementMethod is set; the transparent
        // highlight stops a colored flash on each tap.
        mAgreements.setMovementMethod(LinkMovementMethod.getInstance());
        mAgreements.setHighlightColor(Color.TRANSPARENT);
        findViewById(R.id.agreements_box).setVisibility(View.VISIBLE);
    }

    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Clears any earlier timer first, which also queues a counter reset. The TimerTask runs on the
     * Timer's own thread and only posts MSG_TIMER_UPDATE, so every label change happens on the
     * main thread. The first tick comes after 1000 ms, so the queued reset is handled before it.
     */
    private void startTimer() {
        stopTimer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = mHandler.obtainMessage(MSG_TIMER_UPDATE);
                mHandler.sendMessage(message);
            }
        };
        mTimer = new Timer();
        mTimer.schedule(mTimerTask, 1000, 1000);
    }

    /**
     * The reset is queued rather than applied at once; cancelling both the task and the Timer ends
     * the Timer's thread, and the null checks let this run when no countdown exists.
     */
    public void stopTimer() {
        Message message = mHandler.obtainMessage(MSG_TIMER_RESET);
        mHandler.sendMessage(message);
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

    /**
     * Static with a WeakReference, so pending messages do not keep a finished activity alive;
     * messages arriving after the activity is collected are dropped. currentTime is touched only
     * from the main looper.
     */
    private static class CountdownHandler extends Handler {
        private WeakReference<UnicomLoginActivity> activityRef;
        private int currentTime = 60;

        public CountdownHandler(UnicomLoginActivity act) {
            activityRef = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            UnicomLoginActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_TIMER_UPDATE:
                    // Starting from 60, the first tick shows "59s后重新获取"; after the 60th tick the
                    // counter hits 0 and the branch below ends the countdown.
                    currentTime--;
                    activity.setCodeText(currentTime + "s后重新获取");
                    // At zero the timer is stopped, the link reads "再次获取" and is enabled again.
                    // The counter is set to 60 at once, and the reset queued by stopTimer sets it
                    // to 60 again.
                    if (currentTime <= 0) {
                        activity.stopTimer();
                        activity.setCodeText("再次获取");
                        activity.setCodeEnable(true);
                        currentTime = 60;
                    }
                    break;
                case MSG_TIMER_RESET:
                    currentTime = 60;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uses the login code itself, such as 200, as the result code rather than RESULT_OK.
     */
    private void finish(int code) {
        setResult(code);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate, so no broadcast reaches a destroyed
        // screen.
        unRegisterLoginBroadcast();
        super.onDestroy();
    }

    /**
     * Counts every set bit of registerWay. With none it does nothing; with one it opens that
     * registration screen directly. With more it shows a chooser whose items keep the order
     * mobile, email, user; for example, mobile plus email bits give a count of 2 and a two-item
     * dialog.
     */
    void doRegister() {
        int ways = countWays(registerWay);
        if (ways == 0) {
            return;
        } else if (ways == 1) {
            if ((registerWay & RemoteConfig.MASK_REGISTER_MOBILE) != 0) {
                MobileRegisterActivity.launch(UnicomLoginActivity.this);
            } else if ((registerWay & RemoteConfig.MASK_REGISTER_EMAIL) != 0) {
                EmailRegisterActivity.launch(UnicomLoginActivity.this);
            } else if ((registerWay & RemoteConfig.MASK_REGISTER_USER) != 0) {
                UserRegisterActivity.launch(UnicomLoginActivity.this);
            }
            return;
        }
        // One dialog instance is shared by the registration and password-reset choosers; its
        // arguments are replaced before each show.
        if (dialogFragment == null) {
            dialogFragment = new ResetMethodChooseDialog();
        }
        List<ChooseItem> chooseItems = new ArrayList<>(ways);
        if ((registerWay & RemoteConfig.MASK_REGISTER_MOBILE) != 0) {
            chooseItems.add(new ChooseItem(getResources().getString(R.string.unicom_account_register_mobile),
                    R.drawable.unicom_account_ic_choose_mobile,
                    new ItemClickListener() {
                        @Override
                        public void onItemClick() {
                            MobileRegisterActivity.launch(UnicomLoginActivity.this);
                        }
                    }));
        }
        if ((registerWay & RemoteConfig.MASK_REGISTER_EMAIL) != 0) {
            chooseItems.add(new ChooseItem(getResources().getString(R.string.unicom_account_register_email),
                    R.drawable.unicom_account_ic_choose_email,
                    new ItemClickListener() {
                        @Override
                        public void onItemClick() {
                            EmailRegisterActivity.launch(UnicomLoginActivity.this);
                        }
                    }));
        }
        if ((registerWay & RemoteConfig.MASK_REGISTER_USER) != 0) {
            chooseItems.add(new ChooseItem(getResources().getString(R.string.unicom_account_register_user),
                    R.drawable.unicom_account_ic_choose_user,
                    new ItemClickListener() {
                        @Override
                        public void onItemClick() {
                            UserRegisterActivity.launch(UnicomLoginActivity.this);
                        }
                    }));
        }
        Bundle bundle = new Bundle();
        // The list goes in under "item_list" as Serializable, next to a "dialog_title" string.
        bundle.putSerializable("item_list", (Serializable) chooseItems);
        bundle.putString("dialog_title", getResources().getString(R.string.unicom_account_register_methods));
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getFragmentManager(), "dialog");
    }

    /**
     * Same pattern as doRegister for resetWay. Reset method 0 means mobile and 1 means email,
     * passed as the "resetMethod" extra by gotoResetActivity.
     */
    void doPwdRest() {
        int ways = countWays(resetWay);
        if (ways == 0) {
            return;
        } else if (ways == 1) {
            if ((resetWay & RemoteConfig.MASK_REST_MOBILE) != 0) {
                gotoResetActivity(0);
            } else if ((resetWay & RemoteConfig.MASK_REST_EMAIL) != 0) {
                gotoResetActivity(1);
            }
            return;
        }
        if (dialogFragment == null) {
            dialogFragment = new ResetMethodChooseDialog();
        }
        List<ChooseItem> chooseItems = new ArrayList<>(ways);
        if ((resetWay & RemoteConfig.MASK_REST_MOBILE) != 0) {
            chooseItems.add(new ChooseItem(getResources().getString(R.string.unicom_account_verify_mobile),
                    R.drawable.unicom_account_ic_choose_mobile,
                    new ItemClickListener() {
                        @Override
                        public void onItemClick() {
                            gotoResetActivity(0);
                        }
                    }));
        }
        if ((resetWay & RemoteConfig.MASK_REST_EMAIL) != 0) {
            chooseItems.add(new ChooseItem(getResources().getString(R.string.unicom_account_verify_email),
                    R.drawable.unicom_account_ic_choose_email,
                    new ItemClickListener() {
                        @Override
                        public void onItemClick() {
                            gotoResetActivity(1);
                        }
                    }));
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("item_list", (Serializable) chooseItems);
        bundle.putString("dialog_title", getResources().getString(R.string.unicom_account_reset_methods));
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getFragmentManager(), "dialog");
    }

    /**
     * Does nothing when the dialog was never created or is not showing.
     */
    void dissmisDialog() {
        if (dialogFragment != null && dialogFragment.isVisible()) {
            dialogFragment.dismiss();
        }
    }

    private void gotoResetActivity(int resetMethod) {
        Intent intent = new Intent(UnicomLoginActivity.this, ResetPwdActivity.class);
        intent.putExtra("resetMethod", resetMethod);
        startActivity(intent);
    }

    /**
     * Receives the "cn.wo.account.LOGIN_RESULT" broadcast sent by sendLoginResult. A missing
     * "code" extra reads as 0 and falls to the toast branch; 200 closes the screen, and 10012
     * starts the same bind-phone handling as account login.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int code = intent.getIntExtra("code", 0);
            String msg = intent.getStringExtra("msg");
            if (code == 200) {
                finish(code);
            } else if (code == 10012) {
                //需要bindPhone
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String uid = jsonObject.optString("uid");
                    String randomStr = jsonObject.optString("randomStr");
                    if (!TextUtils.isEmpty(randomStr)
                            && !TextUtils.isEmpty(uid)) {
                        UnicomAccount.getInstance().launchBindPhone(UnicomLoginActivity.this, uid, randomStr, new UnicomAccount.UnicomLoginCallback() {
                            @Override
                            public void onResult(int code, String msg) {
                                if (code == 200) {
                                    finish(code);
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(UnicomLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void registerLoginBroadcast() {
        IntentFilter intentFilter = new IntentFilter("cn.wo.account.LOGIN_RESULT");
        // The action string here must match the one sendLoginResult puts on its intent, or QQ and
        // Weibo results never arrive.
        LocalBroadcastHelper.getManager(this).registerReceiver(mReceiver, intentFilter);
    }

    private void unRegisterLoginBroadcast() {
        LocalBroadcastHelper.getManager(this).unregisterReceiver(mReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results carrying MICROBLOG_CODE go to the Weibo handler and any other request code to
        // the QQ handler; super runs afterwards in both cases.
        if(requestCode == MICROBLOG_CODE){
            UnicomAccount.getInstance().handleWeiboResult(requestCode, resultCode, data);
        }else {
            UnicomAccount.getInstance().handleQqResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * Turns a QQ or Weibo callback result into a local broadcast, so those paths share mReceiver's
     * 200, 10012 and toast handling.
     */
    private void sendLoginResult(int code, String msg) {
        Intent intent = new Intent();
        intent.setAction("cn.wo.account.LOGIN_RESULT");
        intent.putExtra("code", code);
        intent.putExtra("msg", msg);
        LocalBroadcastHelper.getManager(this).sendBroadcast(intent);
    }

    /**
     * Counts set bits by clearing the lowest one each pass with ways & (ways - 1); for example
     * 0b0110 becomes 0b0100 and then 0, which gives 2. A negative value still ends, after at most
     * 32 passes.
     */
    private int countWays(int ways) {
        int count = 0;
        while (ways != 0) {
            ways &= ways - 1;
            count++;
        }
        return count;
    }

    /**
     * Request code compared in onActivityResult to pick the Weibo result handler.
     */
    public static final int MICROBLOG_CODE = 32973;
    private ImageView mCheckbox;
    /**
     * Written by WeiboAuthListener.onSuccess on the main thread.
     */
    Oauth2AccessToken mAccessToken;
    LoginAgent mWeiBoLoginAgent;
    private LinearLayout llMicroBlog;

    /**
     * Weibo auth callback. onSuccess moves its work onto the UI thread with runOnUiThread, then
     * stores the token and writes it through AccessTokenKeeper only while isSessionValid reports
     * true.
     */
    private class WeiboAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            Logger.debug("SelfWbAuthListener onSuccess");
            UnicomLoginActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAccessToken = token;
                    if (mAccessToken.isSessionValid()) {
                        logExpiryTime(false);
                        Toast.makeText(UnicomLoginActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
                        // 保存 Token
                        AccessTokenKeeper.writeAccessToken(UnicomLoginActivity.this, mAccessToken);
                    }
                }
            });
        }


        private void logExpiryTime(boolean success) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String date = simpleDateFormat.format(new Date(mAccessToken.getExpiresTime()));
        }

        @Override
        public void cancel() {
            // Cancel and failure each show a short toast and change no state.
            Toast.makeText(UnicomLoginActivity.this, "取消授权", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            Toast.makeText(UnicomLoginActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
        }
    }


}
