/*
 * Checks that input reaching CyberPlayer is turned into the reports its native layer receives,
 * read back through CyberTestKit.received once a session is started. The input covered is key
 * events from a plugged-in keyboard and gamepad, touches and sensor readings. Devices are
 * registered with the shadow InputManager so that InputDevice.getDevice finds them for each event.
 * The screen is fixed at 640 by 360 so that a touch at 320,180 is its centre. The mouse test needs
 * no session and only checks the button mapping in KeyConvert. The kit is reset after each test.
 */
package com.cloud.cyber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cloud.cyber.utils.KeyConvert;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp")
public class CyberInputTest {
    /**
     * Collects the state codes of the session each test starts; synchronized so it can be filled
     * from another thread.
     */
    private final List<Integer> states = Collections.synchronizedList(new ArrayList<Integer>());

    @After
    public void tearDown() throws Exception {
        CyberTestKit.reset();
    }

    /**
     * Builds an external alphabetic device with the given sources. It is added to the shadow
     * InputManager so that InputDevice.getDevice(id) returns it.
     */
    private static void plugIn(int id, int sources) {
        InputDevice device = new InputDevice.Builder().setId(id).setName("device " + id).setDescriptor("d" + id)
                .setSources(sources).setKeyboardType(InputDevice.KEYBOARD_TYPE_ALPHABETIC).setExternal(true).build();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(InputManager.class)).addInputDevice(device);
    }

    private static KeyEvent key(int device, int code, int source) {
        // The arguments are down time, event time, action, key code, repeat, meta state, device
        // id, scan code, flags and source. The device id and source decide whether the key counts
        // as keyboard or gamepad input.
        KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, 0, device, 0, 0, source);
        // The shadow attaches the registered device to the event, so code that reads
        // event.getDevice() sees its sources.
        shadowOf(event).setDevice(InputDevice.getDevice(device));
        return event;
    }

    @Test
    public void keysPadAndTouchReachTheNativeLayer() throws Exception {
        CyberPlayer player = CyberTestKit.startSession(states, null);
        plugIn(20, InputDevice.SOURCE_KEYBOARD);
        // The gamepad device reports both gamepad and joystick sources, as real pads do.
        plugIn(21, InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK);

        assertTrue(player.Cyber_dispatchKeyEvent(key(20, KeyEvent.KEYCODE_A, InputDevice.SOURCE_KEYBOARD)));
        assertTrue(player.Cyber_dispatchKeyEvent(key(21, KeyEvent.KEYCODE_BUTTON_A, InputDevice.SOURCE_GAMEPAD)));
        // Arguments are down time, event time, action, x, y and meta state; 320,180 is the middle
        // of the 640 by 360 screen.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 320, 180, 0);
        // Marked as a touchscreen source so it is handled as a touch and not as mouse input.
        touch.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        assertTrue(player.Cyber_dispatchTouchEvent(touch));

        // What the native layer was given, keyed by report kind: key, joystick and hid.
        JsonObject received = CyberTestKit.received(player);
        // keyboard: HID usage of A, pressed
        assertEquals("20,4,1", received.get("key").getAsString());
        // gamepad: centred axes, no hat, button A in the top byte
        assertTrue(received.get("joystick").getAsString().endsWith(",127,127,127,127,127,127,8,16777216"));
        // touch: one report of the phone device (handle 0xB0000202) for one finger at the centre of 4096x4096
        assertEquals("report 01000000020200b00900" + "000100000108000800", received.get("hid").getAsString());
    }

    @Test
    public void mouseButtonsKeepTheirCloudCodes() {
        // as the virtual mouse and the mouse keys send them: 1 left, 2 right, 4 middle
        assertEquals(1, KeyConvert.mouseBtn(MotionEvent.BUTTON_PRIMARY));
        assertEquals(2, KeyConvert.mouseBtn(MotionEvent.BUTTON_SECONDARY));
        assertEquals(4, KeyConvert.mouseBtn(MotionEvent.BUTTON_TERTIARY));
    }

    @Test
    public void sensorReportsCarryTheirSensorType() throws Exception {
        CyberPlayer player = CyberTestKit.startSession(states, null);
        // A gyroscope reading with x, y, z of 1, 2, 3. Gyroscope is sensor type 4, which the
        // expected report carries.
        player.Cyber_onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE))
                .setValues(new float[]{1, 2, 3}).setTimestamp(5).build());
        String hid = CyberTestKit.received(player).get("hid").getAsString();
        // 0x01, sensor type 4 big-endian, then x as a little-endian float
        assertTrue(hid, hid.contains("2100" + "0100000004" + "0000803f"));
    }
}
