/*
 * Builds a small popup with refresh, copy-link, share and feedback rows and reports which row was
 * tapped through OnMenuItemClickListener. The constructor inflates the layout, looks up each row,
 * creates the pop window and attaches row click handlers. Each handler forwards to whatever
 * listener is set at tap time and then dissmisses the popup. Before showing, callers set the share
 * and copy-link look with setTextColor() and the feedback row and popup height with
 * setFeedbackVisibility(), then call showPopBottom().
 */
package cn.valronor.gloud.sharelogic;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valronor.android.util.DeviceUtil;
import cn.valronor.gloud.R;

public class MenuPopManager {

    /**
     * 刷新
     * 复制链接
     * 错误反馈
     * 分享
     */
    private Context context;
    private View contentView;
    private CustomPopWindow popWindow;

    //刷新，复制链接，分享，错误反馈--外层LinearLayout
    private LinearLayout refreshLayout,copyLinkLayout,shareLayout,feedbackLayout;
    private TextView copyLinkTv,shareTv,feedbackTv;
    private ImageView copyLinkImage,shareImg,feedbackImg;

    /**
     * initPopupWindow() must run first: the click handlers are attached to row views it looks up,
     * and they call popWindow, which it creates.
     */
    public MenuPopManager(Context context){
        this.context = context;
        initPopupWindow();
        setOnClickListener();
    }

        /**
         * The null checks keep an existing content view and pop window if this runs again, while
         * the row fields are looked up afresh each time. The window starts at 143dp by 150dp, the
         * same height used when the feedback row is hidden.
         */
        private void initPopupWindow() {

            if (contentView == null){
                contentView = LayoutInflater.from(context).inflate(R.layout.menu_pop,null);
            }
            refreshLayout = (LinearLayout) contentView.findViewById(R.id.menu_pop_refresh);
            copyLinkLayout = (LinearLayout) contentView.findViewById(R.id.menu_pop_copylink);
            copyLinkTv = (TextView) contentView.findViewById(R.id.menu_pop_copylink_tv);
            copyLinkImage = (ImageView) contentView.findViewById(R.id.menu_pop_copylink_image);
            shareLayout = (LinearLayout) contentView.findViewById(R.id.menu_pop_share);
            shareTv = (TextView) contentView.findViewById(R.id.menu_pop_share_tv);
            shareImg = (ImageView) contentView.findViewById(R.id.menu_pop_share_image);
            feedbackLayout = (LinearLayout) contentView.findViewById(R.id.menu_pop_feedback);
            feedbackTv = (TextView) contentView.findViewById(R.id.menu_pop_feedback_tv);
            feedbackImg = (ImageView) contentView.findViewById(R.id.menu_pop_feedback_image);

            if(null == popWindow){
                popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                        .setView(contentView)
                        .setFocusable(true)
                        .size(DeviceUtil.dp2px(context,143),DeviceUtil.dp2px(context,150))
                        .setOutsideTouchable(true)
                        .create();
            }
        }

    /**
     * Each handler checks for a listener at click time, so setOnMenuItemClickListener() may be
     * called after construction; the popup is dissmissed even when no listener is set.
     */
    private void setOnClickListener(){
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMenuItemClickListener != null) {
                    onMenuItemClickListener.onRefreshClick();
                }
                popWindow.dissmiss();
            }
        });
        copyLinkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMenuItemClickListener != null) {
                    onMenuItemClickListener.onCopyLinkClick();
                }
                popWindow.dissmiss();
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMenuItemClickListener != null) {
                    onMenuItemClickListener.onShareClick();
                }
                popWindow.dissmiss();
            }
        });
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMenuItemClickListener != null) {
                    onMenuItemClickListener.onFeedbackClick();
                }
                popWindow.dissmiss();
            }
        });
    }

    /**
     * Besides text colour, this toggles whether the share and copy-link rows accept clicks and
     * swaps their icons between normal and grey versions; the refresh and feedback rows are left
     * as they are.
     */
    public void setTextColor(boolean isEnabled){
        //分享链接为空时,分享和复制置灰
        shareLayout.setClickable(isEnabled);
        copyLinkLayout.setClickable(isEnabled);
        if(isEnabled){
            //正常显示
            shareTv.setTextColor(context.getResources().getColor(R.color.color_666));
            copyLinkTv.setTextColor(context.getResources().getColor(R.color.color_666));
            shareImg.setImageResource(R.mipmap.menu_share);
            copyLinkImage.setImageResource(R.mipmap.menu_copy_link);
        }else {
            shareTv.setTextColor(context.getResources().getColor(R.color.color_dddddd));
            copyLinkTv.setTextColor(context.getResources().getColor(R.color.color_dddddd));
            shareImg.setImageResource(R.mipmap.share_grey);
            copyLinkImage.setImageResource(R.mipmap.copy_link_grey);
        }
    }

    //设置错误反馈是否显示
    public void setFeedbackVisibility(String feedbackAppName){
        // An empty or null app name hides the feedback row and sets the height back to 150dp; any
        // other name shows it and grows the popup to 190dp, leaving 40dp for the extra row.
        if(TextUtils.isEmpty(feedbackAppName)){
            popWindow.setmPopupWindowHeight(DeviceUtil.dp2px(context,150));//需要重新设置pop高度
            feedbackLayout.setVisibility(View.GONE);
        }else{
            popWindow.setmPopupWindowHeight(DeviceUtil.dp2px(context,190));
            feedbackLayout.setVisibility(View.VISIBLE);
            feedbackTv.setTextColor(context.getResources().getColor(R.color.color_666));
            feedbackImg.setImageResource(R.mipmap.menu_feedback_norml);
        }
    }

    /**
     * Passes the parent as anchor with offsets of -118dp horizontally and -4dp vertically,
     * converted to pixels for the current device.
     */
    public void showPopBottom(View parent) {
        popWindow.showAsDropDown(parent, DeviceUtil.dp2px(context,-118), DeviceUtil.dp2px(context,-4));
    }

    /**
     * Package-private and read only when a row is clicked; while null, taps just close the popup.
     */
    OnMenuItemClickListener onMenuItemClickListener;
    //监听回调
    public interface OnMenuItemClickListener {
        void onRefreshClick();
        void onFeedbackClick();
        void onCopyLinkClick();
        void onShareClick();
    }
    //set监听
    public  void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener){
        this.onMenuItemClickListener = onMenuItemClickListener;
    }
}
