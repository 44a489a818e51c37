// Stand-in for KhKeyboard's KeyBoardDialogUtils (in-app secure keypad); written here, not the library's code.
package com.kh.keyboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Pops a keypad dialog at the bottom of the screen that types into an EditText instead of the
 * system keyboard: digits, letters (with a case switch), delete and done.
 */
public class KeyBoardDialogUtils {
    private static final String[] ROWS = {"1234567890", "qwertyuiop", "asdfghjkl", "zxcvbnm"};

    private final Activity activity;
    private boolean upperCase;

    public KeyBoardDialogUtils(Activity activity) {
        this.activity = activity;
    }

    /** Keeps the system keyboard away from the field and closes it if it is open. */
    public void hideSystemSofeKeyboard(EditText editText) {
        editText.setShowSoftInputOnFocus(false);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /** Shows the keypad; its keys edit the field at the cursor. */
    public void show(final EditText editText) {
        final Dialog dialog = new Dialog(activity);
        final LinearLayout keys = new LinearLayout(activity);
        keys.setOrientation(LinearLayout.VERTICAL);
        for (String row : ROWS) {
            LinearLayout line = newLine(keys);
            for (final char c : row.toCharArray()) {
                addKey(line, String.valueOf(c), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        insert(editText, ((Button) v).getText().toString());
                    }
                });
            }
        }
        LinearLayout last = newLine(keys);
        addKey(last, "大小写", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upperCase = !upperCase;
                setCase(keys);
            }
        });
        addKey(last, "删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int start = editText.getSelectionStart(), end = editText.getSelectionEnd();
                Editable text = editText.getText();
                if (start != end) {
                    text.delete(Math.min(start, end), Math.max(start, end));
                } else if (start > 0) {
                    text.delete(start - 1, start);
                }
            }
        });
        addKey(last, "完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        setCase(keys);
        dialog.setContentView(keys);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    private void insert(EditText editText, String s) {
        int start = Math.max(editText.getSelectionStart(), 0), end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), s);
    }

    private void setCase(LinearLayout keys) {
        for (int i = 1; i < ROWS.length; i++) {
            LinearLayout line = (LinearLayout) keys.getChildAt(i);
            for (int j = 0; j < line.getChildCount(); j++) {
                String c = String.valueOf(ROWS[i].charAt(j));
                ((Button) line.getChildAt(j)).setText(upperCase ? c.toUpperCase() : c);
            }
        }
    }

    private LinearLayout newLine(LinearLayout keys) {
        LinearLayout line = new LinearLayout(activity);
        keys.addView(line);
        return line;
    }

    private void addKey(LinearLayout line, String label, View.OnClickListener listener) {
        Button key = new Button(activity);
        key.setText(label);
        key.setAllCaps(false);
        key.setOnClickListener(listener);
        line.addView(key, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }
}
