// Stand-in for the plug-in SDK's activity with a title bar: a row of real views (back, title, right text/image with a badge) above the content.
package cooperation.plugin;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.mobileqq.pluginsdk.BasePluginActivity;

public class PluginIphoneTitleBarActivity extends BasePluginActivity
{
	private static final int BAR_COLOR = 0xFFF7F7F8;
	private static final int TITLE_COLOR = 0xFF1A1A1A;
	
	/** Whether the screen draws its own status bar colour under a title bar without the system one. */
	protected boolean needImmersive = true;
	
	/** The title area; a tap on it is the screen's "title tap". */
	protected View selectButton;
	
	protected TextView rightTextView;
	
	protected ImageView rightImageView;
	
	/** The right action: the image button. */
	protected View actionButton;
	
	/** Holds the right image and the badge over its corner. */
	protected View defBadgeContainer;
	
	protected TextView badgeView;
	
	private LinearLayout titleBar;
	
	private TextView titleView;
	
	private ProgressBar titleProgress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initTitleBar();
	}
	
	private void initTitleBar()
	{
		titleBar = new LinearLayout(this);
		titleBar.setOrientation(LinearLayout.HORIZONTAL);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setBackgroundColor(BAR_COLOR);
		titleBar.setMinimumHeight(dp(48));
		
		TextView leftView = newBarText("\u2039");
		leftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
		leftView.setContentDescription("Back");
		leftView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		LinearLayout left = new LinearLayout(this);
		left.setMinimumWidth(dp(88));
		left.addView(leftView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48)));
		titleBar.addView(left, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
		LinearLayout titleArea = new LinearLayout(this);
		titleArea.setGravity(Gravity.CENTER);
		titleArea.setBackground(pressedBackground());
		titleProgress = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
		titleProgress.setVisibility(View.GONE);
		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(dp(18), dp(18));
		progressParams.rightMargin = dp(6);
		titleArea.addView(titleProgress, progressParams);
		titleView = new TextView(this);
		titleView.setTextColor(TITLE_COLOR);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setGravity(Gravity.CENTER);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setText(getTitle());
		titleArea.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		selectButton = titleArea;
		titleBar.addView(titleArea, new LinearLayout.LayoutParams(0, dp(48), 1f));
		
		LinearLayout right = new LinearLayout(this);
		right.setMinimumWidth(dp(88));
		right.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		rightTextView = newBarText(null);
		rightTextView.setVisibility(View.GONE);
		right.addView(rightTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48)));
		
		FrameLayout badgeContainer = new FrameLayout(this);
		rightImageView = new ImageView(this);
		rightImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		rightImageView.setPadding(dp(10), dp(10), dp(10), dp(10));
		rightImageView.setBackground(pressedBackground());
		rightImageView.setVisibility(View.GONE);
		badgeContainer.addView(rightImageView, new FrameLayout.LayoutParams(dp(48), dp(48)));
		badgeView = new TextView(this);
		badgeView.setTextColor(Color.WHITE);
		badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		badgeView.setGravity(Gravity.CENTER);
		badgeView.setMinWidth(dp(16));
		badgeView.setPadding(dp(4), 0, dp(4), 0);
		GradientDrawable badgeBackground = new GradientDrawable();
		badgeBackground.setColor(0xFFD93025);
		badgeBackground.setCornerRadius(dp(8));
		badgeView.setBackground(badgeBackground);
		badgeView.setVisibility(View.GONE);
		badgeContainer.addView(badgeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				dp(16), Gravity.TOP | Gravity.END));
		right.addView(badgeContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		titleBar.addView(right, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
		actionButton = rightImageView;
		defBadgeContainer = badgeContainer;
	}
	
	/**
	 * Puts the layout below the title bar.
	 */
	@Override
	public void setContentView(int layoutResID)
	{
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		View divider = new View(this);
		divider.setBackgroundColor(0xFFD0D0D4);
		root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		View content = getLayoutInflater().inflate(layoutResID, root, false);
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		super.setContentView(root);
	}
	
	@Override
	protected void onTitleChanged(CharSequence title, int color)
	{
		super.onTitleChanged(title, color);
		if (titleView != null)
		{
			titleView.setText(title);
		}
	}
	
	protected void setRightButton(int textResId, View.OnClickListener listener)
	{
		setRightButton(getText(textResId), listener);
	}
	
	protected void setRightButton(CharSequence text, View.OnClickListener listener)
	{
		rightTextView.setText(text);
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setOnClickListener(listener);
	}
	
	/**
	 * A small spinner beside the title, while something loads.
	 */
	public void startTitleProgress()
	{
		titleProgress.setVisibility(View.VISIBLE);
	}
	
	public void stopTitleProgress()
	{
		titleProgress.setVisibility(View.GONE);
	}
	
	/**
	 * The y offset of a toast shown from the top, just below the title bar.
	 */
	public int getToastOffset()
	{
		int[] location = new int[2];
		titleBar.getLocationInWindow(location);
		return location[1] + titleBar.getHeight();
	}
	
	private TextView newBarText(CharSequence text)
	{
		TextView view = new TextView(this);
		view.setText(text);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		view.setGravity(Gravity.CENTER);
		view.setPadding(dp(12), 0, dp(12), 0);
		view.setTextColor(new ColorStateList(
				new int[][] { { -android.R.attr.state_enabled }, { android.R.attr.state_pressed }, {} },
				new int[] { 0xFF9AA0A6, 0xFF06466F, 0xFF0B72B5 }));
		view.setBackground(pressedBackground());
		return view;
	}
	
	private StateListDrawable pressedBackground()
	{
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(0x22000000));
		background.addState(new int[] {}, new ColorDrawable(Color.TRANSPARENT));
		return background;
	}
	
	private int dp(int value)
	{
		return Math.round(value * getResources().getDisplayMetrics().density);
	}
}
