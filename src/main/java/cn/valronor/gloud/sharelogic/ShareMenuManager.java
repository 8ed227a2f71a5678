/*
 * Shows a bottom share sheet with four platform rows and maps each tap to a ShareSDK platform name
 * passed to the listener given in showPop(). The constructor inflates the layout, looks up the
 * rows, attaches their click handlers and creates the pop window, so the sheet is ready before the
 * first showPop() call. Each row handler forwards its platform name if a listener is set, then
 * dissmisses the sheet.
 */
package cn.valronor.gloud.sharelogic;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.valronor.android.util.DeviceUtil;
import cn.valronor.gloud.R;

public class ShareMenuManager {

    private Context context;
    private LinearLayout qq_friends,qq_friends_group, weixin_friends, weinxin_friends_group;
    private View contentView;
    private CustomPopWindow popWindow;

    private OnShareListener onShareListener;

    public ShareMenuManager(Context mContext){
        this.context = mContext;
        initPopupWindow();
    }

    /**
     * The window is full screen width and 158dp tall, darkens the background with a 0.5 dark alpha
     * while shown, and uses the pop_share_style animation.
     */
    private void initPopupWindow(){
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.pop_share, null);
        }
        initView();
        if (popWindow == null) {
            popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                    .setView(contentView)
                    .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                    .setBgDarkAlpha(0.5f)
                    .setAnimationStyle(R.style.pop_share_style) //设置动画
                    .size(DeviceUtil.getScreenWidth(context), DeviceUtil.dp2px(context,158))
                    .create();
        }
    }

    private void initView(){
        qq_friends = (LinearLayout) contentView.findViewById(R.id.pop_share_qq_friends);
        qq_friends_group = (LinearLayout) contentView.findViewById(R.id.pop_share_qq_friends_group);
        weixin_friends = (LinearLayout) contentView.findViewById(R.id.pop_share_weixin_friends);
        weinxin_friends_group = (LinearLayout) contentView.findViewById(R.id.pop_share_weixin_friends_group);
        setLayoutLayoutParams();
        setOnClickListener();
    }

    /**
     * 空实现
     */
    private void setLayoutLayoutParams() {

    }
    /**
     * Row to platform mapping: the QQ friends row sends QQ.NAME, its group row QZone.NAME, the
     * WeChat friends row Wechat.NAME and its group row WechatMoments.NAME.
     */
    private void setOnClickListener(){
        qq_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onShareListener != null) {
                    onShareListener.onShareClick(QQ.NAME);
                }
                popWindow.dissmiss();
            }
        });
        weixin_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onShareListener != null) {
                    onShareListener.onShareClick(Wechat.NAME);
                }
                popWindow.dissmiss();
            }
        });
        weinxin_friends_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onShareListener != null) {
                    onShareListener.onShareClick(WechatMoments.NAME);
                }
                popWindow.dissmiss();
            }
        });
        qq_friends_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onShareListener != null) {
                    onShareListener.onShareClick(QZone.NAME);
                }
                popWindow.dissmiss();
            }
        });
    }



    public interface OnShareListener {
        void onShareClick(String name);
    }

    /**
     * The listener is stored before showing, so each call replaces the one from the previous call.
     * The sheet is placed with bottom gravity and zero offsets relative to parent.
     */
    public void showPop(View parent, OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
        popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

}
