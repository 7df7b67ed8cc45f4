/*
 * Multiple-choice variant of OptionPanel. Its answer is the joined text of every checked option,
 * reported through the panel's listener on each check change.
 */
package com.obdera.med.exam.bank.exam.view;

import android.content.Context;
import android.view.View;

/**
 * 多选
 * 
 */
public class MultiChoiceOptions extends OptionPanel {

  public MultiChoiceOptions(Context context) {
    super(context);
  }

  @Override
  public String getOptionType() {
    return "MULTI";
  }

  @Override
  protected void setItemTag(final OptionItem option, int index, boolean value) {
    // With value true the option is disabled and gets no check listener. Otherwise each toggle
    // reports the full current selection, with false as the second argument.
    super.setItemTag(option, index, value);
    if (value)
      option.setEnabled(false);
    else
      option.setOnCheckStateChangeListener(new OptionItem.OptionCheckListener() {
        @Override
        public void onCheckChanged(boolean bol) {
          // 回传结果
          listener.onOptionSelected(selectItem(option), false);
        }
      });
  }

  /**
   * 拼装所有选中选项的文字作为答案
   *
   * @return
   */
  @Override
  public String selectItem(OptionItem item) {
    // The result comes from scanning all children in order, not from item. Checked options A and C
    // give "AC", and no checked option gives an empty string.
    int count = getChildCount();
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < count; i++) {
      View view = getChildAt(i);
      if (view instanceof OptionItem) {
        OptionItem p = (OptionItem) view;
        if (p.isOptionChecked()) {
          // 拼装选中项的文字
          builder.append(p.getOptionButtonText());
        }
      }
    }
    return builder.toString();
  }
}
