/*
 * Shows the signed-in user's account center, which has two outlined buttons: one to upgrade the
 * account and one to switch to another account. On create it asks UnicomAccount for the network
 * config. The registerWay bit set in that config later decides whether upgrade opens one register
 * screen directly or a chooser dialog. Switching asks for confirmation, logs out and opens
 * UnicomLoginActivity. When a launched screen returns result code 200 with this activity's
 * hashCode as request code, the user info is refreshed, and the refresh's return code becomes this
 * activity's result as it closes.
 */
package cn.wo.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public class AccountCenterActivity extends Activity {

    private TextView mWelcomeTv;
    private TextView mUpgradeBtn;
    private TextView mSwitchBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unicom_account_activity_account_center);
        ActivityHelper.setup(this);
        // The config query is asynchronous and starts before the views exist. Its callback only
        // writes registerWay, so it does not depend on initView having run.
        queryRegisterWay();
        initView();
    }

    private void initView() {
        mWelcomeTv = (TextView) findViewById(R.id.tv_welcome);
        // The nickname is put into the welcome pattern string resource with String.format. This
        // happens once, when the view is set up.
        mWelcomeTv.setText(String.format(getResources().getString(R.string.unicom_account_welcome_pattern), UnicomAccount.getInstance().getUserInfo().getNickName()));

        mUpgradeBtn = (TextView) findViewById(R.id.btn_upgrade);
        mSwitchBtn = (TextView) findViewById(R.id.btn_switch);

        mUpgradeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doUpgradeAccount();
            }
        });

        mSwitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog gets the warning text and two button labels. Only the positive
                // button, continue switching, has an action; the negative callback is empty.
                NoticeDialog2 dialog = NoticeDialog2.newInstance(getResources().getString(R.string.unicom_account_switch_account_warning), getResources().getString(R.string.unicom_account_go_back_upgrade), getResources().getString(R.string.unicom_account_goon_switch));
                dialog.setListener(new NoticeDialog2.NoticeDialogListener() {
                    @Override
                    public void onPositiveClick() {
                        // 退出账号
                        UnicomAccount.getInstance().logout(new UnicomAccount.LogoutCallback() {
                            @Override
                            public void onResult(int rtnCode, String msg) {
                                // This runs whatever logout's return code is: the center closes
                                // and the login screen is started.
                                finish();
                                Intent intent = new Intent(AccountCenterActivity.this, UnicomLoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                });
                dialog.show(getFragmentManager(), "noticeDialog");
            }
        });

        // Theme colors are applied last because customButton needs both button fields assigned.
        configTheme();
    }

    private void configTheme() {
        customButton(UnicomAccount.getInstance().getThemeConfig().getPrimaryColor());
    }

    private void customButton(int color) {
        //创建drawable
        GradientDrawable drawable = new GradientDrawable();
        // One pill-shaped drawable, with a 24 dp corner radius and a 0.5 dp stroke in the theme's
        // primary color and no fill color, is set on both buttons. Their text takes the same
        // color.
        drawable.setCornerRadius(AccountUtils.dp2px(this, 24));
        drawable.setStroke(AccountUtils.dp2px(this, 0.5f), color);
        mUpgradeBtn.setBackground(drawable);
        mUpgradeBtn.setTextColor(color);

        mSwitchBtn.setBackground(drawable);
        mSwitchBtn.setTextColor(color);
    }

    /**
     * Used after a returned register flow: it passes the refresh result code to the caller through
     * setResult, then closes.
     */
    private void finish(int rtnCode) {
        setResult(rtnCode);
        finish();
    }


    /**
     * Bit set of allowed register methods, taken from the network config. It is 0 until
     * queryRegisterWay's callback runs.
     */
    private int registerWay;

    /**
     * 查询注册方式
     */
    private void queryRegisterWay() {
        UnicomAccount.getInstance().queryNetConfig(new UnicomAccount.QueryNetConifgCallback() {
            @Override
            public void onResult(int rtnCode, String msg) {
                LoginState loginState = UnicomAccount.getInstance().getNetConfig();
                // Copied whatever rtnCode is, so a failed query still stores the registerWay held
                // by the returned config.
                registerWay = loginState.registerWay;
            }
        });
    }

    /**
     * 升级账号，registerWay 按位表示注册方式
     * 2--手机
     * 8--邮箱
     * 4--用户名
     */
    void doUpgradeAccount() {

        // registerWay is a bit set: 2 is mobile, 8 is email, 4 is username. It stays 0 until
        // queryNetConfig answers, so a tap before then does nothing.
        int n = countWays(registerWay);
        if (n == 0) {
            // do nothing
            return;
        }
        // With exactly one bit set, the first matching mask is launched, in the order mobile,
        // email, username. If that single bit matches none of the three masks, nothing opens.
        if (n == 1) {
            // 直接进入下一环节
            // (2)手机注册  (8)邮箱注册  (4)用户名注册
            if ((registerWay & RemoteConfig.MASK_REGISTER_MOBILE) != 0) {
                MobileRegisterActivity.launch(this, true);
            } else if ((registerWay & RemoteConfig.MASK_REGISTER_EMAIL) != 0) {
                EmailRegisterActivity.launch(this, true);
            } else if ((registerWay & RemoteConfig.MASK_REGISTER_USER) != 0) {
                UserRegisterActivity.launch(this, true);
            }
        } else {
            // 弹窗选择
            if (null == dialogFragment) {
                dialogFragment = new ResetMethodChooseDialog();
            }

            // Items are added in the fixed order mobile, email, username, and only for bits that
            // are set. Bits other than 2, 8 and 4 still count toward n, but they add no item.
            ArrayList<ResetMethodChooseDialog.ChooseItem> list = new ArrayList<>(n);
            if ((registerWay & RemoteConfig.MASK_REGISTER_MOBILE) != 0) {
                list.add(new ResetMethodChooseDialog.ChooseItem(getResources().getString(R.string.unicom_account_upgrade_mobile), R.drawable.unicom_account_ic_choose_mobile, new ResetMethodChooseDialog.ItemClickListener() {
                    @Override
                    public void onItemClick() {
                        MobileRegisterActivity.launch(AccountCenterActivity.this, true);
                    }
                }));
            }
            if ((registerWay & RemoteConfig.MASK_REGISTER_EMAIL) != 0) {
                list.add(new ResetMethodChooseDialog.ChooseItem(getResources().getString(R.string.unicom_account_upgrade_email), R.drawable.unicom_account_ic_choose_email, new ResetMethodChooseDialog.ItemClickListener() {
                    @Override
                    public void onItemClick() {
                        EmailRegisterActivity.launch(AccountCenterActivity.this, true);
                    }
                }));
            }
            if ((registerWay & RemoteConfig.MASK_REGISTER_USER) != 0) {
                list.add(new ResetMethodChooseDialog.ChooseItem(getResources().getString(R.string.unicom_account_upgrade_user), R.drawable.unicom_account_ic_choose_user, new ResetMethodChooseDialog.ItemClickListener() {
                    @Override
                    public void onItemClick() {
                        UserRegisterActivity.launch(AccountCenterActivity.this, true);
                    }
                }));
            }
            // The dialog reads its items under the key item_list and its title under dialog_title.
            // Each item's listener launches the matching register screen with the same true flag
            // as the direct path.
            Bundle bundle = new Bundle();
            bundle.putSerializable("item_list", list);
            bundle.putString("dialog_title", getResources().getString(R.string.unicom_account_pls_select_upgrade_ways));
            dialogFragment.setArguments(bundle);
            dialogFragment.show(getFragmentManager(), "dialog");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result whose request code equals this activity's hashCode and whose result code
        // is 200 triggers a refresh. Every result is still passed to the superclass.
        if (requestCode == this.hashCode() && resultCode == 200) {
            UnicomAccount.getInstance().refreshUserInfo(new UnicomAccount.RefreshUserInfoCallback() {
                @Override
                public void onResult(int rtnCode, String msg) {
                    finish(rtnCode);
                }
            });

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private ResetMethodChooseDialog dialogFragment;
    /**
     * 获取num中值为1的数量
     */
    private int countWays(int num) {
        // Counts set bits by clearing the lowest one each pass, so the loop runs once per set bit.
        // For 10 (binary 1010) the value goes 10, then 8, then 0, and the method returns 2.
        int result = 0;
        while (num != 0) {
            num = num & (num - 1);
            result++;
        }
        return result;
    }
}
