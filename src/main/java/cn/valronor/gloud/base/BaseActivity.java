/*
 * Base screen that runs a fixed setup in onCreate: pre-content window setup, the subclass layout,
 * a permission helper, view binding, EventBus registration, then the subclass hooks initPresenter
 * and initView. onDestroy undoes the registrations in reverse. It also tracks whether the screen
 * is between onStart and onStop, offers status-bar and system-UI helpers keyed on API level,
 * explicit-Intent navigation, and an Observable that requests runtime permissions.
 */
package cn.valronor.gloud.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.valronor.gloud.R;
import cn.valronor.gloud.utils.AppManager;
import cn.valronor.gloud.utils.StatusBarCompat;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseActivity<P extends BasePresenter, M extends BaseModel> extends Activity {
    protected M mModel;
    protected P mPresenter;
    public RxPermissions rxPermissions;

    // onStart 到 onStop 之间为 true
    private boolean isShow = false;

    protected Activity mContext;
    private View statusBarView;

    protected Unbinder unbinder;

    /**
     * 获取布局文件
     */
    public abstract int getLayoutId();

    public abstract void initPresenter();

    public abstract void initView(Bundle savedInstanceState);

    @Subscribe
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because requestWindowFeature inside it is only accepted
        // before content is set.
        doBeforeSetcontentView();

        setContentView(getLayoutId());

        rxPermissions = new RxPermissions(this);
        // Binding needs the layout already inflated; the returned Unbinder is kept so onDestroy
        // can release the bindings.
        unbinder = ButterKnife.bind(this);
        //绑定到事件总线
        EventBus.getDefault().register(this);
        mContext = this;

        // The subclass hooks run last, after views are bound and the bus is registered, with
        // initPresenter before initView.
        initPresenter();

        initView(savedInstanceState);

    }

    /**
     * Inserts a transparent view as tall as the status bar at index 2 of the layout's top view;
     * that view must already have at least two children, or addView throws.
     */
    protected void addStatusBar() {
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        //父容器
        ViewGroup parent = (ViewGroup) rootView.getChildAt(0);
        statusBarView = new View(this);
        statusBarView.setBackgroundColor(Color.TRANSPARENT);
        //获取状态栏的高度
        int statusBarHeight = StatusBarCompat.getStatusBarHeight(this);
        //添加 statusBarView到布局中
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        parent.addView(statusBarView, 2, params);
    }

    protected void doBeforeSetcontentView() {
        AppManager.getAppManager().addActivity(this);//当前Activity入栈
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置竖屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        SetTranslanteBar();
    }

    @Subscribe
    @Override
    protected void onDestroy() {
        rxPermissions = null;
        AppManager.getAppManager().finishActivity(this);//当前Activity推出站
        EventBus.getDefault().unregister(this);//解除绑定
        // Relies on onCreate having run through ButterKnife.bind, which is what makes unbinder
        // non-null here.
        unbinder.unbind();
        super.onDestroy();
    }

    protected void SetStatusBarColor() {
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary));
    }

    /**
     * The argument goes to StatusBarCompat unchanged, with none of the ContextCompat.getColor
     * resource lookup that the no-argument overload does.
     */
    protected void SetStatusBarColor(int colorResId) {
        StatusBarCompat.setStatusBarColor(this, colorResId);
    }

    protected void SetTranslanteBar() {
        StatusBarCompat.translucentStatusBar(this);
    }

    /**
     * API 21 and up lays content under a transparent status bar; API 19 and 20 set the fullscreen
     * flag instead; older versions are left untouched.
     */
    protected void setSystemUI() {
        View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * 不带参数跳转
     */
    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    /**
     * 带有Bundle的跳转
     */
    public void startActivity(Class<?> cls, Bundle bundle) {
        // Explicit Intent to cls; with a null bundle no extras are attached.
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        isShow = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        isShow = false;
        super.onStop();
    }


    /**
     * False before the first onStart and again after each onStop.
     */
    public boolean isActivityShow() {
        return isShow;
    }

    /**
     * API 23 and up switch to the platform's light status bar; on API 19 to 22 the bar is given a
     * fixed color instead; below 19 nothing happens.
     */
    protected void setLightTheme() {
        if (Build.VERSION.SDK_INT >= 23) {
            setAndroidNativeLightStatusBar(BaseActivity.this, true);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //修改状态栏颜色，Android 版本不小于 4.4
            StatusBarCompat.setStatusBarColor(this, Color.parseColor("#D8D8D8"));
        }
    }

    protected void setDarkTheme() {
        if (Build.VERSION.SDK_INT >= 23) {
            setAndroidNativeLightStatusBar(BaseActivity.this, false);
        } else if (Build.VERSION.SDK_INT >= 19) {
            StatusBarCompat.setStatusBarColor(this, Color.TRANSPARENT);
        }
    }

    /**
     * setSystemUiVisibility replaces the whole flag set, so any flags set earlier, for example by
     * setSystemUI, are overwritten. True gives LIGHT_STATUS_BAR plus LAYOUT_FULLSCREEN; false
     * gives LAYOUT_FULLSCREEN plus LAYOUT_STABLE.
     */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decorView = activity.getWindow().getDecorView();
        if (dark) {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * Applies a default Configuration on every call, so values such as font scale return to their
     * defaults whenever resources are fetched.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration newConfig = new Configuration();
        newConfig.setToDefaults();// 设置默认
        resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * 请求权限
     */
    public Observable<Boolean> doByGrantPermission(final String... permission) {

        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<Boolean> e) {
                rxPermissions.request(permission).
                        subscribe(new Observer<Boolean>() {

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean b) {
                                // Below API 23 the value comes from checkSelfPermission on
                                // permission[0] alone, so at least one permission must be given;
                                // with two permissions, only the first is checked on those
                                // versions.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                    e.onNext(PermissionChecker.checkSelfPermission(BaseActivity.this, permission[0]) == PermissionChecker.PERMISSION_GRANTED);
                                } else {
                                    e.onNext(b);
                                }
                            }
                        });


            }
        });
    }
}
