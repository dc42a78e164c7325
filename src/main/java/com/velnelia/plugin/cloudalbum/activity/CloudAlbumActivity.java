/*
 * Runs the cloud album screen behind a password gate. onCreate adds the album fragment, covers it
 * with a full-screen verify view and then checks the password state. Every outcome of that check
 * (offline, query replies, verify replies) is sent to the handler as message 10001 to 10004, and
 * handleMessage turns each into a view change. Only 10001 removes the gate and sets albumUnlocked.
 * The title bar, badge and operation bar read the shared fields isSelectMode, isRefreshing,
 * selectedCount and albumUnlocked, so updateTitleBar has to run again after any of them changes.
 */
package com.velnelia.plugin.cloudalbum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.activity.photo.albumlogicImp.AlbumListCustomizationWeiyun;
import com.tencent.mobileqq.activity.photo.albumlogicImp.PhotoListCustomizationWeiyun;
import com.tencent.mobileqq.activity.photo.albumlogicImp.PhotoPreviewCustomizationWeiyun;
import com.tencent.mobileqq.filemanager.util.FMToastUtil;
import com.tencent.mobileqq.pluginsdk.BasePluginActivity;
import com.tencent.mobileqq.qroute.QRoute;
import com.tencent.mobileqq.qroute.route.ActivityURIRequest;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.mobileqq.utils.StringUtil;
import com.tencent.mobileqq.weiyun.api.IWeiyunApi;
import com.tencent.mobileqq.weiyun.api.IWeiyunCallback;
import com.tencent.mobileqq.weiyun.pb.WeiyunPB.PwdQueryMsgRsp;
import com.tencent.mobileqq.weiyun.pb.WeiyunPB.PwdVerifyMsgRsp;
import com.tencent.mobileqq.weiyun.utils.PreferenceUtils;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;
import com.tencent.weiyun.data.FileItem;
import com.tencent.weiyun.utils.Utils;
import com.velnelia.plugin.R;
import com.velnelia.plugin.cloudalbum.dialog.VerifyWyPwdView;
import com.velnelia.plugin.cloudalbum.fragment.CloudAlbumFragment;
import com.velnelia.plugin.cloudalbum.util.CollectionUtils;
import com.velnelia.plugin.utils.HardCodeUtil;

import java.util.ArrayList;

import mqq.util.WeakReference;

public class CloudAlbumActivity<T extends FileItem> extends BaseFragmentActivity
{
    public CloudAlbumFragment albumFragment;

    /**
     * Change this through setRefreshing so the title progress indicator is redrawn to match.
     */
    public boolean isRefreshing;

    public boolean isSelectMode;

    /**
     * Number of items picked in select mode; it is shown in the title and reset to 0 by
     * exitEditMode.
     */
    public int selectedCount;

    /**
     * Locally cached password flag read from the "key_pwd_has" preference; it decides the outcome
     * when the server cannot be reached.
     */
    private boolean hasPwd;
    /**
     * Query callback used when the password state has been queried before; it is built in
     * loadPwdPrefs, which must run before checkPwdState.
     */
    private IWeiyunCallback<PwdQueryMsgRsp> pwdOpenCallback ;

    /**
     * Overwritten by readIntentExtras whenever an intent is present, and set to null if that extra
     * is missing.
     */
    public String backupSource = "source_qfile_assistant";

    private RelativeLayout verifyContainer = null;
    VerifyWyPwdView pwdVerifyView = null;
    /**
     * Set to false at the start of an online check and to true only by message 10001; the more
     * button, cancel button and badge appear only while it is true.
     */
    private Boolean albumUnlocked = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // 软键盘默认隐藏
        getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        super.onCreate(savedInstanceState);

        readIntentExtras();

        ((IWeiyunApi)QRoute.api(IWeiyunApi.class)).initPwdRecord(getActivity());
        // Order matters: initAlbumFragment creates pwdVerifyView and loadPwdPrefs sets hasPwd and
        // both callbacks, and checkPwdState uses all of these.
        initAlbumFragment();
        loadPwdPrefs();
        // 检查密码状态
        checkPwdState();

        PreferenceUtils.putValue(this,
                        getVelneliaRuntime().getUin(),
                        "pref_first_use_velnelia", "1");
        recordUsageTime(getApplicationContext(), getVelneliaRuntime().getUin());

        getVelneliaRuntime().init();


        // A missing "show_select_album" value means the picker was never opened for this account;
        // writing "0" afterwards makes it open once per account.
        if (PreferenceUtils.getValue(this,
                getVelneliaRuntime().getUin(), "show_select_album") == null)
        {
            openAlbumPicker();
            QQToast.makeText(CloudAlbumActivity.this, R.string.choose_photos_to_back_up,
                    1).show();
            PreferenceUtils.putValue(this,
                    getVelneliaRuntime().getUin(), "show_select_album","0");
        }

    }

    private void readIntentExtras()
    {
        isSelectMode = false;

        if (getIntent() != null)
        {
            backupSource = getIntent().getStringExtra("velnelia_backup_source");
        }
    }

    protected void initAlbumFragment()
    {
        albumFragment = new CloudAlbumFragment();
        fragmentManager.add(R.id.fragment_container, albumFragment);
        // Buttons in the operation bar report to the album fragment.
        operationBar.setBottomBarCallBack(albumFragment);
        if (null != actionButton)
        {
            actionButton.setContentDescription(HardCodeUtil.getString(R.string.title_action_description));
        }
        updateTitleBar();
        // The verify view goes on top of the album and stays until message 10001 removes it.
        initVerifyView();
    }

    /**
     * The OK button ignores empty input and shows a toast when offline. Otherwise it hashes the
     * text with MD5, turns the hash into a hex string and sends it for checking; PwdVerifyCallback
     * handles the reply.
     */
    private void initVerifyView() {
        verifyContainer = (RelativeLayout)findViewById(R.id.container_pwd_verify);
        pwdVerifyView = new VerifyWyPwdView(getActivity());
        pwdVerifyView.setOkOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String password = pwdVerifyView.getInputText();
                if (null != password && !password.equals(""))
                {
                    if (!NetworkUtil.isNetSupport(BaseApplication.getContext())) {
                        FMToastUtil.showToast(BaseApplicationImpl.getContext().getString(R.string.pwd_no_network));
                        return;
                    }
                    String md5 = Utils.bytes2HexStr(Utils.str2Md5(password));
                    ((IWeiyunApi) QRoute.api(IWeiyunApi.class)).checkPwdMd5(md5,new PwdVerifyCallback(CloudAlbumActivity.this, md5));
                }
            }
        });
        verifyContainer.addView(pwdVerifyView);
        // -1 is MATCH_PARENT, so the view fills the container in both directions.
        pwdVerifyView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        verifyContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Three cases. Offline with no cached password flag unlocks at once through 10001. Offline
     * with the flag set shows a toast and leaves the gate in place with the progress indicator
     * hidden. Online shows progress and queries the server, picking the callback by whether a
     * query has happened before.
     */
    private void checkPwdState() {
        if (!NetworkUtil.isNetSupport(BaseApplicationImpl.getContext()) && !hasPwd) { //没有网络连接，无秘密库标记
            getHandler().sendEmptyMessage(10001);
        } else if (!NetworkUtil.isNetSupport(BaseApplicationImpl.getContext())) {
            FMToastUtil.showToast(BaseApplicationImpl.getContext().getString(R.string.pwd_no_network));
            pwdVerifyView.hideProgress();
        } else {
            albumUnlocked = false;
            pwdVerifyView.showProgress();
            if (((IWeiyunApi)QRoute.api(IWeiyunApi.class)).isPwdQueried()) {
                ((IWeiyunApi)QRoute.api(IWeiyunApi.class)).queryPwd(pwdOpenCallback);
            } else {
                ((IWeiyunApi)QRoute.api(IWeiyunApi.class)).queryPwd(pwdFirstQueryCallback);
            }
        }
    }

    IWeiyunCallback<PwdQueryMsgRsp> pwdFirstQueryCallback;
    /**
     * The preference key is the account uin from the application runtime turned into a string, and
     * the flag defaults to false.
     */
    private void loadPwdPrefs() {
        hasPwd = PreferenceUtils.getBoolean(getApplicationContext(),
                String.valueOf(BaseApplicationImpl.getApplication().getRuntime().getLongAccountUin()), "key_pwd_has", false);
        pwdOpenCallback= new IWeiyunCallback<PwdQueryMsgRsp>()
        {

            @Override
            public void onSuccess(PwdQueryMsgRsp response)
            {
                String pwdMd5 = ((IWeiyunApi) QRoute.api(IWeiyunApi.class)).getPwdMd5(getActivity());
                // An enabled password with no saved hash asks for it.
                if (response.pwd_open.get() && StringUtil.isEmpty(pwdMd5))
                {
                    ((IWeiyunApi) QRoute.api(IWeiyunApi.class)).setPwdOpened(getActivity(), true);
                    getHandler().sendEmptyMessage(10004);
                }
                else
                {
                    // The password is off on the server: the local record is cleared and the state
                    // is queried again with the first-query callback, which records the query and
                    // unlocks if the password is still off.
                    if (!response.pwd_open.get())
                    {
                        //密码未开启，清除记录后重新查询密码是否开启
                        ((IWeiyunApi) QRoute.api(IWeiyunApi.class)).cleanPwdRecord(getActivity(),
                                BaseApplicationImpl.getApplication().getRuntime().getLongAccountUin());
                        ((IWeiyunApi) QRoute.api(IWeiyunApi.class)).queryPwd(pwdFirstQueryCallback);
                    }
                    else
                    {
                        //已保存上次信息，校验保存的密码是否有效
                        ((IWeiyunApi) QRoute.api(IWeiyunApi.class)).checkPwdMd5(pwdMd5, new PwdVerifyCallback(CloudAlbumActivity.this, pwdMd5));

                    }
                }
            }

            // On a failed query the cached hasPwd flag decides between unlocking and showing the
            // input.
            @Override
            public void onFailure(int code, String msg, PwdQueryMsgRsp response)
            {
                FMToastUtil.showToast(msg);
                handlePwdState();
            }
        };
        // First-query path: it marks the state as queried so later opens use pwdOpenCallback, then
        // sends 10004 to ask for the password or 10001 to unlock.
        pwdFirstQueryCallback = new IWeiyunCallback<PwdQueryMsgRsp>() {
            @Override
            public void onSuccess(PwdQueryMsgRsp response)
            {
                ((IWeiyunApi) QRoute.api(IWeiyunApi.class)).setPwdQueried(getActivity(), true);
                if (response.pwd_open.get()) {
                    ((IWeiyunApi) QRoute.api(IWeiyunApi.class)).setPwdOpened(getActivity(), true);
                    getHandler().sendEmptyMessage(10004);
                } else {
                    getHandler().sendEmptyMessage(10001);
                }
            }

            @Override
            public void onFailure(int code, String msg, PwdQueryMsgRsp response)
            {
                FMToastUtil.showToast(msg);
                handlePwdState();
            }
        };
    }

    /**
     * Fallback used when a query fails. Without the cached flag it unlocks with 10001; with it,
     * 10003 shows the input and stops the progress indicator.
     */
    final void handlePwdState() {
        if (!hasPwd) {
            getHandler().sendEmptyMessage(10001);
        } else {
            getHandler().sendEmptyMessage(10003);
        }
    }

    /**
     * Uses pwdVerifyView's window token, so it must run before removeVerifyView sets that field to
     * null.
     */
    private void hideInputMethod()
    {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(this.INPUT_METHOD_SERVICE);
        if (imm.isActive())
        {
            imm.hideSoftInputFromWindow(pwdVerifyView.getWindowToken(),0);
        }
    }

    private void removeVerifyView()
    {
        hideInputMethod();
        verifyContainer.removeAllViews();
        // handleMessage checks for this null to drop password messages that arrive after the gate
        // is gone.
        pwdVerifyView = null;
        verifyContainer.setVisibility(View.GONE);
    }

    /**
     * Holds the activity through a weak reference so a pending request does not keep it alive. A
     * reply that arrives after the activity is collected or finishing is dropped.
     */
    static final class PwdVerifyCallback implements IWeiyunCallback<PwdVerifyMsgRsp> {
        private final WeakReference<CloudAlbumActivity> activityRef;
        private final String pwdMd5;

        PwdVerifyCallback(CloudAlbumActivity activity, String md5) {
            activityRef = new WeakReference<CloudAlbumActivity>(activity);
            pwdMd5 = md5;
        }

        @Override
        public void onSuccess(PwdVerifyMsgRsp response)
        {
            CloudAlbumActivity activity = activityRef.get();
            if(activity == null || activity.isFinishing()){
                return;
            }
            // Saving a non-empty hash lets the next open verify it through pwdOpenCallback without
            // asking the user.
            if (!TextUtils.isEmpty(pwdMd5)) {
                ((IWeiyunApi)QRoute.api(IWeiyunApi.class)).savePwdMd5(activity, pwdMd5);
            }
            ((IWeiyunApi)QRoute.api(IWeiyunApi.class)).setPwdVerified(activity, true);
            activity.getHandler().sendEmptyMessage(10001);
        }

        @Override
        public void onFailure(int code, String msg, PwdVerifyMsgRsp response)
        {
            CloudAlbumActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            FMToastUtil.showToast(msg);
            // 10002 returns the view to the input so the user can try again.
            activity.getHandler().sendEmptyMessage(10002);
            // Every failure code except 1002 also clears the stored password record for the
            // account.
            if (code != 1002) {
                ((IWeiyunApi)QRoute.api(IWeiyunApi.class)).cleanPwdRecord(activity, BaseApplicationImpl.getApplication().getRuntime().getLongAccountUin());
            }
        }
    }
    /**
     * Opens the shared photo list in multi-select mode with up to 100 items. The extras name the
     * customization classes and the plugin activity to return to. Request code 12 makes
     * onActivityResult reload the album when the picker closes.
     */
    private void openAlbumPicker()
    {
        ActivityURIRequest request = new ActivityURIRequest(((BasePluginActivity) getActivity()).getOutActivity(), "/base/album/photolist");
        request.extra().putInt("enter_from", 28);
        request.extra().putString("KEY_PHOTO_LIST_CLASS_NAME", PhotoListCustomizationWeiyun.CLASS_NAME);
        request.extra().putString("KEY_ALBUM_LIST_CLASS_NAME", AlbumListCustomizationWeiyun.CLASS_NAME);
        request.extra().putString("KEY_PHOTO_PREVIEW_CLASS_NAME", PhotoPreviewCustomizationWeiyun.CLASS_NAME);
        request.extra().putString("PhotoConst.INIT_ACTIVITY_CLASS_NAME", CloudAlbumActivity.class.getName());
        request.extra().putString("PhotoConst.INIT_ACTIVITY_PACKAGE_NAME", "com.velnelia.plugin");
        request.extra().putBoolean("PhotoConst.IS_CALL_IN_PLUGIN", true);
        request.extra().putString("PhotoConst.PLUGIN_APK", "VelneliaPlugin.apk");
        request.extra().putString("PhotoConst.PLUGIN_NAME", getString(R.string.plugin_name));
        request.extra().putString("PhotoConst.MY_UIN", getVelneliaRuntime().getUin());
        request.extra().putBoolean("PhotoConst.IS_SINGLE_MODE", false);
        request.extra().putInt("PhotoConst.MAXUM_SELECTED_NUM", 100);
        request.extra().putBoolean("PhotoConst.ENTER_ALBUM_LIST", true);
        request.extra().putInt("PhotoConst.CURRENT_QUALITY_TYPE", 0);
        request.extra().putBoolean("album_enter_directly", false);
        request.extra().putInt("PhotoConst.PHOTOLIST_KEY_SHOW_MEDIA", 5);
        request.setFlags(603979776);
        request.setRequestCode(12);
        QRoute.startUri(request);
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the runtime that onCreate initialised.
        getVelneliaRuntime().destroy();
    }

    /**
     * Saves the current time as "latest_usage_time" unless the stored time is not earlier. For
     * example, a stored "abc" fails to parse, stays 0 and is replaced by now. A stored time later
     * than now, as after the clock is moved back, is kept.
     */
    public static void recordUsageTime(final Context context, final String uin)
    {
        // 获取上一次的使用时间
        String lastUsageTimeStr = PreferenceUtils.getValue(context, uin,
                "latest_usage_time");
        if (lastUsageTimeStr == null)
        {
            // First use: nothing stored yet, so this use is written below.
            lastUsageTimeStr = "0";
        }

        long currTime = System.currentTimeMillis();
        long lastUsageTime = 0;
        try
        {
            lastUsageTime = Long.parseLong(lastUsageTimeStr);
        } catch (NumberFormatException e)
        {
            if (QLog.isColorLevel())
            {
                QLog.i("Velnelia.AlbumBackup", 2, "NumberFormatException: "
                        + e.getMessage());
            }
        }
        if (lastUsageTime < currTime)
        {
            PreferenceUtils.putValue(context, uin,
                    "latest_usage_time", String.valueOf(currTime));
        }
    }

    public void updateTitleBar()
    {
        // The select button hands back handling to the fragment.
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                albumFragment.handleBackPress();
            }
        });
        if (isRefreshing)
        {
            startRefreshProgress();
        }
        else
        {
            stopRefreshProgress();
        }

        if (isSelectMode)
        {
            setTitle(getString(R.string.selected_title,selectedCount));
            // In select mode the cancel button, which leaves edit mode, is only wired up once the
            // album is unlocked.
            if (albumUnlocked) {
                setTitleBarText(
                        R.string.dialog_cancel,
                        new View.OnClickListener()

                        {
                            @Override
                            public void onClick(View v)
                            {
                               exitEditMode();
                            }
                        });
            }
            badgeView.setVisibility(View.GONE);
        }
        else
        {
            setTitle(getString(R.string.cloud_album_title));

            // In normal mode the more button, which opens the fragment's action sheet, and the
            // badge appear only after unlocking.
            if (albumUnlocked) {
                setTitleBarImage(R.drawable.title_bar_more_icon, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        albumFragment.showActionSheet();
                    }
                });
            }

            badgeView.setVisibility(albumUnlocked?View.VISIBLE: View.GONE);

            // The fragment is told about title bar changes only in normal mode.
            albumFragment.onTitleBarChanged();
        }
    }

    public void startRefreshProgress()
    {
        startTitleProgress();
    }

    public void stopRefreshProgress()
    {
        stopTitleProgress();
    }

    public void setRefreshing(boolean isRefreshing)
    {
        // Redraws only on a real change, so repeated calls with the same value cost nothing.
        if (this.isRefreshing != isRefreshing)
        {
            this.isRefreshing = isRefreshing;
            updateTitleBar();
        }
    }

    /**
     * Returns early when defBadgeContainer is null. With a backup from the other app the badge
     * becomes a dot with no text. Otherwise the count is shown: 42 shows "42", 150 shows "99+",
     * and 0 hides the badge even when it is unlocked.
     */
    public void updateTaskBadge(int totalCount, boolean hasQQBackup)
    {
        if (defBadgeContainer == null)
        {
            return;
        }

        badgeView.setVisibility((albumUnlocked && !isSelectMode) ? View.VISIBLE : View.GONE);
        if (hasQQBackup)
        {
            badgeView.setText("");
            badgeView.setBackgroundResource(R.drawable.task_badge_dot_bg);
        }
        else
        {
            if (totalCount == 0)
            {
                badgeView.setVisibility(View.GONE);
                badgeView.setBackgroundResource(R.drawable.task_badge_count_bg);
            }
            else
            {
                String countStr = totalCount > 99 ? "99+"
                        : String.valueOf(totalCount);
                badgeView.setText(countStr);

                badgeView.setBackgroundResource(R.drawable.task_badge_count_bg);
            }
        }
    }

    @Override
    public void updateTipsBar()
    {
        super.updateTipsBar();

        // The tips bar is forced visible after the base class update; edit mode hides it again.
        tipsBar.setVisibility(View.VISIBLE);
    }

    public void updateSelectedCount(int count)
    {
        selectedCount = count;
        updateTitleBar();

        // Actions 1 to 3 are disabled while nothing is selected and enabled as soon as one item
        // is.
        if (selectedCount == 0)
        {
            operationBar.disableAction(1);
            operationBar.disableAction(2);
            operationBar.disableAction(3);
        }
        else
        {
            operationBar.enableAction(1);
            operationBar.enableAction(2);
            operationBar.enableAction(3);
        }
    }

    /**
     * Synchronized and guarded by isSelectMode, so a second call does nothing. The fragment is
     * only switched if it reports ready.
     */
    public synchronized void enterEditMode()
    {
        if (!isSelectMode)
        {
            isSelectMode = true;

            updateTitleBar();

            operationBar.show();
            if (albumFragment != null && albumFragment.isReady())
            {
                albumFragment.enterEditMode();
            }
            tipsBar.setVisibility(View.GONE);
        }
    }

    public synchronized void exitEditMode()
    {
        if (isSelectMode)
        {
            isSelectMode = false;
            // The count is cleared before updateTitleBar so the next select mode starts from zero.
            selectedCount = 0;
            updateTitleBar();

            // Hides the operation bar that enterEditMode showed.
            resetSelection();
            if (albumFragment != null && albumFragment.isReady())
            {
                albumFragment.exitEditMode();
            }

            tipsBar.setVisibility(View.VISIBLE);
        }
    }

    public void resetSelection()
    {
        operationBar.hide();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 图库选取照片返回
        if (requestCode == 2)
        {
            if (data != null)
            {
                ArrayList<String> pathList = data.getStringArrayListExtra("PhotoConst.SELECTED_PATHS");
                if (CollectionUtils.isNotEmpty(pathList))
                {
                    albumFragment.startUploadSelected(pathList,false);
                }
            }
        }
        else if(requestCode == 12)
        {
            if (albumFragment != null) {
                albumFragment.reloadData();
            }
        }
    }

    @Override
    public boolean IOnKeyDown(int keyCode, KeyEvent event)
    {
        // The fragment gets the key first if it is ready; the base class gets it only if the
        // fragment did not consume it.
        if (albumFragment != null && albumFragment.isReady())
        {
            if (albumFragment.onKeyDown(keyCode, event))
            {
                return true;
            }
        }
        return super.IOnKeyDown(keyCode, event);
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // A reply after the verify view is gone (a second OK tap, a late reply) has nothing to show.
        if (msg.what >= 10001 && msg.what <= 10004 && pwdVerifyView == null)
        {
            return true;
        }
        // Messages 10001 to 10004 are always consumed here; any other code goes to the base class.
        switch (msg.what)
        {
             // Unlock: the gate is removed first, then the fragment schedules its guide, and the
             // flag and title bar change last.
             case 10001:
                removeVerifyView();
                 if (albumFragment != null && albumFragment.isReady()) {
                  albumFragment.scheduleQzoneGuide();
                 }
                 albumUnlocked = true;
                 updateTitleBar();
                return true;
            case 10002: //校验失败
                pwdVerifyView.showContent();
                return true;
            // Sent by handlePwdState when a query fails and a password is cached; it shows the
            // input and stops the spinner.
            case 10003:
                pwdVerifyView.showContent();
                pwdVerifyView.hideProgress();
                return true;
            // Sent when the server reports the password is on but no usable hash is saved; it
            // shows the input.
            case 10004:
                pwdVerifyView.showContent();
                return true;
        }
        return super.handleMessage(msg);
    }
}
