/*
 * An abstract Runnable that adds no members of its own.
 */
package com.calterio.component.common.ptr;

public abstract class PtrRunnable implements Runnable {
}
