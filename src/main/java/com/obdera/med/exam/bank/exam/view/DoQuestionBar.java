/*
 * Toolbar shown while answering or reviewing questions. It holds back and more buttons, a clock,
 * and wrappers for the answer card, submit, analysis and mistake record. Every user action and
 * clock event goes to one DoQuestionBarCallback set through setDoQuestionBarCallback.
 * setDoQuestionMode switches between the answering layout and the review layout, and the timing
 * methods drive the embedded clock.
 */
package com.obdera.med.exam.bank.exam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdera.frame.logging.Logger2;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.exam.widget.SupportAntiChronometer;

/**
 * 做题时题号面板
 *
 */
public class DoQuestionBar extends LinearLayout {

  private ImageView backView;
  private ImageView moreView;
  private SupportAntiChronometer clockView;
  private LinearLayout mistakeWrapper;
  DoQuestionBarCallback callback;

  private LinearLayout clockWrapper;
  private LinearLayout answerCardWrapper;
  private LinearLayout submitWrapper;
  private LinearLayout analysisWrapper;
  private String tag = "DoQuestionBar";

  /**
   * Bridges the clock to the callback. Running out of time reports onSubmit(true), an automatic
   * submit, and each tick passes its time value through unchanged.
   */
  private SupportAntiChronometer.OnTimeCompleteListener timeCompleteListener =
      new SupportAntiChronometer.OnTimeCompleteListener() {
    @Override
    public void onTimeComplete() {
      callback.onSubmit(true);

    }

    @Override
    public void onTick(long time) {
      callback.onTick(time);

    }
  };

  public DoQuestionBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Views must be looked up before bindListeners attaches listeners to them.
    initViews(context);
    bindListeners();
  }

  public DoQuestionBar(Context context) {
    super(context);
    initViews(context);
    bindListeners();
  }

  private void initViews(Context context) {
    LayoutInflater.from(context).inflate(R.layout.view_doquestion_bar, this, true);
    backView = (ImageView) findViewById(R.id.tv_back);
    moreView = (ImageView) findViewById(R.id.tv_more);
    clockView = (SupportAntiChronometer) findViewById(R.id.tv_clock);

    clockWrapper = (LinearLayout) findViewById(R.id.wrapper_clock);
    answerCardWrapper = (LinearLayout) findViewById(R.id.wrapper_answercard);
    submitWrapper = (LinearLayout) findViewById(R.id.wrapper_submit);
    analysisWrapper = (LinearLayout) findViewById(R.id.wrapper_open_close_analysis);
    mistakeWrapper = (LinearLayout) findViewById(R.id.wrapper_mistake_record);

  }

  /**
   * Answering mode shows the clock, answer card and submit and hides analysis and mistake record.
   * Review mode hides the clock and submit and shows the other three. The answer card wrapper is
   * visible in both modes.
   */
  public void setDoQuestionMode(boolean isDoQuestion) {
    if (isDoQuestion) {
      clockWrapper.setVisibility(View.VISIBLE);
      answerCardWrapper.setVisibility(View.VISIBLE);
      submitWrapper.setVisibility(View.VISIBLE);
      analysisWrapper.setVisibility(View.GONE);
      mistakeWrapper.setVisibility(View.GONE);
    } else {
      analysisWrapper.setVisibility(View.VISIBLE);
      mistakeWrapper.setVisibility(View.VISIBLE);
      answerCardWrapper.setVisibility(View.VISIBLE);
      clockWrapper.setVisibility(View.GONE);
      submitWrapper.setVisibility(View.GONE);
    }

  }

  /**
   * Changes one wrapper's visibility after setDoQuestionMode has run; pass a View visibility
   * constant.
   */
  public void setAnswerAnalysisVisibleGone(int visibility) {
    analysisWrapper.setVisibility(visibility);
  }

  public void setShowMistakeRecordVisibleGone(int visibility) {
    mistakeWrapper.setVisibility(visibility);
  }

  private void bindListeners() {
    backView.setOnClickListener(new OnClickListener() {

      public void onClick(View v) {
        callback.onBackClick();
      }
    });
    answerCardWrapper.setOnClickListener(new OnClickListener() {

      public void onClick(View v) {
        callback.onAnswerCardClick();

      }
    });
    submitWrapper.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        // The clock is paused before onSubmit(false) runs; false marks a manual submit, unlike the
        // true sent when the timer completes.
        clockView.pause();
        callback.onSubmit(false);
      }
    });
    moreView.setOnClickListener(new OnClickListener() {

      public void onClick(View v) {
        callback.onMoreClick();
      }
    });
    clockWrapper.setOnClickListener(new OnClickListener() {

      public void onClick(View v) {
        // Tapping the clock pauses it before onClockClick. Nothing in this class resumes it
        // afterwards, so resumeTime has to be called to continue.
        clockView.pause();
        callback.onClockClick();
      }
    });
    analysisWrapper.setOnClickListener(new OnClickListener() {

      public void onClick(View v) {
        callback.onAnalysisClick();
      }
    });
    mistakeWrapper.setOnClickListener(new OnClickListener() {

      public void onClick(View v) {
        callback.onMistakeClick();
      }
    });
    // This listener is registered during construction, and no handler checks for null. The
    // callback must therefore be set before the clock starts or any wrapper is tapped.
    clockView.setOnTimeCompleteListener(timeCompleteListener);

  }

  public void setDoQuestionBarCallback(DoQuestionBarCallback callback) {
    this.callback = callback;
  }

  public interface DoQuestionBarCallback {
    void onBackClick();

    void onMoreClick();

    void onClockClick();

    void onAnswerCardClick();

    void onAnalysisClick();

    void onMistakeClick();

    void onTick(long time);

    // 已完成看是主动提交还是自动提交
    void onSubmit(boolean isComplete);
  }

  public void startOrResumePaperTime(int countDownTime) {
    Logger2.log(tag, "startOrResumePaperTime");
    // initCountDown receives countDownTime before restart is called, whereas startPointTime calls
    // restart alone.
    clockView.initCountDown(countDownTime);
    clockView.restart();
  }

  public void startPointTime() {
    Logger2.log(tag, "startPointTime");
    clockView.restart();
  }

  public void resumeTime()

  {
    Logger2.log(tag, "onResumeTime");
    clockView.resume();
  }

  /**
   * 暂停计时
   */
  public void pauseTime()

  {
    Logger2.log(tag, "onPause");
    clockView.pause();
  }

  /**
   * This getter and the two below return the clock's values with no conversion in this class.
   */
  public long getClockNowTime() {
    return clockView.getNowTime();
  }
  public long getSpendTime() {
    return clockView.getSpendTime();
  }

  public long getCountDownRemainTime() {
    return clockView.getCountDownRemainTime();
  }
}
