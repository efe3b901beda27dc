/*
 * Callback interface through which HttpMessage events reach a listener.
 */
package com.solrario;

public interface XbbHttpListener {
    public void onMitakeHttpEvent(HttpMessage message);
}
