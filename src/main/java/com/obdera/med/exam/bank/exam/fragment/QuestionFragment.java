/*
 * Displays one question on the answering screen: a numbered stem, then either an option panel or,
 * for a question without options, a free-text box. In show mode it also adds a solution panel, and
 * a child question gets a parent-question strip pinned to the bottom. onCreateView clears
 * questionBound, and the next onResume builds these views once through bindQuestion. Answers reach
 * the host through QuestionActionListener: option picks are sent at once, and typed text is sent
 * in setUserVisibleHint when the page is hidden. Text-size broadcasts are received from onAttach
 * to onDetach and passed to every built panel through onProgress.
 */
package com.obdera.med.exam.bank.exam.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.obdera.frame.device.StringUtils;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.box.util.ViewUtils;
import com.obdera.med.exam.bank.exam.callback.ProgressCallback;
import com.obdera.med.exam.bank.exam.model.Question;
import com.obdera.med.exam.bank.exam.view.OptionPanel;
import com.obdera.med.exam.bank.exam.view.ParentQuestionLittlePanel;
import com.obdera.med.exam.bank.exam.view.QuestionContentPanel;
import com.obdera.med.exam.bank.exam.view.SolutionView;

import java.util.HashMap;

/**
 * 做题界面的展示题目的Fragment
 */
@SuppressLint("ValidFragment")
public class QuestionFragment extends ExamBaseFragment implements ProgressCallback {

    /**
     * Broadcast action that carries a new text size in the "update.textsize" extra; onReceive uses
     * 16 when the extra is absent.
     */
    public static final String TEXTSIZE_ACTION = "action.update.textsize";
    /**
     * True only when the mode string equals "show_question_mode". It adds the solution panel,
     * removes the free-text box and is passed to the option panel.
     */
    private boolean showQuestionMode;
    /**
     * Zero-based position, shown to the user as index + 1.
     */
    private int index;
    private Question question;
    private SolutionView subPanel;
    private OptionPanel optionPanel;
    private LinearLayout optionContainer;
    private QuestionContentPanel contentPanel;
    private QuestionActionListener listener;
    private ParentQuestionLittlePanel parentQuestionPanel;
    private EditText answerEdit;
    private ScrollView scrollView;
    /**
     * Remembers whether the solution panel is shown, so a panel rebuilt in a later onResume() keeps
     * the state toggled by the user.
     */
    private boolean subPanelVisible = true;
    private String questionId;
    private RelativeLayout rootLayout;
    private TextSizeReceiver textSizeReceiver;
    /**
     * Becomes true once a question is found to have no options, and it gates saving typed text
     * when the page is hidden.
     */
    private boolean noOptions = false;
    /**
     * Guards bindQuestion so that it runs once for each created view.
     */
    private boolean questionBound = false;

    /**
     * Opens the parent-question overlay on top of question_root and records a back-stack entry,
     * which ParentQuestionFragment clears when it closes. commitAllowingStateLoss lets the commit
     * proceed even after the activity has saved its state.
     */
    private ParentQuestionLittlePanel.ParentQuestionCallback parentQuestionListener = new ParentQuestionLittlePanel.ParentQuestionCallback() {

        @Override
        public void onOpenParent(ParentQuestionFragment fragment) {

            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out);
            transaction.add(R.id.question_root, fragment, "parentQuestionFragment");
            transaction.addToBackStack((String) null);
            transaction.commitAllowingStateLoss();

        }
    };

    /**
     * Stores the picked answer on the question model first, then reports it to the host together
     * with the option panel's request to move to the next question.
     */
    private OptionPanel.OptionSelectListener optionListener = new OptionPanel.OptionSelectListener() {

        @Override
        public void onOptionSelected(String payload, boolean moveNext) {

            question.setUserAnswer(payload);
            listener.onAnswerChanged(question.getQuestionId(), payload, moveNext);
        }
    };

    /**
     * Host-side callbacks. getAnswerMap feeds the parent strip, onAnswerChanged receives every
     * answer change, and onQuestionSaved or onQuestionHidden mark when the page is shown or leaves
     * view.
     */
    public interface QuestionActionListener {

        HashMap<String, Integer> getAnswerMap();

        void onAnswerChanged(String questionId, String answer, boolean moveToNext);

        void onQuestionHidden(String questionId);

        void onQuestionSaved(String questionId);
    }

    /**
     * subPanel exists only in show mode after binding, so calls made before that do nothing.
     */
    public void showSubPanel() {
        if (subPanel != null)
            subPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Both question and showQuestionMode are dereferenced here, so neither may be null. Any mode
     * string other than "show_question_mode" leaves the flag false.
     */
    public QuestionFragment(Question question, int index, String showQuestionMode, QuestionActionListener listener) {

        this.question = question;
        this.index = index;
        this.questionId = question.getQuestionId();
        setListener(listener);
        if (showQuestionMode.equals("show_question_mode"))
            this.showQuestionMode = true;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        showLoading(R.id.frag_ques_rootview);
        hideLoading();
    }

    /**
     * 根据当前的问题设置题目及选项信息
     */
    public void bindQuestion(Question question) {

        // The order matters. Options and then the solution panel are appended to optionContainer,
        // so the solution appears below the options. The parent strip is added last to the root,
        // where it overlaps the bottom of the scroll area, which is why the earlier steps reserve
        // bottom margins.
        setupContent(question);
        setupOptions(question);
        setupSubPanel(question);
        setupParentPanel(question);
    }

    private void setupContent(Question question) {

        // Concatenation runs left to right, so index + 1 is added as numbers first. For example,
        // index 0 gives "1. " followed by the stem.
        contentPanel.setContent(index + 1 + ". " + question.getContent());
    }

    public String getAnswer() {
        // Returns null when no free-text box was built: for questions with options, in show mode,
        // or before binding.
        return answerEdit != null ? answerEdit.getText().toString() : null;
    }

    public String getQuestionId() {
        return question == null ? null : question.getQuestionId();
    }

    public boolean isNoOptions() {
        return noOptions;
    }

    private void setupOptions(Question question) {

        // A null option list is treated the same as an empty one, meaning a subjective question.
        int optionsCount = (question.getOptions() == null) ? 0 : question.getOptions().size();

        if (optionsCount > 0) {
            // The question type (questionTypeId: 1 single, 2 multi, 3 true/false) must parse as an int.
            optionPanel = OptionPanel.create(appContext, Integer.parseInt(question.getQuestionTypeId()));
            optionPanel.populate(question.getOptions(), question.getQuestionTypeId(), question.getUserAnswer(), question.getRightAnswer(), showQuestionMode);
            optionPanel.setOptionPanelListener(optionListener);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            /* 避免父题存在时，遮住显示的选项 */
            if (!question.getParentId().equals("0") && !showQuestionMode) {
                // A parentId other than "0" marks a child question. Outside show mode, the options
                // are lifted by the strip's height so the bottom strip does not cover them. In
                // show mode the solution panel below carries that margin instead.
                lp.bottomMargin = getResources().getDimensionPixelSize(
                        R.dimen.parent_little_panel_height);
                optionContainer.addView(optionPanel, lp);
            } else {
                lp.bottomMargin = getResources().getDimensionPixelSize(
                        R.dimen.option_bottom_margin);
                optionContainer.addView(optionPanel, lp);
            }
        } else if (optionsCount == 0) {// 主观题
            noOptions = true;
            if (!showQuestionMode) {
                // 如果主观题有父题，避免被父题目View覆盖当前题目答案
                if (question.getParentQuestion() != null && !StringUtils.isEmpty(question.getParentQuestion().getContent())) {
                    // The cast assumes the scroll view sits directly in a RelativeLayout; the 50dp
                    // margin keeps the typed answer clear of the parent strip.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) scrollView
                            .getLayoutParams();
                    lp.bottomMargin = (int) ViewUtils.dipToPx(appContext, 50.0F);
                    scrollView.setLayoutParams(lp);
                }
                // 主观题答案输入框
                answerEdit = (EditText) LayoutInflater.from(appContext).inflate(
                        R.layout.zhuguan_ques_edit, null);
                answerEdit.setText(question.getUserAnswer());
                // Multi-line input whose text sits at the bottom of the box and wraps instead of
                // scrolling sideways.
                answerEdit.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                answerEdit.setGravity(Gravity.BOTTOM);
                answerEdit.setSingleLine(false);
                answerEdit.setHorizontallyScrolling(false);
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                // These margins are raw pixels, not converted from dp.
                lp.topMargin = 15;
                lp.bottomMargin = 15;
                lp.leftMargin = 15;
                lp.rightMargin = 15;
                if (!StringUtils.isEmpty(question.getUserAnswer())) {
                    answerEdit.setText(question.getUserAnswer());
                }
                optionContainer.addView(answerEdit, lp);
            }
        }
    }

    private void setupSubPanel(Question question) {

        if (showQuestionMode) {

            // The solution panel is built only in show mode. For a child question it gets the
            // strip-height margin so the bottom parent strip does not cover it.
            subPanel = new SolutionView(appContext);
            subPanel.bind(question);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.parent_little_panel_height);
            //如果父ID不为"0"，有父题存在，往上设置解析栏
            if (!question.getParentId().equals("0"))
                optionContainer.addView(subPanel, lp);
            else
                optionContainer.addView(subPanel);

            // Restores a hidden state that the user chose with toggleSubPanel before the views
            // were rebuilt.
            if (!subPanelVisible) {
                subPanel.setVisibility(View.GONE);
            }
        }

    }

    private void setupParentPanel(Question question) {

        if (!question.getParentId().equals("0")) {
            // The listener has to be set by now, since its answer map is passed to the strip when
            // the strip is built.
            parentQuestionPanel = new ParentQuestionLittlePanel(appContext, listener.getAnswerMap());
            parentQuestionPanel.bindQuestion(question);
            parentQuestionPanel.setParentQuestionLittlePanel(parentQuestionListener);
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Pinned to the bottom of the root, over the scroll content; the margins set in
            // setupOptions and setupSubPanel keep content out from under it.
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rootLayout.addView(parentQuestionPanel, relativeLayoutParams);
        }
    }

    public void setListener(QuestionActionListener listener) {
        this.listener = listener;
    }

    /**
     * Set while the page is visible, so onQuestionHidden fires only for a page that was actually
     * shown, not for the initial false hint.
     */
    private boolean wasShown = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // On becoming visible the host gets onQuestionSaved. On leaving it gets onQuestionHidden,
        // and then any non-empty typed answer is saved with moveToNext false. Empty input keeps
        // the previous answer.
        if (isVisibleToUser) {
            wasShown = true;
            // 选项信息会第一时间保存
            listener.onQuestionSaved(question.getQuestionId());
        } else if (wasShown) {
            // 刚刚退出了
            listener.onQuestionHidden(question.getQuestionId());
            wasShown = false;

            // 如果是主观，而且没选，保存一下
            if (noOptions && answerEdit != null) {

                String userInput = answerEdit.getText().toString();
                if (!StringUtils.isEmpty(userInput)) {

                    question.setUserAnswer(userInput);
                    listener.onAnswerChanged(question.getQuestionId(), userInput, false);
                }
            }
        }
    }

    /**
     * Call only in show mode after binding, when subPanel exists; the flag keeps the choice for
     * panels rebuilt later.
     */
    public void toggleSubPanel() {
        if (subPanel.getVisibility() == View.VISIBLE) {
            subPanel.setVisibility(View.GONE);
            subPanelVisible = false;
        } else {
            subPanel.setVisibility(View.VISIBLE);
            subPanelVisible = true;
        }
    }

    /**
     * Updates only the model; neither the listener nor any view is told.
     */
    public void saveAnswer(String answer) {

        if (question != null)
            question.setUserAnswer(answer);
    }

    /**
     * Forwards the new size to each panel that has been built; panels not yet created are skipped,
     * and the free-text box is not resized.
     */
    @Override
    public void onProgress(int newSize) {

        if (contentPanel != null) {
            contentPanel.onProgress(newSize);
        }
        if (optionPanel != null) {
            optionPanel.onProgress(newSize);
        }
        if (subPanel != null) {
            subPanel.onProgress(newSize);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views are built once per created view and added to optionContainer; each extra call
        // would add another set of views.
        if (!questionBound) {
            questionBound = true;
            // Binding waits for onResume, so the listener and the views from onCreateView are all
            // in place first.
            bindQuestion(question);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_question, container, false);
        optionContainer = (LinearLayout) root.findViewById(R.id.ll_question_panel);
        contentPanel = (QuestionContentPanel) root.findViewById(R.id.question_content_panel);
        scrollView = (ScrollView) root.findViewById(R.id.sc);
        /* 父题所在的容器 */
        rootLayout = (RelativeLayout) root;
        // Reset so that a newly created view, for example after the pager destroys and recreates
        // it, is bound again on the next onResume.
        questionBound = false;

        return root;
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        /* 注册广播 */
        textSizeReceiver = new TextSizeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TEXTSIZE_ACTION);
        // Registered on the activity in onAttach and unregistered in onDetach(); both must stay
        // paired to keep the receiver from leaking.
        getActivity().registerReceiver(textSizeReceiver, intentFilter);
    }

    @Override
    public void onDetach() {

        /* 取消注册 */
        getActivity().unregisterReceiver(textSizeReceiver);
        super.onDetach();
    }

    class TextSizeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Forwarded unchanged to onProgress, so the sender and the panels must agree on the
            // unit.
            int newSize = intent.getIntExtra("update.textsize", 16);
            onProgress(newSize);
        }
    }

}
