package com.zaldenix.voa.activity.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldenix.resource.R;

/**
 * A list with one header row: pulling the top of the list down past the header's height and
 * letting go starts a refresh, and {@link #onRefreshComplete()} ends it. A list that is given no
 * rows at all starts a refresh by itself.
 */
public class PullToRefreshListView extends ListView {
	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int STATE_PULL = 0;
	private static final int STATE_RELEASE = 1;
	private static final int STATE_REFRESHING = 2;

	private OnRefreshListener onRefreshListener;
	private final View header;
	private final TextView headerText;
	private final ProgressBar headerProgress;
	private final int headerHeight;
	private int state = STATE_PULL;
	private float downY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		headerProgress = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
		// This is 48dp in pixels: at density 1.5 it gives 72 px. The pull threshold uses this
		// value, not the header's measured height.
		headerHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
		// The header row cannot be selected and carries no data.
		addHeaderView(header, null, false);
		// A top padding of -headerHeight hides the header.
		setState(STATE_PULL);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// This auto refresh happens only if the listener was set before setAdapter, and never
		// while a refresh runs.
		if (adapter != null && adapter.isEmpty() && onRefreshListener != null
				&& state != STATE_REFRESHING) {
			refresh();
		}
	}

	public void onRefreshComplete() {
		setState(STATE_PULL);
	}

	private void refresh() {
		// The state is set before the listener runs, so an onRefreshComplete() called inside
		// onRefresh() still ends in PULL.
		setState(STATE_REFRESHING);
		onRefreshListener.onRefresh();
	}

	/** Sets the state and shows the header that far down (0 shows it whole). */
	private void setState(int newState, int headerTop) {
		state = newState;
		headerText.setText(newState == STATE_PULL ? R.string.pull_to_refresh
				: newState == STATE_RELEASE ? R.string.release_to_refresh : R.string.refreshing);
		headerProgress.setVisibility(newState == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		header.setPadding(0, headerTop, 0, 0);
	}

	private void setState(int newState) {
		// A refresh shows the whole header; every other state hides it.
		setState(newState, newState == STATE_REFRESHING ? 0 : -headerHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, or with no listener, touches go straight to the list.
		if (state != STATE_REFRESHING && onRefreshListener != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// At the top the hidden header (no height) or the first row is the first child.
				boolean atTop = getFirstVisiblePosition() <= 1
						&& (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
				// -1 marks a gesture that did not start at the top; MOVE then ignores it.
				downY = atTop ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (downY >= 0) {
					// The header moves half as far as the finger. With headerHeight 96: a 250 px
					// drag gives pulled 125, which means RELEASE and a top padding of min(125,
					// 192) - 96 = 29. The cap keeps the padding at or below headerHeight.
					int pulled = (int) ((ev.getY() - downY) / 2);
					setState(pulled > headerHeight ? STATE_RELEASE : STATE_PULL,
							Math.min(pulled, 2 * headerHeight) - headerHeight);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Letting go, or a cancel, past the threshold starts the refresh. Anything less
				// hides the header again.
				if (state == STATE_RELEASE) {
					refresh();
				} else {
					setState(STATE_PULL);
				}
				downY = -1;
				break;
			default:
				break;
			}
		}
		// The event is always passed on, so the list scrolls as usual.
		return super.onTouchEvent(ev);
	}
}
