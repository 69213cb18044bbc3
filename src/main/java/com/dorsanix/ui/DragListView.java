/*
 * A ListView whose rows can be reordered by dragging the handle view with id move_item.
 * onInterceptTouchEvent, on a down inside a row's handle, records the source position, draws the
 * row into a bitmap and claims the gesture. onTouchEvent then follows the finger and, on up, moves
 * the item within the adapter, while dispatchDraw paints the translucent snapshot at the finger.
 * The adapter must be DragListViewActivity.Myself_ListAdapter, because the drop casts to it.
 */
package com.dorsanix.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.garsatix.tangshan.R;
import com.dorsanix.DragListViewActivity;
import com.dorsanix.dao.Subchannel;

/**
 * 按住行内的拖动把手（move_item）拖动该行，松手后移到手指所在的位置。
 */
public class DragListView extends ListView {

	private int dragSrcPosition = INVALID_POSITION;
	private Bitmap dragBitmap;	// 拖动时跟随手指的行图像
	private int dragY;
	private int dragOffset;		// 手指到行顶部的距离
	private Paint dragPaint = new Paint();

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// An alpha of 160 out of 255 makes the floating row partly transparent.
		dragPaint.setAlpha(160);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int position = pointToPosition(x, y);
			if (position != INVALID_POSITION) {
				// The child index is the position minus the first visible position: position 7
				// with row 5 first on screen is child 2.
				View item = getChildAt(position - getFirstVisiblePosition());
				View handle = item.findViewById(R.id.move_item);
				if (handle != null) {
					Rect rect = new Rect();
					handle.getDrawingRect(rect);
					// Converts the handle's own rectangle into list coordinates so it can be
					// compared with the touch point.
					offsetDescendantRectToMyCoords(handle, rect);
					if (rect.contains(x, y)) {
						dragSrcPosition = position;
						dragY = y;
						// Keeps the snapshot at the same height under the finger as where the row
						// was grabbed.
						dragOffset = y - item.getTop();
						dragBitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
						item.draw(new Canvas(dragBitmap));
						invalidate();
						// Returning true sends the rest of the gesture to onTouchEvent.
						return true;
					}
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragSrcPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
			dragY = (int) ev.getY();
			invalidate();
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (action == MotionEvent.ACTION_UP) {
				// 目标行：第一个下边缘在手指下方的可见行，手指在最后一行之下则为最后一行
				int dragPosition = getLastVisiblePosition();
				for (int i = 0; i < getChildCount(); i++) {
					// With visible row bottoms at 100, 200 and 300 px, a drop at y 150 picks child
					// 1.
					if (dragY < getChildAt(i).getBottom()) {
						dragPosition = getFirstVisiblePosition() + i;
						break;
					}
				}
				if (dragPosition != dragSrcPosition) {
					DragListViewActivity.Myself_ListAdapter adapter = (DragListViewActivity.Myself_ListAdapter) getAdapter();
					Subchannel dragItem = adapter.getItem(dragSrcPosition);
					// Removing first and then inserting at the target index leaves the item at
					// that index in the final list.
					adapter.remove(dragItem);
					adapter.insert(dragItem, dragPosition);
				}
			}
			dragSrcPosition = INVALID_POSITION;
			dragBitmap = null;
			invalidate();
		}
		// While a drag is active, every event is consumed, so the list does not scroll under it.
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			// Drawn after the children, so the snapshot lies on top of the rows.
			canvas.drawBitmap(dragBitmap, 0, dragY - dragOffset, dragPaint);
		}
	}
}
