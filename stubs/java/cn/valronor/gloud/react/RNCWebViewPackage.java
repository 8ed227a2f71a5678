package cn.valronor.gloud.react;

import android.webkit.WebView;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Collections;
import java.util.List;

/**
 * Plain stand-in for the package of react-native-webview (an npm package of Java source built
 * against the real React Native): its "RNCWebView" view, a WebView that loads the "source" uri.
 */
public class RNCWebViewPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.<ViewManager>singletonList(new RNCWebViewManager());
    }

    public static class RNCWebViewManager extends SimpleViewManager<WebView> {
        @Override
        public String getName() {
            return "RNCWebView";
        }

        @Override
        protected WebView createViewInstance(ThemedReactContext reactContext) {
            WebView webView = new WebView(reactContext);
            webView.getSettings().setJavaScriptEnabled(true);
            return webView;
        }

        @ReactProp(name = "source")
        public void setSource(WebView view, ReadableMap source) {
            // Only the uri is read from source. The library also loads an html source and sends
            // headers or a POST body.
            if (source != null && source.hasKey("uri")) {
                view.loadUrl(source.getString("uri"));
            }
        }
    }
}
