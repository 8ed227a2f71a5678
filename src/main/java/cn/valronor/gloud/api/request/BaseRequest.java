/*
 * Base for JSON requests: each subclass produces its own JSON text, and getRequestBody wraps it in
 * an OkHttp body typed as UTF-8 JSON.
 */
package cn.valronor.gloud.api.request;

import java.util.Random;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public abstract class BaseRequest {
    public abstract String toJSONObjectString();

    public RequestBody getRequestBody() {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), this.toJSONObjectString());
    }

    public static String getRandomNum() {
        // nextInt(89999) gives 0 to 89998, so the result runs from 10000 to 99998 and always has
        // five digits.
        return String.valueOf(new Random().nextInt(89999) + 10000);
    }

}
