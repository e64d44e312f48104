/*
 * Routes every overridden Android lifecycle callback through the same three steps: the superclass
 * call, an empty hook that subclasses override, and then a forward of the event to the
 * LifecycleDispatcher singleton. Because each callback override is final, subclasses can only add
 * behaviour through these hooks. Both onCreate variants also attach the activity to the
 * ComponentRegistry singleton before the create event is dispatched.
 */
package com.valdevia.business.wing;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.valdevia.lifecycle.component.ComponentActivity;

import unnamed.ComponentRegistry;
import unnamed.LifecycleDispatcher;
import unnamed.HostPageManager;

public class WingActivity extends ComponentActivity {
    /**
     * Registers the page manager with the ComponentRegistry returned by getInstance, not with this
     * activity instance.
     */
    public void addWingListener(HostPageManager pageManager) {
        ComponentRegistry.getInstance().addListener(pageManager);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        // The hook runs before attach and dispatchCreate, so state a subclass restores here is
        // already set when the registry and dispatcher first see this activity.
        initFromState(savedInstanceState, persistentState);
        ComponentRegistry.getInstance().attach(this);
        LifecycleDispatcher.getInstance().dispatchCreate(this);
    }

    /**
     * Empty by default; override it instead of onCreate, which is final.
     */
    public void initFromState(Bundle savedInstanceState, PersistableBundle persistentState) {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same order as the persistent variant: restore first, then attach, then dispatch.
        restoreState(savedInstanceState);
        ComponentRegistry.getInstance().attach(this);
        LifecycleDispatcher.getInstance().dispatchCreate(this);
    }

    public void restoreState(Bundle savedInstanceState) {
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNewIntent(intent);
        // Only the intent is forwarded; listeners do not receive the activity itself.
        LifecycleDispatcher.getInstance().dispatchNewIntent(intent);
    }

    public void handleNewIntent(Intent intent) {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
        // The request code, result code and data are forwarded unchanged after the subclass hook
        // has run.
        LifecycleDispatcher.getInstance().dispatchActivityResult(requestCode, resultCode, data);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public final void onStart() {
        super.onStart();
        onStartWing();
        LifecycleDispatcher.getInstance().dispatchStart(this);
    }

    public void onStartWing() {
    }

    @Override
    public final void onStop() {
        super.onStop();
        onStopWing();
        LifecycleDispatcher.getInstance().dispatchStop(this);
    }

    public void onStopWing() {
    }

    @Override
    public final void onResume() {
        super.onResume();
        onResumeWing();
        LifecycleDispatcher.getInstance().dispatchResume(this);
    }

    public void onResumeWing() {
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Subclass teardown runs after super.onDestroy but before dispatchDestroy notifies other
        // listeners.
        releaseWing();
        LifecycleDispatcher.getInstance().dispatchDestroy(this);
    }

    public void releaseWing() {
    }

    @Override
    public final void onPause() {
        super.onPause();
        onPauseWing();
        LifecycleDispatcher.getInstance().dispatchPause(this);
    }

    public void onPauseWing() {
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        onRestartWing();
        LifecycleDispatcher.getInstance().dispatchRestart(this);
    }

    public void onRestartWing() {
    }
}
