/*
 * Runs the launch path once and prints what it finds. The splash activity is built from a launcher
 * intent, then the activity it starts is built from that same intent. The main screen's view tree,
 * its page list and the map's marker and line counts go to standard output. Nothing is asserted,
 * so only an exception makes it fail.
 */
package com.valdevia.app;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.valdevia.activity.NewMapActivity;
import com.valdevia.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import unnamed.PageBackHandler;
import unnamed.PageManager;

/**
 * The start command (see README): runs the app under Robolectric as a launcher would and prints
 * what the main screen holds. Surefire does not pick this class up by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The splash's next started intent is passed on unchanged, so its component and extras
        // reach the main activity.
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        System.out.println("launcher " + splash.getClass().getName() + " started " + next.getComponent().getClassName());
        NewMapActivity main = Robolectric.buildActivity(NewMapActivity.class, next).setup().get();
        // The "resumed" flag is the negation of isFinishing, not the activity's lifecycle state.
        System.out.println("screen " + main.getClass().getName() + " (resumed: " + !main.isFinishing() + ")");
        print(main.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        System.out.println("pages:");
        for (PageBackHandler page : PageManager.getPageList()) {
            // Each page is cast to BasePage to read its callback's "url"; a page of another type
            // would throw ClassCastException and end the run.
            System.out.println("  " + page.getClass().getName() + " " + ((unnamed.BasePage) page).getCallback().getString("url"));
        }
        System.out.println("map: " + main.getAMap().getMapScreenMarkers().size() + " markers, "
                + main.getAMap().getPolylines().size() + " polylines");
    }

    /**
     * Depth-first, one line per view, with two more spaces per level; the id is shown by its
     * resource entry name and is left out when it has no entry.
     */
    private static void print(View view, String indent) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " @" + view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException ignored) {
            }
        }
        // Visible views get no marker; any state other than VISIBLE or GONE prints as invisible.
        String visibility = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
        System.out.println(indent + view.getClass().getSimpleName() + id + visibility);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
