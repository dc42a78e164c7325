// Stand-in for the host's pull-to-refresh header: a real view with a progress spinner and a state line.
package com.tencent.mobileqq.widget;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Date;

public class PullRefreshHeader extends LinearLayout
{
	private ProgressBar progressBar;
	private TextView stateText;
	private TextView timeText;
	
	public PullRefreshHeader(Context context)
	{
		super(context);
		init();
	}
	
	public PullRefreshHeader(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	private void init()
	{
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		int padding = Math.round(14 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(GONE);
		addView(progressBar);
		LinearLayout texts = new LinearLayout(getContext());
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding(padding / 2, 0, 0, 0);
		stateText = new TextView(getContext());
		stateText.setTextColor(0xFF4A4A4A);
		stateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		texts.addView(stateText);
		timeText = new TextView(getContext());
		timeText.setTextColor(0xFF6E6E73);
		timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		timeText.setVisibility(GONE);
		texts.addView(timeText);
		addView(texts);
		showPullState(0L);
	}
	
	/** Pulled, not far enough yet. The time is the last refresh (0: not known). */
	public void showPullState(long lastRefreshTime)
	{
		show(false, "\u2193 Pull down to refresh", lastRefreshTime);
	}
	
	/** Pulled far enough: letting go refreshes. */
	public void showReleaseState(long lastRefreshTime)
	{
		show(false, "\u2191 Release to refresh", lastRefreshTime);
	}
	
	public void showRefreshingState(long lastRefreshTime)
	{
		show(true, "Refreshing\u2026", lastRefreshTime);
	}
	
	/** 0: the refresh worked; any other value: it failed. */
	public void showResult(int result)
	{
		show(false, result == 0 ? "Refreshed" : "Refresh failed", 0L);
	}
	
	private void show(boolean busy, String text, long lastRefreshTime)
	{
		progressBar.setVisibility(busy ? VISIBLE : GONE);
		stateText.setText(text);
		if (lastRefreshTime > 0)
		{
			timeText.setText(DateFormat.getTimeFormat(getContext()).format(new Date(lastRefreshTime)));
			timeText.setVisibility(VISIBLE);
		}
		else
		{
			timeText.setVisibility(GONE);
		}
	}
}
