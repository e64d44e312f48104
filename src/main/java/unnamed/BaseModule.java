/*
 * Base class for modules; the tracker and context are fetched lazily from the AppEnvironment
 * singleton and then cached in public fields. Events and log lines go through the tracker, and
 * finish closes out statistics under the subclass's type.
 */
package unnamed;

import android.content.Context;

/**
 * 模块基类
 * 所有业务模块继承此类，自动关联 AppEnvironment
 */
public abstract class BaseModule {

    public Tracker tracker;
    public Context context;

    /**
     * 模块类型标识（用于 StatisticsManager 统计）
     */
    public abstract int getType();

    /**
     * 供子类重写的回调，默认不做处理
     */
    public void onTracked(String data) {
    }

    /**
     * 获取 Tracker
     */
    public Tracker getTracker() {
        // A tracker set directly on the field is kept, and AppEnvironment is consulted only while
        // the field is null.
        if (tracker == null) {
            tracker = AppEnvironment.getInstance().getTracker();
        }
        return tracker;
    }

    /**
     * 获取 Context
     */
    public Context getContext() {
        if (context == null) {
            // The tracker is read from AppEnvironment again here instead of through getTracker(),
            // so the cached tracker field is neither used nor filled.
            context = AppEnvironment.getInstance().getTracker().getApplication();
        }
        return context;
    }

    /**
     * 发送事件
     */
    public void track(String eventData) {
        getTracker().sendEvent(eventData);
    }

    /**
     * 记录日志
     */
    public void log(String message) {
        getTracker().record(message);
    }

    /**
     * 结束统计
     */
    public void finish(String msg, int errorCode) {
        // The result is recorded first and flushed second, so this module's entry is part of the
        // flush.
        StatisticsManager.getInstance().finish(getType(), errorCode, msg);
        StatisticsManager.getInstance().flush();
    }
}
