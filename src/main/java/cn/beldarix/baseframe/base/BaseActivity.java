package cn.beldarix.baseframe.base;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import cn.beldarix.baseframe.R;
import cn.beldarix.baseframe.basebean.AdapterRefreshEvent;
import cn.beldarix.baseframe.basebean.BaseDataBean;
import cn.beldarix.baseframe.basebean.BasePageInfoBean;
import cn.beldarix.baseframe.basebean.BusEvent;
import cn.beldarix.baseframe.basebean.ResultBean;
import cn.beldarix.baseframe.util.FastClickUtil;
import cn.beldarix.baseframe.util.MyHttpObserverEntity;
import cn.beldarix.baseframe.util.MyHttpObserverList;
import cn.beldarix.baseframe.util.MyHttpObserverPageList;
import cn.beldarix.baseframe.util.MyHttpObserverString;
import cn.beldarix.baseframe.util.SharedPreferencesUtilKt;
import cn.beldarix.baseframe.util.ToastUtilKt;
import cn.beldarix.baseframe.widget.FootNoDataLayout;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Activity base class. onCreate sets the content view from getLayoutId(), wraps getEmptyLayout()
 * in an EmptyLayout, sets up the status bar and registers on EventBus; subclasses call their own
 * initView() after super.onCreate().
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    /**
     * The WeChat app id. The placeholder is the same one the app's WeChat calls use; the WeChat
     * entry activities (zennonix.hzy.app.wxapi) read their answers with it.
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final int REQUEST_CODE_START_PERMISSIONS = 1001;
    /**
     * Asked for by requestPermissions() when the app starts: location for the map and the lists
     * near the user, storage for photos and caches.
     */
    private static final String[] START_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private BaseActivity mContext;
    private EmptyLayout mEmptyLayout;
    private View mViewBottom;
    private ImmersionBar immersionBar;
    /**
     * Page numbering starts at 1.
     */
    private int pageNum = 1;
    private boolean isLastPage = true;
    /**
     * Set by shareContent while the user is in the share target; cleared once this activity and
     * its fragments have resumed, which drop their loading popups on the way.
     */
    private boolean isShare = false;
    private boolean isYixuanWushebei = false;
    private final CompositeSubscription mSubscription = new CompositeSubscription();
    private final PopupWindow mPopWindow = new PopupWindow();
    /**
     * Loading popup changes are posted here, in call order, so setLoading may be called from any
     * thread (upload progress comes from a worker thread).
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean isKeyBoardShow = false;
    private float slideDownX;
    private float slideDownY;
    private boolean isSlideFromEdge = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppManager.INSTANCE.addActivity(this);
        setContentView(getLayoutId());
        // Transparent status bar with dark text; the layout starts below it. Screens that draw
        // under the status bar set fitsSystemWindows(false) on immersionBar in their initView.
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true, 0.2f).fitsSystemWindows(true).init();
        mEmptyLayout = new EmptyLayout(this, getEmptyLayout(), 1);
        mEmptyLayout.setmRetryListener(new EmptyLayout.onRetryListener() {
            @Override
            public void retry() {
                BaseActivity.this.retry();
            }
        });
        mViewBottom = new FootNoDataLayout(this);
        createLoading();
        // Sticky events reach the subclasses' @Subscribe methods here, before their initView().
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isShare) {
            setLoading(false, true, false, 0);
            // Back from the share target: the share is reported, and the server credits its coins.
            if (isLoginOnly()) {
                addSub().add(getHttpApi().share().observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new HttpObserver<String>(this, this) {
                            @Override
                            public void next(@NonNull BaseResponse t) {
                            }
                        }));
            }
        }
    }

    @Override
    protected void onPostResume() {
        // The fragments resume in super.onPostResume and read isShare there.
        super.onPostResume();
        isShare = false;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        if (mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
        // Unsubscribes every request added through addSub, so no callback reaches a dead screen.
        mSubscription.clear();
        AppManager.INSTANCE.removeActivity(this);
        super.onDestroy();
    }

    /**
     * Gives EventBus a subscriber method, so registering never fails for a subclass without one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventInfo(BusEvent event) {
    }

    public abstract int getLayoutId();

    /**
     * The view that the loading, empty and error views cover.
     */
    public abstract View getEmptyLayout();

    public abstract void initView();

    /**
     * Called after requestPermissions() has been answered (or when nothing had to be asked).
     */
    public void initHandler() {
    }

    /**
     * Called by the error view; subclasses reload after calling super.
     */
    public void retry() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showLoading();
        }
    }

    /**
     * Opens the login screen; called on HTTP status 401 and by isNoLoginToLogin().
     */
    public abstract void startLoginFragment();

    /**
     * False turns off closing the screen with a swipe from the left edge.
     */
    public boolean supportSlideBack() {
        return true;
    }

    /**
     * Soft keyboard shown or hidden, after addOnSoftKeyBoardVisibleListener.
     */
    public void showKeyBoard(boolean isShow, int height) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (supportSlideBack()) {
            int width = getWindow().getDecorView().getWidth();
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    slideDownX = ev.getRawX();
                    slideDownY = ev.getRawY();
                    isSlideFromEdge = slideDownX < width / 20f;
                    break;
                case MotionEvent.ACTION_UP:
                    float dx = ev.getRawX() - slideDownX;
                    float dy = Math.abs(ev.getRawY() - slideDownY);
                    // A mostly horizontal swipe from the left edge over a third of the width.
                    if (isSlideFromEdge && dx > width / 3f && dy < dx / 2) {
                        isSlideFromEdge = false;
                        finish();
                        return true;
                    }
                    isSlideFromEdge = false;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // ---- getters used by the app as properties ----

    public BaseActivity getMContext() {
        return mContext;
    }

    public EmptyLayout getMEmptyLayout() {
        return mEmptyLayout;
    }

    /**
     * The "no more data" footer for HeaderRecyclerView.addFooterView.
     */
    public View getMViewBottom() {
        return mViewBottom;
    }

    public ImmersionBar getImmersionBar() {
        return immersionBar;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public boolean isLastPage() {
        return isLastPage;
    }

    public void setLastPage(boolean lastPage) {
        isLastPage = lastPage;
    }

    public boolean isShare() {
        return isShare;
    }

    public void setShare(boolean share) {
        isShare = share;
    }

    public boolean isYixuanWushebei() {
        return isYixuanWushebei;
    }

    public void setYixuanWushebei(boolean yixuanWushebei) {
        isYixuanWushebei = yixuanWushebei;
    }

    // ---- the logged-in user, from the stored login ----

    private SharedPreferences prefs() {
        return SharedPreferencesUtilKt.sharedPreferences(this);
    }

    /**
     * The logged-in user's id, 0 when nobody is logged in.
     */
    public int getUserID() {
        return SharedPreferencesUtilKt.getId(prefs());
    }

    public String getUserName() {
        return SharedPreferencesUtilKt.getName(prefs());
    }

    public String getUserPhone() {
        return SharedPreferencesUtilKt.getPhone(prefs());
    }

    public void setUserUrl(String url) {
        SharedPreferencesUtilKt.setUrl(prefs(), url);
    }

    public void setUserName(String name) {
        SharedPreferencesUtilKt.setName(prefs(), name);
    }

    /**
     * Logged in means a login token is stored; no side effect.
     */
    public boolean isLoginOnly() {
        return !TextUtils.isEmpty(getToken());
    }

    public boolean isLogin() {
        return isLoginOnly();
    }

    /**
     * True when logged in; otherwise opens the login screen and returns false.
     */
    public boolean isNoLoginToLogin() {
        if (isLoginOnly()) {
            return true;
        }
        startLoginFragment();
        return false;
    }

    public boolean isFastClick() {
        return FastClickUtil.INSTANCE.isFastClick();
    }

    // ---- BaseView ----

    @Override
    public void httpMessage(@NonNull String message) {
        BaseView.DefaultImpls.httpMessage(this, message);
    }

    @Override
    public void setFailView(String errorText) {
        if (mEmptyLayout != null) {
            mEmptyLayout.showError(errorText);
        }
    }

    @Override
    public boolean loadingIsVisible() {
        // With no EmptyLayout yet, loading counts as visible.
        return mEmptyLayout == null || mEmptyLayout.isShowLoading();
    }

    @NonNull
    @Override
    public String getToken() {
        return SharedPreferencesUtilKt.getToken(prefs());
    }

    @Override
    public void setLoading(final boolean isActive, final boolean isOutsideTouchable,
                           final boolean isShowProgress, final int progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isActive) {
                    showLoadingPopup(isOutsideTouchable, isShowProgress, progress);
                } else {
                    hideLoading();
                }
            }
        });
    }

    @Override
    public void setNoDataView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showEmpty();
        }
    }

    public void setNoDataView(int resId, String noDataText) {
        if (mEmptyLayout != null) {
            mEmptyLayout.showEmpty(resId, noDataText);
        }
    }

    public void showLoading() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showLoading();
        }
    }

    /**
     * Switches to the content only from the loading state; an empty or error view stays.
     */
    public void showContentView() {
        if (loadingIsVisible() && mEmptyLayout != null) {
            mEmptyLayout.showContent();
        }
    }

    private void createLoading() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_loading, null);
        mPopWindow.setContentView(contentView);
        mPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Transparent; a background also lets the back key dismiss a focusable popup.
        mPopWindow.setBackgroundDrawable(new ColorDrawable());
        mPopWindow.setAnimationStyle(android.R.style.Animation_Dialog);
    }

    private void showLoadingPopup(boolean isOutsideTouchable, boolean isShowProgress, int progress) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        TextView progressText = mPopWindow.getContentView().findViewById(R.id.base_loading_progress);
        progressText.setVisibility(isShowProgress ? View.VISIBLE : View.GONE);
        progressText.setText(progress + "%");
        if (mPopWindow.isShowing()) {
            return;
        }
        try {
            // Touchable: the popup takes focus and a tap on it hides it. Otherwise taps are
            // swallowed and the loading stays until setLoading(false).
            mPopWindow.setFocusable(isOutsideTouchable);
            mPopWindow.setOutsideTouchable(isOutsideTouchable);
            if (isOutsideTouchable) {
                mPopWindow.getContentView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideLoading();
                    }
                });
            } else {
                mPopWindow.getContentView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            mPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoading() {
        if (mPopWindow.isShowing()) {
            try {
                mPopWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // ---- HTTP ----

    public CompositeSubscription addSub() {
        return mSubscription;
    }

    public API getHttpApi() {
        return HttpClient.INSTANCE.create();
    }

    /**
     * Results are delivered on the main thread; the subscription is dropped in onDestroy.
     */
    public void requestApiPageList(Observable<? extends BaseResponse<? extends BasePageInfoBean<? extends BaseDataBean>>> api, IHttpResult httpResult) {
        addSub().add(((Observable) api).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyHttpObserverPageList(this, this, httpResult)));
    }

    public void requestApiEntity(Observable<? extends BaseResponse<? extends BaseDataBean>> api, IHttpResult httpResult) {
        addSub().add(((Observable) api).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyHttpObserverEntity(this, this, httpResult)));
    }

    public void requestApiString(Observable<BaseResponse<String>> api, IHttpResult httpResult) {
        addSub().add(api.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyHttpObserverString(this, this, httpResult)));
    }

    public void requestApiList(Observable<? extends BaseResponse<? extends List<? extends BaseDataBean>>> api, IHttpResult httpResult) {
        addSub().add(((Observable) api).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyHttpObserverList(this, this, httpResult)));
    }

    /**
     * Follows or unfollows the user. The answer's result (the new follow state, 0 = not
     * following) is shown on the button and posted as an AdapterRefreshEvent of CARE type for the
     * list that opened this screen (eventType).
     */
    public void requestCare(final int userId, final TextView view, final String eventType) {
        addSub().add(getHttpApi().careUser(userId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ResultBean>(this, this) {
                    @Override
                    public void next(@NonNull BaseResponse t) {
                        ResultBean info = t.getData() == null ? new ResultBean() : (ResultBean) t.getData();
                        boolean isCare = info.getResult() != 0;
                        view.setSelected(isCare);
                        view.setText(isCare ? "取消关注" : "关注TA");
                        AdapterRefreshEvent event = new AdapterRefreshEvent();
                        event.setEventType(eventType);
                        event.setOperateType(AdapterRefreshEvent.CARE_EVENT_TYPE);
                        event.setOperateId(userId);
                        event.setResultBean(info);
                        EventBus.getDefault().post(event);
                    }
                }));
    }

    /**
     * Opens the screen a banner points at: kind is the activity's class name (relative to the app
     * package when it starts with "."), ident its object id, type its entry type. A screen with a
     * Kotlin newInstance is started through it, so it gets the extras it reads: every default taken
     * (newInstance$default), this as the context, the object id for the last Int parameter and type
     * for those before it, "" for a String, false for a Boolean and null for the rest.
     */
    public void jumpActivityKindJustString(String kind, String ident, int type) {
        if (TextUtils.isEmpty(kind)) {
            return;
        }
        String className = kind.startsWith(".") ? getPackageName() + kind : kind;
        int objectId = ident != null && ident.matches("\\d{1,9}") ? Integer.parseInt(ident) : 0;
        try {
            Object companion = Class.forName(className).getField("Companion").get(null);
            Method start = null;
            for (Method m : companion.getClass().getMethods()) {
                if (m.getName().equals("newInstance$default") || (start == null && m.getName().equals("newInstance"))) {
                    start = m;
                }
            }
            if (start != null) {
                boolean defaults = start.getName().endsWith("$default");
                Class<?>[] types = start.getParameterTypes();
                int from = defaults ? 1 : 0;
                int to = defaults ? types.length - 2 : types.length;
                int lastInt = -1;
                for (int i = from; i < to; i++) {
                    lastInt = types[i] == int.class ? i : lastInt;
                }
                Object[] args = new Object[types.length];
                for (int i = from; i < to; i++) {
                    args[i] = types[i].isInstance(this) ? this : types[i] == int.class
                            ? (Object) (i == lastInt ? objectId : type)
                            : types[i] == String.class ? "" : types[i] == boolean.class ? (Object) false : null;
                }
                if (defaults) {
                    args[0] = companion;
                    args[to] = -1;
                }
                start.invoke(defaults ? null : companion, args);
                return;
            }
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            // Not a Kotlin screen with newInstance: started with ident, type and objectId below.
        }
        Intent intent = new Intent().setClassName(this, className)
                .putExtra("ident", ident)
                .putExtra("type", type);
        if (ident != null && ident.matches("\\d{1,9}")) {
            intent.putExtra("objectId", Integer.parseInt(ident));
        }
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    // ---- refresh layouts ----

    public void initSrlRecycler(SmartRefreshLayout srl, RecyclerView recyclerView, boolean isLoadMore) {
        initSrlRecycler(srl, recyclerView, isLoadMore, true);
    }

    /**
     * A refresh layout around a list: pull to refresh and load more switched as given.
     */
    public void initSrlRecycler(SmartRefreshLayout srl, RecyclerView recyclerView, boolean isLoadMore, boolean isRefresh) {
        srl.setEnableRefresh(isRefresh);
        srl.setEnableLoadmore(isLoadMore);
    }

    /**
     * A refresh layout for a page header: pull to refresh only.
     */
    public void initSrlMaterialHeader(SmartRefreshLayout srl) {
        srl.setEnableRefresh(true);
        srl.setEnableLoadmore(false);
    }

    /**
     * A refresh layout around a NestedScrollView.
     */
    public void initSrlNestScroll(SmartRefreshLayout srl, NestedScrollView scrollView, boolean isLoadMore, boolean isRefresh) {
        srl.setEnableRefresh(isRefresh);
        srl.setEnableLoadmore(isLoadMore);
    }

    /**
     * A refresh layout under a collapsing AppBarLayout: pulling to refresh works only while the
     * app bar is fully expanded.
     */
    public void initCoordinatorRecycler(final SmartRefreshLayout srl, AppBarLayout appBarLayout,
                                        boolean isLoadMore, final boolean isRefresh) {
        srl.setEnableLoadmore(isLoadMore);
        srl.setEnableRefresh(isRefresh);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                srl.setEnableRefresh(isRefresh && verticalOffset == 0);
            }
        });
    }

    // ---- keyboard ----

    public void hideSoft(EditText view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showSoft(EditText view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Watches the window's visible height from the view's layout passes and reports each change of
     * the keyboard to showKeyBoard. The keyboard counts as shown when it covers more than a
     * quarter of the window.
     */
    public void addOnSoftKeyBoardVisibleListener(View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View decorView = getWindow().getDecorView();
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int height = decorView.getHeight() - rect.bottom;
                boolean isShow = height > decorView.getHeight() / 4;
                if (isShow != isKeyBoardShow) {
                    isKeyBoardShow = isShow;
                    showKeyBoard(isShow, isShow ? height : 0);
                }
            }
        });
    }

    // ---- permissions ----

    /**
     * Asks for the start-up permissions that are not granted yet, then calls initHandler() (also
     * when some are refused: the app works without them).
     */
    public void requestPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : START_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            initHandler();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_CODE_START_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_START_PERMISSIONS) {
            initHandler();
        }
    }

    /**
     * For a permission refused with "don't ask again": explains why and offers the app's settings.
     */
    public void showPermissionDialog(String message) {
        new AlertDialog.Builder(this)
                .setTitle("权限申请")
                .setMessage(message)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    // ---- share and third-party login ----

    /**
     * Shares the link through the app of the platform (WeChat for WEIXIN and WEIXIN_CIRCLE, QQ,
     * QZone, Weibo). Tells the user when that app is not installed.
     */
    public void shareContent(SHARE_MEDIA media, String url, String title, String content, String imageUrl) {
        String packageName;
        String appName;
        switch (media) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                packageName = "com.tencent.mm";
                appName = "微信";
                break;
            case QQ:
                packageName = "com.tencent.mobileqq";
                appName = "QQ";
                break;
            case QZONE:
                packageName = "com.qzone";
                appName = "QQ空间";
                break;
            default:
                packageName = "com.sina.weibo";
                appName = "微博";
                break;
        }
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .setPackage(packageName)
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, title + "\n" + content + "\n" + url);
        try {
            isShare = true;
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            isShare = false;
            ToastUtilKt.showToast(this, "您还没有安装" + appName);
        }
    }

    /**
     * Starts WeChat authorisation; the answer goes to the app's WeChat entry activity.
     */
    public void weixinLogin() {
        IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), WX_APP_ID, true);
        if (!api.isWXAppInstalled()) {
            ToastUtilKt.showToast(this, "您还没有安装微信");
            return;
        }
        api.registerApp(WX_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = getPackageName();
        api.sendReq(req);
    }
}
