/*
 * A centred confirmation dialog: the exit button dismisses it and then calls the subclass's
 * onClickExit, while the other button only dismisses it. Content, window sizing and click wiring
 * are all set in onCreate, in that order.
 */
package com.privilin.hmcloudgame.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.privilin.hmcloudgame.R;

public abstract class ExitGameDialog2 extends Dialog implements View.OnClickListener {
    private TextView tv_msg, tv_no;
    private Button btn_exit;

    /**
     * Called after the dialog is dismissed when the exit button is tapped; subclasses supply the
     * action.
     */
    public abstract void onClickExit();

    /**
     * Uses the HmsdkDialogNoBg style when no theme is given.
     */
    public ExitGameDialog2(@NonNull Context context) {
        super(context, R.style.HmsdkDialogNoBg);
    }

    public ExitGameDialog2(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


    private void initDialog() {
        Window window = getWindow();
        // Runs after setContentView, so the window wraps the inflated layout and is centred on
        // screen.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    private void initView() {
        // Views can be looked up only after setContentView; before it, findViewById finds nothing.
        tv_msg = (TextView) this.findViewById(R.id.tv_msg);

        tv_no = (TextView) this.findViewById(R.id.tv_no);
        btn_exit = (Button) this.findViewById(R.id.btn_exit);

        btn_exit.setOnClickListener(this);
        tv_no.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_exit) {
            // Dismissing before onClickExit means the callback runs with the dialog already
            // closed.
            this.dismiss();
            onClickExit();

        } else if (i == R.id.tv_no) {
            this.dismiss();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hmsdk_dialog_exit_game);
        initDialog();
        initView();
    }

}
