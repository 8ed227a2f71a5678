/*
 * Shows a two-button notice dialog. newInstance packs the message and both button labels into the
 * fragment's arguments, and onCreateView reads them back to fill the inflated layout, tinting the
 * positive button with the theme's primary color. Either button dismisses the dialog first and
 * then reports the choice to the listener. setOnClickListener has to be called before a button is
 * tapped, since the click handlers call the listener without a null check.
 */
package cn.wo.account;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class NoticeDialog extends DialogFragment {

    static final String EXTRA_CONTENT    = "content";
    static final String EXTRA_NEGATIVE_TEXT = "negative_text";
    static final String EXTRA_POSITIVE_TEXT = "positive_text";

    String   content;
    String   negativeText;
    String   positiveText;
    OnClickListener listener;

    /**
     * The strings travel in the arguments bundle rather than fields, because a fragment's
     * arguments are kept when the system recreates it.
     */
    public static NoticeDialog newInstance(String contentStr, String negativeTx, String positiveTx) {
        NoticeDialog fragment = new NoticeDialog();
        Bundle args = new Bundle();
        args.putString(EXTRA_CONTENT, contentStr);
        args.putString(EXTRA_NEGATIVE_TEXT, negativeTx);
        args.putString(EXTRA_POSITIVE_TEXT, positiveTx);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.unicom_account_dialog_notice, container, false);
        // getArguments returns null for an instance built without newInstance, so the dialog must
        // always come from the factory.
        Bundle arguments = getArguments();
        content = arguments.getString(EXTRA_CONTENT);
        negativeText = arguments.getString(EXTRA_NEGATIVE_TEXT);
        positiveText = arguments.getString(EXTRA_POSITIVE_TEXT);

        TextView tvContent = (TextView) view.findViewById(R.id.content);
        TextView btnNegative = (TextView) view.findViewById(R.id.btn_negtive);
        TextView btnPositive = (TextView) view.findViewById(R.id.btn_positive);
        btnPositive.setTextColor(UnicomAccount.getInstance().getThemeConfig().getPrimaryColor());
        tvContent.setText(content);
        btnNegative.setText(negativeText);
        btnPositive.setText(positiveText);

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so a listener that opens
                // another screen sees this dialog already closing.
                dismiss();
                listener.onNegative();
            }
        });

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onPositive();
            }
        });
        return view;
    }

    interface OnClickListener {
        void onPositive();
        void onNegative();
    }
}
