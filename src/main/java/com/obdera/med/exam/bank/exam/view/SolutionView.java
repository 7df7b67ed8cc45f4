/*
 * Shows the analysis under a question: the right answer, the user's answer with a right or wrong
 * tag, the explanation, the answer count with accuracy, and the linked knowledge points. initViews
 * finds and colors the views once, and bind fills them from a Question. bind ends by applying the
 * saved text size through onProgress. The literal string "null" counts as empty for the right
 * answer, the user answer and the analysis. A question with no options gets a vertical answer row
 * and no right or wrong tag.
 */
package com.obdera.med.exam.bank.exam.view;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.device.StringUtils;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.utils.ScreenUtils;
import com.obdera.med.exam.bank.exam.callback.ProgressCallback;
import com.obdera.med.exam.bank.exam.model.PointInfo;
import com.obdera.med.exam.bank.exam.model.Question;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 问题详情对应的解析
 */
public class SolutionView extends LinearLayout implements ProgressCallback {

    private CommonContentView rightAnswerView;
    private TextView userAnswerView;
    private TextView tagView;
    private CommonContentView solutionView;
    private TextView accuracyView;
    private LinearLayout relatedPointsLayout;

    private View relatePointsLine;
    private LinearLayout answerRowLayout;

    public SolutionView(Context context) {
        super(context);
        initViews();
    }

    /**
     * The size is treated as pixels for the plain text views and passed on to the two content
     * views.
     */
    public void onProgress(int sp) {
        rightAnswerView.onProgress(sp);
        setTextSizeAndSpacing(userAnswerView, sp);
        solutionView.onProgress(sp);
        setTextSizeAndSpacing(accuracyView, sp);
    }

    /**
     * Sets the size in pixels and uses the ScreenUtils value as extra spacing added to each line,
     * with a line multiplier of 1.
     */
    private void setTextSizeAndSpacing(final TextView tv, int sp) {
        float spacingMult = ScreenUtils.getLineSpacing(sp);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp);
        tv.setLineSpacing(spacingMult, 1f);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_solution_panel, this, true);

        rightAnswerView = ((CommonContentView) findViewById(R.id.tv_rightanswer));
        rightAnswerView.setTextColorValue(R.color.do_ques_right_answer);
        userAnswerView = ((TextView) findViewById(R.id.tv_useranswer));
        tagView = ((TextView) findViewById(R.id.tv_tag));
        solutionView = ((CommonContentView) findViewById(R.id.tv_answer_solution));
        solutionView.setTextColorValue(R.color.c_666666);
        accuracyView = ((TextView) findViewById(R.id.tv_answer_count_accuracy));
        relatedPointsLayout = ((LinearLayout) findViewById(R.id.ll_relate_points));
        answerRowLayout = ((LinearLayout) findViewById(R.id.ll_rightanswer_usreanswer));
        relatePointsLine = findViewById(R.id.line_relate_points);
    }

    public void bind(Question question) {
        String rightAnswer = question.getRightAnswer();
        String lastAnserStr = question.getUserAnswer();
        // With no options the right answer and the user answer stack vertically instead of sharing
        // one row.
        if (question.getOptions().size() == 0) {
            answerRowLayout.setOrientation(LinearLayout.VERTICAL);
        }
        if ("null".equals(rightAnswer) || StringUtils.isEmpty(rightAnswer)) {
            rightAnswerView.setContent("正确答案：" + "暂无", "<style>* {line-height:20px;}p {color:#19c397;}</style> ");
        } else {
            rightAnswerView.setContent("正确答案：" + rightAnswer, "<style>* {line-height:20px;}p {color:#19c397;}</style> ");
        }
        // With no user answer the row and the tag are hidden; the placeholder text is set but
        // stays invisible.
        if ("null".equals(lastAnserStr) || StringUtils.isEmpty(lastAnserStr)) {
            userAnswerView.setVisibility(GONE);
            userAnswerView.setText("您的答案：" + "无");
            tagView.setVisibility(GONE);
        } else {
            userAnswerView.setVisibility(VISIBLE);
            tagView.setVisibility(VISIBLE);
            // Right or wrong is judged by exact string equality with the right answer.
            if (lastAnserStr.equals(rightAnswer)) {
                userAnswerView.setTextColor(getResources().getColor(R.color.do_ques_right_answer));
                tagView.setTextColor(getResources().getColor(R.color.do_ques_right_answer));
                tagView.setText("回答正确");
            } else {
                userAnswerView.setTextColor(getResources().getColor(R.color.do_ques_wrong_answer));
                tagView.setTextColor(getResources().getColor(R.color.do_ques_wrong_answer));
                tagView.setText("回答错误");
            }
            // Html.fromHtml turns markup into styled text, but string concatenation converts it
            // back to a plain string, so only the text remains.
            userAnswerView.setText("您的答案：" + Html.fromHtml(lastAnserStr));
            // Questions without options keep the answer text but drop the tag.
            if(question.getOptions().size()==0){
                tagView.setVisibility(GONE);
            }
        }

        // The explanation text is read from getAnalysis, not from the user answer.
        if ("null".equals(question.getAnalysis()) || StringUtils.isEmpty(question.getAnalysis())) {
            solutionView.setContent("暂无");
        } else {
            solutionView.setContent(question.getAnalysis());
        }

        // An empty answer count hides the accuracy line entirely.
        if (!StringUtils.isEmpty(question.getAnswerTimes())) {
            if (StringUtils.isEmpty(question.getRightPercent())) {
                // Without a right percent only the count is shown; with one it is read as a
                // fraction, e.g. 0.75 gives "75%". A non-numeric right percent throws.
                accuracyView.setText("本题共被作答" + question.getAnswerTimes());
            } else {
                accuracyView.setText("本题共被作答" + question.getAnswerTimes() + "次，正确率为"
                        + roundToInt(Double.parseDouble(question.getRightPercent()) * 100d)
                        + "%");
            }
        } else {
            accuracyView.setVisibility(GONE);
        }
        if (question.getPoints().size() == 0) {
            relatePointsLine.setVisibility(GONE);
            relatedPointsLayout.setVisibility(GONE);
        } else {
            // One RelatedPointView is built, bound and appended per point, in list order.
            for (PointInfo pointInfo : question.getPoints()) {
                RelatedPointView relatedPointView = new RelatedPointView(getContext());
                relatedPointView.bindPointInfo(pointInfo);
                relatedPointsLayout.addView(relatedPointView);
            }
        }

        // The configured text size is applied whether or not related points exist.
        Context context = getContext();
        applyConfiguredTextSize(context);
    }

    /**
     * Same fallback as the option panel: the saved size, or text_large in pixels when the saved
     * value is 0.
     */
    private void applyConfiguredTextSize(Context context) {
        int size = AppPrefs.getInstance().getUserTextSize();
        if (0 == size) {
            size = context.getResources().getDimensionPixelSize(R.dimen.text_large);
        }
        onProgress(size);
    }


    /**
     * Rounds half up on the exact value of the double and returns an int; e.g. 0.756 × 100 is
     * about 75.6 and gives 76.
     */
    public static int roundToInt(double v) {
        BigDecimal bigDecimal = new BigDecimal(v);
        bigDecimal = bigDecimal.setScale(0, RoundingMode.HALF_UP);
        String sm = bigDecimal.toString();
        return Integer.parseInt(sm);
    }
}
