/*
 * An Activity that builds one FragmentManager on the first call to getSupportFragmentManager and
 * returns that same instance on every later call.
 */
package com.valdevia.lifecycle.component;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

/** The app's base activity: an Activity with a support fragment manager for its pages. */
public class ComponentActivity extends Activity {
    private FragmentManager fragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (fragmentManager == null) {
            fragmentManager = new FragmentManager(this);
        }
        return fragmentManager;
    }
}
