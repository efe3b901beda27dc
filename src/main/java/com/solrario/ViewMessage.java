/*
 * View event message; the empty constructor implicitly calls BaseMessage's no-argument
 * constructor.
 */
package com.solrario;

public class ViewMessage extends BaseMessage {


    public ViewMessage(int what, Object other) {
        super(what, other);
    }

    public ViewMessage() {

    }

    public Object other;
}
