// Stand-in for the AJX JS engine (com.autonavi.minimap.ajx3.Ajx). It runs no JS: it keeps the page
// contexts it has created, the services that are running, and the JS-side listeners of each event,
// and hands posted events to those listeners. A page's call of a native module (module, method,
// arguments) goes to the public method of that name on the object the app registered under the
// module's name; a page's view tag is made by the factory the app registered for it; a JS error goes
// to the listener the app set.
package com.autonavi.minimap.ajx3;

import android.content.Context;
import android.view.View;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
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
    private final Map<String, Object> modules = new ConcurrentHashMap<>();
    private final Map<String, ViewFactory> views = new ConcurrentHashMap<>();
    private volatile JsErrorListener jsErrorListener;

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

    /** Registers the object whose public methods serve a native module's calls (a class: its static methods). */
    public void registerModule(String name, Object module) {
        modules.put(name, module);
    }

    /** A page's call of a native module's method; returns what the method returns. */
    public Object invokeModule(String module, String method, Object... args) {
        Object target = modules.get(module);
        if (target == null) {
            throw new IllegalArgumentException("no native module " + module);
        }
        return invoke(target, method, args);
    }

    /**
     * Calls the public method of the given name whose parameters take the JS values (numbers convert
     * to the parameter's number type) on the target, or a class's static method.
     */
    public static Object invoke(Object target, String method, Object... args) {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Method m : type.getMethods()) {
            if (!m.getName().equals(method) || m.getParameterCount() != args.length
                    || (target instanceof Class && !Modifier.isStatic(m.getModifiers()))) {
                continue;
            }
            Object[] values = convert(m.getParameterTypes(), args);
            if (values == null) {
                continue;
            }
            try {
                return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : target, values);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no method " + method + " with " + args.length + " arguments on " + type.getName());
    }

    private static Object[] convert(Class<?>[] types, Object[] args) {
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            Class<?> type = wrap(types[i]);
            Object arg = args[i];
            if (arg instanceof Number) {
                Number n = (Number) arg;
                if (type == Integer.class) {
                    arg = n.intValue();
                } else if (type == Long.class) {
                    arg = n.longValue();
                } else if (type == Float.class) {
                    arg = n.floatValue();
                } else if (type == Double.class) {
                    arg = n.doubleValue();
                }
            }
            if (arg == null ? types[i].isPrimitive() : !type.isInstance(arg)) {
                return null;
            }
            values[i] = arg;
        }
        return values;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        return type == int.class ? Integer.class : type == long.class ? Long.class : type == float.class ? Float.class
                : type == double.class ? Double.class : type == boolean.class ? Boolean.class
                : type == short.class ? Short.class : type == byte.class ? Byte.class : Character.class;
    }

    /** Makes the views of a tag that pages use. */
    public interface ViewFactory {
        View create(Context context, IAjxContext ajxContext);
    }

    public void registerView(String tag, ViewFactory factory) {
        views.put(tag, factory);
    }

    /** The view a page asks for by its tag; null for a tag nobody registered. */
    public View createView(String tag, Context context, IAjxContext ajxContext) {
        ViewFactory factory = views.get(tag);
        return factory == null ? null : factory.create(context, ajxContext);
    }

    /** Hears the JS errors the engine meets. */
    public interface JsErrorListener {
        void onJsError(String title, String message);
    }

    public void setJsErrorListener(JsErrorListener listener) {
        jsErrorListener = listener;
    }

    /** The engine met a JS error: the app's listener hears it. */
    public void onJsError(String title, String message) {
        JsErrorListener listener = jsErrorListener;
        if (listener != null) {
            listener.onJsError(title, message);
        }
    }
}
