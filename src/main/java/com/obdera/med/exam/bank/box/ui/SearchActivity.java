/*
 * Runs the knowledge-point search screen: a text box, voice and clear buttons and a search button
 * sit above a FrameLayout that stacks full-size views for the empty, history, loading, fail and
 * result states. The state field picks the current mode and refreshState shows only the matching
 * view. History is loaded from preferences as one '#'-joined string, grows with each new keyword
 * and is written back in releaseResources. doSearch checks the network, the expiry check and the
 * keyword length, then starts a reused SearchTask; its callbacks fill points and switch the state.
 * Tapping a result opens the question screen for that point.
 */
package com.obdera.med.exam.bank.box.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obdera.frame.device.NetworkUtil;
import com.obdera.frame.device.StringUtils;
import com.obdera.frame.logging.Logger2;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.med.exam.bank.R;
import com.obdera.med.exam.bank.app.prefs.AppPrefs;
import com.obdera.med.exam.bank.app.utils.CommonUtils;
import com.obdera.med.exam.bank.app.utils.ScreenUtils;
import com.obdera.med.exam.bank.box.entity.PointMastInfo;
import com.obdera.med.exam.bank.box.entity.SearchBean;
import com.obdera.med.exam.bank.box.task.SearchTask;
import com.obdera.med.exam.bank.box.util.ResultTextFilter;
import com.obdera.med.exam.bank.exam.util.AnswerResultHelper;
import com.obdera.med.exam.bank.exam.ui.DoQuestionActivity;
import com.obdera.med.exam.bank.widget.RateView;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import java.util.ArrayList;
import java.util.List;

/** 描述:搜索界面 */
public class SearchActivity extends MyBaseActivity {

  private ImageView backButton;
  private EditText searchInput;
  private ImageButton voiceButton;
  private ImageButton clearButton;
  private Button searchButton;
  /**
   * Search history in insertion order; null until preferences held a saved value or the first
   * search runs.
   */
  private List<String> searchRecords;
  private FrameLayout container;
  private ListView recordList;
  /**
   * Result list shared with PointAdapter; created from the first non-empty response and refilled
   * in place afterwards.
   */
  private List<PointMastInfo> points;
  private ListView pointList;
  private SearchTask searchTask;
  private RecordAdapter recordAdapter;
  private PointAdapter pointAdapter;
  private AppPrefs preferenceStore;
  private String keyword;
  /**
   * Regex character class of ASCII and full-width punctuation, removed from recognized speech
   * before it is appended to the input.
   */
  private static final String PUNCTUATION_PATTERN =
      "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]";
  /**
   * Current screen mode, one of the STATE_ constants below; refreshState reads it to set each
   * view's visibility.
   */
  private int state;
  private static final int STATE_NULL = 0;
  private static final int STATE_RECORD = 1;
  private static final int STATE_SUCCESS = 2;
  private static final int STATE_LOADING = 3;
  private static final int STATE_FAIL = 4;
  private View nullView;
  private View successView;
  private View loadingView;
  private View failView;
  private View recordView;

  private Dialog voiceDialog;
  private AnimationDrawable voiceAnimation;
  private TextView voiceTitleView;
  private TextView voiceNoticeView;
  private FrameLayout voiceImageContainer;
  private TextView voiceCancelView;
  private ImageView voiceIcon;
  private int sequence;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * The preference store is created here so that loadSearchRecords, called later from setupViews,
   * has something to read.
   */
  @Override
  protected void initLayout() {
    preferenceStore = new AppPrefs();
    initCallbacks();
    setContentView(R.layout.activity_search_point);
  }

  /**
   * Looks up the views; it must run before initValues, which attaches listeners to these same
   * fields, and before setupViews, which needs container.
   */
  @Override
  protected void initListeners() {
    backButton = (ImageView) findViewById(R.id.search_title_left);
    voiceButton = (ImageButton) findViewById(R.id.search_point_voice);
    clearButton = (ImageButton) findViewById(R.id.search_content_clear);
    searchButton = (Button) findViewById(R.id.search_point_btn);
    searchInput = (EditText) findViewById(R.id.search_point_name);
    container = (FrameLayout) findViewById(R.id.fl);
    searchInput.setFocusable(true);
    searchInput.setFocusableInTouchMode(true);
    searchInput.requestFocus();
    setupViews();
  }

  /**
   * Each overlay is added with -1, -1 (MATCH_PARENT), so all views fill the container and only
   * visibility decides which one shows. The record and success views are built later, on demand,
   * in refreshState.
   */
  private void setupViews() {
    // 读取搜索历史
    loadSearchRecords();
    nullView = createNullView();
    if (nullView != null) container.addView(nullView, new LayoutParams(-1, -1));
    failView = createFailView();
    if (failView != null) container.addView(failView, new LayoutParams(-1, -1));
    loadingView = createLoadingView();
    if (loadingView != null) container.addView(loadingView, new LayoutParams(-1, -1));
    postRefresh();
  }

  /**
   * Sets the starting state as well: an empty or missing value gives STATE_NULL and leaves
   * searchRecords null; otherwise STATE_RECORD with the parsed list.
   */
  private void loadSearchRecords() {
    // 读取搜索历史
    String record = preferenceStore.getString("searchRecord", "");

    if (StringUtils.isEmpty(record)) {
      state = STATE_NULL;
    } else {
      state = STATE_RECORD;
      String[] split = record.split("#");
      searchRecords = new ArrayList<String>();
      for (int i = 0; i < split.length; i++) {
        searchRecords.add(split[i]);
      }
      // Saved strings begin with '#', so "#heart#lung" splits into "", "heart", "lung"; dropping
      // index 0 removes the leading empty piece.
      searchRecords.remove(0);
    }
  }

  /**
   * Creates the dialog on first use, then resets it to the listening look (notice hidden, icon
   * shown, animation running), since onError may have changed these on an earlier attempt.
   */
  private void showVoiceDialog() {
    if (voiceDialog == null) createVoiceDialog();
    voiceNoticeView.setVisibility(View.INVISIBLE);
    voiceTitleView.setText(getString(R.string.hearing));
    voiceIcon.setVisibility(View.VISIBLE);
    voiceAnimation.start();
    if (!voiceDialog.isShowing()) voiceDialog.show();
  }

  /**
   * Builds the dialog and keeps references to its title, notice, icon and animation, which
   * showVoiceDialog and the recognizer callbacks update.
   */
  private void createVoiceDialog() {
    voiceDialog = new Dialog(this, R.style.takePhotoDialog);

    // 填充对话框的布局
    View inflate = getLayoutInflater().inflate(R.layout.view_dialog_voice_layout, null);

    // 初始化控件
    voiceDialog.setContentView(inflate);

    voiceTitleView = (TextView) inflate.findViewById(R.id.voice_search_title);
    voiceNoticeView = (TextView) inflate.findViewById(R.id.voice_search_notices);
    voiceImageContainer = (FrameLayout) inflate.findViewById(R.id.voice_search_img);
    voiceIcon = (ImageView) inflate.findViewById(R.id.voice_search_normal);
    voiceAnimation = (AnimationDrawable) voiceIcon.getDrawable();
    // The empty listener makes the image area consume taps, so touching it does nothing.
    voiceImageContainer.setOnClickListener(
        new OnClickListener() {

          @Override
          public void onClick(View v) {}
        });
    voiceCancelView = (TextView) inflate.findViewById(R.id.voice_cancel);
    // The dialog window is made as wide as the screen and docked to the bottom edge.
    WindowManager.LayoutParams lp = voiceDialog.getWindow().getAttributes();
    lp.width = ScreenUtils.getScreenSize(activity)[0];
    voiceDialog.getWindow().setGravity(Gravity.BOTTOM); // 设置窗口弹出位置
    voiceDialog.getWindow().setAttributes(lp); // 设置生效
  }

  /**
   * Routes every visibility change through the UI thread, because the search and speech callbacks
   * may call it from elsewhere.
   */
  private void postRefresh() {
    runOnUiThread(
        new Runnable() {

          @Override
          public void run() {
            refreshState();
          }
        });
  }

  /**
   * Shows exactly the view that matches state and hides the rest; the history and result views are
   * inflated the first time their state is reached, and the adapters are notified so the lists
   * redraw.
   */
  protected void refreshState() {
    if (nullView != null) nullView.setVisibility(state == STATE_NULL ? View.VISIBLE : View.INVISIBLE);
    if (failView != null) failView.setVisibility(state == STATE_FAIL ? View.VISIBLE : View.INVISIBLE);
    if (loadingView != null)
      loadingView.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
    if (state == STATE_RECORD && recordView == null) {
      recordView = createRecordView();
      recordList = (ListView) recordView.findViewById(R.id.lv);
      recordAdapter = new RecordAdapter();
      recordList.setAdapter(recordAdapter);
      container.addView(recordView, new LayoutParams(-1, -1));
    }
    if (recordView != null) {
      recordView.setVisibility(state == STATE_RECORD ? View.VISIBLE : View.INVISIBLE);
      if (state == STATE_RECORD && recordAdapter != null) recordAdapter.notifyDataSetChanged();
    }
    // pointList is assigned only here, so the success view must be built before onSuccess attaches
    // the adapter to it.
    if (state == STATE_SUCCESS && successView == null) {
      successView = createSuccessView();
      pointList = (ListView) successView.findViewById(R.id.lv);
      container.addView(successView, new LayoutParams(-1, -1));
    }
    // Until pointAdapter exists the success view keeps its default visibility and is not toggled
    // here.
    if (successView != null && pointAdapter != null) {
      successView.setVisibility(state == STATE_SUCCESS ? View.VISIBLE : View.INVISIBLE);
      pointAdapter.notifyDataSetChanged();
    }
  }

  /**
   * The spinner animation is started once at creation and keeps running; visibility alone decides
   * when it shows.
   */
  private View createLoadingView() {
    View inflate = View.inflate(activity, R.layout.dia_loading, null);
    ImageView iv = (ImageView) inflate.findViewById(R.id.iv);
    ((AnimationDrawable) iv.getDrawable()).start();
    TextView tv = (TextView) inflate.findViewById(R.id.tv);
    tv.setText(getString(R.string.s_searching));
    return inflate;
  }

  private View createFailView() {
    return View.inflate(activity, R.layout.searchview_fail, null);
  }

  private View createSuccessView() {
    return View.inflate(activity, R.layout.searchview_success, null);
  }

  private View createRecordView() {
    return View.inflate(activity, R.layout.searchview_record, null);
  }

  private View createNullView() {
    return View.inflate(activity, R.layout.searchview_null, null);
  }

  @Override
  protected void initData() {}

  @Override
  protected void initValues() {
    backButton.setOnClickListener(this);
    searchInput.addTextChangedListener(searchWatcher);
    // The keyboard's search action hides the keyboard and searches like the button does; returning
    // true marks the action as handled.
    searchInput.setOnEditorActionListener(
        new TextView.OnEditorActionListener() {

          @Override
          public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean b = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
              hideKeyboard();
              doSearch();
              b = true;
            }
            return b;
          }
        });
    // Gaining focus brings back the history list, but only if it has entries.
    searchInput.setOnFocusChangeListener(
        new View.OnFocusChangeListener() {

          @Override
          public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
              List<String> searchRecords = SearchActivity.this.searchRecords;
              if (searchRecords != null && searchRecords.size() > 0) {
                state = STATE_RECORD;
                postRefresh();
              }
            }
          }
        });
    voiceButton.setOnClickListener(this);
    clearButton.setOnClickListener(this);
    searchButton.setOnClickListener(this);
  }

  @Override
  protected void initViews() {}

  @Override
  protected void releaseResources() {
    saveSearchRecords();
  }

  /**
   * Joins the records with a '#' before each one, e.g. [heart, lung] becomes "#heart#lung", which
   * loadSearchRecords splits back. A null list leaves the stored value unchanged.
   */
  private void saveSearchRecords() {
    if (searchRecords != null) {
      // 保存搜索历史
      if (searchRecords.size() == 0) {
        preferenceStore.putString("searchRecord", "");
      } else {
        StringBuilder sb = new StringBuilder();
        for (String s : searchRecords) {
          sb.append("#" + s);
        }
        preferenceStore.putString("searchRecord", sb.toString());
      }
    }
  }

  /**
   * Closes with the same slide transition as the title-bar back button.
   */
  @Override
  public void onBackPressed() {
    finish();
    overridePendingTransition(R.anim.trans_to_left, R.anim.trans_to_right);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.search_title_left: // 左上角后退按钮
        finish();
        overridePendingTransition(R.anim.trans_to_left, R.anim.trans_to_right);
        break;
      case R.id.search_point_voice: // 语音
        startVoiceInput();
        break;
      case R.id.search_content_clear: // 清除按钮
        searchInput.setText("");
        break;
      case R.id.search_point_btn: // 搜索按钮
        // Focus is cleared before hiding the keyboard, so the keyboard is hidden with the input's
        // window token.
        searchInput.clearFocus();
        hideKeyboard();
        doSearch();
        break;
      // Click from the "clear all" row at the end of the history list, whose listener is this
      // activity.
      case R.id.tv:
        searchRecords.clear();
        recordAdapter.notifyDataSetChanged();
        // 0 is STATE_NULL, the empty screen shown once history is cleared.
        state = 0;
        postRefresh();
        break;
    }
  }

  private void hideKeyboard() {
    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
        .hideSoftInputFromWindow(
            searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
  }

  /**
   * Returns early with no state change if there is no network, if CommonUtils.isOverdue reports
   * true, or if the keyword length is outside 2 to 20 characters.
   */
  private void doSearch() {
    if (!NetworkUtil.isNetworkAvailable(activity)) {
      ToastUtil.showToast(activity, R.string.please_online_fault);
      return;
    }
    boolean overdue = CommonUtils.isOverdue(this, true);
    if (overdue) {
      return;
    }
    // The length is measured after trimming: "  a " becomes "a", length 1, and is rejected as too
    // short.
    keyword = searchInput.getText().toString().trim();
    if (keyword.length() > 20) {
      ToastUtil.showToast(activity, "您搜索的知识点名称过长");
      return;
    } else if (keyword.length() < 2) {
      ToastUtil.showToast(activity, "您搜索的知识点名称过短");
      return;
    }

    // A keyword is added only once, so repeating a search does not duplicate it; the list is
    // created here if no history was loaded.
    if (searchRecords != null &&!searchRecords.contains(keyword)) {
      searchRecords.add(keyword);
    } else if (searchRecords == null) {
      searchRecords = new ArrayList<String>();
      searchRecords.add(keyword);
    }
    // One task is built and reused; later searches only change its keyword before a new request.
    if (searchTask == null) {
      searchTask =
          new SearchTask(
              activity,
              keyword,
              new SearchTask.SearchListener() {

                @Override
                public void onSuccess(final SearchBean bean) {
                  // A response with at least one point switches to STATE_SUCCESS; a null or empty
                  // list counts as failure.
                  if (bean.pointList != null && bean.pointList.size() > 0) {
                    state = STATE_SUCCESS;
                    if (points == null) {
                      points = bean.pointList;
                      state = STATE_SUCCESS;
                      postRefresh();
                      // The refresh runs before setAdapter because refreshState is what creates
                      // the success view and assigns pointList.
                      pointAdapter = new PointAdapter();
                      pointList.setAdapter(pointAdapter);
                    } else {
                      // Later results refill the same list object that the adapter already reads,
                      // so notifyDataSetChanged is enough.
                      points.clear();
                      points.addAll(bean.pointList);
                      state = STATE_SUCCESS;
                      postRefresh();
                      pointAdapter.notifyDataSetChanged();
                    }
                  } else {
                    state = STATE_FAIL;
                  }
                  postRefresh();
                }

                @Override
                public void onFailure() {
                  state = STATE_FAIL;
                  postRefresh();
                }
              });
    } else {
      searchTask.setKeyword(keyword);
    }
    // 执行搜索请求
    searchTask.startRequest(null);
    // The loading view stays up until onSuccess or onFailure sets a new state.
    state = STATE_LOADING;
    postRefresh();
  }

  /**
   * Switches the buttons with the text. With text, clear and search appear. When emptied, all
   * three hide and the screen returns to history or the empty view.
   */
  private TextWatcher searchWatcher =
      new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

          if ( searchInput.getText().length() > 0) {
            voiceButton.setVisibility(View.GONE);
            clearButton.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
          } else {
            voiceButton.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
            if (searchRecords != null && searchRecords.size() > 0) {
              state = STATE_RECORD;
            } else {
              state = STATE_NULL;
            }
            postRefresh();
          }
        }
      };

  static class RecordHolder {
    public TextView nameView;
    public ImageButton deleteView;
  }

  /**
   * Lists the history with one extra row at the end for "clear all": with 3 records the count is 4
   * and position 3 is the clear row.
   */
  private class RecordAdapter extends BaseAdapter {

    RecordHolder holder;
    TextView clearView;

    public RecordAdapter() {
      clearView = (TextView) View.inflate(activity, R.layout.item_search_clear, null);
      clearView.setOnClickListener(SearchActivity.this);
    }

    @Override
    public int getCount() {
      return searchRecords.size() + 1;
    }

    @Override
    public Object getItem(final int position) {
      return getRecord(position);
    }

    public String getRecord(int position) {
      int itemViewType = getItemViewType(position);
      if (itemViewType == 0) {
        return searchRecords.get(position);
      }
      return null;
    }

    @Override
    public int getItemViewType(int position) {
      // Type 1 marks only the last position, the clear row; all others are record rows of type 0.
      return position == searchRecords.size() ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
      // BaseAdapter reports one type, so this gives two: record rows and the clear row.
      return super.getViewTypeCount() + 1;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      // Record rows reuse a recycled view through its holder; the clear row always returns the
      // single clearView built in the constructor.
      if (getItemViewType(position) == 0) {
        if (convertView == null) {
          convertView = View.inflate(activity, R.layout.item_search_record, null);
          holder = new RecordHolder();
          holder.nameView = (TextView) convertView.findViewById(R.id.name);
          holder.deleteView = (ImageButton) convertView.findViewById(R.id.ib);
          convertView.setTag(holder);
        } else {
          holder = (RecordHolder) convertView.getTag();
        }
        holder.nameView.setText(searchRecords.get(position));
        holder.nameView.setOnClickListener(
            new OnClickListener() {

              @Override
              public void onClick(View v) {
                // Filling the input fires the text watcher before the search runs with the tapped
                // keyword.
                searchInput.setText(searchRecords.get(position));
                doSearch();
              }
            });
        holder.deleteView.setOnClickListener(
            new OnClickListener() {

              @Override
              public void onClick(View v) {
                // Removes the record at this row; once the list is empty the screen falls back to
                // STATE_NULL.
                searchRecords.remove(position);
                RecordAdapter.this.notifyDataSetChanged();
                if (searchRecords.size() == 0) {
                  state = STATE_NULL;
                  postRefresh();
                }
              }
            });
      } else {
        convertView = clearView;
      }
      return convertView;
    }
  }

  static class PointHolder {
    public TextView nameView;
    public RateView rateView;
    public RatingBar ratingBar;
    public ImageButton deleteView;
  }

  /**
   * Shows points, the shared list filled by onSuccess; it is constructed only after points is set.
   */
  private class PointAdapter extends BaseAdapter {

    PointHolder holder;

    @Override
    public Object getItem(final int position) {
      return getPoint(position);
    }

    @Override
    public int getCount() {
      return points.size();
    }

    public PointMastInfo getPoint(int position) {
      return points.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = View.inflate(activity, R.layout.item_master_status, null);
        holder = new PointHolder();
        holder.nameView = (TextView) convertView.findViewById(R.id.pointname);
        holder.rateView = (RateView) convertView.findViewById(R.id.rate);
        holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratebar);
        holder.deleteView = (ImageButton) convertView.findViewById(R.id.ib);
        convertView.setTag(holder);
      } else {
        holder = (PointHolder) convertView.getTag();
      }
      final PointMastInfo info = getPoint(position);
      holder.nameView.setText(info.pointName);
      // master is parsed as a fraction and scaled to a percent, e.g. "0.75" gives 75; pointLevel
      // must be an integer string for the star rating.
      holder.rateView.setPercenter((int) (Float.parseFloat((info.master)) * 100));
      holder.ratingBar.setRating(Integer.parseInt(info.pointLevel));
      // The row's button opens the question screen for this point, through the "from_point" branch
      // of openQuestionPage.
      holder.deleteView.setOnClickListener(
          new OnClickListener() {
            @Override
            public void onClick(View v) {
              openQuestionPage("from_point", info.pointID);
            }
          });
      return convertView;
    }
  }

  public void initCallbacks() {
  }

  private void startVoiceInput() {
  }

  /**
   * Logs the speech engine's init code and shows a toast with it when the code is not
   * ErrorCode.SUCCESS.
   */
  private final InitListener initListener =
          new InitListener() {
            @Override
            public void onInit(int code) {
              Logger2.info("checkVoice", "" + code);
              if (code != ErrorCode.SUCCESS) {
                ToastUtil.showToast(getApplicationContext(), "初始化失败,错误码：" + code);
              }
            }
          };

  /**
   * Speech callbacks drive the voice dialog: results feed the input, and errors switch the dialog
   * to its retry look.
   */
  private final RecognizerListener recognizerListener =
          new RecognizerListener() {

            @Override
            public void onVolumeChanged(int volume, byte[] data) {}

            @Override
            public void onResult(RecognizerResult results, boolean isLast) {

              // Recognized text is stripped of punctuation, appended to what is already typed, and
              // the cursor moved to the end; the dialog closes on the final result.
              String text = ResultTextFilter.parseResult(results.getResultString());
              searchInput.append(
                  text.replaceAll(PUNCTUATION_PATTERN, ""));
              searchInput.setSelection(searchInput.length());
              Logger2.debug("RecognizerListener", text);
              if (isLast && voiceDialog != null)  voiceDialog.dismiss();

            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {}

            // The dialog stays open in the not-heard state with the retry notice and the animation
            // stopped; showVoiceDialog resets it.
            @Override
            public void onError(SpeechError error) {

              Logger2.error("checkVoice", error.getErrorDescription() + "--错误码" + error.getErrorCode());
              if (voiceDialog != null) {
                voiceTitleView.setText(getString(R.string.not_hear));
                voiceNoticeView.setVisibility(View.VISIBLE);
                voiceNoticeView.setText(getString(R.string.retry_voice));
                voiceAnimation.stop();
              }

              Logger2.error("RecognizerListener", error.getPlainDescription(true));
            }

            @Override
            public void onEndOfSpeech() {
              Logger2.debug("RecognizerListener", "结束说话");
            }

            @Override
            public void onBeginOfSpeech() {
              Logger2.debug("RecognizerListener", "开始说话");
            }
          };

  /**
   * Opens the question screen in do-question mode and passes the source key. Only "from_chatper"
   * sends a chapter id, with pointId set to "-2"; any other key sends keyID as the pointId.
   */
  private void openQuestionPage(String key, String keyID) {
    Intent intent = new Intent(activity, DoQuestionActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("model_doquestion", "do_question_mode");
    bundle.putString("key_from_where_doquestion", key);
    if (key.equals("from_chatper")) {
      bundle.putString("chapterId", keyID);
      bundle.putString("pointId", "-2");
    } else {
      bundle.putString("pointId", keyID);
    }

    intent.putExtras(bundle);
    AnswerResultHelper.startActivityFromRight(intent, activity);
  }
}
