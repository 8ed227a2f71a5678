package cn.valronor.gloud.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import cn.wo.account.BaseWXEntryActivity;

/**
 * The screen the WeChat app answers to (it looks for {@code <package>.wxapi.WXEntryActivity}). The
 * sign-in result is handled by BaseWXEntryActivity; this app sends WeChat no other requests.
 */
public class WXEntryActivity extends BaseWXEntryActivity {

    @Override
    protected void onWxReq(BaseReq req) {
        // No request from WeChat is handled here; the screen just closes so control returns at
        // once.
        finish();
    }

    @Override
    protected void onWxResp(BaseResp resp) {
        finish();
    }
}
