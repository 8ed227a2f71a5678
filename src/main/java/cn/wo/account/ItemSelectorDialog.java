/*
 * Dialog fragment that shows a title and up to three clickable rows, each with a text and an icon.
 * Callers put an ArrayList of ItemHolder under EXTRA_ITEM_LIST and the title under
 * EXTRA_DIALOG_TITLE in the arguments; onCreateView copies the list, hides all three rows and then
 * fills and shows one row per item. Clicking a row runs that item's listener, if it still has one,
 * and then dismisses the dialog.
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

/**
 * 最多显示三个选项供用户选择的对话框
 */
public class ItemSelectorDialog extends DialogFragment {
    public static final String TAG = "ResetMethodChooseDialog";
    public static final String EXTRA_ITEM_LIST = "item_list";
    public static final String EXTRA_DIALOG_TITLE = "dialog_title";


    /**
     * Invoked with no arguments; the dialog closes itself after the call, so the listener need not
     * dismiss it.
     */
    interface OnItemClickListener {
        void onClick();
    }

    /**
     * Passed through the Bundle as Serializable; only the title and icon are serialized, the
     * listener is not kept when the state is saved.
     */
    static class ItemHolder implements Serializable{
        String title;
        int iconRes;
        transient OnItemClickListener listener;

        public ItemHolder(String title, int res, OnItemClickListener listener) {
            this.title = title;
            iconRes = res;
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
     * Rebuilt from the arguments on every onCreateView; only the first three entries are ever
     * displayed.
     */
    ArrayList<ItemHolder> itemList = new ArrayList<>();



    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.unicom_account_dialog_choose_reset_method, container, false);
        final Bundle arg = getArguments();
        // Cleared first so a second onCreateView on the same fragment does not append the items
        // again.
        itemList.clear();
        try {
            // The cast is unchecked; if the entry is missing, addAll(null) throws, the exception
            // is caught and the list stays empty, so no row is shown.
            itemList.addAll((ArrayList<ItemHolder>)arg.getSerializable(EXTRA_ITEM_LIST));
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String dialogTitle = arg.getString(EXTRA_DIALOG_TITLE);
        TextView title = root.findViewById(R.id.tv_title);
        title.setText(dialogTitle);


        final int itemCount = itemList.size();
        LinearLayout item0 = root.findViewById(R.id.ll_item_0);
        LinearLayout item1 = root.findViewById(R.id.ll_item_1);
        LinearLayout item2 = root.findViewById(R.id.ll_item_2);

        // All rows start hidden so that with, say, two items the third row stays hidden.
        item0.setVisibility(View.GONE);
        item1.setVisibility(View.GONE);
        item2.setVisibility(View.GONE);

        // Each block guards on the count: with 2 items the first two blocks run and the third is
        // skipped.
        if (itemCount > 0) {
            final ItemHolder item_0 = itemList.get(0);
            item0.setVisibility(View.VISIBLE);
            TextView iTextView0 = root.findViewById(R.id.tv_title_0);
            iTextView0.setText(item_0.title);

            ImageView imageView0 = root.findViewById(R.id.iv_icon_0);
            imageView0.setImageResource(item_0.iconRes);
            item0.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The listener can be null, for example after the holder has been rebuilt from
                    // saved state, in which case the click only dismisses.
                    if (item_0.listener != null) item_0.listener.onClick();
                    ItemSelectorDialog.this.dismiss();
                }
            });

        }
        if (itemCount > 1) {
            final ItemHolder item_1 = itemList.get(1);
            item1.setVisibility(View.VISIBLE);
            TextView iTextView1 = root.findViewById(R.id.tv_title_1);
            iTextView1.setText(item_1.title);

            ImageView imageView1 = root.findViewById(R.id.iv_icon_1);
            imageView1.setImageResource(item_1.iconRes);
            item1.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (item_1.listener != null) item_1.listener.onClick();
                    ItemSelectorDialog.this.dismiss();
                }
            });

        }
        if (itemCount > 2) {
            final ItemHolder item_2 = itemList.get(2);
            item2.setVisibility(View.VISIBLE);
            TextView iTextView2 = root.findViewById(R.id.tv_title_2);
            iTextView2.setText(item_2.title);

            ImageView imageView2 = root.findViewById(R.id.iv_icon_2);
            imageView2.setImageResource(item_2.iconRes);
            item2.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (item_2.listener != null) item_2.listener.onClick();
                    ItemSelectorDialog.this.dismiss();
                }
            });

        }

        return root;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {

    }
}
