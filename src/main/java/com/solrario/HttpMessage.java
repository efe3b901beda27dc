/*
 * HTTP result event with a success flag, an optional description and status code, and a payload
 * handed to BaseMessage.
 */
package com.solrario;

public class HttpMessage extends BaseMessage {

    public String description;
    public boolean success;
    public int code;
    public Object mOther;


    public HttpMessage(int what, boolean success, String description, int code, Object other) {
        super(what, other);
        this.success = success;
        this.description = description;
        this.code = code;
    }

    /**
     * With this constructor and the two-argument one, description stays null and code stays 0.
     */
    public HttpMessage(int what, boolean success, Object other) {
        super(what, other);
        this.success = success;
    }

    public HttpMessage(int what, boolean success) {
        super(what, null);
        this.success = success;
    }

    /**
     * Passes a null payload to BaseMessage while still setting the description and code.
     */
    public HttpMessage(int what, boolean success, String description, int code) {
        super(what, null);
        this.success = success;
        this.description = description;
        this.code = code;
    }



    /**
     * Reports only success, description and code, not the payload.
     */
    @Override
    public String toString() {
        return "HttpMessage{" +
                "success=" + success +
                ", description='" + description + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
