/*
 * Base RecyclerView adapter that inflates one layout for every row and leaves holder creation and
 * row binding to subclasses. On each bind it first attaches a click handler, and a long-click
 * handler when enabled, to the row view, then calls initView. When tapped, the handlers look up
 * the row's current adapter position and pass it to the shared OnItemClickListener.
 */
package hzy.app.networklibrary.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One item layout per list; subclasses create the holder and bind each row in initView.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int layoutId;
    /**
     * Kept by reference, so getItemCount follows the caller's list; after changing the list, the
     * caller still has to notify the adapter.
     */
    private final List<T> list;
    private OnItemClickListener onItemClickListener;
    private boolean isLongClick = false;
    /**
     * Stored for subclasses; nothing in this class reads it.
     */
    private String keyWord = "";

    public BaseRecyclerAdapter(int layoutId, List<T> list) {
        this.layoutId = layoutId;
        this.list = list;
    }

    public abstract RecyclerView.ViewHolder getViewHolder(View view);

    public abstract void initView(RecyclerView.ViewHolder holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // the row click is set first, so a listener that initView puts on the row itself wins
        holder.itemView.setOnClickListener(v -> {
            // Position is read at click time because rows added or removed after this bind shift
            // it; -1 means the row is gone, and the click is dropped.
            int p = getRealPosition(holder);
            if (onItemClickListener != null && p >= 0) onItemClickListener.onItemClickListener(p, holder);
        });
        // Checked only while binding, so setIsLongClick must be called before rows are bound.
        if (isLongClick) {
            holder.itemView.setOnLongClickListener(v -> {
                int p = getRealPosition(holder);
                if (onItemClickListener != null && p >= 0) onItemClickListener.onItemLongClickListener(p, holder);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            });
        }
        initView(holder, position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /** Position of the holder in the list, or -1 once its row has been removed. */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition();
    }

    public void setIsLongClick(boolean isLongClick) {
        this.isLongClick = isLongClick;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, RecyclerView.ViewHolder holder);

        default void onItemLongClickListener(int position, RecyclerView.ViewHolder holder) {
        }
    }
}
