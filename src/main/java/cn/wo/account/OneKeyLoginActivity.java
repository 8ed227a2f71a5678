/*
 * Runs a one-step login screen: it fetches the device's phone number through UnicomAccount, shows
 * it, and lets the user log in with that number or leave for another method. The login button
 * starts disabled and is enabled only when the number lookup returns 200. A successful login sets
 * result 200 and closes the screen, while the back and other-method buttons close it without
 * setting a result.
 */
package cn.wo.account;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class OneKeyLoginActivity extends Activity {

    private TextView mLoginBtn;
    private TextView mPhoneTv;
    private TextView mOtherTv;
    private ImageView mBackIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unicom_account_activity_onkey_login);
        ActivityHelper.setup(this);
        initView();
        customButton(UnicomAccount.getInstance().getThemeConfig().getPrimaryColor());
        requestPhoneNumber();
        setupLoginBtn();
        setupOtherBtn();
    }

    private void initView(){
        mLoginBtn = (TextView) findViewById(R.id.tv_login);
        // Disabled until requestPhoneNumber succeeds, so login cannot run without a fetched
        // number.
        mLoginBtn.setEnabled(false);
        mPhoneTv = (TextView) findViewById(R.id.tv_phone);
        mOtherTv = (TextView) findViewById(R.id.tv_other);
        mBackIv = (ImageView) findViewById(R.id.iv_back);
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void requestPhoneNumber(){
        UnicomAccount.getInstance().getPhoneNumber(new UnicomAccount.GetPhoneNumberCallback() {
            @Override
            public void onResult(int code, String msg) {
                // On success msg holds the phone number; on failure it holds the error text shown
                // in the toast.
                if (code == 200){
                    mPhoneTv.setText(msg);
                    mLoginBtn.setEnabled(true);
                }else {
                    Toast.makeText(OneKeyLoginActivity.this,msg,Toast.LENGTH_SHORT).show();
                    mPhoneTv.setText("取号失败，请尝试其他方式登陆");
                }
            }
        });
    }

    private void setupLoginBtn(){
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnicomAccount.getInstance().onekeyLogin(new UnicomAccount.OneKeyLoginCallback() {
                    @Override
                    public void onResult(int code, String msg) {
                        if (code == 200){
                            // Only code 200 closes the screen, passing the code as the activity
                            // result; failures leave the screen open so the user can retry.
                            finish(code);
                        }else {
                            Toast.makeText(OneKeyLoginActivity.this,msg,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    private void setupOtherBtn(){
        mOtherTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without setResult, so the caller receives RESULT_CANCELED and can offer
                // another login method.
                finish();
            }
        });
    }

    /**
     * Overload of finish that records the result code before closing.
     */
    private void finish(int code){
        setResult(code);
        finish();
    }

    /**
     * The same rounded, theme-colored background as the registration screen: full color when
     * enabled, alpha 60 otherwise, with the enabled state listed first so the empty state set acts
     * only as the fallback.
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

        drawable.addState(new int[]{android.R.attr.state_enabled}, selected);
        drawable.addState(new int[]{}, unselected);
        mLoginBtn.setBackground(drawable);
    }
}
