/*
 * Process-wide singleton Observable whose notifyObservers always reaches observers because it
 * marks itself changed first; plain java.util.Observable skips notification unless setChanged was
 * called.
 */
package com.bravodex.meetingui.utils;

import java.util.Observable;
import java.util.Observer;

public class GlobalObservable extends Observable {

    private static GlobalObservable GLOBAL_OBSERVABLE = new GlobalObservable();

    public static GlobalObservable getInstance() {
        return GLOBAL_OBSERVABLE;
    }

    @Override
    protected synchronized void setChanged() {
        super.setChanged();
    }

    @Override
    public synchronized void addObserver(Observer o) {
        // Adding an observer also marks the object as changed.
        setChanged();
        super.addObserver(o);
    }

    @Override
    public void notifyObservers(Object data) {
        setChanged();
        super.notifyObservers(data);
    }
}
