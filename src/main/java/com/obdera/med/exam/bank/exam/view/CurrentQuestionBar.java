/*
 * Header bar that shows the current question type, its position and the total count, and offers
 * collect and ask icons. Every constructor inflates the layout into this view and then wires the
 * icon clicks. Those clicks go to a CurrentQuestionBarCallback that is supplied later through
 * setCurrentQuestionBarCallback. The getters read back whatever text setQuestionInfo last wrote.
 */
package com.obdera.med.exam.bank.exam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.med.exam.bank.R;

/**
 * 当前题目面板，显示当前题型、题号和总题数
 * 支持收藏和提问
 */
public class CurrentQuestionBar extends RelativeLayout {
  private TextView questionTypeView;
  private TextView currentIndexView;
  private TextView totalCountView;
  private ImageView collectIcon;
  private ImageView askIcon;

  CurrentQuestionBarCallback callback;

  public CurrentQuestionBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    bindViews(context);
    bindListeners();
  }

  public CurrentQuestionBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    bindViews(context);
    bindListeners();
  }

  public CurrentQuestionBar(Context context) {
    super(context);
    bindViews(context);
    bindListeners();
  }

  private void bindViews(Context context) {
    // attachToRoot is true, so the inflated layout becomes a child of this bar and the
    // findViewById calls below can search it.
    LayoutInflater.from(context).inflate(R.layout.view_current_question_bar, this, true);
    collectIcon = (ImageView) findViewById(R.id.iv_collect);
    askIcon = (ImageView) findViewById(R.id.iv_ask);
    questionTypeView = (TextView) findViewById(R.id.tv_question_type);
    currentIndexView = (TextView) findViewById(R.id.tv_tv_currentIndex);
    totalCountView = (TextView) findViewById(R.id.tv_totalQuesCount);
  }

  private void bindListeners() {
    // The callback is called without a null check, so it must be set before the user can tap
    // either icon.
    collectIcon.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        callback.onCollectClick();
      }
    });
    askIcon.setOnClickListener(new OnClickListener() {

      public void onClick(View v) {
        callback.onAskClick();
      }
    });
  }

  public void setCurrentQuestionBarCallback(CurrentQuestionBarCallback callback) {
    this.callback = callback;
  }

  public void setQuestionInfo(String typeName, int currentIndex, int totalCount) {
    questionTypeView.setText(typeName);
    // Appending "" turns the ints into text; passing an int to setText would be read as a string
    // resource id.
    currentIndexView.setText(currentIndex + "");
    totalCountView.setText(totalCount + "");
  }

  public String getCurrentQuesType() {
    return questionTypeView.getText().toString();
  }

  /**
   * Returns the text set by the last setQuestionInfo call, for example "3" for currentIndex 3, not
   * a parsed number.
   */
  public String getCurrentQuesIndex() {
    return currentIndexView.getText().toString();
  }

  public String getTotalQuesCount() {
    return totalCountView.getText().toString();
  }

  public void setCollect(boolean isOpen) {

  }

  public void setCollectVisibleGone(int visible) {
    // Takes a View visibility constant such as View.VISIBLE or View.GONE.
    collectIcon.setVisibility(visible);
  }

  public interface CurrentQuestionBarCallback {
    void onCollectClick();

    void onAskClick();
  }

  public void setCollectStatus(boolean isCollect) {
    if (isCollect) {
      collectIcon.setImageResource(R.drawable.doques_btn_collected);
    } else {
      collectIcon.setImageResource(R.drawable.doques_btn_collect);
    }
  }
}
