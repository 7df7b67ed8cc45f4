/*
 * Shows the user's own questions from a local FaqDao cache and refreshes that cache from the
 * network. On start the cached rows are drawn at once, then the first page is requested.
 * requestCallback receives the result, sets whether the list may load more, and saves the rows
 * with updateHandler and code 11. updateHandler then reads the cache back and redraws.
 * Pull-to-refresh repeats the first request, and load-more asks for the range after loadedCount,
 * which the cache reads and the next-page range both depend on.
 */
package com.obdera.med.exam.bank.faq.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.device.StringUtils;
import com.obdera.frame.widget.XListView;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.ui.AppBaseActivity;
import com.obdera.med.exam.bank.faq.adapter.FaqListAdapter;
import com.obdera.med.exam.bank.faq.callback.MessageCallback;
import com.obdera.med.exam.bank.faq.db.FaqDao;
import com.obdera.med.exam.bank.faq.entity.Faq;
import com.obdera.med.exam.bank.faq.network.FaqListRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的提问列表
 */

public class FaqListActivity extends AppBaseActivity implements XListView.RefreshListener {
    private TextView titleView;
    private ImageView titleLeftView;
    private XListView listView;
    private RelativeLayout noDataLayout;
    private FaqListAdapter questionAdapter;
    /**
     * Rows last read from FaqDao; replaced on every showQuestionList call and handed to the
     * adapter.
     */
    private ArrayList<Faq> cachedQuestions;
    private FaqListRequest questionTask;
    private FaqDao questionManager;
    private static final int PAGE_SIZE = 10;
    /**
     * Starts at one page, so the first cache read returns up to 10 rows; the handler for save code
     * 11 sets it to the number of rows read back.
     */
    private int loadedCount = PAGE_SIZE;// 记录已经加载的数量

    /**
     * Flags for requestQuestions. Any value other than the first two falls to the default branch,
     * which sets neither a board id nor unanswered ids.
     */
    private static final int PAGE_FIRST_REQUEST = 10;
    private static final int PAGE_NEXT_REQUEST = 11;
    private static final int PAGE_OTHER_REQUEST = 12;

    /**
     * Holds the id of the last row of a page shorter than PAGE_SIZE; onLoadMore checks it before
     * requesting.
     */
    private String lastQuestionId;

    @Override
    protected void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_faq_list);
    }

    @Override
    protected void initData() {
        super.initData();
        questionManager = new FaqDao(activity);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        titleView = (TextView) findViewById(R.id.public_title);
        titleLeftView = (ImageView) findViewById(R.id.public_title_left);
        initTitle();
        listView = (XListView) findViewById(R.id.xv_faq_list);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_no_data);
        noDataLayout.setVisibility(View.GONE);
        listView.setPullRefreshEnable(true);
    }


    @Override
    protected void initValues() {
        super.initValues();
        // Uses titleLeftView and listView, which initListeners assigns, so it depends on
        // initListeners having run first.
        titleLeftView.setOnClickListener(this);
        listView.setRefreshListener(this, R.id.xv_faq_list);

    }

    @Override
    protected void initViews() {
        super.initViews();
        // Drawing the cache before the request means the screen has content while the network call
        // is pending; the response then saves and redraws.
        showQuestionList();
        requestQuestions(PAGE_FIRST_REQUEST, null, null);
    }


    /**
     * 获取我的提问
     */
    private void requestQuestions(int pageFlag, String startIndex, String endIndex) {
        Faq faq = new Faq();
        switch (pageFlag) {
            case PAGE_FIRST_REQUEST:
                // The first page is always 1 to 10, whatever loadedCount is, so a refresh restarts
                // from the top.
                faq.setStartIndex("1");
                faq.setEndIndex("10");
                faq.setBoardId("");
                questionTask = new FaqListRequest(activity, requestCallback, faq);
                questionTask.execute();
                break;
            case PAGE_NEXT_REQUEST:
                faq.setStartIndex(startIndex);
                faq.setEndIndex(endIndex);
                faq.setBoardId("");
                // Next-page requests also send the ids of questions the DAO holds as unanswered.
                faq.setUnansweredFaqIds(questionManager.getUnansweredIds());
                questionTask = new FaqListRequest(
                        activity, requestCallback, faq);
                questionTask.execute();
                break;

            default:
                faq.setStartIndex(startIndex);
                faq.setEndIndex(endIndex);
                questionTask = new FaqListRequest(activity,
                        requestCallback, faq);
                questionTask.execute();
                break;
        }

    }

    /**
     * 判断问题集合 进行显示
     */
    private void showQuestionList() {
        // Reads at most loadedCount rows, passed as a string; 10 on first show.
        cachedQuestions = questionManager.findLimited(String.valueOf(loadedCount));
        // No cached rows shows the empty layout and turns load-more off.
        if (cachedQuestions == null || cachedQuestions.isEmpty()) {
            listView.setPullLoadEnable(false);
            listView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            // The adapter is built once; later calls swap its items so the list keeps the same
            // adapter.
            if (questionAdapter == null) {

                questionAdapter = new FaqListAdapter(activity, cachedQuestions);
                listView.setAdapter(questionAdapter);
            } else {
                questionAdapter.setItems(cachedQuestions);
            }
        }
    }

    /**
     * 请求回调
     */
    private MessageCallback requestCallback = new MessageCallback() {

        @Override
        public void onMessage(Message msg) {
            // what 0 is a success, and arg1 then tells which lists the bundle carries.
            switch (msg.what) {

                case 0:
                    Bundle bundle = msg.getData();
                    switch (msg.arg1) {
                        // Carries both own questions ("myque") and unanswered ones ("noanswer");
                        // the page-size test below looks only at own questions, before the two
                        // lists are joined.
                        case 1: {
                            List<Faq> questions = (List<Faq>) bundle
                                    .getSerializable("myque");
                            List<Faq> noAnswers = (List<Faq>) bundle
                                    .getSerializable("noanswer");

                            // 判断是否已经到了最后一条提问，若不是，则设置可以上拉加载
                            if (questions.size() < PAGE_SIZE) {
                                listView.setPullLoadEnable(false);
                                // A short page is taken as the end. For example, 7 rows turn
                                // load-more off and store the 7th row's id.
                                if (!questions.isEmpty()) {
                                    lastQuestionId = questions.get(
                                            questions.size() - 1).getFaqId();
                                }
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                            // Appending the unanswered rows lets one save with code 11 store both
                            // lists.
                            questions.addAll(noAnswers);
                            questionManager.saveAll(questions, updateHandler, 11);
                        }
                        break;
                        // Carries only own questions, with the same end-of-list test as case 1.
                        case 2: {
                            List<Faq> questions = (List<Faq>) bundle
                                    .getSerializable("myque");

                            // 判断是否已经到了最后一条提问，若不是，则设置可以上拉加载
                            if (questions.size() < PAGE_SIZE) {
                                listView.setPullLoadEnable(false);
                                if (!questions.isEmpty()) {
                                    lastQuestionId = questions.get(
                                            questions.size() - 1).getFaqId();
                                }
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                            // Save code 11 shows the saved rows through updateHandler.
                            questionManager.saveAll(questions, updateHandler, 11);
                        }
                        break;
                        case 3:
                            List<Faq> noAnswers = (List<Faq>) bundle
                                    .getSerializable("noanswer");

                            break;
                        default:
                            break;
                    }
                    break;
                // Results 1 and -2 both count as network failures: a toast, and the footer can
                // load again.
                case 1:
                case -2:
                    Toast.makeText(activity, "网络异常 提交失败 请稍后重试 ", Toast.LENGTH_SHORT)
                            .show();
                    // Resets the load-more footer so the user can try again.
                    listView.finishLoadMore();
                    break;
            }
        }

    };

    @SuppressLint("HandlerLeak")
    private Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Runs after a code-11 save: reads up to one page beyond loadedCount, e.g. 10 loaded
                // and 15 cached gives loadedCount 15, and shows those rows.
                case 11:
                    ArrayList<Faq> slice = questionManager
                            .findLimited(String.valueOf(loadedCount + PAGE_SIZE));

                    // Uses the real count rather than the requested one, so with 15 cached rows
                    // the next load-more range is 15 to 25.
                    loadedCount = slice.size();
                    showQuestionList();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 设置布局头
     */
    private void initTitle() {
        titleView.setText("我的提问");
        titleView.setVisibility(View.VISIBLE);
        titleLeftView.setImageDrawable(getResources().getDrawable(
                R.drawable.setting_titlebar_left_button));
        titleLeftView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // The spinner stops at once, not when the response arrives; loadedCount is not reset, so
        // the redraw still reads that many rows.
        listView.stopRefreshing();
        requestQuestions(PAGE_FIRST_REQUEST, null, null);
    }

    @Override
    public void onLoadMore() {
        // Requests only while lastQuestionId is empty, that is, before any short page has set it.
        // It then asks for loadedCount to loadedCount plus PAGE_SIZE.
        if (StringUtils.isEmpty(lastQuestionId)) {
            requestQuestions(PAGE_NEXT_REQUEST, String.valueOf(loadedCount), String.valueOf(loadedCount + PAGE_SIZE));
        }

    }
}
