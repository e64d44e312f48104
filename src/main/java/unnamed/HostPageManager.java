/*
 * Runs a single-activity page stack: BasePage fragments are pushed onto the page stack and added
 * to the container, and only the top page gets start and resume callbacks. The host drives the
 * inner dispatcher, which records in shared flags whether the activity is started and resumed;
 * startPage and closePage replay that state onto the page gaining the top and undo it on the page
 * losing it. Construction registers the manager with PageManager and the dispatcher's onDestroy
 * unregisters it.
 */
package unnamed;

import android.widget.FrameLayout;

import com.valdevia.lifecycle.component.ComponentActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The page manager of one host activity: pages are fragments attached to its container, kept in
 * its page stack; only the top page is resumed. Its lifecycle dispatcher is driven by the host.
 */
public class HostPageManager {
    private final ComponentActivity activity;
    private final FrameLayout container;
    private final PageStack pageStack;
    private final AlertLayoutHolder alertLayoutHolder;
    private final PageLifecycleDispatcher lifecycleDispatcher = new PageLifecycleDispatcher();
    /**
     * Written only by the dispatcher; enter and leave read them to match a page to the host's
     * current state.
     */
    boolean started;
    boolean resumed;

    public HostPageManager(ComponentActivity activity, FrameLayout container, Class<? extends PageStack> stackClass,
                        AlertLayoutHolder alertLayoutHolder) {
        this.activity = activity;
        this.container = container;
        this.alertLayoutHolder = alertLayoutHolder;
        PageStack stack;
        try {
            // newInstance needs an accessible no-arg constructor; if the class can't be created, a
            // plain PageStack is used instead.
            stack = stackClass.newInstance();
        } catch (ReflectiveOperationException e) {
            ErrorReporter.report(e);
            stack = new PageStack();
        }
        this.pageStack = stack;
        PageManager.setPageManager(this);
    }

    public ComponentActivity getActivity() {
        return activity;
    }

    public PageStack getPageStack() {
        return pageStack;
    }

    public AlertLayoutHolder getAlertLayoutHolder() {
        return alertLayoutHolder;
    }

    public PageLifecycleDispatcher getLifecycleDispatcher() {
        return lifecycleDispatcher;
    }

    public BasePage getTopPage() {
        return (BasePage) pageStack.getTopPage();
    }

    /**
     * Opens a page of the given class on top of the stack, unless the page interceptor takes it.
     * Returns the page, or null when it was intercepted or is not a page class.
     */
    public BasePage startPage(Class<?> pageClass, Callback callback) {
        PageEventBus.PageInterceptor interceptor = PageEventBus.getPageInterceptor();
        // A null class or an intercepting interceptor stops the open before anything is created or
        // changed.
        if (pageClass == null || (interceptor != null && interceptor.intercept())) {
            return null;
        }
        BasePage page;
        try {
            page = (BasePage) pageClass.newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            ErrorReporter.report(e);
            return null;
        }
        page.pageManager = this;
        if (callback != null) {
            // A null callback leaves whatever callback the new page already holds.
            page.callback = callback;
        }
        BasePage previous = getTopPage();
        if (previous != null) {
            // The old top is paused and stopped before the push, so two pages are never resumed at
            // once.
            leave(previous);
        }
        pageStack.push(page);
        activity.getSupportFragmentManager().beginTransaction()
                .add(container.getId(), page, pageClass.getName()).commit();
        PageEventBus.PageInitListener initListener = PageEventBus.getPageInitListener();
        if (initListener != null) {
            initListener.onPageInit(page);
        }
        // Example: with the host started but paused, the new page gets onStart only, and gets
        // onResume later when the dispatcher resumes.
        enter(page);
        return page;
    }

    /**
     * Closes a page; its answer is handed on, the host hears which page left the stack, and the page
     * below it, if it was on top, becomes the active one.
     */
    public void closePage(BasePage page) {
        // Must be read before the removal, since afterwards the stack's top is already the page
        // below.
        boolean wasTop = page == getTopPage();
        if (!pageStack.remove(page)) {
            // A page not in this stack is left alone entirely.
            return;
        }
        if (wasTop) {
            leave(page);
        }
        activity.getSupportFragmentManager().beginTransaction().remove(page).commit();
        page.pageManager = null;
        // The login page's answer goes to the login caller.
        if (page.resultData != null && AppConstants.LOGIN_PAGE_URL.equals(page.getUrl())) {
            LoginCallbackHolder.getInstance().onLoginResult(page.resultData.toString());
        }
        if (activity instanceof ActivityHost) {
            ((ActivityHost) activity).onPageExit(page.getCallback().getString("url"));
        }
        ActivityLifecycleManager.getInstance().dispatchDestroyed(page.getClass());
        BasePage top = getTopPage();
        if (top == null) {
            PageEventBus.EmptyPageListener emptyListener = PageEventBus.getEmptyPageListener();
            if (emptyListener != null) {
                emptyListener.onPageStackEmpty(activity);
            }
        } else if (wasTop) {
            // Only a closed top page hands over; closing a page below the top leaves the current
            // top's state untouched.
            enter(top);
        }
    }

    /** Closes every page, as when the host goes away. */
    public void closeAll() {
        // Unlike closePage, this fires no exit, destroy, login or empty-stack callbacks; it only
        // takes pages out from the top down and detaches their fragments.
        List<BasePage> pages = pageStack.getPages();
        for (int i = pages.size() - 1; i >= 0; i--) {
            BasePage page = pages.get(i);
            pageStack.remove(page);
            if (i == pages.size() - 1) {
                leave(page);
            }
            activity.getSupportFragmentManager().beginTransaction().remove(page).commit();
            page.pageManager = null;
        }
    }

    private void enter(BasePage page) {
        if (started) {
            // Checked in this order, so a page always gets onStart before onResume.
            run(page, "onStart", page::onStart);
        }
        if (resumed) {
            run(page, "onResume", page::onResume);
            ActivityLifecycleManager.getInstance().dispatchForeground(page.getClass());
        }
    }

    private void leave(BasePage page) {
        if (resumed) {
            // The reverse of enter: onPause comes before onStop.
            run(page, "onPause", page::onPause);
        }
        if (started) {
            run(page, "onStop", page::onStop);
        }
    }

    /** Runs a page's lifecycle step; a failure goes to the page bus's lifecycle-error listener. */
    static void run(BasePage page, String step, Runnable call) {
        // A RuntimeException from one page's callback is caught so that it can't interrupt the
        // caller's remaining steps, such as entering the next top page.
        try {
            call.run();
        } catch (RuntimeException e) {
            ErrorReporter.report(e);
            PageEventBus.LifeCycleErrorListener listener = PageEventBus.getLifeCycleErrorListener();
            if (listener != null) {
                // The listener gets the step name plus a JSON record of the page class, the step
                // and the exception text.
                JSONObject data = new JSONObject();
                try {
                    data.put("page", page.getClass().getName());
                    data.put("step", step);
                    data.put("error", String.valueOf(e));
                } catch (JSONException ignored) {
                }
                listener.onLifeCycleError(step, data);
            }
        }
    }

    /** The host activity's lifecycle, handed on to the top page. */
    public class PageLifecycleDispatcher {
        public void onStart() {
            // Set before the top page is told, so a page opened afterwards by startPage also gets
            // onStart.
            started = true;
            BasePage top = getTopPage();
            if (top != null) {
                run(top, "onStart", top::onStart);
            }
        }

        public void onResume() {
            resumed = true;
            BasePage top = getTopPage();
            if (top != null) {
                run(top, "onResume", top::onResume);
                ActivityLifecycleManager.getInstance().dispatchForeground(top.getClass());
            }
        }

        public void onPause() {
            resumed = false;
            BasePage top = getTopPage();
            if (top != null) {
                run(top, "onPause", top::onPause);
            }
        }

        public void onStop() {
            started = false;
            BasePage top = getTopPage();
            if (top != null) {
                run(top, "onStop", top::onStop);
                // Stopping reports the top page as backgrounded, matching the foreground report
                // made on resume.
                ActivityLifecycleManager.getInstance().dispatchBackground(top.getClass());
            }
        }

        public void onDestroy() {
            // Pages are closed before unregistering, while PageManager still points at this
            // manager.
            closeAll();
            PageManager.clearPageManager(HostPageManager.this);
        }
    }
}
