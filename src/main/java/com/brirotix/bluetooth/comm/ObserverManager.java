/*
 * Keeps one shared list of disconnect listeners, and notifyObserver hands the dropped device to
 * each one in the order it was added.
 */
package com.brirotix.bluetooth.comm;

import com.clj.fastble.data.BleDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes a dropped link on to every added observer.
 */
public class ObserverManager {

    private static final ObserverManager INSTANCE = new ObserverManager();

    /**
     * Iteration walks a snapshot, so adding during a notification is allowed; an observer added
     * twice is called twice.
     */
    private final List<Observer> observers = new CopyOnWriteArrayList<>();

    public static ObserverManager getInstance() {
        return INSTANCE;
    }

    public void addObserver(Observer observer) {
        observers.add(observer);
    }

    public void notifyObserver(BleDevice bleDevice) {
        for (Observer observer : observers) {
            observer.disConnected(bleDevice);
        }
    }
}
