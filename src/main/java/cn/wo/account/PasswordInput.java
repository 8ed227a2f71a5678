/*
 * A compound view that inflates a password field with an eye icon and switches the text between
 * masked and plain input when the icon is tapped. The starting mode comes from the hide_password
 * XML attribute and defaults to masked; hidePassword then tracks the current mode. The owning
 * screen reads the entered text through getText and listens for edits through addTextWatcher.
 */
package cn.wo.account;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PasswordInput extends LinearLayout {

    private ImageView eyeIv;
    private EditText passwordEt;
    /**
     * True while the text is masked; the eye_on icon is shown in that state.
     */
    private boolean hidePassword;

    public PasswordInput(Context context) {
        this(context, null);
    }

    public PasswordInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with this as root, so the layout's views become children of this LinearLayout.
        View view = inflater.inflate(R.layout.unicom_account_input_pwd, this);
        eyeIv = view.findViewById(R.id.iv_eye);
        passwordEt = view.findViewById(R.id.et_password);
        // Must run before the branch below, which sets the starting icon and input type from
        // hidePassword.
        loadAttributes(context, attrs);
        if (hidePassword) {
            eyeIv.setImageResource(R.drawable.unicom_account_ic_eye_on);
            passwordEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            eyeIv.setImageResource(R.drawable.unicom_account_ic_eye_off);
            passwordEt.setInputType( InputType.TYPE_CLASS_TEXT);
        }
        eyeIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the opposite of the mode hidePassword describes, then flips the flag
                // at the end so it describes the new mode.
                if (hidePassword) {
                    eyeIv.setImageResource(R.drawable.unicom_account_ic_eye_off);
                    passwordEt.setInputType( InputType.TYPE_CLASS_TEXT);
                } else {
                    eyeIv.setImageResource(R.drawable.unicom_account_ic_eye_on);
                    passwordEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                // Puts the cursor after the last character and keeps focus in the field after the
                // input type changes.
                passwordEt.setSelection(passwordEt.getText().toString().length());
                passwordEt.requestFocus();

                hidePassword = !hidePassword;
            }
        });
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PasswordInput);
        if (typedArray == null) {
            return;
        }
        // Defaults to true, so the password is masked when the attribute is absent.
        hidePassword = typedArray.getBoolean(R.styleable.PasswordInput_hide_password,true);
    }

    /**
     * Returns the field's live Editable, so callers that keep it see later edits.
     */
    public Editable getText(){
        return passwordEt.getText();
    }

    /**
     * Exposes the inner field's text-change events, which this layout does not otherwise pass on.
     */
    public void addTextWatcher(TextWatcher watcher){
        if (passwordEt!=null){
            passwordEt.addTextChangedListener(watcher);
        }
    }
}
