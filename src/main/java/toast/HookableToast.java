/*
 * A Toast subclass that can, before showing, wrap the platform toast's internal show runnable or
 * handler callback in proxies that catch and print any Throwable. shouldHook returns false here,
 * so show() only installs the proxies in subclasses that override it; otherwise it behaves as a
 * plain Toast. The reflection helpers find a field by name anywhere in the class hierarchy, read
 * it, or write it. When needed they clear the final flag through Field's "accessFlags" field. They
 * return null or false on failure instead of throwing.
 */
package toast;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class HookableToast extends Toast {

    public HookableToast(Context context) {
        super(context);
    }

    private static Field findField(Object receiver, String fieldName) {
        // The search walks from the receiver's class up to, but not including, Object. It returns
        // null when no class declares the name.
        for (Class<?> clazz = receiver.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                return clazz.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                // ignore
            }
        }
        return null;
    }

    private static Object getFieldValue(Object receiver, String fieldName) {
        Field field = findField(receiver, fieldName);
        return readField(receiver, field);
    }

    /**
     * A null field and any access error both give null, so a null result does not tell a missing
     * field from a null value.
     */
    private static Object readField(Object receiver, Field field) {
        if (field != null) {
            try {
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field.get(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static boolean writeField(Object receiver, String fieldName, Object value) {
        Field field = findField(receiver, fieldName);
        if (field != null) {
            try {
                // For final fields, the FINAL bit is cleared in Field's "accessFlags" before
                // writing. If that field cannot be found, the exception is printed and false is
                // returned.
                if (Modifier.isFinal(field.getModifiers())) {
                    Field modifiersField = Field.class.getDeclaredField("accessFlags");
                    modifiersField.setAccessible(true);
                    modifiersField.setInt(field, field.getModifiers() & ~Modifier.FINAL);
                }
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                field.set(receiver, value);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Wrapping mShow in RunnableProxy is tried first. Only when mShow is absent, is not a
     * Runnable, or cannot be written is a HandlerCallbackProxy set as mHandler's mCallback. Any
     * other Throwable is printed, and show still proceeds.
     */
    private void hookCallbacks() {
        try {

            // Hook Runnable (mShow)
            Object mTN = getFieldValue(this, "mTN");
            if (mTN != null) {
                Object showObj = getFieldValue(mTN, "mShow");
                if (showObj instanceof Runnable) {
                    if (writeField(mTN, "mShow", new RunnableProxy((Runnable) showObj))) {
                        return;
                    }
                }

                // Fall back to hooking the Handler (mHandler) when mShow could not be wrapped
                Object handlerObj = getFieldValue(mTN, "mHandler");
                if (handlerObj instanceof Handler) {
                    writeField(handlerObj, "mCallback", new HandlerCallbackProxy((Handler) handlerObj));
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected boolean shouldHook() {
        return false;
    }

    @Override
    public void show() {
        // The proxies are installed before super.show(), so they are already in place when the
        // platform schedules the show.
        if (shouldHook()) {
            hookCallbacks();
        }
        super.show();
    }

    private class HandlerCallbackProxy implements Handler.Callback {

        private final Handler delegate;

        public HandlerCallbackProxy(Handler delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean handleMessage(Message msg) {
            try {
                delegate.handleMessage(msg);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Returning true tells Handler.dispatchMessage that the message is handled, so the
            // handler's own handleMessage is not called a second time after the proxy has already
            // run it.
            return true;
        }
    }

    private class RunnableProxy implements Runnable {

        private final Runnable delegate;

        public RunnableProxy(Runnable runnable) {
            this.delegate = runnable;
        }

        @Override
        public void run() {
            // Throwables from the wrapped show runnable are printed and not rethrown.
            try {
                delegate.run();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
