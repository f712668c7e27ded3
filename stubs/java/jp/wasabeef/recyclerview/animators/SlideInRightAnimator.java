// Stand-in replacement for SlideInRightAnimator of the recyclerview-animators library
// (jp.wasabeef.recyclerview), which is not served here in a pre-AndroidX form. Own code written from the
// app's calls: added items slide in from the right edge.
package jp.wasabeef.recyclerview.animators;

import android.view.View;
import android.view.ViewPropertyAnimator;

public class SlideInRightAnimator extends AddItemAnimator {

    @Override
    protected void prepareAdd(View view) {
        view.setTranslationX(slideDistance(view));
    }

    @Override
    protected void animateAddToNormal(ViewPropertyAnimator animator) {
        animator.translationX(0f);
    }
}
