// Stand-in for the AJX JS engine (com.autonavi.minimap.ajx3.Ajx). It runs no JS: it keeps the page
// contexts it has created, the services that are running, and the JS-side listeners of each event,
// and hands posted events to those listeners.
package com.autonavi.minimap.ajx3;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class Ajx {
    private static final Ajx INSTANCE = new Ajx();

    private final AtomicLong nextId = new AtomicLong(1);
    private final Map<Long, IAjxContext> contexts = new ConcurrentHashMap<>();
    private final Set<String> services = ConcurrentHashMap.newKeySet();
    private final Map<String, List<JsFunctionCallback>> listeners = new ConcurrentHashMap<>();

    public static Ajx getInstance() {
        return INSTANCE;
    }

    /** A new page context for the given JS path; its id is returned by {@link #getId}. */
    public IAjxContext createAjxContext(String jsPath) {
        long id = nextId.getAndIncrement();
        IAjxContext context = new PageContext(id, jsPath);
        contexts.put(id, context);
        return context;
    }

    public static long getId(IAjxContext context) {
        return context instanceof PageContext ? ((PageContext) context).id : 0;
    }

    public IAjxContext getAjxContext(long id) {
        return contexts.get(id);
    }

    public void destroyAjxContext(IAjxContext context) {
        contexts.remove(getId(context));
    }

    public void startService(String name) {
        services.add(name);
    }

    public void stopService(String name) {
        services.remove(name);
    }

    public boolean isServiceRunning(String name) {
        return services.contains(name);
    }

    public void addEventListener(String event, JsFunctionCallback listener) {
        listeners.computeIfAbsent(event, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void removeEventListener(String event, JsFunctionCallback listener) {
        List<JsFunctionCallback> list = listeners.get(event);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** Hands an event to the JS-side listeners of its name; returns how many got it. */
    public int postEvent(String event, Object data) {
        List<JsFunctionCallback> list = listeners.get(event);
        if (list == null) {
            return 0;
        }
        for (JsFunctionCallback listener : list) {
            listener.callback(data);
        }
        return list.size();
    }

    private static final class PageContext implements IAjxContext {
        final long id;
        final String jsPath;

        PageContext(long id, String jsPath) {
            this.id = id;
            this.jsPath = jsPath;
        }

        @Override
        public String getJsPath() {
            return jsPath;
        }
    }

    /** A module message for the JS side: handed to the listeners of the module's name. */
    public void postModuleMessageToAjx(String module, String data) {
        postEvent(module, data);
    }

    /** Switches the engine to the base the listener gives, then tells the listener. */
    public void changeBaseAjx(OnBaseAjxChangeListener listener) {
        if (listener.getBaseAjx() != null) {
            listener.onAjxChanged();
        }
    }

    public interface OnBaseAjxChangeListener {
        com.autonavi.jni.ajx3.platform.ackor.AjxFileInfo getBaseAjx();

        void onAjxChanged();
    }
}
