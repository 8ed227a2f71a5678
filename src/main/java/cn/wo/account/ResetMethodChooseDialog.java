/*
 * Dialog that shows up to three choice rows, each with a title and an icon, taken from a
 * serialized ChooseItem list in its arguments under ARG_ITEM_LIST. onCreateView hides all three
 * row containers, then shows and binds one row per item in order. Items after the third are
 * ignored. Clicking a row runs that item's listener and then dismisses the dialog. The dialog
 * title comes from ARG_DIALOG_TITLE.
 */
package cn.wo.account;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;

public class ResetMethodChooseDialog extends DialogFragment {
    public static final String DIALOG_TAG = "ResetMethodChooseDialog";
    public static final String ARG_ITEM_LIST = "item_list";
    public static final String ARG_DIALOG_TITLE = "dialog_title";
    /**
     * This list is rebuilt from the arguments on each onCreateView.
     */
    ArrayList<ChooseItem> items = new ArrayList<ChooseItem>();

    /**
     * 修改弹窗_展示的列表项
     */
    static class ChooseItem implements Serializable {
        String title;
        int iconRes;
        /**
         * The field is transient, so it is not written during serialization. After a real
         * serialize round trip of the bundle, it comes back null.
         */
        transient ItemClickListener listener;

        public ChooseItem(String title, int iconRes, ItemClickListener listener) {
            this.title = title;
            this.iconRes = iconRes;
            this.listener = listener;
        }

        @Override
        public String toString() {
            return "ItemHolder{" +
                    "title='" + title +
                    ", iconRes=" + iconRes +
                    ", listener=" + listener +
                    '}';
        }
    }

    /**
     * Action run when a row is chosen, before the dialog is dismissed.
     */
    interface ItemClickListener {
        void onItemClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.unicom_account_dialog_choose_reset_method, container, false);
        Bundle args = getArguments();
        // Clearing first keeps items from being added twice when the view is created again.
        items.clear();
        // A missing list makes addAll(null) throw; that error, like a failed cast, is caught and
        // printed, so items stay empty and all rows stay hidden.
        try {
            items.addAll((ArrayList<ChooseItem>) args.getSerializable(ARG_ITEM_LIST));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String title = args.getString(ARG_DIALOG_TITLE);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);

        int sz = items.size();

        LinearLayout container0 = (LinearLayout) view.findViewById(R.id.ll_item_0);
        LinearLayout container1 = (LinearLayout) view.findViewById(R.id.ll_item_1);
        LinearLayout container2 = (LinearLayout) view.findViewById(R.id.ll_item_2);
        // All rows start hidden so that only rows with items show; with two items, rows 0 and 1
        // appear and row 2 stays gone.
        container0.setVisibility(View.GONE);
        container1.setVisibility(View.GONE);
        container2.setVisibility(View.GONE);

        if (sz > 0) {
            // Declared final so the click handler below can capture this row's item.
            final ChooseItem item = items.get(0);
            container0.setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.tv_title_0)).setText(item.title);
            ((ImageView)view.findViewById(R.id.iv_icon_0)).setImageResource(item.iconRes);
            container0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener runs before dismiss, so it may still use the dialog; a listener
                    // lost with saved state is skipped.
                    if (item.listener != null) item.listener.onItemClick();
                    ResetMethodChooseDialog.this.dismiss();
                }
            });
        }

        if (sz > 1) {
            final ChooseItem item = items.get(1);
            container1.setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.tv_title_1)).setText(item.title);
            ((ImageView)view.findViewById(R.id.iv_icon_1)).setImageResource(item.iconRes);
            container1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same order as row 0: the listener runs, then the dialog is dismissed.
                    if (item.listener != null) item.listener.onItemClick();
                    ResetMethodChooseDialog.this.dismiss();
                }
            });
        }

        if (sz > 2) {
            final ChooseItem item = items.get(2);
            container2.setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.tv_title_2)).setText(item.title);
            ((ImageView)view.findViewById(R.id.iv_icon_2)).setImageResource(item.iconRes);
            container2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.listener != null) item.listener.onItemClick();
                    ResetMethodChooseDialog.this.dismiss();
                }
            });
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }
}
