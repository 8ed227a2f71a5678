/*
 * Starts MainActivity and checks the application class, the root view's JS module name "Gloud",
 * the bundle URL, the runApplication call and the count of bound service connections. A start with
 * orig "member" and dest "LoginScreen" expects one connection instead of three, leaving the queue
 * and download services unbound.
 */
package cn.valronor.gloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.valronor.gloud.AppTestBase;
import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.R;
import cn.valronor.gloud.api.download.DownloadServiceManager;
import cn.valronor.gloud.gameQueue.QueueUtil;

import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the start creates the app and MainActivity, runs the RN app "Gloud" and binds the services. */
public class StartTest extends AppTestBase {

    @Test
    public void startRunsTheRnAppAndBindsTheServices() {
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertEquals("Gloud", ((ReactRootView) activity.findViewById(R.id.rn_rootview)).getJSModuleName());
        assertEquals("assets://index.android.bundle", reactInstanceManager.getSourceUrl());
        assertTrue(jsGot("runApplication(Gloud"));
        assertEquals(3, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        // Bound by the system, not made with new: the service has its application.
        assertNotNull(QueueUtil.getInstance().getmService().getApplication());
        // Same check as for the queue service, applied to the download service's instance.
        assertNotNull(DownloadServiceManager.getInstance().getmService().getApplication());
    }

    @Test
    public void memberToLoginKeepsTheQueueAndDownloadServicesUnbound() {
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("orig", "member").putExtra("dest", "LoginScreen"));
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
    }
}
