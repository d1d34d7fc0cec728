/*
 * Shows an alert dialog whose field starts with the current count and the cursor after it. OK
 * parses the trimmed text and passes it to the listener. Cancel, or OK with an empty field, closes
 * the dialog without calling the listener.
 */
package com.ixdelin.mobile.module.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * A dialog with a number field that holds the current count; OK hands the typed number on.
 */
public class NumberInputDialog {

    public interface NumberSelectListener {
        void onNumberSelected(int number);
    }

    public static void show(Context context, int number, final NumberSelectListener listener) {
        final EditText input = new EditText(context);
        // The number class without the signed flag takes digits only, so no minus sign can be
        // typed.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Nine digits always fit an int.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        input.setText(String.valueOf(number));
        // The cursor goes after the last digit, so typing adds to the shown number instead of
        // inserting before it.
        input.setSelection(input.getText().length());
        new AlertDialog.Builder(context)
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = input.getText().toString().trim();
                        if (!TextUtils.isEmpty(text)) {
                            // The nine-digit limit keeps parseInt below Integer.MAX_VALUE; the
                            // largest input, 999999999, parses without overflow. Leading zeros
                            // drop out, so "007" gives 7.
                            listener.onNumberSelected(Integer.parseInt(text));
                        }
                    }
                })
                .show();
    }
}
