/*
 * Request carrying a random code and its type as strings; toJSONObjectString serializes them with
 * Gson, which lets BaseRequest.getRequestBody send them as a JSON body.
 */
package cn.valronor.gloud.api.request;

import com.google.gson.Gson;

public class LoginByTokenRequest extends BaseRequest {

    private String randomCode;
    private String randomCodeType;

    public String getRandomCode() {
        return randomCode;
    }

    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
    }

    public String getRandomCodeType() {
        return randomCodeType;
    }

    public void setRandomCodeType(String randomCodeType) {
        this.randomCodeType = randomCodeType;
    }

    @Override
    public String toJSONObjectString() {
        // Gson uses the field names randomCode and randomCodeType as JSON keys, and under default
        // settings leaves out any field that is still null.
        return new Gson().toJson(this);
    }

}
