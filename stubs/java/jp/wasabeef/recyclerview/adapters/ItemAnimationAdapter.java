// Stand-in replacement for the recyclerview-animators library (jp.wasabeef.recyclerview), which is not
// served here in a pre-AndroidX form. Own code written from the app's calls: the shared base of the
// animation adapters. It wraps an adapter, delegates to it, passes its notifications on and animates each
// item view the first time its position is bound.
package jp.wasabeef.recyclerview.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.WeakHashMap;

/**
 * Wraps a RecyclerView.Adapter. Items, view types and ids come from the wrapped adapter, and its own
 * notify calls reach the RecyclerView through this wrapper.
 */
@SuppressWarnings("unchecked")
public abstract class ItemAnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final long DURATION = 300;

    private final RecyclerView.Adapter adapter;
    private final WeakHashMap<View, Animator> running = new WeakHashMap<>();
    private int lastAnimatedPosition = -1;
    RecyclerView recyclerView;

    public ItemAnimationAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        super.setHasStableIds(adapter.hasStableIds());
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + i, toPosition + i);
                }
            }
        });
    }

    /**
     * The animator that brings a newly bound item view in, from its start state to its normal state.
     */
    protected abstract Animator createAnimator(View view);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
        animate(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        adapter.onBindViewHolder(holder, position, payloads);
        animate(holder, position);
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        stop(holder.itemView);
        adapter.onViewRecycled(holder);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        adapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        adapter.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    /**
     * Width used for sliding: the item's own once laid out, else the RecyclerView's.
     */
    float slideDistance(View view) {
        if (view.getWidth() > 0) {
            return view.getWidth();
        }
        return recyclerView != null ? recyclerView.getWidth() : 0;
    }

    private void animate(RecyclerView.ViewHolder holder, int position) {
        final View view = holder.itemView;
        stop(view);
        if (position <= lastAnimatedPosition) {
            return;
        }
        lastAnimatedPosition = position;
        Animator animator = createAnimator(view);
        animator.setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (running.get(view) == animation) {
                    running.remove(view);
                }
            }
        });
        running.put(view, animator);
        animator.start();
    }

    private void stop(View view) {
        Animator animator = running.remove(view);
        if (animator != null) {
            animator.end();
        }
        view.setTranslationX(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
    }
}
