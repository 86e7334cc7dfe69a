/*
 * Full-screen dialog for editing a nickname in an EditText prefilled with the current name. An
 * input filter admits only letters, digits and ideographs in U+4E00–U+9FA5, and caps the length at
 * 8 characters. A toast warns once the text reaches 8 characters. Dismissing the dialog, also
 * through the IME Done action, passes the text to the listener when it is at most 8 characters
 * long.
 */
package com.lanvezo.ott.parentcenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.ott.parentcenter.R;

import java.util.regex.Pattern;

/**
 * Child: 设置昵称
 *
 */

public class NickNameEditDialog extends Dialog implements TextWatcher {
    
    private EditText mEtNickName;
    private OnNickNameChangeListener mOnNickNameChangeListener;
    private String mNickName;
    
    public NickNameEditDialog(Context context, String nickName) {
        super(context, R.style.FullScreenDialog);
        mNickName = nickName;
    }

    public void setOnNickNameChangeListener(OnNickNameChangeListener listener) {
        mOnNickNameChangeListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_nick_name);
        initView();
    }

    private void initView() {
        mEtNickName = (EditText) findViewById(R.id.et_nick_name);
        // Filters are installed only at the end of initView, so this prefilled name is not checked
        // by them.
        mEtNickName.setText(mNickName);
        mEtNickName.addTextChangedListener(this);
        // Puts the cursor after the prefilled name; this is skipped for a null or empty name.
        if (!TextUtils.isEmpty(mNickName)){
            mEtNickName.setSelection(mNickName.length());
        }
        mEtNickName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key closes the dialog, and dismiss reports the name; other editor
                // actions return false and are left to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        // Filter contract: returning "" discards the inserted text, null accepts it as typed, and
        // a subsequence inserts only that part.
        InputFilter allowedCharFilter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // dest is the field's text for typing and empty when setText filters a whole new name.
                String originalText = dest.toString();
                //只允许字母、数字、汉字，都不输入
                if (source.length() > 0 && originalText.length() < 8) {
                    // Matches exactly one character in the ideograph range.
                    String regex = "^[\u4E00-\u9FA5]+$";
                    for (int i = start; i < end; i++) {
                        boolean isChinese = Pattern.matches(regex, String.valueOf(source.charAt(i)));
                        // One disallowed character rejects the whole insertion, e.g. pasting "ab!"
                        // inserts nothing; isLetterOrDigit accepts letters and digits of any
                        // script.
                        if (!Character.isLetterOrDigit(source.charAt(i)) && !isChinese)
                            return "";
                    }
                    // Room left once the replaced span is removed, e.g. 6 existing characters and
                    // nothing selected give keep 2, so pasting "abcd" inserts "ab".
                    int keep = 8 - (originalText.length() - (dend - dstart));
                    if (end - start > keep)
                        return source.subSequence(start, start + keep);
                } else {
                    // Reached when the source is empty, as for a deletion, or when the field
                    // already holds 8 or more characters, so any insertion into a full field is
                    // dropped.
                    return "";
                }
                return null;
            }
        };
    
        //只能输入字母、数字、汉字
        mEtNickName.setFilters(new InputFilter[]{allowedCharFilter});
    }

    /**
     * Only afterTextChanged acts; this callback and onTextChanged are required by TextWatcher and
     * left empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Fires after every change that leaves 8 or more characters, not only when the limit is
        // first reached.
        if (s.toString().length() >= 8 ){
            Toast toast = Toast.makeText(getContext(), "昵称最多只能输入8个字", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public void dismiss() {
        String nickName = mEtNickName.getText().toString();
        // An empty name still passes this check and is reported; a name over 8 characters is not
        // reported, and the dialog closes either way.
        if (mOnNickNameChangeListener != null && nickName != null && nickName.length()<=8) {
            mOnNickNameChangeListener.onNickNameChange(nickName);
        }
        super.dismiss();
    }

    public interface OnNickNameChangeListener {
        void onNickNameChange(String nickName);
    }
}
