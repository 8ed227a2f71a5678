/*
 * Drives an overflow menu and a bottom share sheet for one screen. MenuBuilder fills in the parent
 * view, share content, feedback data and callbacks, and create() wires this object to the top
 * menu's item clicks. showTopMenu() greys out share and copy-link when content is missing, then
 * shows the menu under the parent. Choosing share either opens the bottom sheet or calls the
 * caller's share callback, depending on the auto-show flag.
 */
package cn.valronor.gloud.sharelogic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

public class MenuLogic {

    private View parent;
    private Context context;
    /**
     * Defaults to true, so unless the builder turns it off, the share item opens the bottom share
     * sheet instead of calling onShareListening.
     */
    private boolean isAutoShowBottomMenu = true;
    private OnShareBtnListening onShareListening;
    private OnRefreshListening onRefreshListenering;
    private OnFeedbackListening onFeedbackLisenter;
    //回调接口
    public interface OnShareBtnListening{
        void onShareBtnCallBack();
    }
    public interface OnRefreshListening{
        void onClickRefresh();
    }
    public interface OnFeedbackListening{
        void onFeedback(String str);
    }
    /**
     * menuPopManager
     * shareMenuManager
     */
    private MenuPopManager menuPopManager;

    private ShareMenuManager shareMenuManager;
    /**
     * Both popup managers are built here, before any builder setter runs, so their views exist but
     * no click routing is wired until build().
     */
    public MenuLogic(Context context){
        this.context = context;
        shareMenuManager = new ShareMenuManager(context);
        menuPopManager = new MenuPopManager(context);
    }

    /**
     * Each setter writes straight into the one MenuLogic made in the constructor and returns the
     * builder for chaining; calling create() twice returns the same instance and replaces the item
     * listener with a fresh one.
     */
    public static class MenuBuilder{
        private MenuLogic menuLogic;
        public MenuBuilder(Context context){
            menuLogic = new MenuLogic(context);
        }

        public MenuBuilder setParentView(View parent){
            menuLogic.parent = parent;
            return this;
        }
        public MenuBuilder setLinkUrl(String linkUrl){
            menuLogic.linkUrl = linkUrl;
            return this;
        }
        public MenuBuilder setImageUrl(String imgUrl){
            menuLogic.shareImageUrl = imgUrl;
            return this;
        }
        public MenuBuilder setTitle(String title){
            menuLogic.shareTitle = title;
            return this;
        }
        public MenuBuilder setText(String text){
            menuLogic.shareText = text;
            return this;
        }

        public MenuBuilder setFeedbackAppMsg(String name, String version){
            menuLogic.feedbackAppName = name;
            menuLogic.feedbackAppVersion = version;
            return this;
        }

        public MenuBuilder isAutoShowShareMenu(boolean isAutoShowShareMenu){
            menuLogic.isAutoShowBottomMenu = isAutoShowShareMenu;
            return this;
        }

        public MenuBuilder setOnShareBtnListener(OnShareBtnListening onShareListening){
            menuLogic.onShareListening = onShareListening;
            return this;
        }

        public MenuBuilder setOnRefreshLisenter(OnRefreshListening onRefreshLisenter){
            menuLogic.onRefreshListenering = onRefreshLisenter;
            return this;
        }

        public MenuBuilder setOnFeedbackLisenter(OnFeedbackListening onFeedbackLisenter){
            menuLogic.onFeedbackLisenter = onFeedbackLisenter;
            return this;
        }

        public MenuLogic create(){
            menuLogic.build();
            return menuLogic;
        }

    }
    private String linkUrl;
    private String shareImageUrl;
    private String shareTitle;
    private String shareText;
    private String feedbackAppName;
    private String feedbackAppVersion;


    /**
     * Registers the item listener on the top menu; without this call, made by create(), refresh
     * and share taps reach no handler.
     */
    private void build(){
        menuPopManager.setOnMenuItemClickListener(new MenuPopManager.OnMenuItemClickListener() {
            @Override
            public void onRefreshClick() {
                // (内容区)刷新事件
                if (onRefreshListenering != null) {
                    onRefreshListenering.onClickRefresh();
                }
            }

            @Override
            public void onCopyLinkClick() {
                //复制链接事件
            }

            @Override
            public void onFeedbackClick() {
                //错误反馈事件
            }

            // With auto-show on, the share sheet is opened from inside the top menu's click
            // handler, which dissmisses the top menu right after this returns.
            @Override
            public void onShareClick() {
                //分享事件
                if (isAutoShowBottomMenu) {
                    showBottomShareMenu();// 自动显示底部分享菜单
                } else {
                    if (onShareListening != null) {
                        onShareListening.onShareBtnCallBack();
                    }
                }
            }
        });
    }

    /**
     * Needs a parent view from setParentView(), since it anchors the drop-down. Share and
     * copy-link are enabled only when both linkUrl and shareTitle are non-empty; for example, a
     * link with a null title greys both items out.
     */
    public void showTopMenu(){
        //分享链接为空时, 分享和复制链接置灰
        if(menuPopManager != null){
            menuPopManager.setTextColor(!TextUtils.isEmpty(linkUrl) && !TextUtils.isEmpty(shareTitle));
            //提交反馈按钮, appName不为空时, 显示提交反馈按钮;
            menuPopManager.setFeedbackVisibility(feedbackAppName);
            menuPopManager.showPopBottom(parent);
        }
    }


    /**
     * Each call passes a new listener to the sheet, replacing the previous one. The chosen
     * platform name is forwarded with the title, text, image URL and link as they stand at tap
     * time, so they must be set before the user picks a platform.
     */
    public void showBottomShareMenu(){
        if(shareMenuManager != null){
            shareMenuManager.showPop(parent,new ShareMenuManager.OnShareListener() {
                @Override
                public void onShareClick(String platform) {
                    ShareUtil.share(platform,shareTitle,shareText,shareImageUrl,linkUrl);
                }
            });
        }

    }

}
