package com.solrario;

import java.lang.reflect.Method;

/**
 * One annotated method, the type of its single parameter, and whether it runs on the main thread.
 */
class SubscriberMethod {

    public final Method method;
    public final Class<?> eventType;
    public final boolean mainThread;

    public SubscriberMethod(Method method, Class<?> eventType, boolean mainThread) {
        this.method = method;
        this.eventType = eventType;
        this.mainThread = mainThread;
    }
}
