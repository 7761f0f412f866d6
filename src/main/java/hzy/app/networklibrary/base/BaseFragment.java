/*
 * Base fragment that records its host BaseActivity and attach state, holds paging state starting
 * at page 1, and stays registered with EventBusUtil from onCreate to onDestroy. Loading, no-data
 * and error covers go through an EmptyState built from getEmptyLayout(), whose tap calls retry().
 * A kept view is detached from its old parent before it is returned, since a view can have only
 * one parent.
 */
package hzy.app.networklibrary.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hzy.app.networklibrary.util.EventBusUtil;

/** Lazy fragment: subclasses call initRootLayout() (initView + initData) once they are visible. */
public class BaseFragment extends Fragment implements BaseView {
    private BaseActivity mContext;
    private View mView;
    private boolean isInitView;
    private boolean isInitRoot;
    private boolean isAttach;
    private int pageNum = 1;
    private boolean isLastPage;
    private EmptyState emptyState;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity or this cast throws; mContext stays set after detach, so
        // check isAttach before relying on the host.
        mContext = (BaseActivity) context;
        isAttach = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isAttach = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtil.INSTANCE.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept when a pager destroys it, so the page keeps its state and is not re-initialised.
        if (mView == null) mView = inflater.inflate(getLayoutId(), container, false);
        else if (mView.getParent() instanceof ViewGroup) ((ViewGroup) mView.getParent()).removeView(mView);
        isInitView = true;
        return mView;
    }

    @Override
    public void onDestroy() {
        EventBusUtil.INSTANCE.unregister(this);
        super.onDestroy();
    }

    public void initRootLayout() {
        // isInitRoot is set first so initView and initData already see it true; view and data
        // setup always run together here.
        isInitRoot = true;
        initView(mView);
        initData();
    }

    public int getLayoutId() {
        return 0;
    }

    public View getEmptyLayout() {
        return null;
    }

    public void initView(View mView) {
    }

    public void initData() {
    }

    public void retry() {
    }

    public void requestSearchData(boolean isFirst) {
    }

    public void clickBottomRefresh() {
    }

    public boolean isDisallowGeoLocation() {
        return false;
    }

    public BaseActivity getMContext() {
        return mContext;
    }

    public View getMView() {
        return mView;
    }

    public boolean isInitView() {
        return isInitView;
    }

    public boolean isInitRoot() {
        return isInitRoot;
    }

    public boolean isAttach() {
        return isAttach;
    }

    public boolean isUserVisible() {
        // getUserVisibleHint() is true by default, so outside a pager that sets it this reports
        // visible.
        return getUserVisibleHint();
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

    public void hideDialogLoading() {
        // Only closes the host's dialog; opening it goes through
        // BaseActivity.showDialogLoading(true).
        if (mContext != null) mContext.showDialogLoading(false);
    }

    private EmptyState emptyState() {
        if (emptyState == null) emptyState = new EmptyState(getEmptyLayout(), this::retry);
        return emptyState;
    }

    public void showEmptyLoading() {
        emptyState().show(true, null, false);
    }

    public void showEmptyNoDataView() {
        // Unlike BaseActivity, the no-data text is fixed here; neither no-data cover retries on
        // tap.
        emptyState().show(false, "暂无数据", false);
    }

    @Override
    public void showEmptyErrorView(String errorInfo) {
        emptyState().show(false, (TextUtils.isEmpty(errorInfo) ? "加载失败" : errorInfo) + "\n点击重试", true);
    }

    @Override
    public void showEmptyContentView() {
        emptyState().hide();
    }
}
