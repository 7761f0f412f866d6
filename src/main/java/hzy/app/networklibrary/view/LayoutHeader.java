/*
 * Inflates a fixed header layout into itself and exposes its parts. The constructor stores the
 * back icon and back text, the title, a second title line, two right-hand texts and a divider line
 * as final fields. Getters hand these views out so callers can change their text, visibility or
 * click handling. Tapping the back area finishes the hosting activity.
 */
package hzy.app.networklibrary.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import hzy.app.networklibrary.R;

/**
 * Title bar: back button (finishes the activity), centred title with a second line, two right-hand texts.
 */
public class LayoutHeader extends FrameLayout {
    private final ImageView backImg;
    private final TextViewApp backText;
    private final TextViewApp title;
    private final TextViewApp titleBot;
    private final TextViewApp fabiaoText;
    private final TextViewApp fabiaoText2;
    private final View viewLine;

    public LayoutHeader(Context context) {
        // Delegates to the two-argument constructor, so views created in code and from XML both go
        // through the same inflation.
        this(context, null);
    }

    public LayoutHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout's views to the header, which is why
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_layout_header, this);
        // A background set in XML is kept; otherwise the header is made white.
        if (getBackground() == null) setBackgroundColor(Color.WHITE);
        // Each id must exist in view_layout_header; otherwise the field is null and its getter
        // returns null.
        backImg = findViewById(R.id.back_img_header);
        backText = findViewById(R.id.back_text_header);
        title = findViewById(R.id.title_text_header);
        titleBot = findViewById(R.id.title_bot_text_header);
        fabiaoText = findViewById(R.id.fabiao_text_header);
        fabiaoText2 = findViewById(R.id.fabiao_text2_header);
        viewLine = findViewById(R.id.view_line_header);
        // The click listener is on the whole back layout, not just the icon. Only a context that
        // is itself an Activity gets finished; a wrapped context does nothing.
        findViewById(R.id.back_layout_header).setOnClickListener(v -> {
            if (getContext() instanceof Activity) ((Activity) getContext()).finish();
        });
    }

    /**
     * Sets only the main title; the second line is reached through getTitleBot.
     */
    public void setTitle(String title) {
        this.title.setText(title);
    }

    /**
     * Returns the live view, so any change to it shows at once.
     */
    public TextViewApp getTitle() {
        return title;
    }

    public TextViewApp getTitleBot() {
        return titleBot;
    }

    public ImageView getBackImg() {
        return backImg;
    }

    public TextViewApp getBackText() {
        return backText;
    }

    public TextViewApp getFabiaoText() {
        return fabiaoText;
    }

    public TextViewApp getFabiaoText2() {
        return fabiaoText2;
    }

    public View getViewLine() {
        return viewLine;
    }
}
