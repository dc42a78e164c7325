/*
 * A bottom bar of three text buttons, inflated from a layout into itself, that turns taps into
 * positions 1, 2 and 3 for one registered callback. Each position can be enabled or disabled with
 * a matching text color. show() makes the bar visible and plays a short entry animation, and
 * hide() removes it from layout.
 */
package com.velnelia.plugin.cloudalbum.dialog;

import com.velnelia.plugin.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OperationBarLayout
        extends LinearLayout
        implements View.OnClickListener {
    private Context context;
    private TextView firstButton;
    private TextView secondButton;
    private TextView thirdButton;
    private ViewGroup barView;
    private OperationBarLayout.BottomBarCallBack callBack;

    public OperationBarLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public OperationBarLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initView();
    }

    /**
     * Inflating with this as root attaches the layout's children to this bar and returns the bar
     * itself. So barView is this view, and the lookups search its new children.
     */
    private void initView() {
        barView = ((ViewGroup) LayoutInflater.from(context).inflate(R.layout.operation_bar, this));
        firstButton = ((TextView) barView.findViewById(R.id.operation_share));
        secondButton = ((TextView) barView.findViewById(R.id.operation_download));
        thirdButton = ((TextView) barView.findViewById(R.id.operation_delete));

        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
        thirdButton.setOnClickListener(this);
    }

    public void setBottomBarCallBack(OperationBarLayout.BottomBarCallBack bottomBarCallBack) {
        this.callBack = bottomBarCallBack;
    }

    public void show() {
        // The animation replays on every call, even when the bar is already showing.
        setVisibility(View.VISIBLE);
        playShowAnimation();
    }

    public void hide() {
        // GONE, so the bar takes no space. Hiding is not animated.
        setVisibility(View.GONE);
    }

    private void playShowAnimation() {
        // Loads the animation resource on each call and sets its duration to 200 ms. It runs on
        // barView, which is this bar.
        Animation animation = AnimationUtils.loadAnimation(context,2130772511);
        animation.setDuration(200L);
        barView.startAnimation(animation);
    }

    /**
     * Positions match onClick: 1 is the share button, 2 the download button and 3 the delete
     * button. Any other value is ignored. Text color and enabled state change together, so a
     * disabled button looks dimmed and also delivers no clicks.
     */
    public void enableAction(int position) {
        switch (position) {
            case 1:
                firstButton.setTextColor(getResources().getColor(R.color.operation_button_enabled_text));
                firstButton.setEnabled(true);
                break;
            case 2:
                secondButton.setTextColor(getResources().getColor(R.color.operation_button_enabled_text));
                secondButton.setEnabled(true);
                break;
            case 3:
                thirdButton.setTextColor(getResources().getColor(R.color.operation_button_enabled_text));
                thirdButton.setEnabled(true);
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors enableAction with the disabled color. For example, disableAction(3) greys out and
     * disables the delete button.
     */
    public void disableAction(int position) {
        switch (position) {
            case 1:
                firstButton.setTextColor(getResources().getColor(R.color.operation_button_disabled_text));
                firstButton.setEnabled(false);
                break;
            case 2:
                secondButton.setTextColor(getResources().getColor(R.color.operation_button_disabled_text));
                secondButton.setEnabled(false);
                break;
            case 3:
                thirdButton.setTextColor(getResources().getColor(R.color.operation_button_disabled_text));
                thirdButton.setEnabled(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // -1 reaches the callback when the clicked view's id matches none of the three buttons.
        int position = -1;
        switch (view.getId()) {
            default:
                break;
            case R.id.operation_share:
                position = 1;
                break;
            case R.id.operation_download:
                position = 2;
                break;
            case R.id.operation_delete:
                position = 3;
                break;
        }
        // With no callback set, taps are dropped.
        if (callBack != null) {
            callBack.onBottomBarClick(position);
        }
    }

    public static abstract interface BottomBarCallBack {
        public abstract void onBottomBarClick(int position);
    }
}
