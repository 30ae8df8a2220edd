package com.calterio.ui.sdk.photopicker.multipicker;

import java.util.Observable;

/**
 * Carries the picker's current selection to its observers: each setData notifies them all.
 */
public class MultiPickerObservable<T> extends Observable {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        // Without setChanged, notifyObservers would notify no one.
        setChanged();
        notifyObservers(data);
    }
}
