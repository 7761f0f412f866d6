/*
 * Custom view that draws a five-star rating. Each star is drawn grey, then drawn again in orange,
 * clipped to the filled fraction of its width. setMark clamps the value and redraws. Touch input
 * maps the x position to a whole star count through the same size and gap that drawing uses.
 */
package lornelix.hzy.app.star;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five-star rating. mark runs from 0 to 5 and may be fractional (the last star is partly filled);
 * with allowTouch a tap or drag sets mark to the touched star.
 */
public class Star extends View {
    private static final int COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float mark = 0f;
    private boolean allowTouch = true;

    public Star(Context context) {
        this(context, null);
    }

    public Star(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getMark() {
        return mark;
    }

    public void setMark(float mark) {
        // Clamps to the range 0..5; for example, 7 becomes 5 and -1 becomes 0.
        this.mark = Math.max(0f, Math.min(COUNT, mark));
        invalidate();
    }

    public boolean getAllowTouch() {
        return allowTouch;
    }

    public void setAllowTouch(boolean allowTouch) {
        this.allowTouch = allowTouch;
    }

    /**
     * The gap between stars is 4 dp, converted to pixels.
     */
    private float gap() {
        return getResources().getDisplayMetrics().density * 4;
    }

    /**
     * The star side is the smaller of the content height and the per-star width after the gaps.
     * For example, at density 2 with a 200 px width and no padding, the gap is 8 and each width is
     * (200 - 32) / 5 = 33.6; with a 30 px height the side is 30.
     */
    private float starSize() {
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float w = (getWidth() - getPaddingLeft() - getPaddingRight() - gap() * (COUNT - 1)) / COUNT;
        return Math.max(0f, Math.min(h, w));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // The default size is five 16 dp stars plus the gaps and the padding. resolveSize lets the
        // parent's constraints override it.
        int w = (int) (16 * d * COUNT + gap() * (COUNT - 1)) + getPaddingLeft() + getPaddingRight();
        int h = (int) (16 * d) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float s = starSize();
        for (int i = 0; i < COUNT; i++) {
            float left = getPaddingLeft() + i * (s + gap());
            starPath(left, getPaddingTop(), s);
            paint.setColor(Color.parseColor("#E1E1E1"));
            canvas.drawPath(path, paint);
            // The filled fraction of star i. With a mark of 3.5, star 3 gets 0.5, star 4 gets 0
            // and is skipped, and stars 0 to 2 get 1.
            float fill = Math.max(0f, Math.min(1f, mark - i));
            if (fill > 0f) {
                // save and restore keep each star's clip from reaching the next one.
                canvas.save();
                canvas.clipRect(left, getPaddingTop(), left + s * fill, getPaddingTop() + s);
                paint.setColor(Color.parseColor("#F5A623"));
                canvas.drawPath(path, paint);
                canvas.restore();
            }
        }
    }

    private void starPath(float left, float top, float s) {
        path.reset();
        // The inner radius is 40% of the outer one, which sets how deep the notches between the
        // points go.
        float cx = left + s / 2, cy = top + s / 2, r = s / 2, ri = r * 0.4f;
        for (int k = 0; k < 10; k++) {
            // Ten vertices at 36° steps, starting straight up at -90°. Even vertices are the outer
            // tips and odd vertices the inner notches.
            double a = Math.PI / 5 * k - Math.PI / 2;
            float rr = k % 2 == 0 ? r : ri;
            float x = cx + (float) (rr * Math.cos(a)), y = cy + (float) (rr * Math.sin(a));
            if (k == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
        path.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!allowTouch) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Rounding up makes any touch inside star n give a mark of n. For example, with a side
            // of 30 and a gap of 8, x = 40 gives ceil(40 / 38) = 2. Touches left of the padding
            // come out 0 or below, and setMark clamps them to 0.
            setMark((float) Math.ceil((event.getX() - getPaddingLeft()) / (starSize() + gap())));
        }
        // Returning true keeps the MOVE events coming after DOWN, so dragging updates the mark.
        return true;
    }
}
