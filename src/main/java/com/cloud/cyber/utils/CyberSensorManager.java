/*
 * Applies the cloud's open and close requests to phone sensors and streams their readings back.
 * parseSensorInfo decodes a request, registers or unregisters this listener for that sensor type,
 * and records open sensors in a map. It then sends the outcome through the player instance and, on
 * success, tells the optional callback. onSensorChanged forwards each reading to the same player,
 * and release drops every registration at once.
 */
package com.cloud.cyber.utils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.cloud.cyber.CyberPlayer;
import com.cloud.cyber.callback.CyberSensorCallBack;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens and closes phone sensors at the cloud's request (channel 200) and forwards their readings
 * to the player. A request is {"type":Android sensor type,"status":1 open / 0 close}; each one is
 * answered with a confirm report, 1 done and 0 failed.
 */
public class CyberSensorManager implements SensorEventListener {
    private static final String TAG = "CyberSDK";
    private final SensorManager mSensorManager;
    /**
     * Sensors this listener is registered for, keyed by type. It turns a repeated open or close
     * into a no-op and supplies the Sensor object that unregisterListener needs.
     */
    private final Map<Integer, Sensor> openSensors = new HashMap<>();
    private CyberSensorCallBack mCallBack;

    public CyberSensorManager(SensorManager sensorManager) {
        mSensorManager = sensorManager;
    }

    public void setCallBack(CyberSensorCallBack callBack) {
        mCallBack = callBack;
    }

    public void parseSensorInfo(String json) {
        int type;
        boolean open;
        try {
            JSONObject object = new JSONObject(json);
            type = object.getInt("type");
            open = object.getInt("status") == 1;
        } catch (Exception e) {
            CyberLogUtil.e(TAG, "sensor info error:" + json);
            return;
        }
        boolean done = true;
        // Opening a type that is already open, or closing one that is not open, changes nothing
        // but still counts as done. The cloud then gets a confirm of 1 and the callback fires
        // again.
        if (open && !openSensors.containsKey(type)) {
            Sensor sensor = mSensorManager.getDefaultSensor(type);
            // Fails when the device lacks that sensor type (getDefaultSensor returns null) or
            // registration is refused. Nothing is stored then, and the confirm byte is 0.
            done = sensor != null && mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            if (done) {
                openSensors.put(type, sensor);
            }
        } else if (!open && openSensors.containsKey(type)) {
            mSensorManager.unregisterListener(this, openSensors.remove(type));
        }
        CyberLogUtil.i(TAG, "sensor " + type + " open:" + open + " result:" + done);
        // The confirm goes out whether or not the request succeeded; with no player instance it is
        // silently dropped.
        CyberPlayer player = CyberPlayer.getInstances(null);
        if (player != null) {
            player.Cyber_onSendConfirmData((byte) (done ? 1 : 0), type);
        }
        if (done && mCallBack != null) {
            mCallBack.onSensorSwitch(type, open);
        }
    }

    /**
     * Unregisters this listener from every sensor at once and forgets them, so a later open
     * request registers afresh.
     */
    public void release() {
        mSensorManager.unregisterListener(this);
        openSensors.clear();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each reading is passed on unchanged; with no player instance it is dropped.
        CyberPlayer player = CyberPlayer.getInstances(null);
        if (player != null) {
            player.Cyber_onSensorChanged(event);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
