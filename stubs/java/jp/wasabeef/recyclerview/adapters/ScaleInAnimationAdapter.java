// Stand-in replacement for ScaleInAnimationAdapter of the recyclerview-animators library
// (jp.wasabeef.recyclerview), which is not served here in a pre-AndroidX form. Own code written from the
// app's calls: wraps an adapter and scales each item view in as it is first bound.
package jp.wasabeef.recyclerview.adapters;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ScaleInAnimationAdapter extends ItemAnimationAdapter {
    private static final float FROM_SCALE = 0.5f;

    public ScaleInAnimationAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    protected Animator createAnimator(View view) {
        return ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, FROM_SCALE, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, FROM_SCALE, 1f));
    }
}
