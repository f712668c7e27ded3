// Stand-in replacement for FadeInLeftAnimator of the recyclerview-animators library
// (jp.wasabeef.recyclerview), which is not served here in a pre-AndroidX form. Own code written from the
// app's calls: added items fade in while moving in from the left.
package jp.wasabeef.recyclerview.animators;

import android.view.View;
import android.view.ViewPropertyAnimator;

public class FadeInLeftAnimator extends AddItemAnimator {
    private static final float SLIDE_PART = 0.25f;

    @Override
    protected void prepareAdd(View view) {
        view.setAlpha(0f);
        view.setTranslationX(-slideDistance(view) * SLIDE_PART);
    }

    @Override
    protected void animateAddToNormal(ViewPropertyAnimator animator) {
        animator.alpha(1f).translationX(0f);
    }
}
