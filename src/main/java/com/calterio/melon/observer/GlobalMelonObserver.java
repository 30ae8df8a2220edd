/*
 * Static registry of MelonObserver instances shared across the process. Callers register with
 * addGlobalObserver, and each notify method passes one request lifecycle event (added, error,
 * response, response over) to every registered observer in registration order. The list is created
 * lazily on the first add, so notifications sent before any add reach no one. No method here
 * synchronizes access to the list.
 */
package com.calterio.melon.observer;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.calterio.melon.http.MBaseRequest;

import java.util.ArrayList;

public class GlobalMelonObserver {

    /**
     * Stays null until the first add, which is why every method checks it for null first.
     */
    private static ArrayList<MelonObserver> observers;

    public static void addGlobalObserver(MelonObserver observer){

        if (observers == null){
            observers = new ArrayList<>();
        }

        // Null observers are ignored, but adding the same observer twice registers it twice, and
        // it is then notified twice per event.
        if (observer != null){
            observers.add(observer);
        }
    }

    public static void removeGlobalObserver(MelonObserver observer){

        if (observers != null && observer != null){
            // ArrayList.remove drops only the first equal entry, so an observer added twice stays
            // registered once after a single remove.
            observers.remove(observer);
        }
    }

    public static void notifyAdd(MBaseRequest request){
        if (observers != null){
            // An observer that adds or removes observers from inside its callback changes the list
            // mid-iteration, and the ArrayList iterator then throws
            // ConcurrentModificationException.
            for (MelonObserver observer : observers){
                observer.onRequestAdded(request);
            }
        }
    }

    public static void notifyError(VolleyError error){
        if (observers != null){
            for (MelonObserver observer : observers){
                observer.onError(error);
            }
        }
    }

    public static void notifyResponse(MBaseRequest melonRequest, String json){
        if (observers != null){
            for (MelonObserver observer : observers){
                observer.onResponse(melonRequest,json);
            }
        }
    }

    public static void notifyResponseOver(Request request, boolean deliverError){
        if (observers != null){
            for (MelonObserver observer : observers){
                observer.onResponseOver(request,deliverError);
            }
        }
    }
}
