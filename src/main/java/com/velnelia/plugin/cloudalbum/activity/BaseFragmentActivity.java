/*
 * Serves as the shared base screen for the album plugin. It sets up a layout that may be
 * immersive, a VIP tips bar, a hidden operation bar and a ViewFragmentManager that receives every
 * lifecycle callback the activity handles. One Handler, with the activity as its callback, runs
 * the user-info refresh and the delayed progress dialog on the thread that created the activity.
 * createAndShowDialog keeps at most one custom dialog in the dialog field. onDestroy dismisses
 * both dialogs and clears the handler queue before the fragment manager is destroyed.
 */
package com.velnelia.plugin.cloudalbum.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.image.URLDrawable;
import com.tencent.mobileqq.R;
import com.tencent.mobileqq.banner.TipsBar;
import com.tencent.mobileqq.config.business.WeiyunTipsBarConfigBean;
import com.tencent.mobileqq.simpleui.SimpleUIUtil;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.QQCustomDialog;
import com.tencent.mobileqq.utils.QQCustomDialogWtihInput;
import com.tencent.mobileqq.utils.QQTheme;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.qphone.base.util.QLog;
import com.tencent.weiyun.data.UserItem;
import com.tencent.widget.immersive.ImmersiveUtils;
import com.tencent.widget.immersive.SystemBarCompact;
import com.velnelia.plugin.app.VelneliaInterface;
import com.velnelia.plugin.app.VelneliaRuntime;
import com.velnelia.plugin.cloudalbum.AlbumBackupPlugin;
import com.velnelia.plugin.cloudalbum.constant.ImageSpec;
import com.velnelia.plugin.cloudalbum.dialog.OnWyDialogClick;
import com.velnelia.plugin.cloudalbum.dialog.OperationBarLayout;
import com.velnelia.plugin.cloudalbum.fragment.ViewFragmentManager;
import com.velnelia.plugin.cloudalbum.util.WyFileUtils;
import com.velnelia.plugin.utils.OpenVipUtils;

import cooperation.plugin.PluginIphoneTitleBarActivity;

public class BaseFragmentActivity extends PluginIphoneTitleBarActivity implements Handler.Callback,
        VelneliaRuntime.UserInfoFetcher {

    /**
     * Built lazily by getVelneliaInterface on the application and null until first requested.
     */
    protected VelneliaInterface velneliaInterface;

    protected ViewFragmentManager fragmentManager;

    protected TipsBar tipsBar;

    protected OperationBarLayout operationBar;

    public QQCustomDialog dialog;

    /**
     * Handler message code that makes handleMessage rebuild the tips bar, kept apart from 711,
     * which starts a user-info fetch.
     */
    public final int refreshWhat = 712;

    /**
     * Created with the activity as its Callback, so handleMessage consumes every message sent
     * here, including unknown codes; it also runs the progress-dialog runnables.
     */
    protected Handler handler = new Handler(this);

    /**
     * Current progress dialog, replaced by each delayed show and set back to null by
     * dismissDialogs.
     */
    ProgressDialog progressDialog = null;

    protected SystemBarCompact systemBarCompact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before initTipsBar and initOperationBar look up
        // their views, and the fragment manager is built last, so its onCreate sees the finished
        // base layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velnelia_base);

        initAlbumBackup();
        initTipsBar();
        initOperationBar();

        fragmentManager = new ViewFragmentManager(this);
        fragmentManager.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The no-title feature is requested before super.setContentView because Android rejects
        // window features once content has been added.
        if (needImmersive) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.setContentView(layoutResID);

        if (needImmersive) {
            // The translucent flag and status colour apply only where ImmersiveUtils reports
            // support as 1; the SystemBarCompact is built once and reused on later calls.
            if (ImmersiveUtils.isSupporImmersive() == 1) {
                // 状态栏颜色
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                int color = getResources().getColor(R.color.qq_skin_title_bg_color_normal_status_bar);
                if (systemBarCompact == null) {
                    systemBarCompact = new SystemBarCompact(this, true, color);
                }

                // Default or DIY themes get the tab bar background as the status drawable, and
                // every other theme clears it.
                if (QQTheme.isDefaultOrDIYTheme()) {
                    systemBarCompact.setStatusDrawable(this.getResources().getDrawable(
                            R.drawable.skin_tabbar_bg));
                } else {
                    systemBarCompact.setStatusDrawable(null);
                }

            }
        }

        // Runs on every call, whether immersive or not.
        ImmersiveUtils.clearCoverForStatus(getWindow(), true);
    }

    /**
     * Starts the backup singleton on each activity creation; when no user item is cached yet, the
     * fetch is scheduled instead of done inside onCreate.
     */
    private void initAlbumBackup() {
        AlbumBackupPlugin.getInstance().startBackup();

        // 获取用户信息
        if (getVelneliaRuntime().getUserItem() == null) {
            // Message 711 makes handleMessage call fetchUserInfo after 500 ms. The fetch callback
            // then posts refreshWhat, which rebuilds the tips bar.
            getHandler().sendEmptyMessageDelayed(711, 500);
        }
    }

    /**
     * The bar starts with its button opening the VIP page and stays hidden until user info is
     * known, in which case updateTipsBar fills it at once.
     */
    private void initTipsBar() {
        tipsBar = (TipsBar) findViewById(R.id.tipsbar);
        tipsBar.setBarType(2);
        tipsBar.getTipsIconView().setVisibility(View.VISIBLE);
        tipsBar.setEnabled(true);
        tipsBar.getButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OpenVipUtils.openVip(getActivity(), "jhan_wdwj");
            }
        });

        if (getVelneliaRuntime().getUserItem() != null) {
            updateTipsBar();
        }
        else {
            tipsBar.setVisibility(View.GONE);
        }
    }
    
    private void initOperationBar() {
        operationBar = (OperationBarLayout) findViewById(R.id.operationbar);
        operationBar.setVisibility(View.GONE);
    }
    
    @Override
    public void IOnResume() {
        super.IOnResume();
        fragmentManager.onResume();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (needImmersive && ImmersiveUtils.isSupporImmersive() == 1) {
            // Failures from init or the simple-UI adjust are logged and do not stop the fragment
            // manager from resuming below.
            try {
                systemBarCompact.init();
                SimpleUIUtil.adjustSimpleStatusBar(systemBarCompact, getWindow());
            } catch (Exception e) {
                QLog.e("BaseFragmentActivity", 2, "mSystemBarComp err" + e.getMessage());
            }
        }
        fragmentManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        fragmentManager.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragmentManager.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        fragmentManager.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Open dialogs are dismissed so none outlives the activity's window.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Nor does a queued progress runnable or message run on it later.
        handler.removeCallbacksAndMessages(null);
        
        fragmentManager.onDestroy();
    }
    
    @Override
    protected void setRightButton(int iconResid, View.OnClickListener listener) {
        super.setRightButton(iconResid, listener);
        rightImageView.setVisibility(View.GONE);
    }
    
    @Override
    protected void setRightButton(CharSequence text, View.OnClickListener listener) {
        super.setRightButton(text, listener);
        rightImageView.setVisibility(View.GONE);
    }
    
    /**
     * Shows the image and hides the text so only one right-hand control is visible; a null
     * listener keeps the one already attached.
     */
    public void setTitleBarImage(int iconResid, View.OnClickListener listener) {
        rightImageView.setImageResource(iconResid);
        rightImageView.setVisibility(View.VISIBLE);
        rightTextView.setVisibility(View.GONE);
        if (listener != null) {
            rightImageView.setOnClickListener(listener);
        }
    }

    /**
     * Mirrors setTitleBarImage: text visible, image hidden, and a null listener leaves the old one
     * in place.
     */
    public void setTitleBarText(int textRes, View.OnClickListener listener) {
        rightTextView.setText(textRes);
        rightTextView.setVisibility(View.VISIBLE);
        rightImageView.setVisibility(View.GONE);
        if (listener != null) {
            rightTextView.setOnClickListener(listener);
        }
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Delivered to handleMessage after delayMills; sending the same code twice queues two messages
     * rather than replacing the first.
     */
    public void sendDelayedMessage(int what, long delayMills) {
        handler.sendEmptyMessageDelayed(what, delayMills);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 711) {
            getVelneliaRuntime().fetchUserInfo(this);
        }
        else if (msg.what == refreshWhat) {
            updateTipsBar();
        }

        return true;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from request 21 schedules a fresh user-info fetch 500 ms later, which ends in
        // a tips bar refresh.
        if (requestCode == 21) {
            sendDelayedMessage(711, 500);
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Picks a tier in the order super VIP, VIP, everyone else, and uses it for the local text and
     * as the config key. Example: a non-VIP user with usedSpace 10 and totalSpace 10 gets key
     * novipOverSpace; with usedSpace 9 the key stays novip.
     */
    public void updateTipsBar() {
        Drawable iconDrawable;
        String tipsText, buttonText, tipsKey;

        if (getVelneliaRuntime().isVelneliaSuperVip()) {
            iconDrawable = getResources().getDrawable(R.drawable.velnelia_vip_unreal_supervip_tip_icon);
            tipsText = getString(R.string.vip_tips_title_siupervip);
            buttonText = getString(R.string.velnelia_wx_gzh_btn_lqmsl);
            tipsKey = "supervip";
        }
        else if (getVelneliaRuntime().isVelneliaVip()) {
            iconDrawable = getResources().getDrawable(R.drawable.velnelia_vip_unreal_vip_tip_icon);
            tipsText = getString(R.string.vip_tips_title_vip);
            buttonText = getString(R.string.velnelia_wx_gzh_btn_lqmsl);
            tipsKey = "vip";
        }
        else {
            iconDrawable = getResources().getDrawable(R.drawable.velnelia_vip_unreal_vip_tip_icon);
            tipsText = getString(R.string.vip_tips_title_novip);
            buttonText = getString(R.string.velnelia_wx_gzh_btn_kt);
            tipsKey = "novip";
            
            UserItem userItem = getVelneliaRuntime().getUserItem();
            // A null user item keeps the plain novip key.
            if (userItem != null && userItem.usedSpace >= userItem.totalSpace) {
                tipsKey = "novipOverSpace";
            }
        }

        tipsBar.setVisibility(View.VISIBLE);
        final WeiyunTipsBarConfigBean.VelneliaTipsBarConfigItem config = WeiyunTipsBarConfigBean.getItem(tipsKey);

        // An enabled config entry supplies text, icon URL and the whole-bar tap target; the
        // locally chosen icon is passed along with the URL, and the button keeps the listener it
        // already had.
        if (config != null && !config.isDisabled()) {
            tipsBar.setTipsText(config.getTipsText());
            tipsBar.setButtonText(config.getButtonText());
            URLDrawable drawable = WyFileUtils.getUrlDrawable(this, iconDrawable, config.getIconUrl(),
                    ImageSpec.SIZE_128.getWidth(), ImageSpec.SIZE_128.getHeight());
            tipsBar.setTipsIcon(drawable);

            tipsBar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    OpenVipUtils.openUrl(getActivity(), config.getJumpUrl());
                }
            });

        }
        else {
            // Without a usable config, any whole-bar listener left by an earlier config pass is
            // cleared, so only the button reacts.
            tipsBar.setTipsIcon(iconDrawable);
            tipsBar.setTipsText(tipsText);
            tipsBar.setButtonText(buttonText);
            tipsBar.setOnClickListener(null);
            tipsBar.getButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    OpenVipUtils.openVip(getActivity(), "jhan_wdwj");
                }
            });
        }
    }

    public void showStatusText(String text) {
        // Null or empty text restores the normal bar. Otherwise VIP and super VIP users see their
        // tier titles and the given text is ignored; only other users see it, with the button
        // label left as it was.
        if (text == null || text.equals("")) {
            updateTipsBar();
        }
        else {
            if (getVelneliaRuntime().isVelneliaSuperVip()) {
                tipsBar.setTipsText(getString(R.string.vip_tips_title_siupervip));
                tipsBar.setButtonText(getString(R.string.velnelia_wx_gzh_btn_lqmsl));
            }
            else if (getVelneliaRuntime().isVelneliaVip()) {
                tipsBar.setTipsText(getString(R.string.vip_tips_title_vip));
                tipsBar.setButtonText(getString(R.string.velnelia_wx_gzh_btn_lqmsl));
            }
            else {
                tipsBar.setTipsText(text);
            }
            tipsBar.getButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    OpenVipUtils.openVip(getActivity(), "jhan_wdwj");
                }
            });
        }
    }

    public void showToast(String text) {
        Activity parent = getActivity();
        // The toast is skipped when getActivity yields null or an activity that is finishing.
        if (parent == null || parent.isFinishing()) {
            return;
        }
        QQToast.makeText(parent, text, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog(final int dialogType) {
        // Posts with zero delay, so the dialog appears on a later pass of the handler queue rather
        // than during this call, and it can be closed by touching outside.
        showProgressDelayed(dialogType, 0, true);
    }

    /**
     * Most recent runnable posted by showProgressDelayed, held so it can be removed before it
     * runs.
     */
    private Runnable delayedRunnable;

    public void showProgressDelayed(final int dialogType, long delayMills, final boolean cancelable) {
        // Only the latest runnable is kept; an earlier one still queued is cancelled here, so
        // dismissDialogs leaves none.
        if (delayedRunnable != null) {
            getHandler().removeCallbacks(delayedRunnable);
        }
        delayedRunnable = new Runnable() {

            @Override
            public void run() {
                // Any dialog already on screen is dismissed first, so repeated shows never stack.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                progressDialog = DialogUtil.createProgressDialog(BaseFragmentActivity.this, dialogType);
                // cancelable controls only touch-outside dismissal here.
                progressDialog.setCanceledOnTouchOutside(cancelable);
                progressDialog.show();
            }
        };

        getHandler().postDelayed(delayedRunnable, delayMills);
    }

    public void dismissDialogs() {
        // Cancels a pending show before dismissing, so a dialog that is scheduled but not yet
        // shown cannot appear afterwards; both fields end null, so repeat calls do nothing.
        if (delayedRunnable != null) {
            getHandler().removeCallbacks(delayedRunnable);
            delayedRunnable = null;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    public VelneliaRuntime getVelneliaRuntime() {
        // Looks up and casts the runtime on every call instead of caching it.
        return (VelneliaRuntime) VelneliaRuntime.getRuntime();
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // An IndexOutOfBoundsException thrown while dispatching is swallowed, and the event is
        // reported as not handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }
    
    public void showDialog(boolean isShowTitle, String title, boolean isShowMsg,
            String msg, boolean isShowInput, String input, String hint,
            boolean isShowCbox, String cbox, String positive, String negative,
            OnWyDialogClick onClick) {
        // A dialog is created only when none is showing, so a request made while one is visible is
        // dropped; createAndShowDialog replaces the visible one instead.
        if (this.dialog == null || !this.dialog.isShowing()) {
            createAndShowDialog(isShowTitle, title, isShowMsg, msg, isShowInput, input, hint,
                    isShowCbox, cbox, positive, negative, onClick);
        }
    }

    public void createAndShowDialog(boolean isShowTitle, String title, boolean isShowMsg,
            String msg, boolean isShowInput, String input, String hint,
            boolean isShowCbox, String cbox, String positive, String negative,
            final OnWyDialogClick onClick) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

        // The input variant uses the rename layout and pre-fills the field, and the plain variant
        // uses the share notice layout; either one becomes the dialog field.
        if (isShowInput) {
            QQCustomDialogWtihInput inputDialog = new QQCustomDialogWtihInput(this,
                    R.style.qZoneInputDialog);
            inputDialog.setContentView(R.layout.velnelia_rename_dialog_layout);
            inputDialog.setInputText(input);
            inputDialog.getInputEditText().setHint(hint);
            this.dialog = inputDialog;
        }
        else {
            QQCustomDialog customDialog = new QQCustomDialog(this, R.style.qZoneInputDialog);
            customDialog.setContentView(R.layout.velnelia_share_notice_dialog);
            this.dialog = customDialog;
        }

        if (isShowTitle) {
            this.dialog.setTitle(title);
        }
        else {
            this.dialog.getTitleTextView().setVisibility(View.GONE);
        }

        if (isShowMsg) {
            this.dialog.setMessage(msg);
        }
        else {
            this.dialog.getMessageTextView().setVisibility(View.GONE);
        }

        if (isShowCbox) {
            this.dialog.setCheckBox(cbox, null);
        }

        // Null or empty labels fall back to the cancel and ok strings.
        if (TextUtils.isEmpty(negative)) {
            negative = getString(R.string.cancel);
        }
        if (TextUtils.isEmpty(positive)) {
            positive = getString(R.string.ok);
        }
        // onClick must be non-null: each button calls it without a check, passing false for the
        // negative button and true for the positive one.
        this.dialog.setNegativeButton(negative,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onClick.onClick(false);
                    }
                });

        this.dialog.setPositiveButton(positive,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onClick.onClick(true);
                    }
                });
        // The back key may cancel, but touches outside do not; a cancel reaches onClick with
        // neither value.
        this.dialog.setCancelable(true);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.show();
    }

    /**
     * Synchronized so concurrent callers share one instance, which is built on the application
     * rather than this activity.
     */
    public synchronized VelneliaInterface getVelneliaInterface() {
        if (this.velneliaInterface == null) {
            this.velneliaInterface = new VelneliaInterface(BaseApplicationImpl.getApplication(),
                    "velnelia");
        }
        return this.velneliaInterface;
    }

    @Override
    public void onUserInfoFetched() {
        handler.sendEmptyMessage(refreshWhat);
    }

    /**
     * Delayed task that shows the progress dialog, like the one showProgressDelayed builds inline.
     */
    static class ShowProgressDialogTask
      implements Runnable
    {
      /**
       * Strong reference to the activity, whose progressDialog field the task writes directly.
       */
      final BaseFragmentActivity activity;
      final int dialogType;
      final boolean cancelOnTouchOutside;

      ShowProgressDialogTask(BaseFragmentActivity activity, int dialogType, boolean cancelOnTouchOutside)
      {
        this.activity = activity;
        this.dialogType = dialogType;
        this.cancelOnTouchOutside = cancelOnTouchOutside;
      }

      public void run()
      {
        // Dismisses any earlier dialog before replacing the field, so only one progress dialog
        // stays visible.
        if (this.activity.progressDialog != null)
          this.activity.progressDialog.dismiss();
        this.activity.progressDialog = DialogUtil.createProgressDialog(this.activity, this.dialogType);
        this.activity.progressDialog.setCanceledOnTouchOutside(this.cancelOnTouchOutside);
        this.activity.progressDialog.show();
      }
    }
}
