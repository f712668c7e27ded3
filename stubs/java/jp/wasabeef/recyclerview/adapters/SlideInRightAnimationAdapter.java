// Stand-in replacement for SlideInRightAnimationAdapter of the recyclerview-animators library
// (jp.wasabeef.recyclerview), which is not served here in a pre-AndroidX form. Own code written from the
// app's calls: wraps an adapter and slides each item view in from the right as it is first bound.
package jp.wasabeef.recyclerview.adapters;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SlideInRightAnimationAdapter extends ItemAnimationAdapter {

    public SlideInRightAnimationAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    protected Animator createAnimator(View view) {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_X, slideDistance(view), 0f);
    }
}
