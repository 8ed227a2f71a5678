/*
 * Shows an input bar on top of an activity, keeps it just above the soft keyboard, and passes what
 * the user typed to a callback. The constructor inflates the bar and attaches it, hidden, to the
 * decor view. addListener then shows an invisible popup whose global-layout callbacks track the
 * visible window height. When that height drops or grows by more than limit, the bar is moved
 * above the keyboard or back down, and safe_height is updated. show and hide toggle the bar and
 * the IME. The send button, IME Done/Send and hideAndSend report non-empty text with code 101, and
 * del reports code 102 when the field is empty.
 */
package com.caltetix.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.cyber.utils.CyberLogUtil;
import com.cloud.cybersdk.R;

import java.util.List;

/**
 * Must be built on the UI thread with a live activity. Call addListener before showing the bar,
 * because without it the bar is never moved above the keyboard. Call release when done.
 */
public class CyberInputKeyBoard {
    private Activity mAty;
    private String TAG = "CyberInput";
    private View view,popView;
    private EditText edit_input;
    private LinearLayout ll_input;
    private int default_height;
    private int safe_height;
    private int rootViewHeight;
    private int limit;//软键盘高度的临界点,当小于rootViewHeight - 临界点时为隐藏键盘,大于表示打开键盘
    private RelativeLayout.LayoutParams layoutParams;
    private boolean isPortrait;//屏幕是否为竖向
    private ViewGroup rootView;
    private CyberKeyBoardCallBack mListener;
    private boolean hasListener;
    private PopupWindow popupWindow;
    private int screen_height;

    public CyberInputKeyBoard(Activity aty){
        mAty = aty;
        screen_height = ScreenUtils.getScreenHeight(aty);
        // Width equal to height counts as landscape; isPortrait is true only when the width is
        // strictly smaller.
        isPortrait = ScreenUtils.getScreenWidth(aty) >= screen_height ? false:true;
        // For example, a screen height of 1080 px gives a limit of 180 px; changes in visible
        // height at or below this are ignored as noise.
        limit = screen_height / 6;
        view = LayoutInflater.from(aty).inflate(R.layout.cyber_input_layout,null,false);
        edit_input = view.findViewById(R.id.edit_input);
        ll_input = view.findViewById(R.id.ll_input);
        Button btn_send = view.findViewById(R.id.btn_send);
        // default_height is still 0 here because it is set on the next line, so safe_height starts
        // at 0 and getSafeHeight returns the full screen height until show or a layout change
        // updates it.
        safe_height = default_height;
        // The bar height is 60dp in pixels; for example, at density 3.0 this is 180 px.
        default_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, mAty.getResources().getDisplayMetrics());
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(edit_input.getText() != null){
                    hideAndSend();
                }
            }
        });
        layoutParams = (RelativeLayout.LayoutParams) ll_input.getLayoutParams();
        // Stops the IME from going fullscreen in landscape, which would cover the bar and the edit
        // field.
        edit_input.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        edit_input.setText("");
        edit_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                CyberLogUtil.i(TAG,"onEditorAction:actionId" +actionId + ":event:");
                if(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND){
                    hideAndSend();
                }
                // Returning false lets the default editor-action handling still run after the text
                // is sent.
                return false;
            }
        });
        view.setVisibility(View.GONE);
        // Adding the bar to the decor view lays it over the whole window, including the content
        // view.
        rootView = (ViewGroup) aty.getWindow().getDecorView();
        rootView.addView(view);
        // On API 28 and up in landscape, the bar is shifted right past the display cutout. The
        // work is posted so that root window insets exist once the view is attached.
        if( Build.VERSION.SDK_INT >= 28 && !isPortrait){//刘海屏做处理
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    WindowInsets insets = rootView.getRootWindowInsets();
                    if(insets != null){
                        DisplayCutout displayCutout = insets.getDisplayCutout();
                        if(displayCutout != null){
                            List<Rect> rectList = displayCutout.getBoundingRects();
                            // Only the first bounding rect is read, and the margin is applied only
                            // if its right edge is under 200 px; wider cutouts leave the bar
                            // unshifted.
                            if(rectList.get(0).right<200){
                                layoutParams.leftMargin = rectList.get(0).right;
                                CyberLogUtil.i(TAG,"刘海宽度为:"+layoutParams.leftMargin);
                                ll_input.setLayoutParams(layoutParams);
                            }
                        }
                    }
                }
            });
        }
    }

    public void setInputCallBack(CyberKeyBoardCallBack callBack){
        mListener = callBack;
    }

    /**
     * hasListener makes repeated calls do nothing. The layout listener is registered before the
     * popup is shown, so the first layout pass records the baseline height. Showing is posted to
     * the decor view's message queue, and any failure is logged instead of thrown.
     */
    public void addListener() {
        if (hasListener) {
            return;
        }
        initPopWindow();
        hasListener = true;
        popView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        rootView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    popupWindow.showAtLocation((View) mAty.findViewById(android.R.id.content), 0,0,0);
                } catch (Exception e) {
                    CyberLogUtil.e(TAG,"pop show error :"+e.getMessage());
                    e.printStackTrace();
                }
            }});
    }

    /**
     * hide runs before mAty is cleared because hide returns early when mAty is null, which would
     * leave the IME open. The popup is dismissed and nulled, so another addListener call is needed
     * to track the keyboard again.
     */
    public void release(){
        view.setVisibility(View.GONE);
        if(hasListener){
            popView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        if(popupWindow != null){
            popupWindow.dismiss();
            popupWindow = null;
        }
        hide();
        mAty = null;
    }

    public boolean isShow(){
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * For example, with a screen height of 1080, a bottomMargin of 480 and a default_height of
     * 180, safe_height is 660 and this returns 420.
     */
    public int getSafeHeight(){
        return screen_height-safe_height;
    }

    /**
     * Synchronized with hide and del. The text is sent with code 101 only when it is non-empty,
     * and the bar is hidden in every case.
     */
    public synchronized void hideAndSend(){

        if(edit_input.getText() != null){
            if(!TextUtils.isEmpty(edit_input.getText().toString())){
                String msg = edit_input.getText().toString();
                if(mListener != null)
                    mListener.editValue(msg,101);
            }
            hide();
        }else
            hide();
    }

    public void show(){
        if(mAty == null || edit_input == null){
            return;
        }
        view.setVisibility(View.VISIBLE);
        // Until the layout listener sees the keyboard rise, the safe area is reserved as just the
        // bar height at the bottom of the screen.
        safe_height = default_height;
        edit_input.requestFocus();
        edit_input.setText("");
        // SHOW_FORCED asks the IME to open even though the focus did not come from the user
        // touching the field.
        showOrHide(edit_input,true);
    }

    public synchronized void hide(){
        if(mAty == null || edit_input == null){
            return;
        }
        // Returning early when the bar is already hidden stops repeated calls from closing the IME
        // again or clearing the text.
        if(view.getVisibility() == View.GONE){
            return;
        }
        view.setVisibility(View.GONE);
        safe_height = 0;
        showOrHide(edit_input,false);
        edit_input.setText("");
    }

    private void showOrHide(View view,boolean show){
        if(mAty == null){
            return;
        }
        // Showing targets the given view. Hiding uses that view's window token, so the view must
        // still be attached for the hide to take effect.
        InputMethodManager imm = (InputMethodManager) mAty.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(show)
            imm.showSoftInput(view,InputMethodManager.SHOW_FORCED);
        else
            imm.hideSoftInputFromWindow(view.getWindowToken(),0);
    }

    public synchronized void del(){
        Editable editText = edit_input.getText();
        // Code 102 is sent only while the bar is visible and the field is empty; with text
        // present, nothing is reported.
        if(view.getVisibility() == View.VISIBLE && (editText == null || editText.toString().length() == 0)){
            if(mListener != null)
                mListener.editValue("del",102);
        }
    }

    /**
     * The first callback stores the visible height as the baseline. After that, a drop of more
     * than limit means the keyboard opened, and a rise of more than limit means it closed. The
     * baseline moves only in those two cases, so smaller changes are ignored.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            CyberLogUtil.i(TAG,"onGlobalLayout");
            if(mAty == null || edit_input == null){
                return;
            }

            Rect r = new Rect();
            popView.getWindowVisibleDisplayFrame(r);
            //获取可见区域的大小
            CyberLogUtil.i(TAG,"size:"+r.toString());
            int h = r.height();
            if(rootViewHeight == 0){
                //设定窗口默认高度
                rootViewHeight = r.height();
                CyberLogUtil.i(TAG,"rootViewHeight = " +rootViewHeight);
            }else{
                //比较这次与上次的可见高度,差值与临界值作比较
                if(rootViewHeight == h){//无变化
                    CyberLogUtil.i(TAG,"无变化");
                }else if(rootViewHeight - h > limit){// 键盘弹出
                    rootViewHeight = h;
                    CyberLogUtil.i(TAG," show rootViewHeight = " +rootViewHeight+";screenHeight:"+screen_height);
                    // Subtracting r.top accounts for the frame's offset from the screen top. For
                    // example, with screen 1080, baseline 1080, h 600 and top 0, the difference
                    // 480 exceeds limit 180, so bottomMargin is 480 and safe_height becomes 660.
                    layoutParams.bottomMargin = screen_height - rootViewHeight - r.top;
                    ll_input.setLayoutParams(layoutParams);
                    safe_height = layoutParams.bottomMargin + default_height;
                    edit_input.requestFocus();
                }else if(h - rootViewHeight > limit){//键盘隐藏
                    rootViewHeight = h;
                    CyberLogUtil.i(TAG," hide rootViewHeight = " +rootViewHeight);
                    layoutParams.bottomMargin = 0;
                    ll_input.setLayoutParams(layoutParams);
                    // After the keyboard closes, the bar height stays reserved only if the bar is
                    // still showing.
                    if(view.getVisibility() == View.GONE)
                        safe_height = 0;
                    else
                        safe_height = default_height;
                }
            }
        }
    };

    /**
     * A zero-width, full-height (setHeight(-1) is MATCH_PARENT) transparent popup.
     * INPUT_METHOD_NEEDED with ADJUST_RESIZE makes the IME resize its window, so
     * getWindowVisibleDisplayFrame reflects the keyboard. Being non-focusable, it does not take
     * key input from the activity.
     */
    private void initPopWindow(){
        popupWindow = new PopupWindow(mAty);
        popView = LayoutInflater.from(mAty).inflate(R.layout.cyber_pop,null,false);
        popupWindow.setContentView(popView);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        popupWindow.setWidth(0);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setHeight(-1);
    }



}
