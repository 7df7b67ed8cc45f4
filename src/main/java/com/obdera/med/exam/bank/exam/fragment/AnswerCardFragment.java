/*
 * Shows an exam answer card. onCreate reads the question groups and the commit and paper flags
 * from the arguments Bundle. onCreateView binds the views and shows or hides the commit button,
 * and onActivityCreated then fills the list and wires the clicks. The list is driven by an
 * AnswerCardAdapter that is built once and later refreshed through setGroups, while the done and
 * undone counts are tallied from each question's answer state. Back, commit and item taps all go
 * to the OnAnswerCardListener given to the two-argument constructor, so that listener has to be
 * present before the card gets data or is tapped.
 */
package com.obdera.med.exam.bank.exam.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.exam.adapter.AnswerCardAdapter;
import com.obdera.med.exam.bank.exam.adapter.AnswerCardEvents;
import com.obdera.med.exam.bank.exam.model.QuestionGroup;
import com.obdera.med.exam.bank.exam.model.QuestionInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 描述: 答题卡
 */
@SuppressLint("ValidFragment")
public class AnswerCardFragment extends ExamBaseFragment {
    /**
     * isCommit hides the commit button and is passed to the adapter; isPaper only reaches the
     * adapter. Both are read from the arguments in onCreate(Bundle).
     */
    public boolean isCommit = false,isPaper = false;
    public ArrayList<QuestionGroup> cards;
    private Context context;
    private ViewGroup rootView;
    private TextView titleView,
            undoneText, doneText,
            commitButton;
    private RelativeLayout commitContainer, cardContainer;
    private ImageView backButton;
    private ListView cardListView;
    private AnswerCardAdapter adapter;
    private OnAnswerCardListener listener;


    public AnswerCardFragment() {
    }

    /**
     * Keeps the listener that receives back, commit and item taps; the context stored here is not
     * what the adapter gets, which is built from appContext of the base class.
     */
    public AnswerCardFragment(Context context, OnAnswerCardListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 初始化部分参数
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold an ArrayList of QuestionGroup under "bundles"; a missing key
        // gives null here, which setData treats like an empty list and reports as a back tap.
        cards = (ArrayList<QuestionGroup>) getArguments().getSerializable("bundles");
        isCommit = getArguments().getBoolean("isCommit");
        isPaper = getArguments().getBoolean("isPaper");
    }

    /**
     * 初始化控件
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned root to the container
        // itself.
        rootView = (ViewGroup) inflater.inflate(R.layout.exam_answer_card, container, false);
        titleView = (TextView) rootView.findViewById(R.id.public_title);
        backButton = (ImageView) rootView.findViewById(R.id.public_title_left);
        commitButton = (TextView) rootView.findViewById(R.id.exam_answer_tv_commit);
        cardListView = (ListView) rootView.findViewById(R.id.exam_answer_lv_card);
        commitContainer = (RelativeLayout) rootView.findViewById(R.id.exam_answer_commit_container);
        cardContainer = (RelativeLayout) rootView.findViewById(R.id.exam_answer_card_container);
        undoneText = (TextView) rootView.findViewById(R.id.exam_answer_card_undone_tv);
        doneText = (TextView) rootView.findViewById(R.id.exam_answer_card_done_tv);

        titleView.setText("答题卡");
        titleView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        // Only the card area is shown; the commit container from the same layout stays gone.
        commitContainer.setVisibility(View.GONE);
        cardContainer.setVisibility(View.VISIBLE);
        // With isCommit true the commit button is gone, so onCommitClick can only come from a card
        // opened with isCommit false.
        if (isCommit) {
            commitButton.setVisibility(View.GONE);
        } else {
            commitButton.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    /**
     * 设置adapter数据和点击事件
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so every view that setData and setClickListeners touch already
        // exists, and appContext for the adapter was set in the base onAttach.
        setData(cards);
        setClickListeners();
    }

    /**
     * 设置adapter的数据，没有数据时返回
     */
    public void setData(ArrayList<QuestionGroup> cards) {
        // A null or empty list does not show an empty card; onBackClick is called at once so the
        // host can close it, and the adapter and counts keep their previous state.
        if (cards == null || cards.isEmpty()) {
            listener.onBackClick();
            return;
        }
        // setData may be called again with a new list; the adapter is then refreshed in place and
        // both counts are recomputed.
        setupAdapter(cards);
        updateProgress(cards);
    }

    /**
     * 更新已做和未做的题数
     */
    private void updateProgress(ArrayList<QuestionGroup> cardList) {
        // Counts every question across all groups. A question counts as undone when its answer
        // state is zero. For example, 3 groups of 10 with 4 untouched shows done 26 and undone 4.
        int allCount = 0;
        int undone = 0;
        for (QuestionGroup group : cardList) {
            for (QuestionInfo info : group.getQuestions()) {
                allCount++;
                if (info.getAnswerState() == 0) {
                    undone++;
                }
            }
        }

        // Done is found by subtraction, so every question whose answer state is not zero counts as
        // done, whatever nonzero value it holds.
        doneText.setText("已做：" + (allCount - undone) + "道");
        undoneText.setText("未做：" + undone + "道");
    }

    /**
     * 设置点击事件
     */
    private void setClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackClick();
            }
        });
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCommitClick();
            }
        });
    }

    /**
     * 答题卡是否正在显示
     */
    public boolean isCardVisible() {
        // True only while the fragment is attached and not hidden by a FragmentTransaction hide; a
        // detached card reports false even if it was never hidden.
        return isAdded() && !isHidden();
    }

    /**
     * 答题卡条目点击事件
     */
    AnswerCardEvents.OnCardItemListener itemListener = new AnswerCardEvents.OnCardItemListener() {
        @Override
        public void onIndexClick(int position) {
            listener.onCardItemClick(position);
        }
    };


    /**
     * Implemented by the host; onBackClick fires both for the back button and when setData
     * receives no groups.
     */
    public interface OnAnswerCardListener {
        void onBackClick();

        void onCommitClick();

        void onCardItemClick(int position);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * 设置适配器
     */
    public void setupAdapter(ArrayList<QuestionGroup> cards) {

        // The adapter is created on the first call only, with isPaper and isCommit as they stand
        // then; later calls pass only the new groups, so later flag changes do not reach it.
        if (adapter == null) {
            adapter = new AnswerCardAdapter(appContext, isPaper,isCommit, cards, itemListener);
            cardListView.setAdapter(adapter);
        } else {
            adapter.setGroups(cards);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // After the parent detach step, clears the support Fragment field mChildFragmentManager
            // through reflection. If the field is renamed, the lookup fails and the exception is
            // rethrown unchecked.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
