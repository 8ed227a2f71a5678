/*
 * Email input that offers mail-domain suggestions once an '@' follows at least one character.
 * MailBoxAdapter renders each suggestion as the typed part before '@' joined to the domain item.
 * MailBoxTokenizer marks the text from the first '@' to the cursor as the token that a chosen
 * suggestion replaces.
 */
package cn.wo.account;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class MailBoxAssociateView extends MultiAutoCompleteTextView {
    public MailBoxAssociateView(Context context) {
        super(context);
    }

    public MailBoxAssociateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MailBoxAssociateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean enoughToFilter() {
        // "@a" gives false and "a@" gives true; indexOf > 0 already implies the contains check.
        return getText().toString().contains("@") && getText().toString().indexOf("@") > 0;
    }

    public static class MailBoxAdapter extends ArrayAdapter<String> {
        private WeakReference<MailBoxAssociateView> viewRef;
        private int layoutId;
        private int textViewId;

        public MailBoxAdapter(Context context, MailBoxAssociateView view, int resource, int textViewResourceId, String[] objects) {
            super(context, resource, objects);
            viewRef = new WeakReference<MailBoxAssociateView>(view);
            layoutId = resource;
            textViewId = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // An offered view is reused; inflating with a null parent means the root's layout
                // params are not applied.
                convertView = LayoutInflater.from(getContext()).inflate(layoutId, null);
            }
            TextView mailView = (TextView) convertView.findViewById(textViewId);

            // Uses the view's current text: "bob@g" gives the prefix "bob", so each row shows
            // "bob" followed by its item, and with no '@' the whole text is used.
            String inputStr = viewRef.get().getText().toString();
            int atIndex = inputStr.indexOf("@");
            String name = atIndex != -1 ? inputStr.substring(0, atIndex) : inputStr;
            mailView.setText(name + getItem(position));
            return convertView;
        }
    }

    public static class MailBoxTokenizer implements MultiAutoCompleteTextView.Tokenizer {

        @Override
        public int findTokenStart(CharSequence text, int cursor) {
            // Example: for "bob@g" with cursor 5, the end is 5 and the start is 3, so "@g" is the
            // token. With cursor 2 the end is the '@' at 3, and since 3 >= 3 the start is 0.
            int atIndex = text.toString().indexOf("@");
            if (atIndex < 0) {
                atIndex = text.length();
            }
            return atIndex >= findTokenEnd(text, cursor) ? 0 : atIndex;
        }

        @Override
        public int findTokenEnd(CharSequence text, int cursor) {
            // Scans forward from the cursor and stops at the next '@', or at the end of the text.
            int i = cursor;
            int len = text.length();

            while (i < len) {
                    if (text.charAt(i) == '@') {
                        return i;
                    }
                    i++;
            }
            return len;
        }

        @Override
        public CharSequence terminateToken(CharSequence text) {
            int i = text.length();

            // Trailing spaces are skipped only to inspect the last real character. Every branch
            // returns the same characters, so no separator follows a chosen suggestion, and spans
            // are kept through the copy.
            while (i > 0 && text.charAt(i - 1) == ' ') {
                i--;
            }

            if (i > 0 && text.charAt(i - 1) == '@') {
                return text;
            } else {
                if (text instanceof Spanned) {
                    SpannableString sp = new SpannableString(text);
                    TextUtils.copySpansFrom((Spanned) text, 0, text.length(),
                            Object.class, sp, 0);
                    return sp;
                } else {
                    return text;
                }
            }
        }
    }
}
