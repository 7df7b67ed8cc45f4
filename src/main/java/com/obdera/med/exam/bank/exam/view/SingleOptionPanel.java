/*
 * Single-choice panel. In answering mode each item gets a check listener, and checking one item
 * unchecks the others and reports that item's button text to the panel listener; in marking mode
 * items are disabled and get no listener.
 */
package com.obdera.med.exam.bank.exam.view;

import android.content.Context;
import android.view.View;

/**
 * 单选面板，选中一项时取消其他项
 */
public class SingleOptionPanel extends OptionPanel {

    public SingleOptionPanel(Context context) {
        super(context);

    }

    @Override
    public String getOptionType() {
        return "SINGLE";
    }

    @Override
    protected void setItemTag(final OptionItem optionItem, int index, boolean mark) {
        super.setItemTag(optionItem, index, mark);
        if (mark) {
            optionItem.setEnabled(false);
        } else {
            optionItem
                    .setOnCheckStateChangeListener(new OptionItem.OptionCheckListener() {

                        @Override
                        public void onCheckChanged(boolean checked) {
                            // Checking reports the chosen text with true; unchecking reports null
                            // with false.
                            if (checked) {
                                listener.onOptionSelected(
                                        selectItem(optionItem), true);
                            } else {
                                listener.onOptionSelected(null, false);

                            }
                        }
                    });
        }

    }

    /**
     * Walks the direct children, unchecks every checked OptionItem other than item, and returns
     * item's button text, or "" when item is not a child.
     */
    @Override
    public String selectItem(OptionItem item) {
        String str = "";
        int count = getChildCount();
        for (int jj = 0; jj < count; jj++) {
            View v = getChildAt(jj);
            if (v instanceof OptionItem) {
                OptionItem oi = (OptionItem) v;
                if (oi == item) {
                    str = oi.getOptionButtonText();
                } else {
                    if (oi.isOptionChecked()) {
                        oi.setChecked(false);
                    }
                }
            }
        }
        return str;
    }
}
