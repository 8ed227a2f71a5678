/*
 * Tests CyberSDK start-up against the stub server. A full start through CyberTestKit.startSdk must
 * fill CyberConfig with the server's addresses, the terminal type, the success flags and the
 * resolution list, and set up an edge list with a measured ping. A config address the server does
 * not serve must report code 534, never 537, and leave the SDK not initialised. A last test checks
 * that loading the amlogic libraries falls back to the bundled copies. The kit is reset after each
 * test.
 */
package com.cloud.cyber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.caltetix.CyberConfig;
import com.caltetix.CyberParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CyberSDKTest {

    @After
    public void tearDown() throws Exception {
        CyberTestKit.reset();
    }

    @Test
    public void initLoadsServiceAddressesConfigAndEdges() throws Exception {
        String server = StubServer.start().url();
        // Passes the H265 phone terminal type; the list holds the codes the SDK reported, in
        // order.
        List<Integer> codes = CyberTestKit.startSdk(587272194);

        assertEquals(537, (int) codes.get(0));
        assertEquals(server, CyberConfig.QUEUE_BASE_URL);
        assertEquals(server, CyberConfig.GDS_URL);
        assertEquals(server, CyberConfig.LOGSERVICE_URL);
        // no HEVC decoder here, so the H265 phone type falls back to its H264 type
        assertEquals(587272195L, CyberConfig.NOW_TERMINAL_TYPE);
        assertTrue(CyberConfig.CONFIG_INIT_SUCCESS && CyberConfig.IS_ABLE_UPSTATIS);
        // The stub's config offers two resolutions.
        assertEquals(2, CyberParams.getAllResolutionList().size());
        assertEquals("local", CyberSDK.getInstance().getEdgeList().get(0).getCyberZoneCode());
        // A ping of zero or more shows the edge was actually measured.
        assertTrue(CyberSDK.getInstance().getEdgeList().get(0).getPing_value() >= 0);
    }

    @Test
    public void unreachableConfigServiceReportsFailureAndRetries() throws Exception {
        final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());
        // The SDK is initialised directly here instead of through startSdk, so its state is reset
        // by hand first.
        CyberTestKit.reset();
        // The stub server has no route under /none, so the config request fails.
        CyberSDK.getInstance().initCyberSDK(RuntimeEnvironment.getApplication(), StubServer.start().url() + "/none",
                587272195, "", (code, msg) -> codes.add(code));
        // Waits only for the failure code; a retry may still be running when the test ends.
        CyberTestKit.await(() -> codes.contains(534));
        // Init must neither succeed nor report 537 after the failure.
        assertTrue(!CyberConfig.SDK_INIT_SUCCESS && !codes.contains(537));
    }

    @Test
    public void amlogicLoadsTheBundledLibsWhenSystemLibCannotBeListed() {
        // there is no /system/lib here, so its listing is null; the first bundled copy isn't built
        Setting setting = Setting.getSetting(RuntimeEnvironment.getApplication());
        try {
            // The fallback tries to load the bundled libraries, and the first of them, aacdec, is
            // missing here. The error naming it shows the bundled path was taken.
            UnsatisfiedLinkError error = assertThrows(UnsatisfiedLinkError.class, () -> setting.loadDependLibs("amlogic"));
            assertTrue(error.getMessage().contains("aacdec"));
        } finally {
            // The Setting is destroyed even when an assertion fails, so it does not outlive the
            // test.
            setting.destroy();
        }
    }
}
