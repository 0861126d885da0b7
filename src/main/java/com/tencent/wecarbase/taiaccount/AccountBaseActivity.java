/*
 * Base screen for account login that switches between a loading spinner, a failure view, a QR code
 * and the signed-in user's nickname and avatar by toggling container visibility. The show* methods
 * need initBase() to have run after the layout is set, because only it assigns the view fields.
 * onLoginSucc takes a LoginUser and picks the path. An expired token fetches an auth code image
 * off the UI thread, a logged-in user shows the profile after 500 ms, and otherwise a new CodeInfo
 * becomes a QR code. Worker results return through runOnUiThread. hasShowQrCode links showing a
 * code to close(), which finishes the screen two seconds later.
 */
package com.tencent.wecarbase.taiaccount;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.wecarbase.BaseActivity;
import com.tencent.wecarbase.account.request.AccountRequestManager;
import com.tencent.wecarbase.client.model.CodeInfo;
import com.tencent.wecarbase.client.model.LoginStatus;
import com.tencent.wecarbase.client.model.LoginUser;
import com.tencent.wecarbase.client.model.UserInfo;
import com.tencent.wecarbase.common.concurrent.TaskExecutor;
import com.tencent.wecarbase.utils.DensityUtils;
import com.tencent.wecarbase.utils.LogUtils;
import com.tencent.wecarbase.utils.OreoOrientationHelper;
import com.tencent.wecarbase.utils.Platform;
import com.tencent.wecarbase.utils.QrCodeUtils;
import com.tencent.wecarbase.utils.ResourceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class AccountBaseActivity extends BaseActivity {

    protected ImageView mCloseBtn;
    /**
     * Built in initImageLoader with memory and disk caching, RGB_565 and rounded corners;
     * loadImage applies it to the avatar.
     */
    protected DisplayImageOptions optionsCircle;
    protected Animation mCircleAnim;
    protected Platform mPlatform;
    protected View loadingQrcodeContainer;
    protected View userInfoContainer;
    protected FrameLayout qrcodeContainer;
    protected ImageView loginQrcodeImageView;
    protected RelativeLayout loadFailContainer;
    protected LinearLayout loadingContainer;
    protected ImageView loadingImageView;
    protected ImageView avatarImageView;
    protected TextView nicknameTextView;
    protected TextView logoutTextView;
    protected TextView bottomTextView;
    /**
     * mOldUserInfo and mOldCodeInfo hold toString() of the last UserInfo and CodeInfo seen by
     * onLoginSucc, so an identical repeated update doesn't redraw; onResume clears both.
     */
    protected String mOldUserInfo;
    protected String mOldCodeInfo;
    protected String pkgName;
    protected String from;
    protected boolean shouldOpenQQBind; //是否需要打开 登录态 qq绑定引导页面
    /**
     * Set once a QR image is on screen. close() schedules finish only while it is true and resets
     * it, and onLoginSucc skips refetching the auth code while it is true.
     */
    protected boolean hasShowQrCode = false;
    /**
     * Created during construction on the main thread, so the delayed finish from close() runs
     * there.
     */
    protected Handler finishHandler = new Handler();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only on API 26 exactly, and only for translucent or floating windows, the orientation
        // fix runs before super.onCreate; setRequestedOrientation below is blocked under the same
        // condition.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && OreoOrientationHelper.isTranslucentOrFloating(this)) {
            boolean result = OreoOrientationHelper.fixOrientation(this);
            LogUtils.i(TAG, "onCreate fixOrientation when Oreo, result = " + result);
        }
        super.onCreate(savedInstanceState);
        // Window features must be requested before a content view is set, so subclasses set their
        // layout after this super call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initImageLoader();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Refreshes pkgName, from and shouldOpenQQBind from the new intent before handing it to
        // the superclass.
        parseIntentExtras(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && OreoOrientationHelper.isTranslucentOrFloating(this)) {
            LogUtils.i(TAG, "avoid calling setRequestedOrientation when Oreo.");
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    private android.app.ProgressDialog progressDialog;

    /** Finds the screen's views; each account screen calls it after setting its content view. */
    protected void initViews() {
    }

    /** Hooks the screen's click listeners to its views. */
    protected void registerLinstners() {
    }

    /**
     * Reuses one non-cancelable dialog across calls, replacing only its message; it does nothing
     * once the activity is finishing.
     */
    protected void showProgress(String message) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new android.app.ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Does nothing if showProgress never ran or the dialog is already hidden.
     */
    protected void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Must run after the layout is set, since each view is found by an id looked up by name
     * through ResourceUtils. Every show* method and showUserInfo dereferences these fields.
     */
    protected void initBase(){
        parseIntentExtras(getIntent());
        initCloseButton();

        loadingQrcodeContainer = findViewById(ResourceUtils.getIdentifier("loading_qrcode_container", "id"));
        userInfoContainer = findViewById(ResourceUtils.getIdentifier("user_info_container", "id"));
        qrcodeContainer = (FrameLayout) findViewById(ResourceUtils.getIdentifier("qrcode_container", "id"));
        loginQrcodeImageView = (ImageView) findViewById(ResourceUtils.getIdentifier("login_qrcode_iv", "id"));
        loadFailContainer = (RelativeLayout) findViewById(ResourceUtils.getIdentifier("load_fail_container", "id"));
        loadingContainer = (LinearLayout) findViewById(ResourceUtils.getIdentifier("loading_container", "id"));
        loadingImageView = (ImageView) findViewById(ResourceUtils.getIdentifier("loading_iv", "id"));
        avatarImageView = (ImageView) findViewById(ResourceUtils.getIdentifier("avatar_iv", "id"));
        nicknameTextView = (TextView) findViewById(ResourceUtils.getIdentifier("nickname_tv", "id"));
        logoutTextView = (TextView) findViewById(ResourceUtils.getIdentifier("logout_tv", "id"));
        bottomTextView = (TextView) findViewById(ResourceUtils.getIdentifier("tips_tv", "id"));



    }

    /**
     * Any exception while reading extras is swallowed. The finally block still fills defaults, so
     * pkgName and from are never empty afterward: pkgName falls back to a fixed package name and
     * from to "others". A null intent keeps earlier values before the same defaults apply.
     */
    private void parseIntentExtras(Intent intent) {
        try {
            if (null != intent) {
                pkgName = intent.getStringExtra("pkgName");
                from = intent.getStringExtra("from");
                shouldOpenQQBind = intent.getBooleanExtra("shouldOpenQQBind", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (TextUtils.isEmpty(pkgName)) {
                pkgName = "com.tencent.taiservice";
            }
            if (TextUtils.isEmpty(from)) {
                from = "others";
            }
        }
    }

    private void initCloseButton() {
        mCloseBtn = (ImageView) findViewById(ResourceUtils.getIdentifier("close_btn", "id"));

        // The button is restyled only when one of the two Platform checks is true. It gets the
        // blue back icon, or the yellow one when the launching intent's from extra equals "news",
        // plus margins and size from dimension resources. Elsewhere the layout's own icon and size
        // stay.
        if(Platform.isGuangQi() || Platform.isGuangQiNew()) {
            mCloseBtn.setImageResource(ResourceUtils.getIdentifier("wbsdk_btn_back_blue", "drawable"));
            mCloseBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Reads from again from getIntent() into a local that shadows the field, with "others"
            // as the default.
            String from = "others";
            Intent intent = getIntent();
            if (intent != null) {
                try {
                    if (intent.hasExtra("from")) {
                        from = intent.getStringExtra("from");
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            if (from.equals("news")) {
                mCloseBtn.setImageResource(ResourceUtils.getIdentifier("wbsdk_btn_back_yellow", "drawable"));
            }

            // The cast requires the button's parent to be a RelativeLayout; width and height both
            // come from back_btn_width, so the button is square.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCloseBtn.getLayoutParams();
            layoutParams.setMargins(DensityUtils.dip2px(this, getResources().getDimension(ResourceUtils.getIdentifier("back_btn_margin_left", "dimen"))), DensityUtils.dip2px(this, getResources().getDimension(ResourceUtils.getIdentifier("back_btn_margin_top", "dimen"))), 0, 0);
            layoutParams.width = DensityUtils.dip2px(this, getResources().getDimension(ResourceUtils.getIdentifier("back_btn_width", "dimen")));
            layoutParams.height = DensityUtils.dip2px(this, getResources().getDimension(ResourceUtils.getIdentifier("back_btn_width", "dimen")));
            mCloseBtn.setLayoutParams(layoutParams);
        }
        mCloseBtn.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }

                });
    }

    /**
     * Shows the spinner state inside the loading/QR container, hiding user info, failure and QR
     * views; the rotate animation is loaded once and reused on later calls.
     */
    protected void showLoadingLayout(){
        userInfoContainer.setVisibility(View.GONE);
        loadingQrcodeContainer.setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.VISIBLE);
        loadFailContainer.setVisibility(View.GONE);
        qrcodeContainer.setVisibility(View.GONE);
        if (mCircleAnim == null) {
            mCircleAnim = AnimationUtils.loadAnimation(this, ResourceUtils.getIdentifier("wbsdk_anim_round_rotate", "anim"));
        }
        loadingImageView.startAnimation(mCircleAnim);
    }

    /**
     * Only stops the spinner animation and leaves visibility to the caller, which is why each
     * other layout method calls it first.
     */
    protected void dismissLoading(){
        loadingImageView.clearAnimation();
    }

    protected void showErrorLayout(){
        dismissLoading();
        userInfoContainer.setVisibility(View.GONE);
        loadingQrcodeContainer.setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.GONE);
        qrcodeContainer.setVisibility(View.GONE);
        loadFailContainer.setVisibility(View.VISIBLE);
    }

    /**
     * For worker threads such as the auth code task, since views may only be changed on the UI
     * thread.
     */
    protected void showErrorLayoutOnUIThread(){
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showErrorLayout();
            }
        });
    }

    protected void showQrCodeLayout(){
        dismissLoading();
        userInfoContainer.setVisibility(View.GONE);
        loadingQrcodeContainer.setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.GONE);
        loadFailContainer.setVisibility(View.GONE);
        qrcodeContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Only toggles the two outer containers; the inner loading, failure and QR views keep their
     * last state behind the hidden loadingQrcodeContainer.
     */
    protected void showUserInfoLayout(){
        dismissLoading();
        userInfoContainer.setVisibility(View.VISIBLE);
        loadingQrcodeContainer.setVisibility(View.GONE);
    }

    /**
     * A null status or user shows the failure view instead. Otherwise it fills nickname and
     * avatar, then calls close(), which finishes the screen after 2 s only if a QR code was shown
     * earlier. A screen opened on an already logged-in user therefore stays open.
     */
    protected void showUserInfo(final LoginStatus loginStatus, final UserInfo userInfo){
        if(loginStatus == null || userInfo == null){
            showErrorLayout();
            return;
        }
        showUserInfoLayout();
        nicknameTextView.setText(userInfo.getNickname());
        loadImage(userInfo.getHeadimgurl(), avatarImageView);
        close();
    }

    /**
     * Sets the default avatar first so an earlier image doesn't linger while the loader fetches
     * path; a failed load switches to wbsdk_ic_head_default through optionsCircle.
     */
    protected void loadImage(String path, ImageView imageView){
        imageView.setImageResource(ResourceUtils.getIdentifier("tai_sdk_account_center_avator_default", "drawable"));
        ImageLoader.getInstance().displayImage(path, imageView, optionsCircle);
    }

    /**
     * Wraps a bare user id in a new UserInfo so the worker can read it back with getUserid().
     */
    protected void showAuthQrCode(String userId) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserid(userId);
        showAuthQrCode(userInfo);
    }

    /**
     * Empty here; showAuthQrCode itself sets no image, so the decoded bitmap reaches the screen
     * only through an override of this method.
     */
    protected void readyShowAuthCode(UserInfo userInfo, Bitmap bitmap) {

    }

    /**
     * Runs the request and blocking stream read on TaskExecutor, then returns to the UI thread to
     * pass on the bitmap, show the QR layout and set hasShowQrCode.
     */
    protected void showAuthQrCode(final UserInfo userInfo){
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    InputStream in = AccountRequestManager.getInstance().requestAuthQrCode(userInfo.getUserid()).getInputStream();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    int len = 0;
                    byte[] bs = new byte[512];
                    // Copies the stream in 512-byte chunks until read returns 0 or -1; e.g. a
                    // 1300-byte image arrives as 512 + 512 + 276.
                    while ((len = in.read(bs, 0, bs.length)) > 0) {
                        stream.write(bs, 0, len);
                    }
                    byte[] imageBytes = stream.toByteArray();
                    in.close();
                    stream.close();

                    // An empty body shows the failure view without decoding.
                    if (imageBytes.length < 1) {
                        showErrorLayoutOnUIThread();
                        return;
                    }
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            readyShowAuthCode(userInfo, bitmap);
                            showQrCodeLayout();
                            hasShowQrCode = true;
                        }

                    });

                } catch (Exception e) {
                    // Any exception from the request, read or decode lands here and shows the
                    // failure view on the UI thread.
                    e.printStackTrace();
                    showErrorLayoutOnUIThread();
                }
            }

        });
    }

    /**
     * A null CodeInfo or empty ticket shows the failure view. Code type 2 treats the ticket as an
     * image address loaded by ImageLoader. Any other type encodes the ticket text into an 800x800
     * QR image with a logo, written to qr_code.jpg and read back.
     */
    protected void showQrCode(final CodeInfo codeInfo) {
        if(codeInfo == null || TextUtils.isEmpty(codeInfo.getTicket())){
            showErrorLayout();
            return;
        }
        if(codeInfo.getCodeType() == 2){
            // Failure and cancellation both show the failure view; only completion marks the code
            // as shown and calls readyShowQrCode before the layout switch.
            ImageLoader.getInstance().displayImage(codeInfo.getTicket(), loginQrcodeImageView, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    LogUtils.d(TAG, "start load image!");
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    showErrorLayout();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    hasShowQrCode = true;
                    readyShowQrCode();
                    showQrCodeLayout();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    showErrorLayout();
                }

            });
        } else{
            // The file goes under the app's external files dir, else the internal files dir, else
            // the external storage root; each call overwrites the same qr_code.jpg.
            String fileRoot = getFileRootPath(AccountBaseActivity.this);
            if (TextUtils.isEmpty(fileRoot)) {
                LogUtils.d(TAG, "showQrCode fileRoot isEmpty! ");
                fileRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            final String filePath = fileRoot + File.separator + "qr_code.jpg";
            TaskExecutor.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), ResourceUtils.getIdentifier("tai_sdk_account_center_qrcode_logo", "drawable"));
                    // Generation and the file write happen on the worker; the written file is
                    // decoded back on the UI thread just before display.
                    final boolean sucess = QrCodeUtils.createQrCodeImage(codeInfo.getTicket(), 800, 800, logoBitmap, filePath);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (sucess) {
                                hasShowQrCode = true;
                                loginQrcodeImageView.setImageBitmap(BitmapFactory.decodeFile(filePath));
                                readyShowQrCode();
                                showQrCodeLayout();
                            } else {
                                LogUtils.d(TAG, "二维码生成异常，展示错误页面");
                                showErrorLayout();
                            }
                        }

                    });
                }

            });
        }
    }
    
    // 优先使用外部存储的应用目录，否则使用内部文件目录
    private String getFileRootPath(Context context) {
        // The external dir is used only when storage is mounted. An exception or null result falls
        // through to getFilesDir, and null is returned if that is null too.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File file = context.getExternalFilesDir(null);
                if (file != null) {
                    return file.getAbsolutePath();
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "getFileRoot ，getExternalFilesDir error.");
            }
        }
        return (context.getFilesDir() != null) ? context.getFilesDir().getAbsolutePath() : null;
    }

    /**
     * Empty hook called after a login QR code is ready and before the QR layout shows.
     */
    protected void readyShowQrCode(){
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing both caches makes the first onLoginSucc after returning to the screen redraw
        // even if the data is unchanged.
        mOldUserInfo = null;
        mOldCodeInfo = null;
    }

    /**
     * A null status shows the failure view. A logged-in user with an expired token fetches an auth
     * code unless one is already shown. An unexpired token shows the profile 500 ms later if the
     * user's toString() changed. With no logged-in user, a changed CodeInfo becomes a QR code.
     * Both caches are then refreshed in every case, so a second call with the same codeInfo does
     * nothing.
     */
    protected void onLoginSucc(final LoginUser loginUser) {
        final LoginStatus loginStatus = loginUser.getLoginStatus();
        final CodeInfo codeInfo = loginUser.getCodeInfo();
        final UserInfo userInfo = loginUser.getUserInfo();
        if (loginStatus != null) {
            if (loginStatus.hasLoginUser()) {
                //已登录
                if (loginStatus.isTokenExpired()) {
                    //token过期，单独刷新信息
                    if (!hasShowQrCode) {
                        // If userInfo is null, reading its id inside the worker's try fails and
                        // the failure view is shown.
                        showAuthQrCode(userInfo);
                    }
                } else if (userInfo != null && !userInfo.toString().equals(
                        mOldUserInfo)) {
                    //显示用户信息
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs 500 ms later on the looper of the thread that called
                            // onLoginSucc, since new Handler() binds to that thread; exceptions
                            // from showUserInfo are logged, not rethrown.
                            LogUtils.d(TAG, "onLoginSucc ，showUserInfo in.");
                            try {
                                showUserInfo(loginStatus, userInfo);
                            }  catch (Exception e) {
                                LogUtils.e(TAG, "onLoginSucc error:" + Log.getStackTraceString(e));
                            }
                        }
                    }, 500);
                }
            } else if (codeInfo != null && !codeInfo.toString().equals(mOldCodeInfo)) {
                //未登录，显示二维码
                showQrCode(codeInfo);
            }

        } else {
            showErrorLayout();
        }

        // Updated even when nothing was shown, so a CodeInfo seen while logged in is not redrawn
        // after a later logout unless it changes.
        mOldUserInfo = (userInfo == null) ? null : userInfo.toString();
        mOldCodeInfo = (codeInfo == null) ? null : codeInfo.toString();
    }

    private void initImageLoader() {
        // The loader is a process-wide singleton, so only the first activity configures it: 2 MB
        // memory cache, 100 disk files, 30 s connect and 120 s read timeouts. optionsCircle is
        // rebuilt for each activity, with a 100 dp corner radius converted to pixels.
        if (!ImageLoader.getInstance().isInited()){
            ImageLoaderConfiguration builder = new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .memoryCacheSize(2 * 1024 * 1024).diskCacheFileCount(100)
                    .imageDownloader(new BaseImageDownloader(getApplicationContext(), 30 * 1000, 120 * 1000))//连接时间设置为30s
                    .writeDebugLogs().build();
            ImageLoader.getInstance().init(builder);
        }
        optionsCircle = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(DensityUtils.dip2px(this, 100.0F)))
                .showImageOnFail(ResourceUtils.getIdentifier("wbsdk_ic_head_default", "drawable"))
                .build();
    }

    /**
     * Does nothing unless a QR code was shown; clearing the flag first stops a second call from
     * queuing another finish.
     */
    protected void close(){
        if(hasShowQrCode){
            hasShowQrCode = false;
            finishHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    finish();
                }

            }, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending finish queued by close() so it cannot fire after destruction.
        finishHandler.removeCallbacksAndMessages(null);
    }

}
