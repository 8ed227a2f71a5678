/*
 * Connects WebviewActivity's four view fields to their views by id, and clears them again on
 * unbind. The one-argument constructor looks the views up in the activity's decor view. Each
 * lookup must find a view of the expected type, or it fails and names the field. unbind nulls the
 * fields once.
 */
package cn.valronor.gloud.ui.webview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valronor.gloud.R;
import cn.valronor.gloud.widget.CustomToolBar;
import cn.valronor.gloud.widget.LoadLayout;

public class WebviewActivity_ViewBinding implements Unbinder {
  private WebviewActivity target;

  @UiThread
  public WebviewActivity_ViewBinding(WebviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebviewActivity_ViewBinding(WebviewActivity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv, "field 'mWebView'", WebView.class);
    target.loadLayout = Utils.findRequiredViewAsType(source, R.id.load_layout, "field 'loadLayout'", LoadLayout.class);
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.webview_layout, "field 'mRelativeLayout'", RelativeLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", CustomToolBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebviewActivity target = this.target;
    // target is set to null before the fields are cleared, so a second unbind call fails this
    // check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.loadLayout = null;
    target.mRelativeLayout = null;
    target.mToolbar = null;
  }
}
