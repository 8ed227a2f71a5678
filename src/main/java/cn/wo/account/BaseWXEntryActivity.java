/*
 * Receives WeChat SDK callbacks and handles authorization responses itself. For an authorized
 * response, the code is exchanged through UnicomAccount.wechatLogin. That outcome, or a fixed code
 * for cancel or deny, is sent as a local LOGIN_RESULT broadcast before the activity finishes.
 * Requests and non-auth responses are passed to the subclass's onWxReq and onWxResp.
 */
package cn.wo.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public abstract class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {

    private BaseWXEntryActivity mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The API object is built from the app id held by UnicomAccount before any intent is
        // handled. onNewIntent relies on it already existing.
        api = WXAPIFactory.createWXAPI(this, UnicomAccount.getInstance().getWxAppId(), false);
        try {
            Intent intent = getIntent();
            //以下handIntent的参数 this 为 IWXAPIEventHandler的对象
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        //以下handIntent的参数 this 为 IWXAPIEventHandler的对象
        api.handleIntent(intent, this);
    }

    private IWXAPI api;

    @Override
    public void onReq(BaseReq req) {
        onWxReq(req);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only type 1 responses are cast to SendAuth.Resp; any other type goes to onWxResp
        // unchanged.
        if (resp.getType() == 1) {//说明是登录请求
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    //用户同意、授权后得到利用code换取微信用户数据
                    String code = ((SendAuth.Resp) resp).code;
                    //使用code登录
                    UnicomAccount.getInstance().wechatLogin(code, new UnicomAccount.WechatLoginCallback() {
                        @Override
                        public void onResult(int rtnCode, String msg) {
                            // The activity stays open until the server login answers, then
                            // broadcasts that result and closes.
                            sendLoginResult(rtnCode, msg);
                            finish();
                        }
                    });
                    break;

                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    //发送取消
                    sendLoginResult(10014, "用户取消");
                    finish();
                    break;

                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    //发送被拒绝
                    sendLoginResult(10013, "用户拒绝");
                    finish();
                    break;

                // Any other error code closes the activity without a broadcast, so listeners
                // receive no result.
                default:
                    //直接返回
                    finish();
                    break;
            }

        } else {
            onWxResp(resp);
        }

    }


    /**
     * Listeners match on the action cn.wo.account.LOGIN_RESULT and read the int extra code and the
     * string extra msg.
     */
    private void sendLoginResult(int rtnCode, String msg) {
        Intent intent = new Intent();
        intent.setAction("cn.wo.account.LOGIN_RESULT");
        intent.putExtra("code", rtnCode);
        intent.putExtra("msg", msg);
        LocalBroadcastHelper.getInstance(mContext).sendBroadcast(intent);
    }

    protected abstract void onWxReq(BaseReq req);

    protected abstract void onWxResp(BaseResp resp);

}
