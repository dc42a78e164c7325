// Stand-in for the host's XListView: an android ListView whose top can be pulled down to reveal a header view (pull to refresh).
package com.tencent.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds pull-to-refresh to a list. setOverScrollHeader puts a HeaderSlot row above the list's own
 * headers, then re-adds those headers below it. That re-adding is why addHeaderView keeps the
 * view, data and selectability of each header. dispatchTouchEvent starts a pull once a downward
 * move passes the touch slop while the first row is at the top, and cancels the gesture for the
 * rows. The listener hears each switch between partly and fully shown. On release, a full pull may
 * hold the header open until springBackOverScrollHeaderView; otherwise it closes over 200 ms.
 */
public class XListView extends ListView
{
	private final List<View> headers = new ArrayList<View>();
	private final List<Object> headerData = new ArrayList<Object>();
	private final List<Boolean> headerSelectable = new ArrayList<Boolean>();
	
	private HeaderSlot headerSlot;
	private View overScrollHeader;
	private OverScrollViewListener overScrollListener;
	
	private final int touchSlop;
	private float downY;
	private float lastY;
	private boolean pulling;
	/** The state last reported during a pull: null at its start, then fully shown or not. */
	private Boolean reportedComplete;
	/** The header is held open after a release, until springBackOverScrollHeaderView. */
	private boolean holding;
	private ValueAnimator animator;
	
	public XListView(Context context)
	{
		this(context, null);
	}
	
	public XListView(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.listViewStyle);
	}
	
	public XListView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	
	@Override
	public void addHeaderView(View v, Object data, boolean isSelectable)
	{
		super.addHeaderView(v, data, isSelectable);
		headers.add(v);
		headerData.add(data);
		headerSelectable.add(isSelectable);
	}
	
	@Override
	public boolean removeHeaderView(View v)
	{
		int index = headers.indexOf(v);
		if (index >= 0)
		{
			headers.remove(index);
			headerData.remove(index);
			headerSelectable.remove(index);
		}
		return super.removeHeaderView(v);
	}
	
	/**
	 * Sets the view shown above the first row while the list is pulled down; null removes it.
	 */
	public void setOverScrollHeader(View header)
	{
		stopAnimation();
		holding = false;
		overScrollHeader = header;
		if (header == null)
		{
			if (headerSlot != null)
			{
				headerSlot.setHeader(null);
				headerSlot.setVisibleHeight(0);
			}
			return;
		}
		if (headerSlot == null)
		{
			// The slot goes above every header added so far.
			headerSlot = new HeaderSlot(getContext());
			for (View v : headers)
			{
				super.removeHeaderView(v);
			}
			super.addHeaderView(headerSlot, null, false);
			for (int i = 0; i < headers.size(); i++)
			{
				super.addHeaderView(headers.get(i), headerData.get(i), headerSelectable.get(i));
			}
		}
		headerSlot.setHeader(header);
		headerSlot.setVisibleHeight(0);
	}
	
	public void setOverScrollListener(OverScrollViewListener listener)
	{
		overScrollListener = listener;
	}
	
	public boolean isOverscrollHeadVisiable()
	{
		return headerSlot != null && headerSlot.visibleHeight > 0;
	}
	
	/**
	 * Closes the pulled-down header.
	 */
	public void springBackOverScrollHeaderView()
	{
		holding = false;
		if (headerSlot != null)
		{
			animateTo(0);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if (overScrollHeader == null || headerSlot == null)
		{
			return super.dispatchTouchEvent(ev);
		}
		float y = ev.getY();
		switch (ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				downY = y;
				lastY = y;
				pulling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = y - lastY;
				lastY = y;
				if (!pulling && !holding && y - downY > touchSlop && isAtTop())
				{
					pulling = true;
					reportedComplete = null;
					stopAnimation();
					// The rows and their pressed states let go of the gesture.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				if (pulling)
				{
					// The header grows by half of each move: a 40-pixel drag shows 20 more pixels.
					// Its height never drops below 0.
					headerSlot.setVisibleHeight(Math.max(0, headerSlot.visibleHeight + Math.round(dy / 2)));
					reportPullState();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pulling)
				{
					pulling = false;
					release();
					return true;
				}
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	private boolean isAtTop()
	{
		if (getFirstVisiblePosition() != 0)
		{
			return false;
		}
		return getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop();
	}
	
	private void reportPullState()
	{
		boolean complete = headerSlot.visibleHeight >= headerSlot.fullHeight(getWidth());
		if (overScrollListener != null && (reportedComplete == null || reportedComplete != complete))
		{
			if (complete)
			{
				overScrollListener.onViewCompleteVisable(headerSlot.visibleHeight, overScrollHeader, this);
			}
			else
			{
				overScrollListener.onNotCompleteVisable(headerSlot.visibleHeight, overScrollHeader, this);
			}
		}
		reportedComplete = complete;
	}
	
	private void release()
	{
		int full = headerSlot.fullHeight(getWidth());
		if (full > 0 && headerSlot.visibleHeight >= full)
		{
			boolean hold = overScrollListener != null
					&& overScrollListener.onViewCompleteVisableAndReleased(headerSlot.visibleHeight, overScrollHeader, this);
			holding = hold;
			animateTo(hold ? full : 0);
		}
		else
		{
			if (overScrollListener != null)
			{
				overScrollListener.onViewNotCompleteVisableAndReleased(headerSlot.visibleHeight, overScrollHeader, this);
			}
			animateTo(0);
		}
	}
	
	private void animateTo(int height)
	{
		stopAnimation();
		animator = ValueAnimator.ofInt(headerSlot.visibleHeight, height);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				headerSlot.setVisibleHeight((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}
	
	private void stopAnimation()
	{
		if (animator != null)
		{
			animator.cancel();
			animator = null;
		}
	}
	
	/**
	 * The first row of the list: shows the bottom part of the header, as tall as it is pulled.
	 */
	private static class HeaderSlot extends ViewGroup
	{
		int visibleHeight;
		private View header;
		
		HeaderSlot(Context context)
		{
			super(context);
		}
		
		void setHeader(View view)
		{
			removeAllViews();
			header = view;
			if (view != null)
			{
				if (view.getParent() instanceof ViewGroup)
				{
					((ViewGroup) view.getParent()).removeView(view);
				}
				addView(view);
			}
		}
		
		void setVisibleHeight(int height)
		{
			if (visibleHeight != height)
			{
				visibleHeight = height;
				requestLayout();
			}
		}
		
		int fullHeight(int width)
		{
			if (header == null)
			{
				return 0;
			}
			if (header.getMeasuredHeight() == 0)
			{
				header.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			}
			return header.getMeasuredHeight();
		}
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
		{
			int width = MeasureSpec.getSize(widthMeasureSpec);
			if (header != null)
			{
				header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			}
			setMeasuredDimension(width, visibleHeight);
		}
		
		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b)
		{
			if (header != null)
			{
				int height = header.getMeasuredHeight();
				header.layout(0, visibleHeight - height, r - l, visibleHeight);
			}
		}
	}
}
