/*
 * Confirms a scanned QR code and, on approval, sends a login or bind request built from the code's
 * query string. launch passes in the activity and the raw scan result. Only the scan result is
 * saved in onSaveInstanceState and restored in onCreateView. initView first runs initConfig, which
 * fills randomCode and randomCodeType from the part after '?', then picks the title and cancel
 * texts by type and wires the buttons. The OK button dispatches to loginByToken or bindToTv by
 * type and dismisses at once, so each request runs on RxSchedulers.io_main while the dialog is
 * already closing.
 */
package cn.valronor.gloud.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.R;
import cn.valronor.gloud.api.ApiEngine;
import cn.valronor.gloud.api.request.LoginByTokenRequest;
import cn.valronor.gloud.api.response.LoginByTokenresponse;
import cn.valronor.gloud.rx.RxSchedulers;
import cn.valronor.gloud.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class QrScannerDialog extends BaseDialog {

    private static final String TAG = "QrScannerDialog";

    private Activity activity;
    private String qrResult;
    /**
     * Both stay empty when parsing finds no usable pair. In that case the OK button sends nothing
     * and the texts fall back to the bind wording.
     */
    private String randomCode = "";
    private String randomCodeType = "";
    /**
     * Values of the type parameter.
     */
    private final String LOGIN = "2";
    private final String BIND = "3";


    public void setQrResult(String qrResult) {
        Log.e(TAG, qrResult);
        this.qrResult = qrResult;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public static void launch(Activity activity, String result) {

        QrScannerDialog dialog = new QrScannerDialog();
        dialog.setActivity(activity);
        dialog.setQrResult(result);

        dialog.show(activity.getFragmentManager(), TAG);
    }

    /**
     * Reads the value after a five-character key such as "type=" or "code=", up to the next '&'
     * searched from the key, or to the end. With str "type=2&code=ab" and keyPos 0, end is 6 and
     * the result is "2".
     */
    private static String valueAt(String str, int keyPos) {
        int end = str.indexOf("&", keyPos);
        return str.substring(keyPos + 5, end == -1 ? str.length() : end);
    }

    private void initConfig() {
        // split takes a regex, so '?' has to be escaped. Trailing empty strings are dropped, so
        // "abc?" yields one part and is handled like a code with no query.
        String[] parts = qrResult.split("\\?");
        // 没有查询参数的二维码直接提示内容
        if (parts.length < 2) {
            ToastUtil.showShort(MainApplication.getInstance(), qrResult);
            return;
        }
        String str = parts[1];

        int typePos = str.indexOf("type=");
        int codePos = str.indexOf("code=");

        // Both keys must be present. If either is missing, the raw scan is shown as a toast and
        // both fields keep their empty defaults.
        if (typePos != -1 && codePos != -1) {
            // Each value runs to the next '&' after its key, or to the end of the string.
            // For "code=ab12&type=2" this gives code "ab12" and type "2".
            randomCode = valueAt(str, codePos);
            randomCodeType = valueAt(str, typePos);
            return;
        }

        ToastUtil.showShort(MainApplication.getInstance(), qrResult);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {


        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().setCanceledOnTouchOutside(false);

        View view = inflater.inflate(R.layout.dialog_qr_scanner, container, false);

        // Restores the scan result after recreation, when launch's setters are not run again. The
        // second argument to getString keeps the current value if the key is absent.
        if (savedInstanceState != null) {
            qrResult = savedInstanceState.getString("qrResult", qrResult);
        }
        initView(view);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("qrResult", qrResult);
    }

    private void initView(View view) {

        initConfig();

        TextView qrOk = view.findViewById(R.id.qr_ok);
        TextView qrCancel = view.findViewById(R.id.qr_cancel);
        TextView qrTitle = view.findViewById(R.id.dialog_qr_scanner_title);

        // Any type other than LOGIN, including the empty default, gets the bind wording.
        qrTitle.setText(LOGIN.equals(randomCodeType) ? getResources().getString(R.string.is_login) : getResources().getString(R.string.IS_BIND));
        qrCancel.setText(LOGIN.equals(randomCodeType) ? getResources().getString(R.string.cancel_login) : getResources().getString(R.string.cancel_bind));
        // Types other than LOGIN and BIND send no request. In every case the dialog is dismissed
        // right after the request is started.
        qrOk.setOnClickListener(v -> {
            if (LOGIN.equals(randomCodeType)) {
                loginByToken();
            } else if (BIND.equals(randomCodeType)) {
                bindToTv();
            }
            dismiss();

        });


        qrCancel.setOnClickListener(v -> dismiss());

    }

    /**
     * Sends the parsed code and type. The guard checks only the raw scan result, not the parsed
     * fields.
     */
    private void loginByToken() {

        if (TextUtils.isEmpty(qrResult)) {
            ToastUtil.showShort(MainApplication.getInstance(), getString(R.string.error_qr));
            return;
        }

        LoginByTokenRequest request = new LoginByTokenRequest();
        request.setRandomCode(randomCode);
        request.setRandomCodeType(randomCodeType);
        ApiEngine.getInstance().getService().loginByToken(request)
                .compose(RxSchedulers.io_main())
                .subscribe(new Observer<LoginByTokenresponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LoginByTokenresponse loginByTokenresponse) {
                        if ("0".equals(loginByTokenresponse.getCode())) {


                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    private void bindToTv() {

        if (TextUtils.isEmpty(qrResult)) {
            ToastUtil.showShort(MainApplication.getInstance(), getString(R.string.error_qr));
            return;
        }

        // Reuses LoginByTokenRequest but sets only randomCode; the type setter is never called
        // here.
        LoginByTokenRequest request = new LoginByTokenRequest();
        request.setRandomCode(randomCode);

        ApiEngine.getInstance().getService().bindByToken(request)
                .compose(RxSchedulers.io_main())
                .subscribe(new Observer<LoginByTokenresponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LoginByTokenresponse loginByTokenresponse) {
                        // The server message is shown through the application context, which stays
                        // usable after the dialog has been dismissed.
                        ToastUtil.showShort(MainApplication.getInstance(), loginByTokenresponse.getMsg());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
