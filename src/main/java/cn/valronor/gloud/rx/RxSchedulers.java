package cn.valronor.gloud.rx;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {
    /** Runs the request on the IO threads and answers on the main thread. */
    public static <T> ObservableTransformer<T, T> io_main() {
        // Without observeOn, subscribers would run on an IO thread and could not touch views.
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
