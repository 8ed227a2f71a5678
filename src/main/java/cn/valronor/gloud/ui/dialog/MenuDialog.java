/*
 * Shows the in-game menu as a 150 dp wide, full-height panel docked at the top left of the screen,
 * built from the dialog_game_menu layout. launch makes a new instance on every call and gives it
 * the listener and activity before showing it, because onStart, the buy button and the
 * second-level menus all use that activity. Share, virtual control and control description open
 * SecondLevelMenuDialog with codes 3, 1 and 2. Continue and exit close both panels and report to
 * the listener, and any dismissal also reports ON_DISMISS.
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
import android.widget.TextView;

import cn.valronor.gloud.R;
import cn.valronor.gloud.api.UrlUtil;
import cn.valronor.gloud.game.GameManager;
import cn.valronor.gloud.ui.webview.WebviewActivity;
import cn.valronor.gloud.utils.DeviceUtil;

/**
 * 菜单界面对话框
 */
public class MenuDialog extends BaseDialog {
    private static final String TAG = "MenuDialog";
    /**
     * May be null, and then the continue and exit buttons do nothing at all, not even close the
     * panel.
     */
    private MenuDialogInterface onDialogListener;
    /**
     * Set only through setmActivity, so it must be set before the dialog starts, or the dp
     * conversion in onStart has no context.
     */
    private Activity mActivity;

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Each call creates and shows another instance; nothing here checks whether a menu is already
     * open.
     */
    public static void launch(Activity activity, final MenuDialogInterface mdi){
        MenuDialog dialog = new MenuDialog();
        dialog.setOnDialogListener(mdi);
        dialog.setmActivity(activity);
        dialog.show(activity.getFragmentManager(), TAG);
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDialogListener != null) {
            onDialogListener.callBack(MenuDialogInterface.ON_DISMISS);
        }
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the content view is attached, which is
        // why it comes first. The transparent window background lets the layout draw its own
        // shape.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.dialog_game_menu, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = DeviceUtil.dp2px(mActivity, 150);
        params.x = 0;
        params.y = 0;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // Dim amount 0 together with FLAG_DIM_BEHIND leaves the game behind visible and
        // undarkened. Assigning flags with = replaces any flags the window already had.
        params.dimAmount = 0;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
    }

    private void initView(View view){
        LinearLayout continueGame = view.findViewById(R.id.dialog_game_menu_continue);
        LinearLayout virtualControl = view.findViewById(R.id.dialog_game_menu_virtual_control);
        LinearLayout controlDesc = view.findViewById(R.id.dialog_game_menu_control_desc);
        LinearLayout exit = view.findViewById(R.id.dialog_game_menu_exit);
        LinearLayout share = view.findViewById(R.id.dialog_game_menu_share);
        TextView gameName = view.findViewById(R.id.menu_dialog_game_title);
        LinearLayout buy = view.findViewById(R.id.dialog_game_menu_control_gotopay);
        // Reads the current game name from the GameManager singleton once, when the view is built,
        // so it is not refreshed while the menu stays open.
        gameName.setText(GameManager.getInstance().getGameName());
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecondLevelMenuDialog.launch(mActivity, 3);
            }
        });
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 means the game is already ordered or has package type "4"; every other case
                // sends 2, and the value is appended straight after the pay URL.
                int isBuy = 2;
                if ("1".equals(GameManager.getInstance().getOrderFlag())
                    || "4".equals(GameManager.getInstance().getPackageType())) {
                    isBuy = 1;
                }
                Intent intent = new Intent(mActivity, WebviewActivity.class);
                // For example, with isBuy 1 and game id 123, the text "1&gameId=123&cpId=CP00002"
                // is appended to the pay URL.
                intent.setData(Uri.parse(UrlUtil.getPayVipUrl() + isBuy + "&gameId="
                        + GameManager.getInstance().getGameId() + "&cpId=CP00002"));
                mActivity.startActivity(intent);
            }
        });
        continueGame.setOnClickListener((v) -> {
            // Closes the second-level panel too, so no submenu stays on screen over the game.
            if (onDialogListener != null) {
                this.dismiss();
                SecondLevelMenuDialog.cancel();
                onDialogListener.callBack(MenuDialogInterface.CONTINUE_GAME);
            }
        });
        virtualControl.setOnClickListener((v) ->
            SecondLevelMenuDialog.launch(mActivity, 1)
        );
        controlDesc.setOnClickListener((v) ->
            SecondLevelMenuDialog.launch(mActivity, 2)
        );
        // Follows the same steps as continue, but reports EXIT_GAME.
        exit.setOnClickListener((v) -> {
            if (onDialogListener != null) {
                this.dismiss();
                SecondLevelMenuDialog.cancel();
                onDialogListener.callBack(MenuDialogInterface.EXIT_GAME);
            }
        });
    }

    public void setOnDialogListener(MenuDialogInterface onDialogListener) {
        this.onDialogListener = onDialogListener;
    }

    /**
     * Type codes passed to callBack. This class sends CONTINUE_GAME, EXIT_GAME and ON_DISMISS.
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
