/*
 * Wraps the caller's adapter so each row becomes a MenuRow: the content, with its menu laid out
 * just past the right edge. A touch state machine then drives the rows. ACTION_DOWN picks a state
 * from the touched row and any open row. ACTION_MOVE turns a mostly horizontal drag past the touch
 * slop into a swipe that translates the row, and ACTION_UP settles it open or closed. mOpenRow
 * holds the single open row, and touching anywhere else first closes it. A menu item click closes
 * its row and reports the row's position, its menu and the item index.
 */
package com.torbebex.tyisa.components;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * 可侧滑出菜单的 ListView：每行由 SwipeMenuCreator 建一个 SwipeMenu，向左滑动该行时菜单从右边露出，
 * 向右滑回、点击该行或点击菜单项时收起；点击菜单项回调 OnMenuItemClickListener。
 */
public class SwipeMenuListView extends ListView {

	// 本次触摸还未判定方向
	private static final int STATE_NONE = 0;
	// 横向滑动某一行，由本类处理
	private static final int STATE_SWIPE = 1;
	// 纵向滚动或点击，交给 ListView
	private static final int STATE_LIST = 2;
	// 按在已打开的行上：滑动则移动菜单，否则抬起时收起
	private static final int STATE_OPEN_ROW = 3;
	// 本次触摸只用来收起别的行已打开的菜单
	private static final int STATE_IGNORE = 4;

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private int mState;
	/**
	 * Row offset at ACTION_DOWN, so a drag on an open row continues from its open position.
	 */
	private int mStartOffset;
	private MenuRow mTouchRow;
	private MenuRow mOpenRow;

	public SwipeMenuListView(Context context) {
		super(context);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Rows from the previous adapter are discarded, so both row references are cleared.
		mOpenRow = null;
		mTouchRow = null;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			mDownX = ev.getX();
			mDownY = ev.getY();
			int position = pointToPosition((int) mDownX, (int) mDownY);
			View view = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			mTouchRow = view instanceof MenuRow ? (MenuRow) view : null;
			// Touching anywhere other than the open row only closes that row. The whole gesture is
			// consumed in STATE_IGNORE and the ListView never sees it, so no click or scroll
			// happens.
			if (mOpenRow != null && mOpenRow != mTouchRow) {
				closeOpenRow();
				mState = STATE_IGNORE;
				return true;
			}
			mStartOffset = mTouchRow == null ? 0 : mTouchRow.mOffset;
			// Here the touch is on the open row itself. ACTION_DOWN is withheld from the ListView,
			// so lifting without a swipe closes the row instead of clicking it.
			if (mOpenRow != null) {
				mState = STATE_OPEN_ROW;
				return true;
			}
			mState = STATE_NONE;
			// The ListView gets the down event so it can still scroll, press and click if the
			// gesture is not claimed as a swipe.
			super.onTouchEvent(ev);
			return true;
		}
		case MotionEvent.ACTION_MOVE: {
			if (mState == STATE_IGNORE) {
				return true;
			}
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			// A swipe needs a row under the finger and horizontal movement that passes the slop
			// and exceeds the vertical movement.
			if ((mState == STATE_NONE || mState == STATE_OPEN_ROW) && mTouchRow != null
					&& Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
				if (mState == STATE_NONE) {
					// Only in STATE_NONE did the ListView receive ACTION_DOWN, so only then must
					// its press, click and long-press be cancelled.
					cancelList(ev);
				}
				mState = STATE_SWIPE;
			} else if (mState == STATE_NONE && Math.abs(dy) > mTouchSlop) {
				mState = STATE_LIST;
			}
			if (mState == STATE_SWIPE) {
				// The offset grows as the finger moves left: from start 0, dx = -60 gives 60; from
				// an open row at 300, dx = +100 gives 200. swipe clamps the result to the menu
				// width.
				mTouchRow.swipe((int) (mStartOffset - dx));
				return true;
			}
			if (mState == STATE_OPEN_ROW) {
				return true;
			}
			return super.onTouchEvent(ev);
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			if (mState == STATE_IGNORE) {
				return true;
			}
			if (mState == STATE_SWIPE) {
				// After settling, the row counts as open only if it snapped to full width.
				mTouchRow.settle();
				mOpenRow = mTouchRow.mOffset > 0 ? mTouchRow : null;
				return true;
			}
			if (mState == STATE_OPEN_ROW) {
				// A tap on the open row without swiping closes it at once, with no animation.
				closeOpenRow();
				return true;
			}
			return super.onTouchEvent(ev);
		}
		default:
			return super.onTouchEvent(ev);
		}
	}

	/**
	 * 开始横滑时取消 ListView 对本次触摸的处理（按下状态、点击、长按）
	 */
	private void cancelList(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private void closeOpenRow() {
		if (mOpenRow != null) {
			mOpenRow.swipe(0);
			mOpenRow = null;
		}
	}

	private void onMenuItemTapped(MenuRow row, int index) {
		// The row closes before the listener runs, so the listener sees it closed and mOpenRow
		// cleared.
		row.swipe(0);
		if (mOpenRow == row) {
			mOpenRow = null;
		}
		if (mOnMenuItemClickListener != null) {
			mOnMenuItemClickListener.onMenuItemClick(row.mPosition, row.mMenu, index);
		}
	}

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/**
	 * 一行：左边是原 adapter 给出的内容，右边紧跟着菜单；mOffset 是两者一起向左移动的距离
	 */
	private class MenuRow extends ViewGroup {
		private View mContentView;
		private LinearLayout mMenuView;
		private SwipeMenu mMenu;
		private int mPosition;
		/**
		 * Current left translation of the content and menu: 0 when closed, up to the menu width
		 * when open.
		 */
		private int mOffset;

		MenuRow(View content, SwipeMenu menu) {
			super(SwipeMenuListView.this.getContext());
			mMenu = menu;
			mMenuView = new LinearLayout(getContext());
			mMenuView.setOrientation(LinearLayout.HORIZONTAL);
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				mMenuView.addView(createItemView(items.get(i), i),
						new LinearLayout.LayoutParams(items.get(i).getWidth(), LayoutParams.MATCH_PARENT));
			}
			addView(mMenuView);
			setContent(content);
		}

		private View createItemView(SwipeMenuItem item, final int index) {
			LinearLayout itemView = new LinearLayout(getContext());
			itemView.setOrientation(LinearLayout.VERTICAL);
			itemView.setGravity(Gravity.CENTER);
			// Icon and title are added only when set, stacked vertically and centred.
			itemView.setBackground(item.getBackground());
			if (item.getIcon() != null) {
				ImageView icon = new ImageView(getContext());
				icon.setImageDrawable(item.getIcon());
				itemView.addView(icon);
			}
			if (item.getTitle() != null) {
				TextView title = new TextView(getContext());
				title.setText(item.getTitle());
				title.setTextColor(item.getTitleColor());
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				title.setGravity(Gravity.CENTER);
				itemView.addView(title);
			}
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onMenuItemTapped(MenuRow.this, index);
				}
			});
			return itemView;
		}

		void setContent(View content) {
			if (content == mContentView) {
				return;
			}
			if (mContentView != null) {
				removeView(mContentView);
			}
			// The content is re-added with this row's own layout params, keeping only its
			// requested height; content without params wraps its own size.
			LayoutParams params = content.getLayoutParams();
			int height = params == null ? LayoutParams.WRAP_CONTENT : params.height;
			mContentView = content;
			addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, height));
		}

		void swipe(int offset) {
			// Before the first layout the menu width is 0, so any offset clamps to 0. Content and
			// menu move together, so the menu is revealed from the right edge.
			mOffset = Math.max(0, Math.min(offset, mMenuView.getWidth()));
			mContentView.setTranslationX(-mOffset);
			mMenuView.setTranslationX(-mOffset);
		}

		/**
		 * 松手后：露出超过一半则完全打开，否则收起
		 */
		void settle() {
			// e.g. with menu width 240, offset 130 exceeds 120 and opens to 240, while offset 100
			// closes to 0.
			swipe(mOffset > mMenuView.getWidth() / 2 ? mMenuView.getWidth() : 0);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Row height follows the content's own height, and the menu is then forced to exactly
			// that height; the menu's width is left unconstrained, so it is the sum of its item
			// widths.
			mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, 0, mContentView.getLayoutParams().height));
			int height = mContentView.getMeasuredHeight();
			mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			mContentView.layout(0, 0, width, mContentView.getMeasuredHeight());
			// The menu starts at the row's right edge and stays outside the visible area until the
			// row is translated left.
			mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), mContentView.getMeasuredHeight());
		}
	}

	/**
	 * 包装原 adapter，把每行的内容放进 MenuRow
	 */
	private class MenuAdapter extends BaseAdapter {
		private ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row;
			// A recycled row now shows another position, so it is reset closed and unmarked as
			// open before reuse. Its inner content is passed as convertView to the wrapped
			// adapter.
			if (convertView instanceof MenuRow) {
				row = (MenuRow) convertView;
				if (row == mOpenRow) {
					mOpenRow = null;
				}
				row.swipe(0);
				row.setContent(mAdapter.getView(position, row.mContentView, parent));
			} else {
				// The creator runs once per new row and gets no position, so a recycled row keeps
				// the menu it was built with.
				SwipeMenu menu = new SwipeMenu();
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				row = new MenuRow(mAdapter.getView(position, null, parent), menu);
			}
			// Updated on every bind; the menu-click callback reports this position.
			row.mPosition = position;
			return row;
		}
	}
}
