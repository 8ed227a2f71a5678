/*
 * Checks a hot-update plugin unpacked under files/unzip and, in a separate method, reloads React
 * Native from its JS bundle. `isCanLoad` must run first, because it sets the static
 * `canLoadedPluginPath` that the reload step reads. The validation wipes the whole unzip directory
 * on any failed check. It only publishes the plugin's RN and URL version codes into `CP` and
 * `UrlUtil` when the config's package version matches the installed app. The bundle file location
 * comes from `PluginManager.getBundleName()`.
 */
package cn.valronor.gloud.hotfix;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.valronor.gloud.api.UrlUtil;
import cn.valronor.gloud.game.CP;
import cn.valronor.gloud.hotfix.utils.FileUtils;
import cn.valronor.gloud.utils.PackageUtils;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JavaScriptExecutorFactory;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class HotFixUtils {
    public static final String TAG = "HotFixUtils";
    private Context mContext;
    /**
     * This is set by every `isCanLoad` call, even a failing one, and the reload step uses it as
     * the plugin root.
     */
    public static String canLoadedPluginPath;
    public static HotFixUtils mHotfix;

    /**
     * Only the context from the first call is kept; later calls return the same instance and
     * ignore their argument.
     */
    public static HotFixUtils getInstance(Context context) {
        synchronized (HotFixUtils.class) {
            if (null == mHotfix) {
                mHotfix = new HotFixUtils(context);
            }
        }
        return mHotfix;
    }

    public HotFixUtils(Context context) {
        this.mContext = context;
    }

    public boolean isCanLoad() {
        canLoadedPluginPath = FileUtils.getCanLoadedPluginPath(this.mContext.getFilesDir().getAbsolutePath() + "/unzip");
        if (TextUtils.isEmpty(canLoadedPluginPath)) {
            Log.e(TAG, "plugin file is not found");
            FileUtils.deleteDir(this.mContext.getFilesDir().getAbsolutePath() + "/unzip/");
            return false;
        }

        File configFile = new File(canLoadedPluginPath + "/config.txt");
        if (!configFile.exists()) {
            Log.e(TAG, canLoadedPluginPath + "/config.txt file is not exits");
            FileUtils.deleteDir(this.mContext.getFilesDir().getAbsolutePath() + "/unzip/");
            return false;
        }
        String version = FileUtils.readBundleVersion(configFile);
        // config.txt must hold `<digits>_<digits>_<text>`, for example "12_3_abc", where the third
        // part does not begin with an underscore.
        if (!version.matches("\\d+_\\d+_[^_].*")) {
            FileUtils.deleteDir(this.mContext.getFilesDir().getAbsolutePath() + "/unzip/");
            return false;
        }
        // `split` keeps only the text up to the next underscore for the third field, so "12_3_a_b"
        // yields a URL version of "a".
        String packageVersionCode = version.split("_")[0];
        String rnVersionCode = version.split("_")[1];
        String urlVersionCode = version.split("_")[2];
        // A plugin built for a different app version code is discarded; in the example, 12 must
        // equal the installed version code.
        if (Integer.parseInt(packageVersionCode) != PackageUtils.getVersionCode(this.mContext)) {
            FileUtils.deleteDir(this.mContext.getFilesDir().getAbsolutePath() + "/unzip/");
            return false;
        }
        // The RN version must be above zero and the bundle file must exist under the plugin root;
        // otherwise the unzip directory is deleted.
        File file = new File(canLoadedPluginPath + PluginManager.getInstance(this.mContext).getBundleName());
        if (TextUtils.isEmpty(rnVersionCode) || (Integer.parseInt(rnVersionCode) <= Integer.parseInt("0")
                || !file.exists())) {
            FileUtils.deleteDir(this.mContext.getFilesDir().getAbsolutePath() + "/unzip/");
            return false;
        }
        CP.RN_VERSION = rnVersionCode;
        UrlUtil.VERSION = urlVersionCode;
        return true;
    }

    private void onJsBundleInBackground(ReactInstanceManager reactInstanceManager) {


        // The path is built from `canLoadedPluginPath`, so `isCanLoad` must have located a plugin
        // first.
        File file = new File(canLoadedPluginPath + PluginManager.getInstance(this.mContext).getBundleName());
        if (!file.exists()) {
            Log.i(TAG, "js bundle file download error, check URL or network state");
            return;
        }
        try {
            // Reload the React context from the downloaded bundle via private ReactInstanceManager members
            Class reactInstanceManagerClass = reactInstanceManager.getClass();

            // Reads the manager's private executor factory so that the context can be recreated
            // with the same executor and only the bundle source changes.
            Field factoryField = reactInstanceManagerClass.getDeclaredField("mJavaScriptExecutorFactory");
            factoryField.setAccessible(true);
            JavaScriptExecutorFactory factory = (JavaScriptExecutorFactory) factoryField.get(reactInstanceManager);

            // Invokes the private recreate method with a loader that reads the bundle file from
            // disk. Any reflection failure is logged, and the current context stays in place.
            Method recreateMethod = reactInstanceManagerClass.getDeclaredMethod("recreateReactContextInBackground", JavaScriptExecutorFactory.class, JSBundleLoader.class);
            recreateMethod.setAccessible(true);
            recreateMethod.invoke(reactInstanceManager, factory, JSBundleLoader.createFileLoader(file.getAbsolutePath()));

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
    }
}
