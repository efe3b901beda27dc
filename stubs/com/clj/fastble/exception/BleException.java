/*
 * Small replacement for the FastBle library's BleException, written from this app's callers:
 * only the members the app uses.
 */
package com.clj.fastble.exception;

/**
 * Why a connection, a subscription or a write failed.
 */
public class BleException {

    private final String description;

    public BleException(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
