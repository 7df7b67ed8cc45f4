/*
 * True-or-false panel that keeps every single-choice behavior and only reports a different option
 * type.
 */
package com.obdera.med.exam.bank.exam.view;

import android.content.Context;

/**
 * 判断题面板
 */
public class TrueOrFalseOptionPanel extends SingleOptionPanel {

    public TrueOrFalseOptionPanel(Context context) {
        super(context);
    }

    @Override
    public String getOptionType() {
        return "TRUE_OR_FALSE";
    }
}
