/*
 * Shows a user-name and password form whose complete button checks both fields locally and then
 * passes them to UnicomAccount.usernameRegister. The server's message is shown as a toast, and on
 * code 200 the screen closes with result code 200 two seconds later. The upgrade flag, read once
 * in onCreate, decides whether the current access token is sent. Only the launch overload that
 * takes the flag starts the screen for a result. The other overload uses startActivity, so the
 * flag stays false and no result reaches the caller.
 */
package cn.wo.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Registers an account by user name and password. With the upgrade flag the current (guest)
 * access token goes along, so the server turns that account into the new one.
 */
public class UserRegisterActivity extends Activity {

    /**
     * Key of the boolean extra read in onCreate. When the extra is absent the flag is false.
     */
    public static String EXTRA_FLAG_UPGRADE = "flag_upgrade";

    private EditText mUsernameEt;
    private PasswordInput mPasswordEt;
    private TextView mCompleteBtn;
    private boolean upgrade;

    /**
     * Like its siblings, uses the caller's hashCode as the request code.
     */
    public static void launch(Context context, boolean upgrade) {
        // The context must be an Activity, or the cast below throws ClassCastException.
        Intent intent = new Intent(context, UserRegisterActivity.class);
        intent.putExtra(EXTRA_FLAG_UPGRADE, upgrade);
        ((Activity) context).startActivityForResult(intent, context.hashCode());
    }

    /**
     * Starts the screen without the flag and not for a result, so it registers a new account and
     * its 200 result code goes to no caller.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, UserRegisterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unicom_account_activity_user_register);
        ActivityHelper.setup(this);
        upgrade = getIntent().getBooleanExtra(EXTRA_FLAG_UPGRADE, false);
        mUsernameEt = (EditText) findViewById(R.id.et_username);
        mPasswordEt = (PasswordInput) findViewById(R.id.pwd_input);
        mCompleteBtn = (TextView) findViewById(R.id.tv_complete);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Pill-shaped background: a 24 dp corner radius converted to pixels, filled with the
        // theme's primary color so the button follows the configured theme.
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(AccountUtils.dp2px(this, 24));
        shape.setColor(UnicomAccount.getInstance().getThemeConfig().getPrimaryColor());
        mCompleteBtn.setBackground(shape);
        mCompleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private void register() {
        // Every space is removed from both fields before checking, so "ab c" is checked and sent
        // as "abc".
        String username = mUsernameEt.getText().toString().replaceAll(" ", "");
        String password = mPasswordEt.getText().toString().replaceAll(" ", "");
        // The checks run in order and stop at the first failure, so a bad user name hides any
        // password problem. Nothing is sent until both checks pass.
        if (!AccountUtils.isValidUsername(username)) {
            Toast.makeText(this, "用户名为6-18位字母、数字或下划线", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!AccountUtils.isValidPassword(password)) {
            Toast.makeText(this, "密码为8-20位", Toast.LENGTH_SHORT).show();
            return;
        }
        // Without the upgrade flag the token is an empty string, not null.
        String token = upgrade ? UnicomAccount.getInstance().getAccessToken() : "";
        UnicomAccount.getInstance().usernameRegister(username, password, "", "", token,
                new UnicomAccount.RegisterCallback() {
                    @Override
                    public void onResult(int code, String msg) {
                        // The server's message is shown for every code. Only 200 closes the
                        // screen.
                        Toast.makeText(UserRegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                        if (code == 200) {
                            // Closes with 200 after the toast has been seen, as the other register
                            // screens do.
                            mCompleteBtn.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The result code is 200 itself, not RESULT_OK (-1), so a
                                    // caller must compare against 200.
                                    setResult(200);
                                    finish();
                                }
                            }, 2000);
                        }
                    }
                });
    }
}
