/*
 * Static holder of six framework hooks, one slot each. A setter replaces the previous value, and a
 * getter returns null until its hook is set, so callers must check for null.
 */
package unnamed;

import android.app.Activity;

import org.json.JSONObject;

/** The page framework's hooks, set by the host activity. */
public class PageEventBus {
    private static EmptyPageListener emptyPageListener;
    private static PageInitListener pageInitListener;
    private static PageInterceptor pageInterceptor;
    private static LifeCycleErrorListener lifeCycleErrorListener;
    private static ProtocolCallback protocolCallback;
    private static ClassResolver classResolver;

    /**
     * Passing null clears the hook.
     */
    public static void setEmptyPageListener(EmptyPageListener listener) {
        emptyPageListener = listener;
    }

    public static void setPageInitListener(PageInitListener listener) {
        pageInitListener = listener;
    }

    public static void setPageInterceptor(PageInterceptor interceptor) {
        pageInterceptor = interceptor;
    }

    public static void setLifeCycleErrorListener(LifeCycleErrorListener listener) {
        lifeCycleErrorListener = listener;
    }

    public static void setProtocolCallback(ProtocolCallback callback) {
        protocolCallback = callback;
    }

    public static void setClassResolver(ClassResolver resolver) {
        classResolver = resolver;
    }

    public static EmptyPageListener getEmptyPageListener() {
        return emptyPageListener;
    }

    public static PageInitListener getPageInitListener() {
        return pageInitListener;
    }

    public static PageInterceptor getPageInterceptor() {
        return pageInterceptor;
    }

    public static LifeCycleErrorListener getLifeCycleErrorListener() {
        return lifeCycleErrorListener;
    }

    public static ProtocolCallback getProtocolCallback() {
        return protocolCallback;
    }

    public static ClassResolver getClassResolver() {
        return classResolver;
    }

    /**
     * Maps an id to a page class.
     */
    public interface ClassResolver {
        Class<?> resolve(String id);
    }

    public interface PageInterceptor {
        boolean intercept();
    }

    /**
     * Told with the node of a page as that page is initialised.
     */
    public interface PageInitListener {
        void onPageInit(PageNode node);
    }

    /** Told when the last page closes; by default the host activity finishes. */
    public interface EmptyPageListener {
        /**
         * The default finishes the host, so an implementation overrides it to keep the activity
         * alive with no pages left.
         */
        default void onPageStackEmpty(Activity host) {
            host.finish();
        }
    }

    /**
     * Reports a failing protocol with its protocol, name and error text.
     */
    public interface ProtocolCallback {
        void onProtocolError(String protocol, String name, String error);
    }

    /**
     * Reports a lifecycle failure with a tag and JSON details.
     */
    public interface LifeCycleErrorListener {
        void onLifeCycleError(String tag, JSONObject data);
    }
}
