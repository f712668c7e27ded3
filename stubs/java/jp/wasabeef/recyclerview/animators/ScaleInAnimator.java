// Stand-in replacement for ScaleInAnimator of the recyclerview-animators library
// (jp.wasabeef.recyclerview), which is not served here in a pre-AndroidX form. Own code written from the
// app's calls: added items grow from nothing to full size.
package jp.wasabeef.recyclerview.animators;

import android.view.View;
import android.view.ViewPropertyAnimator;

public class ScaleInAnimator extends AddItemAnimator {

    @Override
    protected void prepareAdd(View view) {
        view.setScaleX(0f);
        view.setScaleY(0f);
    }

    @Override
    protected void animateAddToNormal(ViewPropertyAnimator animator) {
        animator.scaleX(1f).scaleY(1f);
    }
}
