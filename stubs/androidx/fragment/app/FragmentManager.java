// Stand-in for androidx.fragment.app.FragmentManager (AAR-only): keeps the fragments of one
// activity, attaches their views to the container they were added to and drives their lifecycle.
package androidx.fragment.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final Activity activity;
    private final List<Fragment> fragments = new ArrayList<>();

    public FragmentManager(Activity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(fragments);
    }

    void add(int containerId, Fragment fragment, String tag) {
        fragment.activity = activity;
        fragment.tag = tag;
        fragments.add(fragment);
        fragment.onAttach(activity);
        fragment.onCreate(fragment.arguments);
        // A container id that matches no view leaves the fragment's view unattached here, while
        // androidx throws IllegalArgumentException; onStart and onResume never follow.
        ViewGroup container = containerId == 0 ? null : activity.findViewById(containerId);
        View view = fragment.onCreateView(LayoutInflater.from(activity), container, null);
        fragment.view = view;
        if (view != null) {
            if (container != null) {
                container.addView(view);
            }
            fragment.onViewCreated(view, null);
        }
    }

    void remove(Fragment fragment) {
        if (!fragments.remove(fragment)) {
            return;
        }
        // Removal skips onPause and onStop, which androidx calls first on a started fragment.
        if (fragment.view != null) {
            fragment.onDestroyView();
            if (fragment.view.getParent() instanceof ViewGroup) {
                ((ViewGroup) fragment.view.getParent()).removeView(fragment.view);
            }
            fragment.view = null;
        }
        fragment.onDestroy();
        fragment.onDetach();
        fragment.activity = null;
    }
}
