/*
 * Sets the field to decimal number input and trims each edit after it is made. A text watcher
 * rewrites the Editable in place, and each rewrite fires the watcher again on the new text.
 */
package cn.jalmenia.dgdj.util;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Money input: digits with at most two decimals; a leading "." becomes "0.".
 */
public class InputUtil {

    public static void setup(final EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (text.startsWith(".")) {
                    // The insert re-enters afterTextChanged with "0.", which is then checked for
                    // decimals, so returning here skips nothing.
                    s.insert(0, "0");
                    return;
                }
                int dot = text.indexOf('.');
                // For "12.345": dot is 2, and 6 - 2 - 1 = 3 decimals, so everything from index 5
                // is cut, leaving "12.34".
                if (dot >= 0 && text.length() - dot - 1 > 2) {
                    s.delete(dot + 3, text.length());
                }
            }
        });
    }
}
