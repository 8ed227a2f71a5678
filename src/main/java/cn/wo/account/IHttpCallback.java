package cn.wo.account;

/**
 * Receives the response body, an error message, or the placeholder values the callers produce.
 */
interface IHttpCallback {
    /**
     * 网络请求回调
     * @param response
     */
    void onResponse(String response);
}
