package com.solrario;

import android.os.Looper;
import android.os.Message;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Event bus. A subscriber method is annotated with XbbMainThreadSubscriber (run on the main
 * looper) or XbbSubscriber (run on the posting thread) and takes exactly one parameter; it is
 * called for every posted object its parameter type accepts. Any visibility works, and methods
 * declared in superclasses count too.
 */
public class SolraRio {

    private static final SolraRio DEFAULT = new SolraRio();

    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();
    private final HandlerUtil mainHandler = new HandlerUtil(Looper.getMainLooper());

    public static SolraRio getDefaut() {
        return DEFAULT;
    }

    /**
     * Registering an object that is already registered changes nothing.
     */
    public synchronized void register(Object subscriber) {
        for (Subscription subscription : subscriptions) {
            if (subscription.subscriber == subscriber) {
                return;
            }
        }
        // A method overridden in a subclass is taken once, from the most derived class.
        Set<String> seen = new HashSet<>();
        for (Class<?> clazz = subscriber.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            String name = clazz.getName();
            if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")) {
                break;
            }
            for (Method method : clazz.getDeclaredMethods()) {
                boolean mainThread = method.isAnnotationPresent(XbbMainThreadSubscriber.class);
                Class<?>[] types = method.getParameterTypes();
                if ((mainThread || method.isAnnotationPresent(XbbSubscriber.class)) && types.length == 1
                        && seen.add(method.getName() + "(" + types[0].getName() + ")")) {
                    method.setAccessible(true);
                    subscriptions.add(new Subscription(subscriber, new SubscriberMethod(method, types[0], mainThread)));
                }
            }
        }
    }

    public synchronized void unRegister(Object subscriber) {
        for (Subscription subscription : subscriptions) {
            if (subscription.subscriber == subscriber) {
                subscriptions.remove(subscription);
            }
        }
    }

    public void post(Object event) {
        post(event, null);
    }

    /**
     * Delivers only to subscribers that are instances of subscriberClass; null means all.
     */
    public void post(Object event, Class<?> subscriberClass) {
        for (Subscription subscription : subscriptions) {
            if ((subscriberClass == null || subscriberClass.isInstance(subscription.subscriber))
                    && subscription.subscriberMethod.eventType.isInstance(event)) {
                if (subscription.subscriberMethod.mainThread) {
                    Message.obtain(mainHandler, 0, new SubInfo(event, subscription)).sendToTarget();
                } else {
                    try {
                        subscription.subscriberMethod.method.invoke(subscription.subscriber, event);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
