/*
 * Pairs an event payload with the subscription that receives it; HandlerUtil unpacks it.
 */
package com.solrario;

class SubInfo {

    public final Object data;
    public final Subscription subscription;

    public SubInfo(Object data, Subscription subscription) {
        this.data = data;
        this.subscription = subscription;
    }

}
