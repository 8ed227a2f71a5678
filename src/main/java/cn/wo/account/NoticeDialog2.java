/*
 * Two-button confirmation dialog. newInstance stores the message and both button labels in the
 * arguments bundle, and onCreateView reads them back and fills the layout. It also colours the
 * positive button with the theme's primary colour. Each button dismisses the dialog and then
 * notifies the listener, if one is set.
 */
package cn.wo.account;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class NoticeDialog2 extends DialogFragment {
    /**
     * These keys are shared by newInstance, which writes the bundle, and onCreateView, which reads
     * it.
     */
    static final String ARG_CONTENT = "content";
    static final String ARG_NEGATIVE_TEXT = "negative_text";
    static final String ARG_POSITIVE_TEXT = "positive_text";
    String content;
    String positiveText;
    String negativeText;
    NoticeDialogListener listener;
    interface NoticeDialogListener {
        public void onPositiveClick();

        public void onNegativeClick();
    }

    /**
     * The negative label comes before the positive one in the parameters, the reverse of how the
     * buttons are named elsewhere.
     */
    public static NoticeDialog2 newInstance(
            String content, String negativeText, String positiveText) {
        NoticeDialog2 fragment = new NoticeDialog2();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_CONTENT, content);
        bundle.putString(ARG_NEGATIVE_TEXT, negativeText);
        bundle.putString(ARG_POSITIVE_TEXT, positiveText);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must be set before either button is clicked, or the click only dismisses the dialog. The
     * listener is not in the arguments, so it is lost when the fragment is recreated.
     */
    public void setListener(NoticeDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.unicom_account_dialog_notice, container, false);
        // The arguments exist only when the dialog was built through newInstance; a dialog made
        // with the bare constructor has none to read here.
        Bundle args = getArguments();
        content = args.getString(ARG_CONTENT);
        negativeText = args.getString(ARG_NEGATIVE_TEXT);
        positiveText = args.getString(ARG_POSITIVE_TEXT);
        ((TextView)view.findViewById(R.id.content)).setText(content);
        TextView negativeBtn = (TextView)view.findViewById(R.id.btn_negtive);
        TextView positiveBtn = (TextView)view.findViewById(R.id.btn_positive);
        // The colour is read from UnicomAccount's theme config each time the view is created.
        positiveBtn.setTextColor(UnicomAccount.getInstance().getThemeConfig().getPrimaryColor());
        negativeBtn.setText(negativeText);
        positiveBtn.setText(positiveText);
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closing.
                NoticeDialog2.this.dismiss();
                if (listener != null) {
                    listener.onNegativeClick();
                }
            }
        });
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NoticeDialog2.this.dismiss();
                if (listener != null) {
                    listener.onPositiveClick();
                }
            }
        });
        return view;
    }
}
