/*
 * Wraps the HTTP calls to a remote queue service and a configuration service behind one lazily
 * created singleton. applyQueue stores the user ID in the shared CyberConfig.CYBER_UID, and
 * queryQueue, cancelQueue, setTerminalNet and initTerminalDecode read it from there, so they carry
 * whatever user was last stored. Each queue request serialises a map with Gson and posts it
 * through UrlHttpUtil.postJson. Both the failure and the response paths end in queueCallBack,
 * which hands the result to the single registered CyberQueueCallBack, and successful bodies first
 * pass through checkResponse. getSDKConfig stands apart: it loads remote settings into CyberConfig
 * and CyberParams and schedules itself again five seconds later until a response parses with
 * ResultCode 0.
 */
package com.cloud.queue;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.cloud.cyber.CyberSDK;
import com.cloud.cyber.utils.CyberLogUtil;
import com.cloud.queue.bean.CyberBaseBean;
import com.cloud.queue.bean.CyberEdgeBean;
import com.cloud.queue.bean.CyberResolutionBean;
import com.cloud.queue.bean.CyberSDKInfoBean;
import com.cloud.queue.bean.TerminalDecodeBean;
import com.cloud.queue.bean.TerminalNetSetBean;
import com.cloud.queue.callback.CyberQueueCallBack;
import com.caltetix.CyberConfig;
import com.caltetix.CyberConstants;
import com.caltetix.CyberParams;
import com.caltetix.network.CallBackUtil;
import com.caltetix.network.UrlHttpUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CyberQueue {
    /**
     * Holds the single shared instance, created on the first getInstance call and never cleared.
     */
    private static CyberQueue mCyberQueue;


    //错误码 统计时 根据包名+错误码定位问题
    private final int INIT_ERROR  = 20027003; //初始化失败
    /**
     * Chosen by queueCallBack when a failure message contains the literal text errorMessage, which
     * every onFailure of the three queue requests builds into its message.
     */
    private final int NET_ERROR   = 20027004;
    /**
     * Set in queueCallBack by matching message text, as are the next two codes; none of them is
     * passed in directly.
     */
    private final int APPID_ERROR   = 20027005;
    private final int USERID_ERROR = 20027006;
    private final int QUEUE_ERROR = 20027007;

    private String TAG = "CyberSDK";


    /**
     * The paths from here to setTermNetUrl are appended to CyberConfig.QUEUE_BASE_URL, while
     * getTermDecodeUrl and getSDKConfig are appended to CyberConfig.SDK_INIT_BASE_URL.
     */
    private final String applyQueueUrl = "/queueservice/v1/queue/apply";//申请排队
    private final String queryQueueUrl = "/queueservice/v1/queue/query";//查询排队进度
    private final String cancelQueueUrl = "/queueservice/v1/queue/cancel";//取消排队
    private final String serviceAddrsUrl = "/queueservice/v1/openapi/serviceAddrs";
    private final String setTermNetUrl = "/queueservice/v1/openapi/setTermNetAbility"; //设置终端时延能力
    private final String getTermDecodeUrl = "/CyberOpenPlatform/RunTimeAPI/GetTermDecodeAbility"; //获取终端解码能力
    private final String getSDKConfig = "/configservice/v1/openapi/loadSDKConfig"; //获取sdk配置项


    /**
     * The only receiver of queue results; while it is null, queueCallBack logs each result and
     * drops it.
     */
    private CyberQueueCallBack mQueueCallBack;

    /**
     * Set by applyQueue and reset to -1 by release.
     */
    private int mUserLevel;

    private String mQueueCode = "";

    private int now_state;

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that builds the
     * instance (the first caller of getInstance), and the getSDKConfig retries run on that thread.
     */
    private Handler handler = new Handler();




    /**
     * Replaced only when a decode-ability response parses with ResultCode 0; other outcomes leave
     * the previous value in place.
     */
    private TerminalDecodeBean mDecodeBean;
    private boolean isInit;

    private CyberQueue() {}

    /**
     * The outer synchronized modifier and the inner lock on CyberQueue.class both guard the lazy
     * creation, so concurrent first calls still build only one instance.
     */
    public static synchronized CyberQueue getInstance() {
        synchronized (CyberQueue.class) {
            if (mCyberQueue == null) {
                mCyberQueue = new CyberQueue();
            }
        }
        CyberLogUtil.i("CyberSDK","QUEUE_BASE_URL："+CyberConfig.QUEUE_BASE_URL);
        return mCyberQueue;
    }


    public void setCallBack(CyberQueueCallBack callBack) {
        this.mQueueCallBack = callBack;
    }

    /**
     * 排队申请
     * @param userLevel 用户等级
     * @param map 调用方自定义参数
     */
    public void applyQueue(String appId, String userID, int userLevel, Map<String, String> map) {
        // Only applyQueue performs this initialisation check; the query and cancel calls check
        // just for a user ID and a queue code.
        if(!checkInit()){
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            queueCallBack(CyberConstants.CYBER_QUEUE_APPLY_ERROR,"app_id不可为空");
            return;
        }
        if (TextUtils.isEmpty(userID)) {
            queueCallBack(CyberConstants.CYBER_QUEUE_QUERY_ERROR,"userID不可为空");
            return;
        }
        // Saved globally so that later query, cancel, latency and decode requests can send the
        // same UserCode.
        CyberConfig.CYBER_UID = userID;
        mUserLevel = userLevel;
        Map<String, Object> params = new HashMap<>();
        params.put("AppID", appId);
        params.put("UserCode", CyberConfig.CYBER_UID);
        params.put("UserLevel", mUserLevel);
        params.put("TermTypeID", CyberConfig.NOW_TERMINAL_TYPE + "");
        Map<String, String> extInfo = new HashMap<>();
        if (map != null) {
            extInfo.putAll(map);
        }
        // Written after the caller's entries are copied, so a TermTypeID supplied in map is
        // overwritten by the configured terminal type.
        extInfo.put("TermTypeID",   CyberConfig.NOW_TERMINAL_TYPE + "") ;

        //可选参数 不为空的情况下传入
        if(!TextUtils.isEmpty(CyberConfig.TENANTID)){
            // Added only when a tenant is configured, and after the caller's entries, so it also
            // overrides a caller-supplied TenantId.
            extInfo.put("TenantId", CyberConfig.TENANTID);
        }



        params.put("ExtInfo", extInfo);
        String key = new Gson().toJson(params);
        UrlHttpUtil.postJson(CyberConfig.QUEUE_BASE_URL + applyQueueUrl, key, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(int code, String errorMessage) {
                // The message contains the text errorMessage=, so queueCallBack turns it into a
                // generic description with NET_ERROR.
                queueCallBack(CyberConstants.CYBER_QUEUE_APPLY_ERROR,"申请排队失败:code=" + code + ";errorMessage=" + errorMessage);
            }

            @Override
            public void onResponse(String result) {
                CyberLogUtil.i(TAG,"申请排队结果:" + result);
                // On a nonzero ResultCode the server description is swapped for the fixed text
                // before the app sees it, yet the success code is still reported.
                String data = checkResponse(result);
                queueCallBack(CyberConstants.CYBER_QUEUE_APPLY_SUCCESS,data);
            }
        });
    }


    public void queryQueue(String queueCode) {
        // Relies on the user ID that applyQueue stored; without it the request is never sent.
        if (TextUtils.isEmpty(CyberConfig.CYBER_UID)) {
            queueCallBack(CyberConstants.CYBER_QUEUE_QUERY_ERROR,"userID不可为空");
            return;
        }
        if (TextUtils.isEmpty(queueCode)) {
            queueCallBack(CyberConstants.CYBER_QUEUE_QUERY_ERROR,"queueCode不可为空");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("UserCode", CyberConfig.CYBER_UID);
        params.put("QueueCode", queueCode);
        String key = new Gson().toJson(params);


        UrlHttpUtil.postJson(CyberConfig.QUEUE_BASE_URL + queryQueueUrl, key, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(int code, String errorMessage) {
                queueCallBack(CyberConstants.CYBER_QUEUE_QUERY_ERROR,"排队进度查询失败:code=" + code + ";errorMessage=" + errorMessage);
            }

            @Override
            public void onResponse(String result) {
                CyberLogUtil.i(TAG,  "排队查询结果:" + result);
                String data = checkResponse(result);
                queueCallBack(CyberConstants.CYBER_QUEUE_QUERY_SUCCESS,data);
            }
        });



    }

    /**
     * 取消排队
     * @param queueCode
     */
    public void cancelQueue(String queueCode) {
        if (TextUtils.isEmpty(CyberConfig.CYBER_UID)) {
            queueCallBack(CyberConstants.CYBER_QUEUE_CANCEL_ERROR,"userID不可为空");
            return;
        }
        if (TextUtils.isEmpty(queueCode)) {
            queueCallBack(CyberConstants.CYBER_QUEUE_CANCEL_ERROR,"queueCode不可为空");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("UserCode", CyberConfig.CYBER_UID);
        params.put("QueueCode", queueCode);
        String key = new Gson().toJson(params);
        // The request body is logged only in debug mode.
        if (CyberConfig.DEBUG_MODE) {
            CyberLogUtil.i(TAG, "请求参数:" + key);
        }

        UrlHttpUtil.postJson(CyberConfig.QUEUE_BASE_URL + cancelQueueUrl, key, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(int errcode, String errorMessage) {
                queueCallBack(CyberConstants.CYBER_QUEUE_CANCEL_ERROR,"取消排队失败:code=" + errcode+";errorMessage="+errorMessage);
            }

            @Override
            public void onResponse(String result) {
                CyberLogUtil.i(TAG,"取消排队成功:"+result);
                String data = checkResponse(result);
                queueCallBack(CyberConstants.CYBER_QUEUE_CANCEL_SUCCESS, data);
            }
        });


    }

    /**
     * Parses the body as CyberBaseBean. When ResultCode is nonzero it replaces Description with a
     * fixed message and re-serialises the bean. For example, {"ResultCode":5,"Description":"busy"}
     * comes back with the same ResultCode and the fixed text. Because Gson writes only the bean's
     * own fields, any other JSON fields are dropped in that case. Bodies with ResultCode 0 are
     * returned unchanged. Any exception, including a body that Gson parses to null, returns the
     * raw string.
     */
    private String checkResponse(String result){
        //结果码非0时 替换为统一的描述
        try {
            String des = "云游戏开小差，请稍后重试";
            CyberBaseBean bean = new Gson().fromJson(result,CyberBaseBean.class);
            if(bean.getResultCode() != 0){
                bean.setDescription(des);
                result = new Gson().toJson(bean);
            }
            return result;

        }catch (Exception e){
            CyberLogUtil.e(TAG,"isNeedChangeDesc error:"+result);
            return result;
        }
    }


    private boolean checkInit(){
        // Treats the SDK as uninitialised until a queue base URL is set and the terminal type is
        // positive; a terminal type of 0 fails just like a missing URL.
        if(TextUtils.isEmpty(CyberConfig.QUEUE_BASE_URL) || CyberConfig.NOW_TERMINAL_TYPE <=0){
            CyberLogUtil.e(TAG,"SDK未初始化");
            // Reported under the apply-error code because only applyQueue calls this check;
            // queueCallBack maps the message text to INIT_ERROR.
            queueCallBack(CyberConstants.CYBER_QUEUE_APPLY_ERROR,"SDK未初始化");
            return false;
        }
        return true;
    }


    /**
     * 返回一些常见的错误码 统计时可根据包名+错误码定位问题
     */
    private void queueCallBack(int code,String result){
        // Logged before the callback check, so results are still recorded when no callback is
        // registered.
        CyberLogUtil.i(TAG,"queueCallBack:Code="+code+";Result="+result);
        if(mQueueCallBack == null){
            CyberLogUtil.e(TAG,"未找到回调接口");
            return;
        }
        // Every code other than the three queue success codes, including the decode-ability error,
        // has its message replaced by a JSON error bean; the raw message survives only in the log
        // line above.
        if(code != CyberConstants.CYBER_QUEUE_APPLY_SUCCESS && code != CyberConstants.CYBER_QUEUE_CANCEL_SUCCESS && code != CyberConstants.CYBER_QUEUE_QUERY_SUCCESS){
            CyberBaseBean bean = new CyberBaseBean();
            String des = "云游戏开小差，请稍后重试";
            bean.setDescription(des);
            // The checks run in order and the first match wins. For example, an empty appId in
            // applyQueue sends "app_id不可为空", which yields APPID_ERROR, and a network failure
            // message containing errorMessage= yields NET_ERROR. A message that matches none of
            // them leaves the bean's result code unset here.
            if(result.contains("SDK未初始")){
                bean.setResultCode(INIT_ERROR);
            }else if(result.contains("app_id不可为空")){
                bean.setResultCode(APPID_ERROR);
            }else if(result.contains("userID不可为空")){
                bean.setResultCode(USERID_ERROR);
            }else if(result.contains("queueCode不可为空")){
                bean.setResultCode(QUEUE_ERROR);
            }else if(result.contains("errorMessage")){
                bean.setResultCode(NET_ERROR);
            }
            // HTML escaping is disabled, so characters such as = or & are written as they are
            // instead of as unicode escapes.
            result = new GsonBuilder().disableHtmlEscaping().create().toJson(bean);
        }
        mQueueCallBack.queueResult(code,result);
    }






    /**
     * Does nothing while SDK_INIT_BASE_URL is empty. Otherwise it posts the terminal type and, on
     * success, applies each named config item. A network failure, an unparsable body or a nonzero
     * ResultCode each schedule another attempt with no limit on the count.
     */
    public void getSDKConfig(){
        if (TextUtils.isEmpty(CyberConfig.SDK_INIT_BASE_URL)) {
            return;
        }
        CyberLogUtil.i(TAG,"获取sdk的配置信息基于终端:"+CyberConfig.NOW_TERMINAL_TYPE);
        Map<String, Object> params = new HashMap<>();
        params.put("TermTypeID",   CyberConfig.NOW_TERMINAL_TYPE + "") ;
        UrlHttpUtil.postJson(CyberConfig.SDK_INIT_BASE_URL + getSDKConfig, new Gson().toJson(params), new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(int code, String errorMessage) {
                CyberLogUtil.e(TAG, "初始化sdk配置失败 重新尝试"+code+":"+errorMessage);
                // The retry is posted on the instance handler after 5000 ms and calls this same
                // method again, so a persistently failing service is polled every five seconds.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getSDKConfig();
                    }
                },5000);
            }

            @Override
            public void onResponse(String result) {
                CyberLogUtil.i(TAG,"SDK信息:" + result);
                CyberSDKInfoBean data = null;
                try {
                    data = new Gson().fromJson(result, CyberSDKInfoBean.class);
                } catch (JsonSyntaxException e) {
                    // The parse error is only printed; data stays null, and the null branch below
                    // schedules the retry.
                    e.printStackTrace();
                }
                if(data == null){
                    CyberLogUtil.e(TAG, "初始化sdk配置失败 获取到数据为空或解析失败");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getSDKConfig();
                        }
                    },5000);
                    return;
                }

                if(data.getResultCode() == 0){
                    // The flag and the app's init callback are set before any config item is
                    // applied, so a listener that reads CyberConfig straight away may still see
                    // the previous values.
                    CyberConfig.CONFIG_INIT_SUCCESS = true;
                    //给app的初始化成功回调
                    if(CyberSDK.getInstance().sdkInitCallBack()!= null){
                        CyberSDK.getInstance().sdkInitCallBack().receiveMsg(CyberConstants.INIT_SDK_SUCCESS,"sdk config load success, sdk init success");
                    }
                    // Entries with an empty name are skipped. Each of the remaining entries is
                    // compared against every name below, so they are independent checks, not an
                    // if-else chain.
                    for(int i=0;i<data.getData().size();i++){
                        CyberSDKInfoBean.DataBean bean = data.getData().get(i);
                        if(TextUtils.isEmpty(bean.getConfigName())){
                            continue;
                        }

                        if (bean.getConfigName().startsWith("bit_rate_")){
                            // The config value is turned back into text and parsed as a JSON array
                            // of resolutions, and every entry whose name starts with bit_rate_ is
                            // handed to CyberParams in turn.
                            List<CyberResolutionBean> resolutionList = new Gson().fromJson(bean.getConfigValue().toString(),new TypeToken<ArrayList<CyberResolutionBean>>(){}.getType());
                            //所有 sdk可选的分辨率和码率
                            CyberParams.setAllResolutionList(resolutionList);
                            for(int j=0;j<resolutionList.size();j++){
                                CyberLogUtil.i(TAG,"SDK分辨率:"+ resolutionList.get(j).toString());
                                for(CyberResolutionBean.QulityStandsBean bitrate :resolutionList.get(j).getQulityStands()){
                                    CyberLogUtil.i(TAG,"SDK 码率对应:"+ bitrate.toString());
                                }
                            }
                        }

                        if (bean.getConfigName().equals("rtt_upload_interval")){
                            //时延上传阈值
                            int count = 0;
                            try{
                                // The value is parsed as a double and truncated, so "30.0" gives
                                // 30 and "2.9" gives 2. A value that can't be parsed leaves count
                                // at 0, and a result of 0 or less keeps the existing
                                // DELAY_UPLOAD_COUNT.
                                count = (int)Double.parseDouble(bean.getConfigValue().toString());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            if(count > 0){
                                CyberConfig.DELAY_UPLOAD_COUNT = count;
                            }
                            CyberLogUtil.i(TAG,"时延上传阈值："+ CyberConfig.DELAY_UPLOAD_COUNT);
                        }

                        if (bean.getConfigName().equals("upload_net_ability")){
                            //是否允许上传时延数据
                            CyberConfig.IS_ABLE_UPDELAY = (boolean)bean.getConfigValue();
                            CyberLogUtil.i(TAG,"是否允许upload_net_ability："+ CyberConfig.IS_ABLE_UPDELAY);
                        }

                        if (bean.getConfigName().equals("upload_running_log")){
                            //是否允许上传 运行状态日志
                            CyberConfig.IS_ABLE_UPRUNNING = (boolean)bean.getConfigValue();
                            CyberLogUtil.i(TAG,"upload_running_log："+ CyberConfig.IS_ABLE_UPRUNNING);
                        }

                        if (bean.getConfigName().equals("upload_statis_data")){
                            //是否允许上传 统计数据
                            CyberConfig.IS_ABLE_UPSTATIS = (boolean)bean.getConfigValue();
                            CyberLogUtil.i(TAG,"upload_statis_data："+CyberConfig.IS_ABLE_UPSTATIS);
                        }

                    }

                } else{
                    // A nonzero ResultCode is retried on the same five-second schedule as a
                    // network failure.
                    CyberLogUtil.e(TAG, "初始化sdk配置失败，重试尝试，错误原因: " + data.getDescription());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getSDKConfig();
                        }
                    },5000);
                }

            }
        });
    }






    /**
     * 排队系统设置终端时延信息
     */
    public void setTerminalNet(List<CyberEdgeBean.DataBean.EdgeListBean> edgeList){
        // Sends the measured round-trip times per edge node to the queue service as a quick net
        // test. It does nothing without a stored user ID, and the outcome is only logged, never
        // passed to the callback.
        CyberLogUtil.i(TAG,"排队系统开始设置终端时延能力");
        if(TextUtils.isEmpty(CyberConfig.CYBER_UID)){
            CyberLogUtil.e(TAG,"未获取到uid,不上传时延信息");
            return;
        }
        TerminalNetSetBean bean = new TerminalNetSetBean();
        bean.setUserCode(CyberConfig.CYBER_UID);
        bean.setTermTypeID(CyberConfig.NOW_TERMINAL_TYPE+"");
        bean.setNetTestType("quick");
        List<TerminalNetSetBean.NetTestDataBean> list = new ArrayList<>();
        // Each edge entry becomes one test record: its quick-test address is sent as ServerAddr
        // and its ping value as Rtt, keeping the input order.
        for(CyberEdgeBean.DataBean.EdgeListBean item:edgeList){
            TerminalNetSetBean.NetTestDataBean dataBean = new TerminalNetSetBean.NetTestDataBean();
            dataBean.setEdgeID(item.getEdgeID());
            dataBean.setTestTime(item.getTestTime());
            dataBean.setServerAddr(item.getNetQuickTestAddr());
            dataBean.setCyberZoneCode(item.getCyberZoneCode());
            dataBean.setRtt(item.getPing_value());
            list.add(dataBean);
        }
        bean.setNetTestData(list);
        CyberLogUtil.i(TAG,"此次终端时延设置的参数:"+list.toString());
        String params = new Gson().toJson(bean);
        UrlHttpUtil.postJson(CyberConfig.QUEUE_BASE_URL + setTermNetUrl, params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(int code, String errorMessage) {
                CyberLogUtil.e(TAG,"(设置终端时延失败):code:"+code+";msg:"+errorMessage);
            }

            @Override
            public void onResponse(String result) {
                CyberLogUtil.i(TAG,"排队系统设置终端时延:"+result);
                try {
                    JSONObject json = new JSONObject(result);
                    // optInt returns 0 when ResultCode is missing, so a JSON body without that
                    // field is logged as success.
                    int resultCode = json.optInt("ResultCode");
                    if(resultCode == 0){
                        CyberLogUtil.i(TAG, "排队系统设置终端时延成功");
                    }else{
                        CyberLogUtil.e(TAG, "排队系统设置终端时延失败:"+setTermNetUrl+"code:"+json.optInt("ResultCode")+";msg:"+json.optString("Description"));
                    }
                } catch (JSONException e) {
                    CyberLogUtil.e(TAG, "排队系统设置终端时延失败:"+setTermNetUrl+";数据解析异常:"+e.getMessage()+";result:"+result);
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * 更改ping的规则
     * @param pingInterval
     */
    public void setPingInterval(int pingInterval){
        CyberLogUtil.i(TAG,"更改ping间隔为:"+pingInterval);
        // Stored as given with no range check; any code that reads CyberConfig.PING_INTERVAL uses
        // the new value.
        CyberConfig.PING_INTERVAL = pingInterval;
    }





    /**
     * 查询当前模式下设备可用的解码模式
     */
    public void initTerminalDecode(){
        // Asks the config service which decode modes suit this device, identified by the Android
        // hardware name and model. The parsed response is kept in mDecodeBean. Only a network
        // failure reaches the app callback.
        CyberLogUtil.i(TAG,"初始化终端解码能力");
        //查询当前模式下设备可用的解码模式

        Map<String, String> map = new HashMap<>();
        map.put("ChipType",Build.HARDWARE);
        map.put("DeviceType",Build.MODEL);
        CyberLogUtil.i(TAG,"获取终端可支持的帧率分辨率:参数信息为 "+"硬件信息:"+Build.HARDWARE+";设备型号:"+Build.MODEL);

        Map<String, Object> params = new HashMap<>();
        // Unlike setTerminalNet there is no user-ID check here, so an empty UserCode is sent if
        // applyQueue has not run yet.
        params.put("UserCode", CyberConfig.CYBER_UID);
        params.put("TermTypeID",   CyberConfig.NOW_TERMINAL_TYPE + "");
        params.put("DeviceInfo", map);
        String p = new Gson().toJson(params);
        UrlHttpUtil.postJson(CyberConfig.SDK_INIT_BASE_URL + getTermDecodeUrl, p, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(int code, String errorMessage) {
                CyberLogUtil.e(TAG,"终端解码能力初始化失败:code="+code+";msg="+errorMessage);
                // The message is built as the error text, a semicolon and the code, with no
                // errorMessage label. Unless the server text itself contains one of the matched
                // phrases, queueCallBack sets no specific result code.
                queueCallBack(CyberConstants.CYBER_QUEUE_GETTERMINAL_DECODE_ERROR,errorMessage + ";" + code);
            }

            @Override
            public void onResponse(String result) {
                CyberLogUtil.i(TAG,"终端解码能力初始化成功:" + result);

                TerminalDecodeBean data = null;
                try {
                    data = new Gson().fromJson(result, TerminalDecodeBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                if(data == null){
                    CyberLogUtil.e(TAG,"终端解码能力匹配失败:数据为空或解析失败");
                    return;
                }
                if(data.getResultCode() == 0){
                    // Stored whenever ResultCode is 0, even when the data section is null; that
                    // case is only logged below.
                    mDecodeBean = data;
                    if(data.getData() == null){
                        CyberLogUtil.i(TAG,"终端解码能力匹配失败:getDecodeAlility 为null");
                    }
                }else{
                    CyberLogUtil.e(TAG,"终端解码能力匹配失败:code="+data.getResultCode()+";msg="+data.getDescription());
                }
            }
        });
    }








    /**
     * 释放回调并重置用户等级
     */
    public void release(){
        // After this, queue results are logged and dropped until setCallBack is called again;
        // CYBER_UID and the stored decode data are left untouched.
        mQueueCallBack = null;
        mUserLevel = -1;
    }



}
