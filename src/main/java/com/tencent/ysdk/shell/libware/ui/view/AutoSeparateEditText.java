/*
 * Reformats the text after every edit: spaces are stripped and reinserted before the 4th and 8th
 * characters. Callers get the text back with spaces removed.
 */
package com.tencent.ysdk.shell.libware.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 手机号输入框：按 3-4-4 自动插入空格分隔
 */
public class AutoSeparateEditText extends EditText {
    /**
     * True while this watcher rewrites the text, so the change that rewrite triggers returns at
     * once instead of recursing.
     */
    private boolean formatting;

    public AutoSeparateEditText(Context context) {
        this(context, null);
    }

    public AutoSeparateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                // Only spaces are stripped. Other characters are kept and counted, and no length
                // limit applies; for example, 13812345678 becomes 138 1234 5678.
                String digits = s.toString().replace(" ", "");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    // Spaces go before index 3 and 7 of the stripped text. Anything past 11
                    // characters stays in the last group, so 12 characters give 138 1234 56789.
                    if (i == 3 || i == 7) {
                        sb.append(' ');
                    }
                    sb.append(digits.charAt(i));
                }
                // Skips a rewrite that would change nothing, which also stops the watcher from
                // firing again.
                if (!sb.toString().equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), sb.toString());
                    formatting = false;
                }
            }
        });
    }

    /**
     * Removes spaces only, so "138 1234" gives "1381234".
     */
    public String getTextWithoutSpace() {
        return getText().toString().replace(" ", "");
    }
}
