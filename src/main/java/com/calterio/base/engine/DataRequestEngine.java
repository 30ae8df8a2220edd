/*
 * Runs data requests on a shared executor and relays each request's lifecycle events to Android
 * Handlers as Messages. submitRequest numbers a request, wires it to the engine's single listener,
 * optionally registers a per-request Handler, posts the start event and hands the task to the
 * executor. The listener then fans every event out to three observer sets in the same order: the
 * Handler registered for the task index, Handlers keyed by request name, and, when the request
 * asks for it, Handlers keyed by group name. Waiting, complete and exception events end a request:
 * they drop the task-index Handler and the name-keyed Handlers after notifying them.
 */
package com.calterio.base.engine;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.calterio.base.engine.DataRequestTask.DataRequestTaskException;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.calterio.log.Logger;

import executor.TaskExecutor;

import request.ApiRequest;
import request.DataRequest;
import request.DataRequestListener;

public class DataRequestEngine {
    /**
     * Last index handed out; nextRequestIndex pre-increments it, so the first request gets 1.
     */
    private int requestSequence = 0;

    /**
     * 线程池控制任务数量，用来做任务等待。
     */
    private TaskExecutor requestPool = new TaskExecutor(4);
    /**
     * Every request passed to submitRequest is executed here.
     */
    private TaskExecutor executor = new TaskExecutor(3);

    /**
     * 为请求分配序号，登记观察者并交给执行器。
     */
    public void submitRequest(DataRequest requestTask , Handler handler) {
        // A null request is ignored silently: it gets no index, no listener and no start event.
        if( requestTask == null ) {
            return ;
        }
        
        // The index must be set before the observer is registered, because the Handler is stored
        // under this index and looked up again by every callback.
        requestTask.setTaskIndex(nextRequestIndex());
        requestTask.setPriority(6);
        // Routes all later callbacks from the running task back through this engine's listener,
        // which is what produces the Handler messages.
        requestTask.setRequestListener(this.requestListener);

        // Without a Handler the request still runs; only name and group observers hear about it.
        if( handler != null ) {
            setTaskIndexObserver(requestTask.getTaskIndex(), handler);
        }

        // Fired on the caller's thread before execute, so the start message (what = 1) is queued
        // ahead of any message the running task can produce.
        requestListener.onRequestStart(requestTask);

        executor.execute(requestTask);
    }

    /**
     * Severity passed to onApiError: WARNING 0 after a completed API request, FAILED 1 or TIMEOUT
     * 2 after an exception.
     */
    enum  ApiErrorCode {
        TIMEOUT(2), FAILED(1), WARNING(0);

        int code;

        ApiErrorCode(int code) {
            this.code = code;
        }
    }

    private void onApiError(DataRequest dataRequestTask, ApiErrorCode errorType) {

    }

    /**
     * Synchronized so concurrent submits never get the same index; for example, after three
     * submits the counter is 3 and the next request gets 4.
     */
    private synchronized int nextRequestIndex() {

        return ++requestSequence;

    }

    /*
     * ////////////////////////////////////////////////////////////////////////////////////////////////////////// 以下为通知模块
     */

    private ConcurrentHashMap<String, ArrayList<Handler>> groupObservers = new ConcurrentHashMap<String, ArrayList<Handler>>();

    /**
     * 以任务序号为索引的Handler集合
     */
    @SuppressLint("UseSparseArrays")
    private SparseArray<Handler> taskIndexObservers = new SparseArray<Handler>();

    /**
     * 以requestName为索引的Handler集合
     */
    private ConcurrentHashMap<String, ArrayList<Handler>> tagObservers = new ConcurrentHashMap<String, ArrayList<Handler>>();

    /**
     * SparseArray is not thread-safe, so access to taskIndexObservers in these helpers is
     * synchronized; a second put under the same index replaces the earlier Handler.
     */
    private synchronized void setTaskIndexObserver(int taskIndex, Handler observer) {
        if(Logger.DEBUG)
            Logger.debug("DataRequestEngine", "setTaskIndexObserver size = " + taskIndexObservers.size() + "; index = " + taskIndex);
        taskIndexObservers.put(taskIndex, observer);
    }

    private synchronized Handler peekTaskObserver(int taskIndex) {
        return taskIndexObservers.get(taskIndex);
    }

    private synchronized void clearTaskObserver(int taskIndex) {
        taskIndexObservers.remove(taskIndex);
    }

    /**
     * Returns the name-keyed Handlers without removing them, for events that do not end a request;
     * a null or empty name yields null, so nothing is sent.
     */
    private ArrayList<Handler> peekTagObservers(String requestName) {
        if( requestName != null && !requestName.equals("")) {
            return tagObservers.get(requestName);
        }
        return null;
    }

    /**
     * Removes and returns the name-keyed Handlers, so after an ending event they receive nothing
     * more for that name until registered again.
     */
    private ArrayList<Handler> removeTagObservers(String requestName) {
        if( requestName != null && !requestName.equals("")) {
            return tagObservers.remove(requestName);
        }
        return null;
    }

    /**
     * Each observer gets its own Message from Message.obtain, because an Android Message can be
     * queued only once. The what codes are 1 start, 2 complete, 3 exception, 4 waiting, 5 progress
     * and 6 time update.
     */
    private DataRequestListener requestListener = new DataRequestListener() {

        @Override
        public void onRequestWaiting(DataRequest dataRequest) {

            Handler handler = peekTaskObserver(dataRequest.getTaskIndex());
            if( handler != null) {
                Message message = Message.obtain();
                message.obj = dataRequest;
                message.what = 4;
                handler.sendMessage(message);
            }


            // Waiting is handled as an ending event, like complete and exception: name observers
            // are removed by this notification.
            ArrayList<Handler> observers = removeTagObservers(dataRequest.getRequestName());
            if( observers != null ) {
                for( Handler observer : observers ) {
                    Message message = Message.obtain();
                    message.obj = dataRequest;
                    message.what = 4;
                    observer.sendMessage(message);
                }
            }


            // Group observers are notified only when the request opts in, and they are never
            // removed by this listener.
            if(dataRequest.isNotifyGroup()) {
                CopyOnWriteArrayList<Handler> handlers = copyGroupObservers(dataRequest.getGroupName());
                if( handlers != null ) {
                    for( Handler observer : handlers ) {
                        Message message = Message.obtain();
                        message.obj = dataRequest;
                        message.what = 4;
                        observer.sendMessage(message);
                    }
                }
            }
            // Dropping the index Handler last keeps it available for the message sent above; later
            // callbacks for this index find no Handler.
            clearTaskObserver(dataRequest.getTaskIndex());
        }


        @Override
        public void onRequestStart(DataRequest dataRequest) {
            // Start, progress and time-update events only peek at observers, leaving them
            // registered for the events that follow.
            Handler handler = peekTaskObserver(dataRequest.getTaskIndex());
            if( handler != null) {
                Message message = Message.obtain();
                message.obj = dataRequest;
                message.what = 1;
                handler.sendMessage(message);
            }

            ArrayList<Handler> observers = peekTagObservers(dataRequest.getRequestName());
            if( observers != null ) {
                for( Handler observer : observers ) {
                    Message message = Message.obtain();
                    message.obj = dataRequest;
                    message.what = 1;
                    observer.sendMessage(message);
                }
            }


            if(dataRequest.isNotifyGroup()) {
                CopyOnWriteArrayList<Handler> handlers = copyGroupObservers(dataRequest.getGroupName());
                if( handlers != null ) {
                    for( Handler observer : handlers ) {
                        Message message = Message.obtain();
                        message.obj = dataRequest;
                        message.what = 1;
                        observer.sendMessage(message);
                    }
                }
            }
        }

        @Override
        public void onRequestProgress(DataRequest dataRequest, int downloadedSize, int totalsize) {

            Handler handler = peekTaskObserver(dataRequest.getTaskIndex());
            if( handler != null) {
                Message message = Message.obtain();
                message.obj = dataRequest;
                // arg1 carries the downloaded size and arg2 the total size, both passed through
                // unchanged.
                message.arg1 = downloadedSize;
                message.arg2 = totalsize;
                message.what = 5;
                handler.sendMessage(message);
            }

            ArrayList<Handler> observers = peekTagObservers(dataRequest.getRequestName());
            if( observers != null ) {
                for( Handler observer : observers ) {
                    Message message = Message.obtain();
                    message.obj = dataRequest;
                    message.arg1 = downloadedSize;
                    message.arg2 = totalsize;
                    message.what = 5;
                    observer.sendMessage(message);
                }
            }


            if(dataRequest.isNotifyGroup()) {
                CopyOnWriteArrayList<Handler> handlers = copyGroupObservers(dataRequest.getGroupName());
                if( handlers != null ) {
                    for( Handler observer : handlers ) {
                        Message message = Message.obtain();
                        message.obj = dataRequest;
                        message.arg1 = downloadedSize;
                        message.arg2 = totalsize;
                        message.what = 5;
                        observer.sendMessage(message);
                    }
                }
            }
        }

        @Override
        public void onRequestComplete(DataRequest dataRequest) {
            // Only requests that are ApiRequest instances and ask for error reporting reach
            // onApiError; a completed one is reported as WARNING.
            if(dataRequest.isReportApiError() && dataRequest instanceof ApiRequest) {
                //this is ApiRequest means it is a call request.
                onApiError(dataRequest, ApiErrorCode.WARNING);
            }

            Handler handler = peekTaskObserver(dataRequest.getTaskIndex());
            if( handler != null) {
                Message message = Message.obtain();
                message.obj = dataRequest;
                message.what = 2;
                handler.sendMessage(message);
            }

            ArrayList<Handler> observers = removeTagObservers(dataRequest.getRequestName());
            if( observers != null ) {
                for( Handler observer : observers ) {
                    Message message = Message.obtain();
                    message.obj = dataRequest;
                    message.what = 2;
                    observer.sendMessage(message);
                }
            }


            if(dataRequest.isNotifyGroup()) {
                CopyOnWriteArrayList<Handler> handlers = copyGroupObservers(dataRequest.getGroupName());
                if( handlers != null ) {
                    for( Handler observer : handlers ) {
                        Message message = Message.obtain();
                        message.obj = dataRequest;
                        message.what = 2;
                        observer.sendMessage(message);
                    }
                }
            }

            // The task-index Handler is released only after all three observer sets have been
            // messaged.
            clearTaskObserver(dataRequest.getTaskIndex());
            if( Logger.DEBUG)
                Logger.debug("DataRequestEngine", "onRequestComplete mTaskIndexObservers = " + taskIndexObservers.size());

        }

        @Override
        public void onRequestTimeUpdate(DataRequest dataRequest, int downloadedSize, int totalsize) {

            // Same fan-out as progress but with what = 6; all observers stay registered.
            Handler handler = peekTaskObserver(dataRequest.getTaskIndex());
            if( handler != null) {
                Message message = Message.obtain();
                message.obj = dataRequest;
                message.arg1 = downloadedSize;
                message.arg2 = totalsize;
                message.what = 6;
                handler.sendMessage(message);
            }


            ArrayList<Handler> observers = peekTagObservers(dataRequest.getRequestName());
            if( observers != null ) {
                for( Handler observer : observers ) {
                    Message message = Message.obtain();
                    message.obj = dataRequest;
                    message.arg1 = downloadedSize;
                    message.arg2 = totalsize;
                    message.what = 6;
                    observer.sendMessage(message);
                }
            }


            if(dataRequest.isNotifyGroup()) {
                CopyOnWriteArrayList<Handler> handlers = copyGroupObservers(dataRequest.getGroupName());
                if( handlers != null ) {
                    for( Handler observer : handlers ) {
                        Message message = Message.obtain();
                        message.obj = dataRequest;
                        message.arg1 = downloadedSize;
                        message.arg2 = totalsize;
                        message.what = 6;
                        observer.sendMessage(message);
                    }
                }
            }
        }

        @Override
        public void onRequestException(DataRequest dataRequest) {
            if(dataRequest.isReportApiError() && dataRequest instanceof ApiRequest) {
                //this is ApiRequest means it is a call request.
                DataRequestTaskException exception = dataRequest.getException();
                // Error code -1003 is reported as TIMEOUT; a missing exception or any other code
                // is reported as FAILED.
                if( exception != null && exception.getErrorCode() == -1003 ) {
                    onApiError(dataRequest, ApiErrorCode.TIMEOUT);
                } else {
                    onApiError(dataRequest, ApiErrorCode.FAILED);
                }
            }

            Handler handler = peekTaskObserver(dataRequest.getTaskIndex());
            if( handler != null) {
                Message message = Message.obtain();
                message.obj = dataRequest;
                message.what = 3;
                handler.sendMessage(message);
            }

            ArrayList<Handler> observers = removeTagObservers(dataRequest.getRequestName());
            if( observers != null ) {
                for( Handler observer : observers ) {
                    Message message = Message.obtain();
                    message.obj = dataRequest;
                    message.what = 3;
                    observer.sendMessage(message);
                }
            }


            if(dataRequest.isNotifyGroup()) {
                CopyOnWriteArrayList<Handler> handlers = copyGroupObservers(dataRequest.getGroupName());
                if( handlers != null ) {
                    for( Handler observer : handlers ) {
                        Message message = Message.obtain();
                        message.obj = dataRequest;
                        message.what = 3;
                        observer.sendMessage(message);
                    }
                }
            }

            clearTaskObserver(dataRequest.getTaskIndex());
            if( Logger.DEBUG)
                Logger.debug("DataRequestEngine", "onRequestException mTaskIndexObservers = " + taskIndexObservers.size());
        }
    };

    /**
     * Copies the group's list so the loops iterate a snapshot; a null group name or an unknown
     * group gives null and no group messages.
     */
    private CopyOnWriteArrayList<Handler> copyGroupObservers(String groupName) {
        if( groupName != null) {
            ArrayList<Handler> observers = groupObservers.get(groupName);
            if(observers != null)
                return new CopyOnWriteArrayList<Handler>(observers);

        }
        return null;
    }

    private static DataRequestEngine instance;
    /**
     * Lazily creates one shared engine; synchronized so two threads calling it first cannot build
     * two instances.
     */
    public synchronized static DataRequestEngine getInstance() {
        if(instance == null)
            instance = new DataRequestEngine();
        return instance;
    }
    /**
     * Protected, so outside this package only subclasses can construct an engine; other code goes
     * through getInstance.
     */
    protected DataRequestEngine() {
    }
}
