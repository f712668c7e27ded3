// Stand-in replacement for AdvancedWebView (im.delight.android.webview), which is not served here.
// Own code written from the app's calls: a WebView usable from layouts whose onDestroy() takes it out of
// its parent and destroys it. onPause() and onResume() are WebView's own.
package im.delight.android.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

public class AdvancedWebView extends WebView {

    public AdvancedWebView(Context context) {
        super(context);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvancedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * To be called from the hosting activity's onDestroy(): stops loading, detaches the view and frees it.
     */
    public void onDestroy() {
        stopLoading();
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        destroy();
    }
}
