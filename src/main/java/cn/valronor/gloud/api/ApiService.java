/*
 * Declares the app's HTTP endpoints as a Retrofit interface: login and token exchange, game
 * resource queueing, playable time, ads, new-user gifts, photo upload, version lookup and ranged
 * file download. Each call returns an RxJava Observable, so no request is sent until something
 * subscribes. The three URL constants are read from UrlUtil once, when the interface is first
 * initialized.
 */
package cn.valronor.gloud.api;

import cn.valronor.gloud.api.request.AutoLoginRequest;
import cn.valronor.gloud.api.request.AutoLoginResponse;
import cn.valronor.gloud.api.request.CheckPlayGamePermissionRequset;
import cn.valronor.gloud.api.request.LoginByTokenRequest;
import cn.valronor.gloud.api.request.NewUserRequest;
import cn.valronor.gloud.api.request.NewUserResponse;
import cn.valronor.gloud.api.request.OneKeyLoginRequest;
import cn.valronor.gloud.api.request.OneKeyLoginResponse;
import cn.valronor.gloud.api.request.UnicomTokenRequest;
import cn.valronor.gloud.api.request.UnicomTokenResponse;
import cn.valronor.gloud.api.response.AdBeanResponse;
import cn.valronor.gloud.api.response.AppVersion;
import cn.valronor.gloud.api.response.ApplyResResponse;
import cn.valronor.gloud.api.response.LoginByTokenresponse;
import cn.valronor.gloud.api.response.PlayableTimeResponse;
import cn.valronor.gloud.api.response.UploadImgResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * Interface fields are static and final, so a gloud.server property set after this first load
     * is not seen here. The value ends in a slash and the paths below have none at the front, so
     * if it serves as the Retrofit base URL they are appended after wcg/ instead of replacing that
     * segment.
     */
    String BASE_URL = UrlUtil.getBaseUrl();
    /**
     * Ends with the productId= query key, so the product id is appended to this string;
     * SHARE_DETAIL_URL likewise ends with gameId= for a game id.
     */
    String PAY_COUNTER_URL = UrlUtil.getPayCounterUrl();
    String SHARE_DETAIL_URL = UrlUtil.getShareDetailUrl();

    /**
     * The request object is written into the POST body by whichever converter the Retrofit
     * instance uses, and the reply is mapped to OneKeyLoginResponse the same way.
     */
    @POST("api/user/v3/changShiLogin")
    Observable<OneKeyLoginResponse> oneKeyLogin(@Body OneKeyLoginRequest request);

    /**
     * 云se回传用户token
     */
    @POST("api/user/v8/bindByToken")
    Observable<LoginByTokenresponse> bindByToken(@Body LoginByTokenRequest request);

    /**
     * 登录返回用户token
     */
    @POST("api/user/v3/loginByToken")
    Observable<LoginByTokenresponse> loginByToken(@Body LoginByTokenRequest request);

    /**
     * 根据accesstoken获取用户信息
     */
    @POST("api/user/v3/autoLogin")
    Observable<AutoLoginResponse> getUserInfo(@Body AutoLoginRequest request);


    /**
     * Takes no parameters, so the POST goes out with an empty body; its mobile/api prefix differs
     * from the api prefix of most calls but is resolved against the same base.
     */
    @POST("mobile/api/taskintegral/getPopUpAdvert")
    Observable<AdBeanResponse> getScreenAd();

    /**
     * 排队申请资源
     */
    @POST("api/game/queue/v3/apply")
    Observable<ApplyResResponse> applyRes(@Body CheckPlayGamePermissionRequset reqeust);

    /**
     * 强制申请资源
     */
    @POST("api/game/queue/v3/forceApply")
    Observable<ApplyResResponse> forceApply(@Body CheckPlayGamePermissionRequset reqeust);

    /**
     * 获取当前正在游玩游戏
     */
    @POST("api/user/v3/getUserPlayingInfo")
    Observable<ApplyResResponse> getV2PlayingGame();

    /**
     * 云电脑获取游玩时长
     */
    @POST("api/game/time/v3/getPlayableTime")
    Observable<PlayableTimeResponse> getPlayableTime(@Body CheckPlayGamePermissionRequset reqeust);

    @POST("api/user/v2/getBusinessPlatformToken")
    Observable<UnicomTokenResponse> getUnicomToken(@Body UnicomTokenRequest unicomTokenRequest);

    /**
     * 获取排队id
     */
    @POST("api/game/queue/v3/query")
    Observable<ApplyResResponse> queryQueue();

    /**
     * 取消排队
     */
    @POST("api/game/queue/v3/remove")
    Observable<Object> cancelQueue(@Body CheckPlayGamePermissionRequset reqeust);


    /**
     * 领取新用户礼包
     */
    @POST("api/activity/v6/giveGiftBag")
    Observable<NewUserResponse> acqNewUserPkg(@Body NewUserRequest request);


    /**
     * Multipart upload: each map key becomes a part name and its RequestBody the part content, so
     * the caller sets each part's media type when building the bodies.
     */
    @Multipart
    @POST("api/user/v3/photoUpload")
    Observable<UploadImgResponse> uploadImg(@PartMap Map<String, RequestBody> params);

    /**
     * 获取应用最新版本信息
     */
    @POST("mobile/api/app/v3/getUpdateAppRnVersion")
    Observable<AppVersion> getAppVersion();


    @GET
    @Streaming
    Observable<ResponseBody> executeDownload(@Header("RANGE") String start, @Url String url);
}
