/*
 * Receives a link carrying game and login parameters, routes it, and closes itself at once. It
 * acts only when no game activity is alive. If this is the only tracked activity or none is
 * current, it starts MainActivity with the link's query values as extras. Otherwise it handles the
 * link in place: when signed out it first logs in through the one-key login API, then posts an
 * event that opens the game detail page.
 */
package cn.valronor.gloud.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.valronor.gloud.R;
import cn.valronor.gloud.api.ApiEngine;
import cn.valronor.gloud.api.request.OneKeyLoginRequest;
import cn.valronor.gloud.api.request.OneKeyLoginResponse;
import cn.valronor.gloud.base.BaseActivity;
import cn.valronor.gloud.event.LoginSuccessMsg;
import cn.valronor.gloud.event.SendEvent2RNPage;
import cn.valronor.gloud.game.GameManager;
import cn.valronor.gloud.rx.RxSchedulers;
import cn.valronor.gloud.utils.AppManager;
import cn.valronor.gloud.utils.SPUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class DeepLinkActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_deeplink;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The link is used only when getCyberActivity is null or destroyed. Otherwise the screen
        // just finishes and the link is dropped.
        if (GameManager.getInstance().getCyberActivity() == null || GameManager.getInstance().getCyberActivity().isDestroyed()) {
            SPUtil.setFirstRun(false);
            // Code 1 is chosen when there is no current activity or at most one tracked activity
            // (this one included), so MainActivity is started to carry the link. Code 2 is chosen
            // when other screens exist, and the link is handled directly through events.
            if (AppManager.getAppManager().currentActivity() == null || AppManager.getAppManager().getActivityNum() <= 1) {
                getIntentData(getIntent(), 1);
            } else {
                getIntentData(getIntent(), 2);
            }
        }
        // finish runs on every path, including right after startActivity, so this screen never
        // stays open.
        finish();
    }

    public void getIntentData(Intent intent, int code) {
        Intent intentquick = new Intent(DeepLinkActivity.this, MainActivity.class);
        // Without link data nothing happens and MainActivity is not started. A missing query
        // parameter becomes a null extra.
        if (intent != null && intent.getData() != null) {
            String gameId = intent.getData().getQueryParameter("gameId");
            String sign = intent.getData().getQueryParameter("sign");
            String phone = intent.getData().getQueryParameter("phone");
            String timestamp = intent.getData().getQueryParameter("timestamp");
            String cpId = intent.getData().getQueryParameter("cpId");
            String cpAppId = intent.getData().getQueryParameter("cpAppId");
            intentquick.putExtra("gameId", gameId);
            intentquick.putExtra("sign", sign);
            intentquick.putExtra("phone", phone);
            intentquick.putExtra("timestamp", timestamp);
            intentquick.putExtra("cpId", cpId);
            intentquick.putExtra("cpAppId", cpAppId);

            if (code == 1) {
                startActivity(intentquick);
            } else {
                handleDeeplink(gameId, sign, phone, timestamp, cpId, cpAppId);
            }
        }
    }

    private void handleDeeplink(String gameId, String sign, String phone, String timestamp, String cpId, String cpAppId) {
        if (!SPUtil.isLogin()) {
            OneKeyLoginRequest mRequest = new OneKeyLoginRequest();
            // The request's cpId is filled from the cpAppId parameter. The cpId parameter is used
            // only for the page event.
            mRequest.setCpId(cpAppId);
            mRequest.setPhone(phone);
            mRequest.setTimestamp(timestamp);
            mRequest.setSign(sign);
            ApiEngine.getInstance().getService().oneKeyLogin(mRequest)
                    .compose(RxSchedulers.io_main())
                    .subscribe(new Observer<OneKeyLoginResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(OneKeyLoginResponse oneKeyLoginResponse) {
                            // Only a code of "0" counts as success. On success the login event is
                            // posted, the access token and woId are saved with the phone, and then
                            // the detail page is opened with gameId and cpId. Other codes and
                            // errors are ignored, so the page is not opened.
                            if ("0".equals(oneKeyLoginResponse.getCode())) {
                                EventBus.getDefault().post(new LoginSuccessMsg());
                                SPUtil.saveUserInfo(oneKeyLoginResponse.getToken().getAccessToken(),
                                        oneKeyLoginResponse.getToken().getWoId(), phone);
                                EventBus.getDefault().post(new SendEvent2RNPage("openPage",
                                        "GameDetailScreen", gameId, cpId));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            EventBus.getDefault().post(new SendEvent2RNPage("openPage", "GameDetailScreen", gameId, cpId));
        }
    }
}
