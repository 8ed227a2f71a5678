/*
 * Static helpers the player uses to prepare a streaming session and to react to its events.
 * createCloudUrl merges the caller's parameter map with edge values and configuration defaults,
 * and records the app, zone and network type in the shared player data. It then builds a
 * custom-scheme URL on a worker thread after resolving the host to an IP, and waits up to about
 * two seconds for the result. getSurfaceType picks between a plain and an OpenGL surface, and
 * createSurfaceView builds the matching view. Other helpers classify error-code strings for
 * reconnecting or switching zone, read "client"-prefixed options into global config, and watch
 * input for a hidden gesture that turns on verbose logging.
 */
package com.cloud.cyber;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.text.TextUtils;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cloud.cyber.decoder.VideoRender;
import com.cloud.cyber.utils.CyberLogUtil;
import com.cloud.queue.bean.CyberEdgeBean;
import com.cloud.queue.utils.CyberInfoService;
import com.caltetix.CyberConfig;
import com.caltetix.CyberConstants;
import com.caltetix.network.CyberThreadUtils;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

class CyberPlayerUtils {
    /**
     * Run of consecutive top-left touch-downs toward the verbose-log gesture, shared by all calls
     * and reset by any touch-down elsewhere.
     */
    private static int touchCount;
    /**
     * Run of consecutive D-pad-down presses toward the same gesture; any other key-down resets it.
     */
    private static int keyCount;

    /**
     * Only down actions are counted; moves and ups neither count nor reset. The whole check is
     * skipped in debug mode or once logging is verbose, so the counters stop changing after the
     * switch.
     */
    public static void checkLog(InputEvent event) {
        if (!CyberConfig.DEBUG_MODE && CyberConfig.LOG_LEVEL != CyberLogUtil.VERBOSE) {
            if (event instanceof MotionEvent) {
                MotionEvent mev = (MotionEvent) event;
                if (mev.getAction() == MotionEvent.ACTION_DOWN) {
                    // Coordinates are in pixels relative to the view: a down at (150, 40) extends
                    // the run, and one at (250, 40) resets it.
                    if (mev.getX() < 200 && mev.getY() < 200) {
                        touchCount++;
                        // The twenty-first qualifying touch in a row is the one that switches the
                        // level.
                        if (touchCount > 20) {
                            CyberConfig.LOG_LEVEL = CyberLogUtil.VERBOSE;
                            CyberLogUtil.i("CyberSDK", "change log level 2 verbose");
                        }
                    } else {
                        touchCount = 0;
                    }
                }
            } else if (event instanceof KeyEvent) {
                KeyEvent kev = (KeyEvent) event;
                if (kev.getAction() == KeyEvent.ACTION_DOWN) {
                    if (kev.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        keyCount++;
                        if (keyCount > 20) {
                            CyberConfig.LOG_LEVEL = CyberLogUtil.VERBOSE;
                            CyberLogUtil.i("CyberSDK", "change log level 2 verbose");
                        }
                    } else {
                        keyCount = 0;
                    }
                }
            }
        }
    }

    /**
     * A surfaceType of 0 gives a plain SurfaceView; any other value gives a GLSurfaceView driven
     * by videoRender, which must then be non-null. The callback is attached in both cases, so the
     * caller sees surface creation and destruction either way.
     */
    public static SurfaceView createSurfaceView(Context context, int surfaceType, SurfaceHolder.Callback callback, VideoRender videoRender) {
        SurfaceView surfaceView;
        if (surfaceType == 0) {
            surfaceView = new SurfaceView(context);
        } else {
            surfaceView = new GLSurfaceView(context);
            ((GLSurfaceView) surfaceView).setEGLContextClientVersion(2);
            ((GLSurfaceView) surfaceView).setRenderer(videoRender);
            ((GLSurfaceView) surfaceView).setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            // Gives the renderer its view so it can pass it back through onRender.
            videoRender.setSurfaceView((GLSurfaceView) surfaceView);
            videoRender.setOnRenderListener(new VideoRender.OnRenderListener() {
                @Override
                public void onRender(GLSurfaceView glSurfaceView) {
                    if (glSurfaceView != null) {
                        glSurfaceView.requestRender();
                    }
                }
            });
        }
        surfaceView.getHolder().addCallback(callback);
        return surfaceView;
    }

    /**
     * Returns true only for an exact match with one of the listed codes; null or any unlisted code
     * gives false.
     */
    public static boolean isAbleReConnect(String str) {
        return "0x34321005".equals(str)
                || "0x34321007".equals(str)
                || "0x34321002".equals(str)
                || "0x34321004".equals(str)
                || "0x34321006".equals(str)
                || "0x34110011".equals(str)
                || "0x34160604".equals(str)
                || "0x34110010".equals(str)
                || "0x33110020".equals(str)
                || "0x34110019".equals(str)
                || "0x33110011".equals(str)
                || "0x33100008".equals(str)
                || "0x33100017".equals(str)
                || "0x00701406".equals(str)
                || "0x00701407".equals(str)
                || "0x00701522".equals(str)
                || "0x00701502".equals(str)
                || "0x00701520".equals(str)
                || "0x00701324".equals(str)
                || "0x00701224".equals(str);
    }

    /**
     * Works the opposite way to isAbleReConnect: it returns true for every code not listed,
     * including null and unknown codes. The listed codes are the ones that block a zone change.
     */
    public static boolean isAbleChangeZone(String str) {
        return !"0x34314004".equals(str)
                && !"0x34319013".equals(str)
                && !"0x34319010".equals(str)
                && !"0x34319007".equals(str)
                && !"0x34319003".equals(str)
                && !"0x34319001".equals(str)
                && !"0x72000004".equals(str)
                && !"0x35511105".equals(str)
                && !"0x35511102".equals(str)
                && !"0x00703022".equals(str)
                && !"0x00703010".equals(str)
                && !"0x00702001".equals(str)
                && !"0x00702214".equals(str)
                && !"0x00702109".equals(str)
                && !"0x34319015".equals(str)
                && !"0x34319012".equals(str)
                && !"0x34319009".equals(str)
                && !"0x34319006".equals(str)
                && !"0x34319002".equals(str)
                && !"0x72000006".equals(str)
                && !"0x35511107".equals(str)
                && !"0x35511104".equals(str)
                && !"0x35511101".equals(str)
                && !"0x00703021".equals(str)
                && !"0x00703005".equals(str)
                && !"0x00702225".equals(str)
                && !"0x00702207".equals(str)
                && !"0x00702108".equals(str)
                && !"0x34319014".equals(str)
                && !"0x34319011".equals(str)
                && !"0x34319008".equals(str)
                && !"0x34319005".equals(str)
                && !"0x34319004".equals(str)
                && !"0x72000005".equals(str)
                && !"0x35511106".equals(str)
                && !"0x35511103".equals(str)
                && !"0x00704020".equals(str)
                && !"0x00703015".equals(str)
                && !"0x00702002".equals(str)
                && !"0x00702215".equals(str)
                && !"0x00702204".equals(str)
                && !"0x00701628".equals(str)
                && !"0x00000000".equals(str);
    }


    /**
     * Reads only keys that begin with "client" in any case. Keys are matched case-insensitively
     * but values exactly, so "False" leaves auto zone on. Results go into global config that the
     * rest of the player shares.
     */
    public static void parseCloudMapforClient(Map<String, String> map) {
        if (map == null)
            return;
        // Reset first, so a map with no timeout option, or an unparseable one, ends with 0 rather
        // than a previous session's value.
        CyberConfig.STREAM_TIMEOUT = 0;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (TextUtils.isEmpty(key) || !key.toLowerCase().startsWith("client"))
                continue;
            if ("clientautozone".equals(key.toLowerCase())) {
                if ("false".equals(value)) {
                    CyberConfig.AUTO_ZONE = false;
                    CyberLogUtil.i("CyberSDK", "本次流化关闭自动切换节点功能");
                } else {
                    CyberConfig.AUTO_ZONE = true;
                }
            }
            // An empty value is ignored; a non-numeric one is logged and leaves the timeout at 0
            // from the reset above.
            if ("clienttimeout".equals(key.toLowerCase())
                    && !TextUtils.isEmpty(value)) {
                try {
                    CyberConfig.STREAM_TIMEOUT = Integer.valueOf(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                CyberLogUtil.i("CyberSDK", "断网超时时间为:" + CyberConfig.STREAM_TIMEOUT);
            }
            // Any value other than "0" to "3", including empty or null, stores -1.
            if ("clientdefaultscreen".equals(key.toLowerCase())) {
                if ("0".equals(value)) {
                    CyberConfig.Default_Level = 0;
                } else if ("1".equals(value)) {
                    CyberConfig.Default_Level = 1;
                } else if ("2".equals(value)) {
                    CyberConfig.Default_Level = 2;
                } else if ("3".equals(value)) {
                    CyberConfig.Default_Level = 3;
                } else {
                    CyberConfig.Default_Level = -1;
                }
                CyberLogUtil.i("CyberSDK", "本次流化默认的清晰度等级为:" + CyberConfig.Default_Level);
            }
        }
    }

    /**
     * Blocks the calling thread for up to about two seconds while a worker resolves the host.
     * Returns "" when no GDS address is given here or in config, or when the wait times out. A
     * non-null bean forces its zone, edge and network type and clears PlayToken. With a null bean,
     * client options are parsed and the first known edge is used only if the map names no zone.
     */
    public static String createCloudUrl(final String gdsUrl, final String app_id, final String user_id
            , final Map<String, String> cloudMap, CyberInfoService cyberInfoService, CyberEdgeBean.DataBean.EdgeListBean bean) {
        CyberLogUtil.i("CyberSDK", "createCloudUrl()");
        if (TextUtils.isEmpty(gdsUrl) && TextUtils.isEmpty(CyberConfig.GDS_URL))
            return "";
        // Written before the URL exists, so the shared player data changes even if the call later
        // returns "".
        CyberPlayerData.getInstances(1).nowAppID = app_id;
        CyberPlayerData.getInstances(1).gdsUrl = gdsUrl;
        CyberPlayerData.getInstances(1).cloudMap = cloudMap;
        CyberConfig.CYBER_UID = user_id;
        final Map<String, String> map = new HashMap<>();
        // Copying lets defaults and edge values be added without touching the caller's map, though
        // the caller's own map object is what was stored in the player data above.
        if (cloudMap != null)
            map.putAll(cloudMap);
        // Each call waits on its own result holder, so a task left over from a timed-out call
        // cannot affect a later call.
        final AtomicReference<String> result = new AtomicReference<>();
        if (bean == null) {
            parseCloudMapforClient(map);
            // Taken only when the map names no zone and the SDK's edge list is non-empty;
            // otherwise bean stays null and the zone comes from the map or stays unset.
            if ((map.get("CyberZoneCode") == null || map.get("CyberZoneCode").isEmpty())
                    && CyberSDK.getInstance().getEdgeList() != null && CyberSDK.getInstance().getEdgeList().size() > 0) {
                bean = CyberSDK.getInstance().getEdgeList().get(0);
                CyberPlayerData.getInstances(1).nowZoneCode = bean.getCyberZoneCode();
                map.put("CyberZoneCode", CyberPlayerData.getInstances(1).nowZoneCode);
                // An edge ID of 0 is stored as an empty string, which later keeps CyberEdgeCode
                // out of the URL.
                if (bean.getEdgeID() != 0) {
                    map.put("CyberEdgeCode", "" + bean.getEdgeID());
                } else {
                    map.put("CyberEdgeCode", "");
                }
                // Incremented each time a default edge is picked here.
                CyberPlayerData.getInstances(1).zone_index++;
                if (map.get("NetworkType") == null || map.get("NetworkType").isEmpty())
                    map.put("NetworkType", bean.getNetType());
            }
        } else {
            // Empty values are skipped when the query is built, so this drops any PlayToken the
            // caller passed.
            map.put("PlayToken", "");
            map.put("CyberZoneCode", bean.getCyberZoneCode());
            if (bean.getEdgeID() != 0) {
                map.put("CyberEdgeCode", "" + bean.getEdgeID());
            } else {
                map.put("CyberEdgeCode", "");
            }
            map.put("NetworkType", bean.getNetType());
        }
        if (map.get("NetworkType") != null) {
            CyberPlayerData.getInstances(1).nowNetType = map.get("NetworkType");
        }
        // May be null when neither the map nor an edge supplied a zone.
        CyberPlayerData.getInstances(1).nowZoneCode = map.get("CyberZoneCode");
        if (map.get("TenantID") != null && !map.get("TenantID").isEmpty()) {
            // A TenantID that was given is copied, so both keys carry the same value.
            map.put("StartTenantID", map.get("TenantID"));
        } else {
            // With no TenantID, both it and StartTenantID default to "caltetix".
            map.put("TenantID", "caltetix");
            map.put("StartTenantID", "caltetix");
        }
        // Config defaults fill Resolution, BitRate and FrameRate only when the map lacks them. A
        // config BitRate or FrameRate of 0 or less supplies no default.
        if ((map.get("Resolution") == null || map.get("Resolution").isEmpty())
                && !TextUtils.isEmpty(CyberConfig.Resolution))
            map.put("Resolution", CyberConfig.Resolution);
        if ((map.get("BitRate") == null || map.get("BitRate").isEmpty())
                && CyberConfig.BitRate > 0)
            map.put("BitRate", "" + CyberConfig.BitRate);
        if ((map.get("FrameRate") == null || map.get("FrameRate").isEmpty())
                && CyberConfig.FrameRate > 0)
            map.put("FrameRate", "" + CyberConfig.FrameRate);
        // Runs on the calling thread before the URL is built, so the info is updated even if the
        // lookup later times out.
        cyberInfoService.updateInfo(app_id, user_id, map.get("CyberZoneCode"), map.get("CyberEdgeCode"));          // 更新信息
        CyberThreadUtils.executeTask(new Runnable() {
            @Override
            public void run() {
                // Falls back to the configured address when none was passed; the check at the top
                // of the method ensures at least one is non-empty.
                String gds = gdsUrl;
                if (TextUtils.isEmpty(gdsUrl)) {
                    CyberLogUtil.e("CyberSDK", "传入gds为null，使用初始化获得的gds:" + CyberConfig.GDS_URL);
                    gds = CyberConfig.GDS_URL;
                }
                if (TextUtils.isEmpty(gds)
                        || TextUtils.isEmpty(app_id)
                        || TextUtils.isEmpty(user_id)) {
                    new RuntimeException("Cyber_getCloudUrl 输入参数为null");
                }
                if (gds.contains("http://")
                        || gds.contains("CalteTix://")) {
                    gds = gds.replace("http://", "")
                            .replace("CalteTix://", "")
                            .replace("/", "");
                }   // 去除url中的http://或CyberCloud://和 /
                try {
                    String[] g = gds.split(":");
                    InetAddress address = InetAddress.getByName(g[0]);
                    String host = address.getHostAddress();
                    CyberLogUtil.i("CyberSDK", "ip地址为:" + host);
                    gds = host + ":" + g[1];
                } catch (Exception e) {
                    e.printStackTrace();
                    CyberLogUtil.e("CyberSDK", "ip地址获取错误:" + e.getMessage());
                }
                // The fixed parameters come first, then one key=value& pair per map entry, and the
                // SDK version comes last, so the string never ends with a bare "&". Entries come
                // from a HashMap, so their order in the query is not fixed.
                String url = "CalteTix://" + gds
                        + "?UserID=" + user_id
                        + "&StartAppID=" + app_id
                        + "&supporttermcmd=true&";
                StringBuffer sb = new StringBuffer();
                if (map != null) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        // Client options were read by parseCloudMapforClient and stay out of the
                        // URL. Empty values are dropped, which is how PlayToken and a zero edge
                        // code get left out.
                        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)
                                || key.toLowerCase().startsWith("client"))
                            continue;
                        String code = value;                                        // 编码
                        try {
                            // Only values are percent-encoded; keys are appended as they are.
                            // UTF-8 is always supported, so the catch should not be reached.
                            code = URLEncoder.encode(code, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        sb.append(key + "=" + code + "&");
                    }
                }
                sb.append("CyberSdkVersion=" + CyberConstants.CYBER_SDK_VERSION);
                // Setting the full URL in the atomic reference is what ends the wait loop below.
                result.set(url + sb.toString());
            }
        });
        int count = 0;
        // Polls every 5 ms until the background task sets this call's result, giving up once count
        // passes 2000 (about 2 s, 400 polls) and returning "". A task that finishes late only
        // writes its own call's result holder.
        while (result.get() == null) {                                          // 等待异步
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Only sleep time is counted, not time spent elsewhere, so the real wait can run past
            // two seconds. An interrupt is logged and the loop keeps waiting.
            count += 5;
            if (count > 2000) {
                CyberLogUtil.e("CyberSDK", "超两秒未解析到域名ip,返回失败");
                return "";
            }
        }
        CyberLogUtil.i("CyberSDK", "cloud_url:" + result.get());
        return result.get();
    }

    /**
     * Returns the network type of the first edge whose zone code equals nowZoneCode. Returns ""
     * when no edge matches or the edge list is null or empty. nowZoneCode must be non-null.
     */
    private static String getNetTypeByZone(String nowZoneCode) {
        if (CyberSDK.getInstance().getEdgeList() != null
                && CyberSDK.getInstance().getEdgeList().size() > 0) {
            for (int i = 0; i < CyberSDK.getInstance().getEdgeList().size(); i++) {
                if (nowZoneCode.equals(CyberSDK.getInstance().getEdgeList().get(i).getCyberZoneCode())) {
                    return CyberSDK.getInstance().getEdgeList().get(i).getNetType();
                }
            }
        } else {
            return "";
        }
        return "";
    }

    /**
     * Returns 1 (OpenGL surface) for the listed model and product pairs, and when GL rendering is
     * requested on Android below API 23 while CyberConfig.ISRUNTV is false. Otherwise it returns 0
     * (plain SurfaceView), matching createSurfaceView's surfaceType values.
     */
    public static int getSurfaceType(boolean isUsedGLRender) {
        if ((!TextUtils.isEmpty(Build.MODEL) && "HDC-2100K".equals(Build.MODEL)
                && !TextUtils.isEmpty(Build.PRODUCT) && "Hi3798CV200".equals(Build.PRODUCT))
                || (isUsedGLRender && Build.VERSION.SDK_INT < 23 && !CyberConfig.ISRUNTV)
                || (!TextUtils.isEmpty(Build.MODEL) && Build.MODEL.contains("EC6109"))
                || (!TextUtils.isEmpty(Build.MODEL) && Build.MODEL.contains("HG680"))
                || (!TextUtils.isEmpty(Build.MODEL) && Build.MODEL.contains("Q21_hnyl")
                && "Hi3798MV200".equals(Build.PRODUCT))
                || ("E900".equals(Build.MODEL) && "aosp_orangelite".equals(Build.PRODUCT))
        ) {
            CyberLogUtil.i("CyberSDK", "当前设备使用GL渲染");
            return 1;
        } else {
            return 0;
        }
    }
}
