/*
 * Reads the pinned resource entries straight from the source public.xml and checks two things for
 * each: the kept R class field holds the same id, and the runtime resource table maps that id back
 * to the same type and name. A final check reads one pinned string through its R constant.
 */
package cn.valronor.gloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Each id that public.xml pins is the number the kept R.java holds, and the resource table names it the same. */
@RunWith(RobolectricTestRunner.class)
public class PinnedResourcesTest {

    @Test
    public void pinnedIdsResolveToTheirResources() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // The path is resolved against the working directory, so the test must run from a
        // directory whose parent holds src/main/res. If the file is not there, the read throws
        // before any check runs.
        String xml = new String(Files.readAllBytes(Paths.get("../src/main/res/values/public.xml")), StandardCharsets.UTF_8);
        // Attributes must appear in exactly the order type, name, id, separated by single spaces.
        // An entry written any other way is skipped without notice, which is why the count is
        // checked below.
        Matcher m = Pattern.compile("type=\"(\\w+)\" name=\"(\\w+)\" id=\"0x(\\w+)\"").matcher(xml);
        int checked = 0;
        while (m.find()) {
            // An eight-digit hex id with its top bit set would overflow Integer.parseInt, so the
            // id is parsed as a long and narrowed to the same bit pattern.
            int id = (int) Long.parseLong(m.group(3), 16);
            // Only app_name is looked up in the woanalysis R class. Every other name must exist in
            // the cn.wo.account R class; for example, type string resolves to
            // cn.wo.account.R$string.
            Class<?> kept = Class.forName((m.group(2).equals("app_name") ? "cn.valronor.android.woanalysis" : "cn.wo.account") + ".R$" + m.group(1));
            assertEquals(m.group(2), id, kept.getField(m.group(2)).getInt(null));
            assertEquals(m.group(1) + "/" + m.group(2), res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
            checked++;
        }
        // Without this check, a regex that matched nothing would let the loop pass vacuously.
        assertTrue(checked > 0);
        assertEquals("欢迎您，%s", res.getString(cn.wo.account.R.string.unicom_account_welcome_pattern));
    }
}
