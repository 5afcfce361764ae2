package com.fenvemex.hsad.core.ui;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

public class EmojiInputFilter implements TextWatcher {

    private EditText editText;
    private boolean reverting;
    private int cursorPos;
    private String textBefore;

    public EmojiInputFilter(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        if (!reverting) {
            cursorPos = editText.getSelectionEnd();
            textBefore = text.toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        if (!reverting) {
            try {
                if (count >= 2) {
                    CharSequence input;
                    if (text.length() > 2) {
                        input = text.subSequence(cursorPos, cursorPos + count);
                    } else {
                        input = text;
                    }
                    if (containsEmoji(input.toString())) {
                        reverting = true;
                        Context context = editText.getContext();
                        Toast.makeText(context, "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
                        editText.setText(textBefore);
                        Editable editable = editText.getText();
                        if (editable != null) {
                            Selection.setSelection(editable, editable.length());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            reverting = false;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    private static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isValidXmlChar(codePoint)) {
                return true;
            }
        }
        return false;
    }

    /*
     如果值小于 0x20，那么只有 0x0、0x9、0xA 和 0xD 字符有效。
     在 0x20 与 0xD7FF 之间的值都有效。
     在 0xE000 与 0xFFFD 之间的值都有效。
     在 0x10000 与 0x10FFFF 之间的值有效。
    */
    private static boolean isValidXmlChar(char ch) {
        return ch == '\u0000'
                || ch == '\t'
                || ch == '\n'
                || ch == '\r'
                || ch >= ' ' && ch <= '\uD7FF' || ch >= '\uE000' && ch <= '\uFFFD'
                || ch >= 0x10000 && ch <= 0x10ffff;
    }

}
