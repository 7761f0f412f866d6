/*
 * Base activity whose subclasses override getLayoutId, getEmptyLayout, initView and retry.
 * onCreate sets the layout, registers with AppManager and EventBusUtil, then calls initView;
 * onDestroy closes the loading dialog and undoes both registrations. It also marks itself as the
 * resumed activity in AppManager and keeps paging state for list screens. It owns a lazily built
 * loading dialog and an EmptyState cover whose tap calls retry(), and passes permission results on
 * to StringUtil.
 */
package hzy.app.networklibrary.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.gyf.barlibrary.ImmersionBar;

import hzy.app.networklibrary.util.AppManager;
import hzy.app.networklibrary.util.EventBusUtil;
import hzy.app.networklibrary.util.SpUtilKt;
import hzy.app.networklibrary.util.StringUtil;

public class BaseActivity extends AppCompatActivity implements BaseView {
    private BaseActivity mContext;
    private int pageNum = 1;
    private boolean isLastPage;
    private Dialog loadingDialog;
    private EmptyState emptyState;
    private ImmersionBar immersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppManager.INSTANCE.addActivity(this);
        // A layout id of 0 skips setContentView, for subclasses that set their own content;
        // initView still runs.
        if (getLayoutId() != 0) setContentView(getLayoutId());
        EventBusUtil.INSTANCE.register(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppManager.INSTANCE.setResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the entry only if it still points here, so this pause never wipes another
        // activity already set as resumed.
        if (AppManager.INSTANCE.getResumed() == this) AppManager.INSTANCE.setResumed(null);
    }

    @Override
    protected void onDestroy() {
        showDialogLoading(false);
        EventBusUtil.INSTANCE.unregister(this);
        AppManager.INSTANCE.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StringUtil.INSTANCE.onPermissionsResult(this, requestCode, permissions, grantResults);
    }

    public int getLayoutId() {
        return 0;
    }

    public View getEmptyLayout() {
        return null;
    }

    public void initView() {
    }

    public void retry() {
    }

    public BaseActivity getMContext() {
        return mContext;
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

    /** Logged in (a token is stored), without sending the user to the login screen. */
    public boolean isLoginOnly() {
        return !TextUtils.isEmpty(SpUtilKt.getToken(this));
    }

    public ImmersionBar immersionBar() {
        if (immersionBar == null) immersionBar = ImmersionBar.with(this);
        return immersionBar;
    }

    /**
     * show=false only dismisses a dialog that is showing and never builds one; show=true does
     * nothing on a finishing activity. The dialog is built once, with a bare ProgressBar on a
     * transparent window, and ignores taps outside it; repeated show calls do not open a second
     * one.
     */
    public void showDialogLoading(boolean show) {
        if (!show) {
            if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
            return;
        }
        if (isFinishing()) return;
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(new ProgressBar(this));
            loadingDialog.setCanceledOnTouchOutside(false);
            if (loadingDialog.getWindow() != null) loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (!loadingDialog.isShowing()) loadingDialog.show();
    }

    private EmptyState emptyState() {
        // getEmptyLayout() is read once, on first use; a null layout makes show and hide do
        // nothing.
        if (emptyState == null) emptyState = new EmptyState(getEmptyLayout(), this::retry);
        return emptyState;
    }

    public void showEmptyLoading() {
        emptyState().show(true, null, false);
    }

    public void showEmptyNoDataView(String tip) {
        emptyState().show(false, tip, false);
    }

    @Override
    public void showEmptyErrorView(String errorInfo) {
        // A null or empty errorInfo falls back to the default failure text; the retry hint goes on
        // a second line and the cover becomes tappable.
        emptyState().show(false, (TextUtils.isEmpty(errorInfo) ? "加载失败" : errorInfo) + "\n点击重试", true);
    }

    @Override
    public void showEmptyContentView() {
        emptyState().hide();
    }

    public boolean emptyContentVisible() {
        return emptyState().isContentVisible();
    }
}
