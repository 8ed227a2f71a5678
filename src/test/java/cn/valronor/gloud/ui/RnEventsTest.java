/*
 * Posts three events on the default EventBus to a started MainActivity, then pauses and resumes
 * it. The test expects one emit per event and the host pause and resume as the last two JS calls.
 */
package cn.valronor.gloud.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.valronor.gloud.AppTestBase;
import cn.valronor.gloud.event.SendEvent2RNMsg;
import cn.valronor.gloud.event.SendEvent2RNPage;
import cn.valronor.gloud.event.UserInfoEventMsg;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 4: events for RN reach it through RCTDeviceEventEmitter, and so do the host pause and resume. */
public class RnEventsTest extends AppTestBase {

    @Test
    public void eventsReachRn() {
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        EventBus.getDefault().post(new SendEvent2RNPage("openPage", "VipScreen", "http://h5/vip", "true"));
        EventBus.getDefault().post(new SendEvent2RNMsg("PayResult", "1"));
        EventBus.getDefault().post(new UserInfoEventMsg("login", "13800000002", "t2", "w2", "小明", "http://h/1.png", "u2"));
        controller.pause();
        controller.resume();
        assertTrue(jsGot("emit(MSG2RN, {\"pageName\":\"VipScreen\",\"cpId\":\"true\",\"gameId\":\"http://h5/vip\",\"key\":\"openPage\"})"));
        assertTrue(jsGot("emit(PayResult, 1)"));
        assertTrue(jsGot("\"phoneNum\":\"13800000002\""));
        List<String> calls = react().getJSCalls();
        // Pause and resume must be the last two recorded calls, so no other JS call may follow
        // controller.resume().
        assertTrue(calls.get(calls.size() - 2).contains("\"key\":\"onHostPause\""));
        assertTrue(calls.get(calls.size() - 1).contains("\"key\":\"onHostResume\""));
    }
}
