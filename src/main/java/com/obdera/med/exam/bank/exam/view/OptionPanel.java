/*
 * Builds a vertical list of answer option rows for one question, and lets a subclass chosen by
 * question type decide how the rows react to taps. create picks the subclass. populate then clears
 * any earlier rows, builds one OptionItem per model option, runs each through the setItemTag hook
 * before adding it, and binds text and check state in a second pass. The mark flag selects which
 * OptionItem binding call runs, for marking mode or answering mode. The saved text size is applied
 * last, through onProgress, to the items built by the latest populate.
 */
package com.obdera.med.exam.bank.exam.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.obdera.frame.device.StringUtils;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.exam.callback.ProgressCallback;
import com.obdera.med.exam.bank.exam.util.AnswerResultHelper;

import java.util.ArrayList;

/**
 * 选项面板基类，按题型创建对应的面板
 */
public abstract class OptionPanel extends LinearLayout implements ProgressCallback {

    /**
     * Kept from the last populate and handed to every item's binding call.
     */
    private String optionKey;

    /**
     * Created lazily on the first populate and cleared at the start of each later populate.
     */
    private ArrayList<OptionItem> optionItems;
    /**
     * Set through setOptionPanelListener and used by subclasses to report selections; nothing in
     * this class calls it.
     */
    protected OptionSelectListener listener;

    public OptionPanel(Context context) {
        super(context);
    }

    public abstract String selectItem(OptionItem item);

    public abstract String getOptionType();

    /**
     * Always returns false, so the panel never takes the touch stream for itself and taps are
     * dispatched on to the option items.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Forwards a text size to each item built by the latest populate.
     */
    @Override
    public void onProgress(int sp) {
        for (OptionItem oi : optionItems) {
            oi.onProgress(sp);
        }

    }

    /**
     * The first type gives a single-choice panel, the second a multiple-choice panel and the third
     * a true-or-false panel; any other type falls back to single choice.
     */
    public static OptionPanel create(Context context, int questionType) {
        if (AnswerResultHelper.isFirstType(questionType)) {
            return new SingleOptionPanel(context);
        } else if (AnswerResultHelper.isSecondType(questionType)) {
            return new MultiChoiceOptions(context);
        } else if (AnswerResultHelper.isThirdType(questionType)) {
            return new TrueOrFalseOptionPanel(context);
        }
        return new SingleOptionPanel(context);
    }

    /**
     * Runs on each new item before it is added. The base version only stores the option's position
     * as the view tag, and subclasses add listeners or disable the item.
     */
    protected void setItemTag(OptionItem optionItem, int index, boolean mark) {
        optionItem.setTag(index);
    }

    public void populate(ArrayList<com.obdera.med.exam.bank.exam.model.OptionItem> options, String optionKey,
                         String chooseKey, String rightAnswer, boolean mark) {
        this.setOrientation(LinearLayout.VERTICAL);
        this.optionKey = optionKey;
        // Removes old views and old items so the second loop only walks the items built below.
        this.removeAllViews();
        if (optionItems != null) {
            optionItems.clear();
        }

        int index = 0;
        for (com.obdera.med.exam.bank.exam.model.OptionItem option : options) {
            OptionItem tv = new OptionItem(getContext());
            setItemTag(tv, index, mark);

            if (optionItems == null) {
                optionItems = new ArrayList<OptionItem>();
            }
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            params.topMargin = 15;
            optionItems.add(tv);

            this.addView(tv, params);
            index++;
        }

        // The second pass pairs items with options by position; both lists have the same length
        // because the first pass added one item per option.
        index = 0;
        for (OptionItem view : optionItems) {
            com.obdera.med.exam.bank.exam.model.OptionItem option = options.get(index);
            boolean isChecked = false;
            boolean isWrong = false;
            // Matching is by substring, so an option counts as chosen when its value (letter)
            // appears anywhere in chooseKey.
            if (!StringUtils.isEmpty(chooseKey)
                    && chooseKey.contains(option.getValue())) {
                isChecked = true;
                // Example: chooseKey "AC" with rightAnswer "AB" checks options A and C and flags
                // both as wrong, because the whole key is compared rather than each letter.
                if (!chooseKey.equals(rightAnswer)) {
                    isWrong = true;
                }
            }
            if (mark) {
                view.setOptionWithState(option, this.optionKey, isChecked,
                        isWrong);
            } else {
                view.setOption(option, this.optionKey);
            }

            // In answering mode a saved choice is restored by checking the item after binding; in
            // marking mode the state goes into setOptionWithState instead.
            if (!mark && isChecked) {
                view.check();
            }
            index++;
        }
        Context context = getContext();
        applyConfiguredTextSize(context);
    }

    /**
     * Uses the user's saved text size, or the text_large dimension in pixels when the saved value
     * is 0, and pushes it through onProgress.
     */
    private void applyConfiguredTextSize(Context context) {
        int size = AppPrefs.getInstance().getUserTextSize();
        if (0 == size) {
            size = context.getResources().getDimensionPixelSize(R.dimen.text_large);
        }
        onProgress(size);
    }

    /**
     * Receives the selected key and whether it is now checked.
     */
    public interface OptionSelectListener {
        public void onOptionSelected(String key, boolean checked);
    }

    public void setOptionPanelListener(OptionSelectListener listener) {
        this.listener = listener;
    }
}
