package hzy.app.networklibrary.base;

/** A screen the request layer reports to: content shown, or the error cover (tap retries). */
public interface BaseView {
    void showEmptyContentView();

    void showEmptyErrorView(String errorInfo);
}
