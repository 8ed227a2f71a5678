/*
 * Presenter base holding a view and a model; setVM stores both and then calls onStart, and
 * onDestroy clears the subscriptions held by its RxManager.
 */
package cn.valronor.gloud.base;

import cn.valronor.gloud.rx.RxManager;

public class BasePresenter<V extends BaseView, M extends BaseModel> {
    protected V mView;
    protected M mModel;

    protected RxManager mRxManager = new RxManager();

    public void setVM(V v, M m) {
        this.mView = v;
        this.mModel = m;
        onStart();
    }

    public void onStart() {
    }

    public void onDestroy() {
        mRxManager.clear();
    }

}
