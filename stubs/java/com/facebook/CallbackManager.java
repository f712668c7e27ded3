// Stand-in for CallbackManager of the Facebook Android SDK (com.facebook); Facebook is not reached from
// here. Own code written from the app's calls: no Facebook screen is ever started, so no activity result
// belongs to it.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /**
     * True when the result was Facebook's and has been handled.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
