package com.obdera.frame.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.obdera.R2;
import com.obdera.frame.account.PreferenceHelper;

/**
 * ListView with a pull-down header that triggers refresh and a pull-up footer that triggers
 * load-more. It registers itself as its own scroll listener and forwards each event to the
 * listener set from outside.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * -1 means no touch is being tracked. onTouchEvent sets it back to -1 on every action other
	 * than DOWN and MOVE.
	 */
	private float lastY = -1; // save event y
	private Scroller scroller; // used for scroll back
	private OnScrollListener externalScrollListener; // user's scroll listener
	private RefreshListener refreshListener;
	private String refreshKey = "-1";// 用以在上啦下拉上加时间控件，多个xlistview时，加以区分

	/**
	 * Finger travel is divided by this before it moves the header or footer. A 90 px drag grows
	 * the header by 50 px.
	 */
	private static final float PULL_RESISTANCE = 1.8f;

	// -- header view
	private XListViewHeader headerView;
	private TextView headerTime;
	// header layout
	private RelativeLayout headerContent;

	// header view content, use it to calculate the Header's height. And hide it
	// when disable pull refresh.
	private int headerContentHeight;// xlistview_header_content.getHeight()

	private static final int SCROLL_DURATION = 400; // scrolBack duration
	private static final int SCROLL_HEADER = 0; // scroll back to header
	private static final int SCROLL_FOOTER = 1;// scroll back to foot

	/**
	 * A month is counted as 30 days and a year as 12 such months (360 days). These are only used
	 * to pick the unit shown in the header time text.
	 */
	public static final long MILLIS_PER_MINUTE = 60 * 1000;
	public static final long MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
	public static final long MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;
	public static final long MILLIS_PER_30_DAYS = 30 * MILLIS_PER_DAY;
	public static final long MILLIS_PER_360_DAYS = 12 * MILLIS_PER_30_DAYS;
	private int scrollTarget;// which view scrolls back: header or footer

	/**
	 * The preference key is this prefix plus refreshKey, so lists with different keys keep
	 * separate last-update times.
	 */
	private static final String KEY_UPDATED_AT = "updated_at";// xlistview后面加key即为该list唯一标示
	private SharedPreferences prefs;
	// -- footer view
	private XListViewFooter footerView;

	// job will do when triggered when footer started
	private static final int FOOTER_TRIGGER_OFFSET = 50;

	private int totalItemCount;

	private boolean footerAdded = false;// only add once

	private boolean pullRefreshEnabled = true;// refresh available, default true
	private boolean pullLoadEnabled;
	private boolean loadingMore;// is loading more & not pull to refresh
	private boolean refreshing = false;// is refreshing
	private Long lastUpdateTime;// last update time

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());

		// XListView need the scroll event, and it will dispatch the event to
		// user's listener (as a proxy).
		super.setOnScrollListener(this);

		// init header view
		headerView = new XListViewHeader(context);
		headerContent = (RelativeLayout) headerView.findViewById(R2.Id.xlistview_header_content);
		headerTime = (TextView) headerView.findViewById(R2.Id.xlistview_header_time);
		// The header is added here and the footer on the first setAdapter. The footer therefore
		// ends up after any footers added later by callers.
		addHeaderView(headerView);

		// init footer view
		footerView = new XListViewFooter(context);

		// init header height
		headerView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The height is only known after layout and is read once. Until then it is
						// 0, so any visible header height counts as pulled past the threshold.
						headerContentHeight = headerContent.getHeight();
						getViewTreeObserver().removeGlobalOnLayoutListener(
								this);
					}
				});
		// initialize preference manager
		prefs = PreferenceHelper.preferences;

		// Ensures an adapter exists from construction. Going through setAdapter also attaches the
		// footer.
		setEmptyAdapter();
	}

	// 防止列表控件出现无adapter的情况
	protected void setEmptyAdapter() {
        // getCount is 0, so getView is never asked for a row.
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public Object getItem(int arg0) {
                return null;
            }

            @Override
            public long getItemId(int arg0) {
                return 0;
            }

            @Override
            public View getView(int arg0, View arg1, ViewGroup arg2) {
                return null;
            }

        });
	}

	/* add footer before setAdapter,(non-Javadoc) */
	@Override
	public void setAdapter(ListAdapter adapter) {
		// make sure XListViewFooter is the last footer view, and only add once.
		if (!footerAdded) {
			// The flag is set first so the footer is added only once. It is added before
			// super.setAdapter so it is part of the wrapped adapter.
			footerAdded = true;
			addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	/**
	 * Shows time since the last saved update for this list's key. -1 means none was saved. A
	 * negative elapsed time shows the error text. Units truncate: 90 minutes shows "1小时" and 45
	 * days shows "1个月".
	 */
	private void updateHeaderTime() {
		lastUpdateTime = prefs.getLong(KEY_UPDATED_AT + refreshKey, -1);
		long time = System.currentTimeMillis() - lastUpdateTime;
		String text = "";
		if (lastUpdateTime == -1) {
			text = getResources().getString(R2.String.xlistview_not_updated_yet);
		} else if (time < 0) {
			text = getResources().getString(R2.String.xlistview_time_error);
		} else if (time < MILLIS_PER_MINUTE) {
			text = getResources().getString(R2.String.xlistview_updated_just_now);
		} else {
			String timeText = "";
			String format = getResources().getString(R2.String.xlistview_updated_at);
			if (time < MILLIS_PER_HOUR) {
				timeText = time / MILLIS_PER_MINUTE + "分钟";
				text = String.format(format, timeText);
			} else if (time < MILLIS_PER_DAY) {
				timeText = time / MILLIS_PER_HOUR + "小时";
				text = String.format(format, timeText);
			} else if (time < MILLIS_PER_30_DAYS) {
				timeText = time / MILLIS_PER_DAY + "天";
				text = String.format(format, timeText);
			} else if (time < MILLIS_PER_360_DAYS) {
				timeText = time / MILLIS_PER_30_DAYS + "个月";
				text = String.format(format, timeText);
			} else {
				timeText = time / MILLIS_PER_360_DAYS + "年";
				text = String.format(format, timeText);
			}
		}
		headerTime.setText(text);
	}

	/**
	 * enable or disable pull down refresh feature
	 *
	 */
	public void setPullRefreshEnable(boolean enable) {
		// Disabling only hides the header content. The header can still stretch, but release will
		// not start a refresh.
		pullRefreshEnabled = enable;
		if (!pullRefreshEnabled) { // disable, hide the content
			headerContent.setVisibility(View.INVISIBLE);
		} else {
			headerContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * enable or disable pull up load more feature
	 */
	public void setPullLoadEnable(boolean enable) {
		// Disabling collapses the footer content to height 0 and removes its click. Enabling
		// clears loadingMore, resets the footer to normal, and lets a tap start loading.
		pullLoadEnabled = enable;
		if (!pullLoadEnabled) {
			footerView.hideContent();
			footerView.setOnClickListener(null);
		} else {
			loadingMore = false;
			footerView.showContent();
			footerView.setState(XListViewFooter.STATE_NORMAL);
			footerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * stop refresh, reset header view.
	 */
	public void finishRefresh() {
		// Runs only while refreshing. It saves the current time as this list's last update, which
		// the next pull reads back.
		if (refreshing) {
			refreshing = false;
			resetHeaderHeight();
			prefs.edit()
					.putLong(KEY_UPDATED_AT + refreshKey, System.currentTimeMillis()).commit();
		}
	}

	public void finishLoadMore() {
		if (loadingMore) {
			loadingMore = false;
			footerView.setState(XListViewFooter.STATE_NORMAL);
		}
		// Stores the current time under the same key that refresh uses, whether or not a load was
		// running.
		prefs.edit()
				.putLong(KEY_UPDATED_AT + refreshKey, System.currentTimeMillis()).commit();
	}

	/**
	 * set last refresh time
	 *
	 */
	public void setRefreshTime(String text) {
		headerTime.setText(text);
	}

	/**
	 * Only listeners that implement XScrollListener receive onXScroll. Plain OnScrollListeners get
	 * the forwarded scroll events only.
	 */
	private void notifyXScrollListener() {
		if (externalScrollListener instanceof XScrollListener) {
			((XScrollListener) externalScrollListener).onXScroll(this);
		}
	}

	private void updateHeaderHeight(float delta) {
		headerView.setVisiableHeight((int) delta + headerView.getVisiableHeight());

		if (pullRefreshEnabled && !refreshing) { // 是否允许手动下拉刷新
			// unable or able to refresh
			if (headerView.getVisiableHeight() > headerContentHeight) {
				// 把整个headerView滚动下去才能手动刷新，否则不行
				headerView.setState(XListViewHeader.STATE_READY);
			} else {
				headerView.setState(XListViewHeader.STATE_NORMAL);
			}
			// 同时更新时间显示
			updateHeaderTime();
		}
		// Keeps the list pinned to the top while the header stretches.
		setSelection(0); // scroll to top each time
	}

	/**
	 * reset header view's height.
	 */
	private void resetHeaderHeight() {
		// If the header is hidden, do nothing. If refreshing at or below full content height,
		// leave it as is. If refreshing and taller, spring back to the content height. Otherwise
		// spring back to 0. Example: height 250, content 150, refreshing: scroll from 250 by -100.
		int height = headerView.getVisiableHeight();
		if (height == 0) // not visible.
			return;
		// refreshing and header isn't shown fully. do nothing.
		if (refreshing && height <= headerContentHeight) {
			return;
		}
		int finalHeight = 0; // default: scroll back to dismiss header.
		// is refreshing, just scroll back to show all the header.
		if (refreshing && height > headerContentHeight) {
			finalHeight = headerContentHeight;
		}
		scrollTarget = SCROLL_HEADER;
		// The scroll is applied frame by frame in computeScroll, which invalidate triggers.
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		// 通过动画重新绘制view，来显示从header拉伸（或压缩）至最终高度的的动画过程
		invalidate();
	}

	private void updateFooterMargin(float delta) {
		// Pulling up raises the bottom margin. Above 50 px the footer shows ready. A negative
		// result is ignored by the footer.
		int bottomMargin = footerView.getBottomMargin() + (int) delta;
		if (pullLoadEnabled && !loadingMore) {
			if (bottomMargin > FOOTER_TRIGGER_OFFSET) {
				footerView.setState(XListViewFooter.STATE_READY);
			} else {
				footerView.setState(XListViewFooter.STATE_NORMAL);
			}
		}
		footerView.setBottomMargin(bottomMargin);
	}

	private void resetFooterMargin() {
		int bottomMargin = footerView.getBottomMargin();
		if (bottomMargin > 0) {
			scrollTarget = SCROLL_FOOTER;
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	/**
	 * Stays in the loading state until finishLoadMore clears it.
	 */
	private void startLoadMore() {
		if (loadingMore) {
			return;
		}
		loadingMore = true;
		footerView.setState(XListViewFooter.STATE_LOADING);
		if (refreshListener != null) {
			refreshListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Raw screen coordinates are used, so deltas are unaffected by the list's own scrolling.
		if (lastY == -1) { // 第一次，用以消除初始化时误差
			lastY = ev.getRawY();
		}

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 首次按下需要把lastY赋值，否则deltaY总是lastY(-1)那么大
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// The header takes priority while the first row is visible. The footer reacts only
				// when the last position is visible. That position is the footer view itself,
				// because the cached count includes header and footer.
				final float deltaY = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				// 上拉到了顶部，并且headerView已经显示出来，或者手指向下拉
				if (getFirstVisiblePosition() == 0
						&& (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
					// the first item is showing, header has shown or pull down.
					updateHeaderHeight(deltaY / PULL_RESISTANCE);
					notifyXScrollListener();
				} else if (getLastVisiblePosition() == totalItemCount - 1
						&& (footerView.getBottomMargin() > 0 || deltaY < 0)) {
					// last item, already pulled up or want to pull up.
					updateFooterMargin(-deltaY / PULL_RESISTANCE);
				}
				break;
			// Covers UP, CANCEL and any other action. Release starts refresh if the header is past
			// full height, or load-more if the footer margin is over 50 px. Either part then
			// springs back.
			default:
				lastY = -1; // reset
				if (getFirstVisiblePosition() == 0) {
					// invoke refresh
					if (pullRefreshEnabled && !refreshing
							&& headerView.getVisiableHeight() > headerContentHeight) {
						// Set before onRefresh so that a finishRefresh called inside the callback
						// takes effect.
						refreshing = true;
						headerView.setState(XListViewHeader.STATE_REFRESHING);

						if (refreshListener != null) {
							refreshListener.onRefresh();
						}
					}
					resetHeaderHeight();
				} else if (getLastVisiblePosition() == totalItemCount - 1) {
					// invoke load more.
					if (pullLoadEnabled
							&& footerView.getBottomMargin() > FOOTER_TRIGGER_OFFSET) {
						startLoadMore();
					}
					resetFooterMargin();
				}
				break;
		}
		// Always passed on so ordinary list scrolling and clicks still work.
		return super.onTouchEvent(ev);
	}

	/**
	 * Programmatic refresh. It shows the header at its natural height but never calls onRefresh.
	 */
	public void startRefresh() {
		if (pullRefreshEnabled && !refreshing) {
			headerView.resetHeight();
		}
		updateHeaderTime();
		setSelection(0);
		refreshing = true;
		headerView.setState(XListViewHeader.STATE_REFRESHING);
		resetHeaderHeight();
	}

	public void stopRefreshing() {
		finishRefresh();
	}

	@Override
	public void computeScroll() {
		// While the scroller runs, each frame applies its position to whichever part scrollTarget
		// names and requests another frame.
		if (scroller.computeScrollOffset()) {
			if (scrollTarget == SCROLL_HEADER) {
				headerView.setVisiableHeight(scroller.getCurrY());
			} else {
				footerView.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
			notifyXScrollListener();
		}

		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		externalScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (externalScrollListener != null) {
			externalScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// send to user's listener
		this.totalItemCount = totalItemCount;
		if (externalScrollListener != null) {
			externalScrollListener.onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
		}
	}

	/**
	 * The key is "-1" followed by all keys joined together: ("a","b") gives "-1ab", and no keys
	 * give "-1".
	 */
	public void setRefreshListener(RefreshListener l, String... keys) {
		refreshListener = l;
		String key = "-1";
		if (keys != null && keys.length > 0) {
			for (String tempKey : keys) {
				key += tempKey;
			}
		}
		refreshKey = key;
	}
	/**
	 * No "-1" prefix is added: 5 gives "5". Passing -1 shares storage with the no-key form.
	 */
	public void setRefreshListener(RefreshListener l, int keys) {
		refreshListener = l;
		refreshKey = ""+keys;
	}
	public boolean getRefreshState() {
		return refreshing;
	}
	/**
	 * onRefresh should end with finishRefresh and onLoadMore with finishLoadMore, or the loading
	 * state stays set.
	 */
	public interface RefreshListener {

		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * you can listen ListView.OnScrollListener or this one. it will invoke onXScroll
	 * when header/footer scrolls.
	 */
	public interface XScrollListener extends OnScrollListener {

		public void onXScroll(View view);
	}

}
