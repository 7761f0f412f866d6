/*
 * Base dialog fragment with an untitled, transparent window that dims its host itself: onStart
 * lowers the host activity window's alpha to 0.5, and onDismiss restores 1 unless clearAlpha is
 * false. Subclasses supply getLayoutId and call initRootLayout once the view exists, which runs
 * initView. OnDismissListener carries button results to the caller and is told of onDestroy.
 * EventBusUtil registration spans onCreate to onDestroy, and the EmptyState cover calls retry() on
 * tap.
 */
package hzy.app.networklibrary.base;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import hzy.app.networklibrary.util.EventBusUtil;
import hzy.app.networklibrary.util.keyboard.KeyBoardUtil;

public class BaseDialogFragment extends DialogFragment implements BaseView, KeyBoardUtil.OnSoftKeyBoardVisibleListener {
    private BaseActivity mContext;
    private View mView;
    private boolean isInitView;
    private boolean isInitRoot;
    private OnDismissListener mOnDismissListener;
    // false keeps the screen behind dimmed after dismiss (another dialog opens over it)
    private boolean clearAlpha = true;
    private EmptyState emptyState;

    /** Button callbacks of a dialog; each caller implements only the ones its dialog has. */
    public interface OnDismissListener {
        default void onConfirmClick() {
        }

        default void onConfirmClick(String content) {
        }

        default void onConfirmClick(int type) {
        }

        default void onDismissClick() {
        }

        default void onDestroy() {
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; any other activity makes this cast throw.
        mContext = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme; only the title bar is removed.
        setStyle(STYLE_NO_TITLE, 0);
        EventBusUtil.INSTANCE.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses must override getLayoutId(); inflating id 0 throws.
        mView = inflater.inflate(getLayoutId(), container, false);
        isInitView = true;
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The system dim is turned off and replaced by the host alpha change below, which
            // onDismiss undoes.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            setActivityAlpha(0.5f);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // With clearAlpha false the host stays at 0.5 until a later dismiss with clearAlpha true
        // sets it back to 1.
        if (clearAlpha) setActivityAlpha(1f);
    }

    @Override
    public void onDestroy() {
        EventBusUtil.INSTANCE.unregister(this);
        // The listener is told after event unregistering and before super.onDestroy.
        if (mOnDismissListener != null) mOnDismissListener.onDestroy();
        super.onDestroy();
    }

    private void setActivityAlpha(float alpha) {
        // mContext is set in onAttach; before that there is no host window to change.
        if (mContext == null) return;
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = alpha;
        mContext.getWindow().setAttributes(lp);
    }

    public void initRootLayout() {
        // isInitRoot is set first so initView already sees it true; onCreateView does not call
        // this, so subclasses must.
        isInitRoot = true;
        initView(mView);
    }

    public int getLayoutId() {
        return 0;
    }

    public View getEmptyLayout() {
        return null;
    }

    public void initView(View mView) {
    }

    public void retry() {
    }

    @Override
    public void showKeyBoard(boolean isShow, int height) {
    }

    public void setDialogHeight(int height) {
        setDialogHeight(height, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT, 0);
    }

    /**
     * Without a dialog yet the call does nothing, and animStyle 0 keeps the default window
     * animation. The one-argument form gives a full-width, bottom-anchored dialog.
     */
    public void setDialogHeight(int height, int gravity, int width, int animStyle) {
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window == null) return;
        window.setLayout(width, height);
        window.setGravity(gravity);
        if (animStyle != 0) window.setWindowAnimations(animStyle);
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

    public OnDismissListener getMOnDismissListener() {
        return mOnDismissListener;
    }

    public void setMOnDismissListener(OnDismissListener mOnDismissListener) {
        this.mOnDismissListener = mOnDismissListener;
    }

    public boolean getClearAlpha() {
        return clearAlpha;
    }

    public void setClearAlpha(boolean clearAlpha) {
        this.clearAlpha = clearAlpha;
    }

    private EmptyState emptyState() {
        if (emptyState == null) emptyState = new EmptyState(getEmptyLayout(), this::retry);
        return emptyState;
    }

    @Override
    public void showEmptyErrorView(String errorInfo) {
        // Same text rule as BaseActivity: a null or empty errorInfo uses the default failure text,
        // the retry hint is added on a second line, and the cover becomes tappable.
        emptyState().show(false, (TextUtils.isEmpty(errorInfo) ? "加载失败" : errorInfo) + "\n点击重试", true);
    }

    @Override
    public void showEmptyContentView() {
        emptyState().hide();
    }
}
