/*
 * Gives pages empty default hooks for window focus, activity results and key presses, so a page
 * overrides only the ones it needs.
 */
package com.valdevia.pages.fragmentcontainer.page;

import android.content.Intent;
import android.view.KeyEvent;

import unnamed.BasePage;

/**
 * A page that also receives the host activity's window focus, activity results and keys. A key is
 * not consumed unless a page overrides onKeyDown.
 */
public abstract class AbstractBasePage extends BasePage {
    /**
     * Public, and written only by onWindowFocusChanged; an override that skips the super call
     * leaves it stale.
     */
    public boolean hasWindowFocus;

    public void onWindowFocusChanged(boolean hasFocus) {
        hasWindowFocus = hasFocus;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Returning false lets the key go on to the next handler.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
