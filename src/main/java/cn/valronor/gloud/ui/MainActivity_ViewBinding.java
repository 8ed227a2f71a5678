/*
 * Looks up four views of MainActivity by id and stores them in its fields, then clears those
 * fields on unbind. Each lookup is required, so a missing view or a view of the wrong type throws
 * an exception naming the field.
 */
package cn.valronor.gloud.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valronor.gloud.R;
import cn.valronor.gloud.widget.LoadLayout;

import com.facebook.react.ReactRootView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // With no explicit root, the window's decor view is searched, so this must run after the
    // activity's content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mReactRootView = Utils.findRequiredViewAsType(source, R.id.rn_rootview, "field 'mReactRootView'", ReactRootView.class);
    target.containerRl = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'containerRl'", RelativeLayout.class);
    target.loadLayout = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadLayout'", LoadLayout.class);
    target.guideVipLayout = Utils.findRequiredViewAsType(source, R.id.guide_vip_layout, "field 'guideVipLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mReactRootView = null;
    target.containerRl = null;
    target.loadLayout = null;
    target.guideVipLayout = null;
  }
}
