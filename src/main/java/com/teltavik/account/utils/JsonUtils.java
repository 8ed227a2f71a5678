/*
 * Helpers that turn raw server responses into usable values: one parses an error JSON object into
 * an ErrorBean, the other reads a whole InputStream into a String. Both catch every exception,
 * print it, and return a fallback value (null or "") instead of throwing.
 */
package com.teltavik.account.utils;

import com.teltavik.account.ErrorBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * Both "err_cd" and "err_msg" must be present, since getString throws when a key is missing;
     * any failure returns null, so callers need a null check.
     */
    public static ErrorBean parseErrorBean(String jsonString) {
        try {
            JSONObject errObj = new JSONObject(jsonString);
            ErrorBean errEntity = new ErrorBean();
            errEntity.setErr_cd(errObj.getString("err_cd"));
            errEntity.setErr_msg(errObj.getString("err_msg"));
            return errEntity;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1; a read error returns "", the same as an empty
     * stream.
     */
    public static String parseInputStream2String(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputSteam = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                byteArrayOutputSteam.write(buffer, 0, len);
            }
            byteArrayOutputSteam.flush();
            // Bytes are decoded with the platform default charset.
            String json = new String(byteArrayOutputSteam.toByteArray());
            byteArrayOutputSteam.close();
            inputStream.close();
            return json;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Also closes the input stream when reading failed before the close above was reached.
            try {
                if (inputStream != null)
                    inputStream.close();
                byteArrayOutputSteam.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
