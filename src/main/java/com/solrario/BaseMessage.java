package com.solrario;

/**
 * A bus message: event says what happened, data carries what goes with it.
 */
public class BaseMessage {

    public int event;
    public Object data;

    public BaseMessage() {
    }

    public BaseMessage(int what, Object other) {
        this.event = what;
        this.data = other;
    }
}
