/*
 * Shows the portrait in-game menu as a 60 dp wide, full-height strip at the top left. Unlike
 * MenuDialog, it keeps one shared instance in a static field. launch creates that instance only
 * when there is none or when its Dialog is gone, and otherwise shows the existing one again if it
 * is hidden. isShow and cancel let other code check or close it without holding a reference. A
 * single onClick routes taps by view id: buy opens the pay page, continue and exit close both
 * menus and report to the listener, and setting, description and share open SecondLevelMenuDialog
 * with codes 1, 2 and 3.
 */
package cn.valronor.gloud.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.valronor.gloud.MainApplication;
import cn.valronor.gloud.R;
import cn.valronor.gloud.api.UrlUtil;
import cn.valronor.gloud.game.GameManager;
import cn.valronor.gloud.ui.webview.WebviewActivity;
import cn.valronor.gloud.utils.DeviceUtil;
import cn.valronor.qrscannerlib.utils.ScreenUtils;

public class PortraitMenuDialog extends BaseDialog implements View.OnClickListener{

    private LinearLayout continueGame;
    private LinearLayout setting;
    private LinearLayout introduce;
    private LinearLayout gotoBuy;
    private LinearLayout gotoShare;
    private LinearLayout exit;
    /**
     * May be null, and then continue and exit do nothing, not even dismiss.
     */
    private MenuDialogInterface menuDialogInterface;
    private Activity mActivity;
    /**
     * Shared across calls, so the activity and listener stored in it are the ones given when it
     * was created.
     */
    private static PortraitMenuDialog dialog;
    private static final String TAG = "PortraitMenuDialog";

    public void setMenuDialogInterface(MenuDialogInterface menuDialogInterface) {
        this.menuDialogInterface = menuDialogInterface;
    }

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public static void launch(Activity activity, final MenuDialogInterface mdi){
        // A reused instance keeps its first activity and listener; the arguments of later calls
        // are only used when a new instance is built.
        if (dialog == null || dialog.getDialog() == null) {
            dialog = new PortraitMenuDialog();
            dialog.setmActivity(activity);
            dialog.setMenuDialogInterface(mdi);
            dialog.show(activity.getFragmentManager(), TAG);
        } else if (!isShow()){
            dialog.show(activity.getFragmentManager(), TAG);
        }
    }

    /**
     * Does nothing when no menu exists or it is not showing, so it can be called at any time.
     */
    public static void cancel() {
        if (isShow()) {
            dialog.dismiss();
        }
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (menuDialogInterface != null) {
            menuDialogInterface.callBack(MenuDialogInterface.ON_DISMISS);
        }
    }

    public static boolean isShow() {
        // getDialog() is null before the fragment creates its dialog and after it is destroyed.
        // The checks run in order, so isShowing is only called on an existing dialog.
        return (dialog != null) && (dialog.getDialog() != null) && (dialog.getDialog().isShowing());
    }
    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be removed before content is set, so this runs first.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.menu_portrait, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The strip is 60 dp, narrower than the 150 dp landscape menu; the other attributes match
        // MenuDialog, including the replaced flags and the zero dim amount.
        params.width = DeviceUtil.dp2px(mActivity, 60);
        params.x = 0;
        params.y = 0;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.dimAmount = 0;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
    }

    private void initView(View view){
        // Every button is routed to this class's onClick, which tells them apart by id.
        setting = view.findViewById(R.id.menu_portrait_setting);
        setting.setOnClickListener(this);
        continueGame = view.findViewById(R.id.menu_portrait_continue);
        continueGame.setOnClickListener(this);
        introduce = view.findViewById(R.id.menu_portrait_desc);
        introduce.setOnClickListener(this);
        gotoBuy = view.findViewById(R.id.menu_portrait_buy);
        gotoBuy.setOnClickListener(this);
        gotoShare = view.findViewById(R.id.menu_portrait_share);
        gotoShare.setOnClickListener(this);
        exit = view.findViewById(R.id.menu_portrait_exit);
        exit.setOnClickListener(this);
    }

    /**
     * Takes element 1 of getScreenSize and subtracts the navigation bar height when one is
     * reported, then returns the larger of that and ScreenUtils' width. For example, 1920 - 120 =
     * 1800 against 1080 gives 1800.
     */
    private int getScreenWidth() {
        int width = 0;
        if (DeviceUtil.getHeightOfNavigationBar(MainApplication.getInstance()) == 0) {
            width = DeviceUtil.getScreenSize(MainApplication.getInstance())[1];
        } else {
            width = DeviceUtil.getScreenSize(MainApplication.getInstance())[1] - DeviceUtil.getNavigationBarHeight(MainApplication.getInstance());
        }
        int width2 = ScreenUtils.getScreenWidth(MainApplication.getInstance());
        if (width <= width2) {
            return width2;
        } else {
            return width;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_portrait_buy:
                // Uses the same rule as MenuDialog: 1 for an ordered game or package type "4",
                // otherwise 2. The value is appended right after the pay URL.
                int isBuy = 2;
                if ("1".equals(GameManager.getInstance().getOrderFlag())
                        || "4".equals(GameManager.getInstance().getPackageType())) {
                    isBuy = 1;
                }
                Intent intent = new Intent(mActivity, WebviewActivity.class);
                intent.setData(Uri.parse(UrlUtil.getPayVipUrl() + isBuy + "&gameId="
                        + GameManager.getInstance().getGameId() + "&cpId=CP00002"));
                mActivity.startActivity(intent);
                break;
            case R.id.menu_portrait_continue:
                // Closes the second-level panel as well before telling the listener to resume.
                if (menuDialogInterface != null) {
                    this.dismiss();
                    SecondLevelMenuDialog.cancel();
                    menuDialogInterface.callBack(MenuDialogInterface.CONTINUE_GAME);
                }
                break;
            case R.id.menu_portrait_desc:
                SecondLevelMenuDialog.launch(mActivity, 2);
                break;
            // Same steps as continue, but reports EXIT_GAME.
            case R.id.menu_portrait_exit:
                if (menuDialogInterface != null) {
                    this.dismiss();
                    SecondLevelMenuDialog.cancel();
                    menuDialogInterface.callBack(MenuDialogInterface.EXIT_GAME);
                }
                break;
            // Setting, description and share open second-level panels with codes 1, 2 and 3, the
            // same codes MenuDialog uses for virtual control, control description and share.
            case R.id.menu_portrait_setting:
                SecondLevelMenuDialog.launch(mActivity, 1);
                break;
            case R.id.menu_portrait_share:
                SecondLevelMenuDialog.launch(mActivity, 3);
                break;
            default:
                break;
        }
    }

    /**
     * Codes are numbered like MenuDialog's interface, but this is a separate type, so a listener
     * for one menu cannot be passed to the other.
     */
    public interface MenuDialogInterface {
        int CONTINUE_GAME = 1;
        int VIRTUAL_CONTROL = 2;
        int CONTROL_DESC = 3;
        int EXIT_GAME = 4;
        int ON_DISMISS = 5;
        void callBack(int type);
    }
}
