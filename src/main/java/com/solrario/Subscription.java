package com.solrario;

/**
 * A registered object together with one of its subscriber methods.
 */
class Subscription {

    public final Object subscriber;
    public final SubscriberMethod subscriberMethod;

    public Subscription(Object subscriber, SubscriberMethod subscriberMethod) {
        this.subscriber = subscriber;
        this.subscriberMethod = subscriberMethod;
    }
}
