// Stand-in replacement for the recyclerview-animators library (jp.wasabeef.recyclerview), which is not
// served here in a pre-AndroidX form. Own code written from the app's calls: the shared base of the item
// animators. Removals, moves and changes are DefaultItemAnimator's; added items get the subclass's entrance.
package jp.wasabeef.recyclerview.animators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * DefaultItemAnimator whose add animation is given by the subclass: it puts the view in its start state
 * ({@link #prepareAdd}), animates it back to normal ({@link #animateAddToNormal}) and, whether the animation
 * ends or is cancelled, restores the view ({@link #clear}) and reports the add as finished.
 */
public abstract class AddItemAnimator extends DefaultItemAnimator {
    private final List<RecyclerView.ViewHolder> pendingAdds = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> runningAdds = new ArrayList<>();

    /**
     * Puts a newly added item view into the state its entrance starts from.
     */
    protected abstract void prepareAdd(View view);

    /**
     * Sets the target values of the entrance on the view's animator.
     */
    protected abstract void animateAddToNormal(ViewPropertyAnimator animator);

    /**
     * Restores every property the entrance touches to its normal value.
     */
    protected void clear(View view) {
        view.setAlpha(1f);
        view.setTranslationX(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
    }

    /**
     * Distance for sliding: the item's width once laid out, else its parent's.
     */
    protected float slideDistance(View view) {
        if (view.getWidth() > 0) {
            return view.getWidth();
        }
        View parent = (View) view.getParent();
        return parent != null ? parent.getWidth() : 0;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        prepareAdd(holder.itemView);
        pendingAdds.add(holder);
        return true;
    }

    @Override
    public void runPendingAnimations() {
        super.runPendingAnimations();
        List<RecyclerView.ViewHolder> adds = new ArrayList<>(pendingAdds);
        pendingAdds.clear();
        for (RecyclerView.ViewHolder holder : adds) {
            startAdd(holder);
        }
    }

    private void startAdd(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        final ViewPropertyAnimator animator = view.animate();
        runningAdds.add(holder);
        animateAddToNormal(animator);
        animator.setDuration(getAddDuration()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                dispatchAddStarting(holder);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animator.setListener(null);
                clear(view);
                if (runningAdds.remove(holder)) {
                    dispatchAddFinished(holder);
                    if (!isRunning()) {
                        dispatchAnimationsFinished();
                    }
                }
            }
        }).start();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        if (runningAdds.contains(holder)) {
            holder.itemView.animate().cancel();
        }
        if (pendingAdds.remove(holder)) {
            clear(holder.itemView);
            dispatchAddFinished(holder);
        }
        super.endAnimation(holder);
    }

    @Override
    public void endAnimations() {
        for (int i = pendingAdds.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder holder = pendingAdds.remove(i);
            clear(holder.itemView);
            dispatchAddFinished(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(runningAdds)) {
            holder.itemView.animate().cancel();
        }
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        return !pendingAdds.isEmpty() || !runningAdds.isEmpty() || super.isRunning();
    }
}
