/*
 * Ranks edge nodes by measured TCP connect time. initCyberEdge posts the terminal type as JSON and
 * hands a successful reply to a network worker thread. There, measure parses the reply, probes the
 * nodes one after another and sorts them, then posts to the main thread, where this singleton's
 * list and CyberConfig.EdgeList are both replaced before the caller hears "success". Parse errors
 * and a non-zero result code also reach the caller on the main thread; HTTP failures are passed
 * straight through.
 */
package com.cloud.queue;

import android.os.Handler;
import android.os.Looper;

import com.cloud.cyber.utils.CyberLogUtil;
import com.cloud.queue.bean.CyberEdgeBean;
import com.caltetix.CyberConfig;
import com.caltetix.network.CallBackUtil;
import com.caltetix.network.CyberThreadUtils;
import com.caltetix.network.UrlHttpUtil;
import com.google.gson.Gson;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the edge nodes, measures the TCP connect time to each node's quick-test address
 * (host:port) and keeps them ordered by it, unreachable nodes last. The ordered list becomes the
 * SDK's edge list, which the player walks when it switches nodes.
 */
public class CyberEdgeUtil {
    private static final String TAG = "CyberSDK";
    /**
     * Connect timeout per node in ms; because probes run in sequence, n unreachable nodes can
     * delay the result by up to about n seconds.
     */
    private static final int PING_TIMEOUT = 1000;
    private static CyberEdgeUtil mInstance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Replaced as a whole on the main thread and never edited in place; it stays empty until the
     * first successful measure.
     */
    private List<CyberEdgeBean.DataBean.EdgeListBean> edgeList = new ArrayList<>();

    public static synchronized CyberEdgeUtil getInstance() {
        if (mInstance == null) {
            mInstance = new CyberEdgeUtil();
        }
        return mInstance;
    }

    public List<CyberEdgeBean.DataBean.EdgeListBean> getCyberEdgeList() {
        return edgeList;
    }

    /**
     * The callback gets "success" once the measured list is in place.
     */
    public void initCyberEdge(String url, final CallBackUtil.CallBackString callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("TermTypeID", CyberConfig.NOW_TERMINAL_TYPE + "");
        UrlHttpUtil.postJson(url, new Gson().toJson(params), new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(int code, String errorMessage) {
                callBack.onFailure(code, errorMessage);
            }

            @Override
            public void onResponse(final String response) {
                // Probing blocks on sockets, so it runs on a network worker rather than on the
                // thread that delivered the response.
                CyberThreadUtils.executeNetRequestTask(new Runnable() {
                    @Override
                    public void run() {
                        measure(response, callBack);
                    }
                });
            }
        });
    }

    private void measure(String response, final CallBackUtil.CallBackString callBack) {
        CyberEdgeBean bean = null;
        try {
            bean = new Gson().fromJson(response, CyberEdgeBean.class);
        } catch (Exception e) {
            CyberLogUtil.e(TAG, "edge list parse error:" + response);
        }
        if (bean == null || bean.getResultCode() != 0 || bean.getData() == null || bean.getData().getEdgeList() == null) {
            // An unparseable or null reply reports -2. Otherwise the server's own result code is
            // passed on, which is 0 when only Data or EdgeList is missing.
            final int code = bean == null ? -2 : bean.getResultCode();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(code, "edge list error:" + response);
                }
            });
            return;
        }
        // Sorts a copy, so the parsed bean's own list keeps the server's order.
        final List<CyberEdgeBean.DataBean.EdgeListBean> list = new ArrayList<>(bean.getData().getEdgeList());
        for (CyberEdgeBean.DataBean.EdgeListBean edge : list) {
            // TestTime is taken just before each probe, so it marks when that node's test started.
            edge.setTestTime(System.currentTimeMillis());
            edge.setPing_value(ping(edge.getNetQuickTestAddr()));
            CyberLogUtil.i(TAG, "edge " + edge.getCyberZoneCode() + " rtt:" + edge.getPing_value());
        }
        Collections.sort(list, new Comparator<CyberEdgeBean.DataBean.EdgeListBean>() {
            @Override
            public int compare(CyberEdgeBean.DataBean.EdgeListBean a, CyberEdgeBean.DataBean.EdgeListBean b) {
                // Unreachable nodes (-1) count as Long.MAX_VALUE. For example, pings 40, -1, 15
                // sort to 15, 40, -1. Collections.sort is stable, so equal times keep the server's
                // order.
                long pa = a.getPing_value() < 0 ? Long.MAX_VALUE : a.getPing_value();
                long pb = b.getPing_value() < 0 ? Long.MAX_VALUE : b.getPing_value();
                return Long.compare(pa, pb);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Both assignments and the callback run together on the main thread, so code there
                // never sees the old list after success is reported.
                edgeList = list;
                CyberConfig.EdgeList = list;
                callBack.onResponse("success");
            }
        });
    }

    /**
     * @return connect time in ms, -1 when the address cannot be reached
     */
    private static int ping(String addr) {
        // Needs the host:port form, split at the last colon, so "host:443" gives host "host" and
        // port 443. A missing colon, a bad port or a failed connect all give -1.
        if (addr == null || addr.lastIndexOf(':') < 0) {
            return -1;
        }
        int colon = addr.lastIndexOf(':');
        try (Socket socket = new Socket()) {
            long start = System.nanoTime();
            socket.connect(new InetSocketAddress(addr.substring(0, colon), Integer.parseInt(addr.substring(colon + 1))), PING_TIMEOUT);
            // Elapsed nanoseconds divided by 1,000,000 gives whole ms, truncated: 2.7 ms becomes
            // 2, and a connect under 1 ms reads as 0.
            return (int) ((System.nanoTime() - start) / 1000000);
        } catch (Exception e) {
            return -1;
        }
    }
}
