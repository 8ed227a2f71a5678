/*
 * Exercises input from a running cloud-play session on a 640 by 360 dp screen. The tests cover a
 * tap on the standard on-screen stick, text sent from the soft keyboard bar, the stream
 * statistics, and a custom layout whose only button has no key codes. What reached the native
 * layer is read back through CyberTestKit.received. The static SDK state is cleared after each
 * test by CyberTestKit.reset.
 */
package com.cloud.cyber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.caltetix.remote.CyberStickCode;
import com.caltetix.remote.bean.CyberStickBean;
import com.caltetix.remote.bean.CyberStickViewBean;
import com.caltetix.remote.util.StickUtils;
import com.cloud.cybersdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp")
public class CyberControlsTest {
    /**
     * Synchronized because play states are added from callbacks on other threads while await polls
     * the list.
     */
    private final List<Integer> states = Collections.synchronizedList(new ArrayList<Integer>());

    @After
    public void tearDown() throws Exception {
        CyberTestKit.reset();
    }

    @Test
    public void stickKeyboardBarAndStatistics() throws Exception {
        CyberPlayer player = CyberTestKit.startSession(states, null);
        Activity activity = player.Cyber_getContext();
        FrameLayout root = (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        player.Cyber_addCustomStick(root);
        // The stick view is the last child added to the content root.
        View stick = root.getChildAt(root.getChildCount() - 1);
        // button A of the standard layout sits at (1.475, 0.774) layout heights
        int h = CyberStickCode.STICK_LAYOUT_HEIGHT, half = (int) (h * StickUtils.btn_square_scale) / 2;
        // Touches the centre of button A: its top-left corner in pixels plus half the button side.
        // For example, with h of 200 and a scale of 0.5, half is 50 and x is 295 + 50 = 345.
        stick.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (int) (h * 1.475f) + half, (int) (h * 0.774f) + half, 0));
        assertEquals("123442,127,127,127,127,127,127,8,16777216", CyberTestKit.received(player).get("joystick").getAsString());

        player.Cyber_switchKeyboard(true);
        // Idling lets the keyboard bar be shown and laid out before its input field is filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.getWindow().getDecorView().findViewById(R.id.edit_input)).setText("hi");
        activity.getWindow().getDecorView().findViewById(R.id.btn_send).performClick();
        String hid = CyberTestKit.received(player).get("hid").getAsString();
        // Only the tail of the hid report is checked. The report is also the failure message, so a
        // mismatch shows it whole.
        assertTrue(hid, hid.endsWith("0200" + "6869"));

        // The statistics arrive later from the session, so they are polled rather than read at
        // once. The test expects uwidth to match the 640 dp width qualifier.
        CyberTestKit.await(() -> player.Cyber_getStreamInfo() != null);
        assertEquals("640", player.Cyber_getStreamInfo().getUwidth());
        assertEquals("0", player.Cyber_getStreamInfo().getNettotaltime());
    }

    @Test
    public void customButtonWithoutCodesSendsNothing() throws Exception {
        CyberPlayer player = CyberTestKit.startSession(states, null);
        CyberStickViewBean button = new CyberStickViewBean();
        // An empty code array under the custom stick type means a tap on this button produces no
        // joystick report, so the received joystick value stays empty.
        button.setCodes(new int[0]);
        button.setXYScale(0, 0);
        button.setImgRes(R.drawable.img_a_off, R.drawable.img_a_on);
        button.setWidthScale(0.2f);
        player.Cyber_SetCustomStickBean(new CyberStickBean("custom", Collections.singletonList(button)));
        player.Cyber_switchStickType(StickUtils.TYPE_CUSTOME);
        FrameLayout root = (FrameLayout) ((ViewGroup) player.Cyber_getContext().findViewById(android.R.id.content)).getChildAt(0);
        player.Cyber_addCustomStick(root);

        // (5, 5) is a tap near the origin, where the button is placed by its (0, 0) position
        // scale.
        root.getChildAt(root.getChildCount() - 1).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals("", CyberTestKit.received(player).get("joystick").getAsString());
    }
}
