/*
 * Callback interface that receives the response text of one HttpTask request.
 */
package cn.wo.account;

interface HttpResponseListener {
    void onResponse(String response);
}
