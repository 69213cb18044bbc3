/*
 * A ListView with a pull-to-refresh header and a load-more footer that loads on tap or when
 * scrolling stops at the bottom. The constructor measures the header and hides it with a negative
 * top padding equal to its height. While the list is at its top, onTouchEvent moves between DONE,
 * PULL_To_REFRESH and RELEASE_To_REFRESH, and a release past the full header height switches to
 * REFRESHING and calls the refresh listener. The caller must call onRefreshComplete and
 * onLoadComplete when its work ends, and both listeners must be set before the first pull or load.
 */
package com.dorsanix.ui;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsatix.tangshan.R;

/**
 * 下拉刷新、上拉加载更多的ListView。头部是第0行（listview_pull_head），尾部是“更多”（listfooter_more）。
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	private static final int RELEASE_To_REFRESH = 0;
	private static final int PULL_To_REFRESH = 1;
	/**
	 * The only public state, so callers can pass it to setState; REFRESHING also blocks load().
	 */
	public static final int REFRESHING = 2;
	private static final int DONE = 3;
	// 实际下拉距离与头部偏移的比例
	private static final int RATIO = 2;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	/**
	 * Measured once: the header shows fully at top padding 0 and is hidden at -headContentHeight.
	 */
	private int headContentHeight;

	private ProgressBar moreProgressBar;
	private TextView loadMoreView;

	private int state = DONE;
	/**
	 * True once a start point is recorded for the current gesture; cleared on up or cancel.
	 */
	private boolean isRecored;
	private int startY;
	/**
	 * Set by load() and cleared only by onLoadComplete, so no second load starts until the caller
	 * reports the first one done.
	 */
	private boolean isLoading;

	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		headView = inflater.inflate(R.layout.listview_pull_head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// A measure spec of 0 means UNSPECIFIED, which gives the header its natural height before
		// it is attached.
		headView.measure(0, 0);
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		// Not selectable, so the header row does not react as a list item.
		addHeaderView(headView, null, false);

		View footView = inflater.inflate(R.layout.listfooter_more, null);
		moreProgressBar = (ProgressBar) footView.findViewById(R.id.pull_to_refresh_progress);
		loadMoreView = (TextView) footView.findViewById(R.id.load_more);
		// Tapping the footer has the same effect as scrolling to the bottom.
		footView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		addFooterView(footView, null, false);

		setOnScrollListener(this);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setonLoadListener(OnLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	/**
	 * Does not redraw the header; call changeHeaderViewByState afterwards if the look should
	 * change.
	 */
	public void setState(int state) {
		this.state = state;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚到底部（最后可见的是“更多”）并停下时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			load();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private void load() {
		if (isLoading || state == REFRESHING) {
			return;
		}
		isLoading = true;
		moreProgressBar.setVisibility(View.VISIBLE);
		loadMoreView.setText("正在加载...");
		loadListener.onLoad();
	}

	/**
	 * Must follow every load, or isLoading stays true and later loads are ignored.
	 */
	public void onLoadComplete() {
		isLoading = false;
		moreProgressBar.setVisibility(View.GONE);
		loadMoreView.setText(R.string.pull_to_refresh_tap_label);
	}

	public void onRefreshComplete() {
		state = DONE;
		// The time is formatted as year-month-day hour:minute in the default time zone.
		lastUpdatedTextView.setText("最近更新:" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		changeHeaderViewByState();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// 按下时可能被子View（如焦点图）接收，所以移动时也记录起点
			if (!isRecored && getFirstVisiblePosition() == 0) {
				isRecored = true;
				startY = (int) ev.getY();
			}
			// A down event only records the start point, and nothing moves while refreshing or
			// after the list has scrolled off its top.
			if (!isRecored || state == REFRESHING || ev.getAction() == MotionEvent.ACTION_DOWN || getFirstVisiblePosition() != 0) {
				break;
			}
			// The header follows half the finger distance: with a header 100 px tall, a 120 px
			// drag gives offset 60 (PULL, padding -40, 60 px showing), and a 300 px drag gives
			// offset 150 (RELEASE, padding +50).
			int offset = ((int) ev.getY() - startY) / RATIO;
			int newState = offset <= 0 ? DONE : (offset >= headContentHeight ? RELEASE_To_REFRESH : PULL_To_REFRESH);
			if (newState != DONE) {
				// Keeps the header row pinned at the top while its padding changes.
				setSelection(0);
				headView.setPadding(0, offset - headContentHeight, 0, 0);
			}
			// The padding updates on every move, but the header's arrow and text change only when
			// the state changes.
			if (newState != state) {
				state = newState;
				changeHeaderViewByState();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only an up gesture starts a refresh; a cancel just returns a partial pull to DONE.
			if (state == RELEASE_To_REFRESH && ev.getAction() == MotionEvent.ACTION_UP) {
				state = REFRESHING;
				changeHeaderViewByState();
				refreshListener.onRefresh();
			} else if (state == PULL_To_REFRESH || state == RELEASE_To_REFRESH) {
				state = DONE;
				changeHeaderViewByState();
			}
			// Cleared so the next gesture records its own start point.
			isRecored = false;
			break;
		}
		// Events always reach ListView as well, so normal scrolling keeps working.
		return super.onTouchEvent(ev);
	}

	public void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_To_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			// The arrow is turned 180 degrees to signal that releasing now refreshes.
			arrowImageView.setRotation(180);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText(R.string.pull_to_refresh_release_label);
			break;
		case PULL_To_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(0);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText(R.string.pull_to_refresh_pull_label);
			break;
		case REFRESHING:
			// Padding 0 keeps the whole header visible for the duration of the refresh.
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextview.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		case DONE:
			// Hides the header again by restoring the negative padding set in the constructor.
			headView.setPadding(0, -headContentHeight, 0, 0);
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(0);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText(R.string.pull_to_refresh_pull_label);
			break;
		}
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}
}
