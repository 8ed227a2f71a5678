/*
 * Collects RxJava disposables in one CompositeDisposable so that a single clear() disposes all of
 * them at once.
 */
package cn.valronor.gloud.rx;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class RxManager {
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public void add(Disposable d) {
        mCompositeDisposable.add(d);
    }

    public void clear() {
        mCompositeDisposable.clear();
    }
}
