/*
 * Shows a warning that the game will close after a countdown, with the seconds left drawn in bold
 * and colour. `launch` stores the seconds and the activity, then shows the fragment. `initView`
 * wires the buttons, draws the first value and starts a background thread. That thread sends one
 * message per second to `mHandler`, which redraws the text on each tick. At zero, if the dialog is
 * still added, the handler dismisses it and finishes the activity. The close button, the continue
 * button and the back key only dismiss the dialog.
 */
package cn.valronor.gloud.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valronor.gloud.R;
import cn.valronor.android.util.L;

/**
 * 游戏退出玩弹框
 */

public class LongTimeNoOperateDialog extends BaseDialog {
    private static final String TAG = LongTimeNoOperateDialog.class.getSimpleName();
    /**
     * Seconds shown first and counted down from; it must be set before the view is created,
     * because `initView` reads it once.
     */
    private int remainTime;
    private TextView remaintimeTv;
    /**
     * Activity finished when the count reaches zero; only `launch` sets it.
     */
    private Activity mActivity;

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public static void launch(Activity activity,int remainTime) {
        LongTimeNoOperateDialog dialog = new LongTimeNoOperateDialog();
        dialog.setRemainTime(remainTime);
        dialog.mActivity=activity;
        dialog.show(activity.getFragmentManager(),TAG);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Back is consumed here and dismisses the dialog directly, so it never goes through the
        // normal cancel path.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode==KeyEvent.KEYCODE_BACK){
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        View view = inflater.inflate(R.layout.dialog_longtime_no_operate,container,false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View view) {
        ImageView closeImg = (ImageView) view.findViewById(R.id.btn_close);
        closeImg.setOnClickListener(v -> dismiss());
        TextView btnContinue = (TextView) view.findViewById(R.id.btn_continue);
        btnContinue.setOnClickListener(v -> dismiss());
        remaintimeTv = (TextView) view.findViewById(R.id.tv_exit_timer);
        // The first value is drawn at once; the thread's first message arrives a second later and
        // carries the same value again.
        updateTime(remaintimeTv,remainTime);
        countDown(remainTime);
    }

    private void updateTime(TextView textView, int time) {
        // Messages keep coming from the counting thread after the dialog is gone, and `getString`
        // and `getResources` need an attached fragment, so a detached dialog ignores them.
        if (!isAdded())
            return;
        String text = String.format(getString(R.string.game_will_exit),time);
        // highlight the text between the last two spaces
        int first = -1;
        int second = -1;
        for(int i = text.length()-1;i>=0;i--){
            char c = text.charAt(i);
            if (c==' '){
                if(second!=-1){
                    first=i;
                    break;
                }else {
                    second = i;
                }
            }
        }
        Spannable spannable = new SpannableString(text);
        // With fewer than two spaces no span is set and the text is shown plain.
        if(first>-1&&second>first){
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_101535));
            Object typface = new StyleSpan(Typeface.BOLD);
            spannable.setSpan(span,first,second,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(typface,first,second,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
    }

    /**
     * Value of `Message.what` for a countdown tick, the only case `mHandler` handles.
     */
    public final int MSG_COUNT_DOWN = 1;

    private void countDown(int time) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop counts down to zero inclusive, so it sends time+1 messages, each after
                // a one-second sleep. For time 3 it sends 3, 2, 1 and 0 at about 1, 2, 3 and 4
                // seconds.
                for (int i=time;i>=0;i--){
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    L.d(TAG, "time: "+i);
                    // Views may not be touched from this thread, so each value goes through the
                    // handler, which runs on the looper of the thread that constructed the dialog.
                    Message message = mHandler.obtainMessage();
                    message.what = MSG_COUNT_DOWN;
                    message.arg1 = i;
                    mHandler.sendMessage(message);
                }
            }
        }).start();
    }


    /**
     * Receives ticks from the counting thread; `arg1` holds the seconds left.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            L.d(TAG, "handleMessage : "+msg.arg1);
            switch (msg.what){
                case MSG_COUNT_DOWN:
                    // Zero ends the count of a dialog still shown: it is closed and the game
                    // activity is finished.
                    if(msg.arg1==0 && isAdded()){
                        dismiss();
                        mActivity.finish();
                    }else {
                        // This branch also takes a zero that arrives after the dialog has left;
                        // `updateTime` then returns without drawing.
                        updateTime(remaintimeTv,msg.arg1);
                    }
                    break;
            }
        }
    };

}
