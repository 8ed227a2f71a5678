/*
 * Shows a user center with the account's name and avatar, its membership state and time, and a
 * two-column grid of price plans to buy. onCreate registers the activity as user-info listener and
 * builds the views, and onDestroy removes that registration. Each onStart reloads the play time
 * and the plan list. Tapping the pay button turns the plan selected by flag into a server order
 * and passes the returned order id to the manager's listener for purchase; when that purchase
 * reports back, play time is reloaded. mUserType, filled from the play-time response, sets the
 * labels shown and also decides whether buying is allowed.
 */
package com.privilin.hmcloudgame.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.privilin.hmcloudgame.R;
import com.privilin.hmcloudgame.adapter.PriceAdapter;
import com.privilin.hmcloudgame.callback.BaseCallback;
import com.privilin.hmcloudgame.callback.LoginCallback;
import com.privilin.hmcloudgame.callback.PurchaseCallback;
import com.privilin.hmcloudgame.callback.UserInfoCallback;
import com.privilin.hmcloudgame.common.GridSpacingDecoration;
import com.privilin.hmcloudgame.common.Logger;
import com.privilin.hmcloudgame.context.AccountService;
import com.privilin.hmcloudgame.core.CloudGameManager;
import com.privilin.hmcloudgame.entity.CreateOrderResp;
import com.privilin.hmcloudgame.entity.PlayTime;
import com.privilin.hmcloudgame.entity.PriceList;
import com.privilin.hmcloudgame.entity.SetMenu;
import com.privilin.hmcloudgame.events.ApiClient;
import com.privilin.hmcloudgame.events.ApiUrls;
import com.privilin.hmcloudgame.storage.AppConfig;
import com.privilin.hmcloudgame.widget.LoadingDialog2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCenterActivity extends BaseActivity implements PurchaseCallback, UserInfoCallback, LoginCallback {
    private Context mContext;

    private RecyclerView recyclerView;
    private PriceAdapter payAdapter;
    /**
     * Plans from the last successful price-list response; it is assigned only in initPriceList's
     * success callback.
     */
    private List<SetMenu> list;
    /**
     * Index into list of the selected plan; it starts at 0 so the first plan is preselected, and
     * grid clicks update it.
     */
    private int flag = 0;

    private TextView tvUserType;
    private TextView tv_name;
    private TextView tv_end_name;
    private TextView tv_end_time;
    private ImageView imgUserPhoto;
    private LinearLayout llt_center;
    private LinearLayout personView;
    private TextView tv_pay_next;
    private ImageView img_back;
    /**
     * Play type from the last play-time response; it stays 0 until one arrives, and values 3, 4
     * and 5 block buying in the pay handler.
     */
    private int mUserType;

    @Override
    protected void onCreate(@Nullable Bundle inSavedInstanceState) {
        super.onCreate(inSavedInstanceState);
        setContentView(R.layout.hmsdk_activity_user_center);
        // Paired with removeUserInfoListener in onDestroy so the registration lasts exactly as
        // long as the activity.
        CloudGameManager.getInstance().listener.setUserInfoListener(this);
        // Must be set before initView, because initView already loads the avatar through Glide
        // with this context.
        mContext = UserCenterActivity.this;
        initView();
    }

    @Override
    protected void onDestroy() {
        CloudGameManager.getInstance().listener.removeUserInfoListener(this);
        super.onDestroy();
    }

    @Override
    public void onPurchaseFinish(String orderId) {
        Logger.debugWithTag("CGSDK", "onPurchaseFinish -----" + orderId);
        refreshPlayTime();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both loads run each time the activity becomes visible again, not just on first creation.
        refreshPlayTime();
        initPriceList();
    }

    @Override
    public void onUpdateInfo(String displayName, String userToken) {
        // The avatar is read from AccountService.lastResult rather than the arguments, and
        // userToken is unused. An empty name keeps the current text; an empty avatar URL resets to
        // the default header image.
        String avatarUrl = AccountService.lastResult.getAvatarUrl();
        Logger.debugWithTag("CGSDK", "onUpdateInfo avatarUrl -----" + avatarUrl + " ,displayName -----" + displayName);
        if (!TextUtils.isEmpty(displayName)) {
            tv_name.setText(displayName);
        }
        if (!TextUtils.isEmpty(avatarUrl)) {
            Glide.with(mContext).load(avatarUrl).error(R.drawable.hmsdk_ic_header).into(imgUserPhoto);
        } else {
            imgUserPhoto.setImageResource(R.drawable.hmsdk_ic_header);
        }
    }

    @Override
    public void onUserLogin(String uid, String uname) {
        Logger.debugWithTag("CGSDK", "onUserLogin -----" + uid);
        // The stored user id takes priority over the uid argument, and uname is unused; if both
        // are empty the name keeps its text.
        if (!TextUtils.isEmpty(AccountService.lastResult.getUserId())) {
            tv_name.setText(AccountService.lastResult.getUserId());
        } else {
            if (!TextUtils.isEmpty(uid)) {
                tv_name.setText(uid);
            }
        }
        refreshPlayTime();
    }

    /**
     * Reports event 3002 with the plan's original price, then posts the plan id as feeId with
     * fixed client and pay type codes. On success it passes the plan's third-party fee id and the
     * server order id to requestPurchase, with this activity as the PurchaseCallback.
     */
    private void createOrder(final SetMenu setMenu) {
        ApiClient.getInstance().reportEvent(3002, String.valueOf(setMenu.getOriginal_price()));
        Map<String, String> params = new HashMap<>();
        params.put("feeId", String.valueOf(setMenu.getId()));
        params.put("clientType", "2");
        params.put("payType", "3");
        ApiClient.getInstance().post(ApiUrls.getOrderCreateUrl(), params, new BaseCallback() {
            @Override
            public void onSuccess(Object object) {
                CreateOrderResp createOrderResp = JSON.parseObject(object.toString(), CreateOrderResp.class);
                // A response with no order id is only logged and starts no purchase. Failures show
                // their message as a short toast, and exceptions as a long one.
                if (createOrderResp != null && createOrderResp.getOrder_id() != null) {
                    ApiClient.getInstance().reportEvent(3003, createOrderResp.getOrder_id());
                    CloudGameManager.getInstance().listener.requestPurchase(setMenu.getThird_product_fee_id(),
                            createOrderResp.getOrder_id(), UserCenterActivity.this);
                } else {
                    Logger.error("创建订单返回有误！" + object.toString());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                Logger.showShortToast(errorMessage);
            }

            @Override
            public void onError(Exception e) {
                Logger.showLongToast(e.getMessage());
            }
        });
    }

    /**
     * Fetches the plans and hands them to the adapter, then shows the pay button if there is at
     * least one. With zero plans, a failure or an error, updatePersonView hides the button
     * instead.
     */
    private void initPriceList() {
        ApiClient.getInstance().get(ApiUrls.getPriceListUrl(), null, new BaseCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                Logger.debugWithTag("CGSDK", "getUrlPriceList onSuccess-----");
                PriceList priceList = JSON.parseObject(object.toString(), PriceList.class);

                list = priceList.getList();
                payAdapter.setMenus(list);
                if (list.size() > 0) {
                    tv_pay_next.setVisibility(View.VISIBLE);
                } else {
                    updatePersonView();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                Logger.debugWithTag("CGSDK", "getUrlPriceList failure-----" + errorMessage);
                updatePersonView();
            }

            @Override
            public void onError(Exception e) {
                Logger.debugWithTag("CGSDK", "onError-----" + e.getMessage());
                updatePersonView();
            }
        });
    }

    /**
     * 初始化视图
     */
    private void initView() {
        llt_center = findViewById(R.id.llt_center);
        LinearLayout llt_title_view = findViewById(R.id.llt_title_view);
        // The theme color is applied only when set, and it must be a string Color.parseColor
        // accepts, such as #RRGGBB.
        if (!TextUtils.isEmpty(AppConfig.themeColor)) {
            llt_center.setBackgroundColor(Color.parseColor(AppConfig.themeColor));
            llt_title_view.setBackgroundColor(Color.parseColor(AppConfig.themeColor));
        }
        personView = findViewById(R.id.ll_person_view);
        recyclerView = findViewById(R.id.recycler_view);
        img_back = findViewById(R.id.img_back);
        imgUserPhoto = findViewById(R.id.iv_photo);
        tv_end_time = findViewById(R.id.tv_end_time);
        tv_name = findViewById(R.id.tv_name);
        tvUserType = findViewById(R.id.tv_user_type);
        tv_end_name = findViewById(R.id.tv_end_name);
        tv_pay_next = findViewById(R.id.tv_pay_next);
        // The name falls back to defaultUserName and is replaced by the stored user id when that
        // is non-empty; onUpdateInfo and onUserLogin may change it later.
        tv_name.setText(AppConfig.defaultUserName);
        if (!TextUtils.isEmpty(AccountService.lastResult.getUserId())) {
            tv_name.setText(AccountService.lastResult.getUserId());
        }
        if (!TextUtils.isEmpty(AccountService.lastResult.getAvatarUrl())) {
            Glide.with(mContext).load(AccountService.lastResult.getAvatarUrl())
                    .error(R.drawable.hmsdk_ic_header).into(imgUserPhoto);
        } else {
            imgUserPhoto.setImageResource(R.drawable.hmsdk_ic_header);
        }
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 支付按钮点击事件
        tv_pay_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order: at least one plan must exist; a guest only gets this
                // activity registered as login listener and stops; a plan with no third-party fee
                // id, or a play type of 3, 4 or 5, gets the not-supported toast. Only after all of
                // these does createOrder run.
                if (list.size() < 1) {
                    Logger.error("无资费项");
                    return;
                }
                AccountService.LoginResult accountService = AccountService.lastResult;
                if (accountService.isGuest()) {
                    Logger.debug("临时用户 -> 登录");
                    // Once registered, a reported login reaches onUserLogin, which updates the
                    // name and reloads play time.
                    CloudGameManager.getInstance().listener.setLoginListener((LoginCallback) UserCenterActivity.this);

                    return;
                }

                SetMenu setMenu = list.get(flag);
                if (setMenu != null) {
                    if (TextUtils.isEmpty(setMenu.getThird_product_fee_id())) {
                        Toast.makeText(UserCenterActivity.this, R.string.hmsdk_no_support_tip, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // These are exactly the play types that refreshPlayTime shows with the VIP
                    // label.
                    if (mUserType == 3 || mUserType == 4 || mUserType == 5) {
                        Toast.makeText(UserCenterActivity.this, R.string.hmsdk_no_support_tip, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    createOrder(setMenu);
                }
            }
        });
        payAdapter = new PriceAdapter(this);
        // The highlight starts at flag, which is 0, so the first cell is marked before any click.
        payAdapter.setSelectedIndex(flag);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        // getDimension returns the 10dp value in pixels as a float, which is truncated to int for
        // the spacing.
        recyclerView.addItemDecoration(new GridSpacingDecoration(
                (int) getResources().getDimension(R.dimen.privilin_hmcp_common_10dp)));
        recyclerView.setAdapter(payAdapter);
        payAdapter.setListener(new PriceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                // The pay handler later reads flag to pick the plan, and the adapter moves the
                // highlight to match it.
                flag = position;
                payAdapter.setSelectedIndex(flag);
            }
        });
        // Event 3001 is reported once per creation, after view setup.
        ApiClient.getInstance().reportEvent(3001);
    }

    /**
     * Used when nothing can be bought: it hides the pay button and sets the personal panel's
     * bottom margin to 0. The cast requires personView's parent to be a FrameLayout.
     */
    private void updatePersonView() {
        tv_pay_next.setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) personView.getLayoutParams();
        layoutParams.bottomMargin = 0;
        personView.setLayoutParams(layoutParams);
    }

    public void refreshPlayTime() {
        // Each call makes its own modal dialog, so overlapping calls from onStart and onUserLogin
        // each show and dismiss their own.
        final LoadingDialog2 customDialog = new LoadingDialog2(this, R.style.HmsdkCustomDialog, "加载中...");
        customDialog.show();
        ApiClient.getInstance().get(ApiUrls.getGameTimeUrl(), null, new BaseCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                // Every callback path dismisses the dialog first.
                customDialog.dismiss();
                PlayTime time = JSON.parseObject(object.toString(), PlayTime.class);
                // For example, play type 3 shows VIP with the end date, 4 shows VIP with a tip and
                // hides the time, and 5 shows VIP with the remaining time. Any other value, 0
                // included, shows non-member with the remaining time.
                mUserType = time.getPlay_type();
                switch (mUserType) {
                    case 3:
                        tvUserType.setText(R.string.hmsdk_user_type_vip);
                        tvUserType.setBackground(mContext.getResources().getDrawable(R.drawable.hmsdk_shape_buy_btn_bg_normal));
                        tv_end_name.setText(R.string.hmsdk_end_time);
                        tv_end_time.setText(time.getEndDate());
                        break;
                    case 4:
                        tvUserType.setText(R.string.hmsdk_user_type_vip);
                        tvUserType.setBackground(mContext.getResources().getDrawable(R.drawable.hmsdk_shape_buy_btn_bg_normal));
                        tv_end_name.setText(R.string.hmsdk_vip_toast_tip);
                        tv_end_time.setVisibility(View.GONE);
                        break;
                    case 5:
                        tvUserType.setText(R.string.hmsdk_user_type_vip);
                        tvUserType.setBackground(mContext.getResources().getDrawable(R.drawable.hmsdk_shape_buy_btn_bg_normal));
                        tv_end_name.setText(R.string.hmsdk_remain_time);
                        tv_end_time.setText(time.getTimeSec());
                        break;
                    default:
                        // 非会员
                        tvUserType.setText(R.string.hmsdk_user_type_no_vip);
                        tvUserType.setBackground(mContext.getResources().getDrawable(R.drawable.hmsdk_shape_uc_type_bg));
                        tv_end_name.setText(R.string.hmsdk_remain_time);
                        tv_end_time.setText(time.getTimeSec());
                        break;
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                customDialog.dismiss();
                // A failure shows the server message as a long toast, while an error is only
                // logged, so both leave the previous values on screen.
                Toast.makeText(UserCenterActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                Logger.debugWithTag("CGSDK", "failure-----" + errorMessage);
            }

            @Override
            public void onError(Exception e) {
                customDialog.dismiss();
                Logger.debugWithTag("CGSDK", "onError-----" + e.getMessage());
            }
        });
    }
}
