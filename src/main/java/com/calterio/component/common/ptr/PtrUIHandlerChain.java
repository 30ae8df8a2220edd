/*
 * Passes one set of UI callbacks on to many handlers kept in a singly linked list, one handler per
 * node. removeHandler may return a different head node, so callers must keep the chain it returns.
 * Each callback walks from this node along next in insertion order and skips nodes without a
 * handler. An empty chain is a single node whose handler is null.
 */
package com.calterio.component.common.ptr;

import indicator.PtrIndicator2;

/**
 * 转播作用的 Handler。
 */
class PtrUIHandlerChain implements PtrUIHandler2 {

    /**
     * Following node, or null at the tail.
     */
    private PtrUIHandlerChain next;
    private PtrUIHandler2 handler;

    private PtrUIHandlerChain() {
    }

    /**
     * Returns an empty chain, one node with no handler, ready for addHandler.
     */
    public static PtrUIHandlerChain create() {
        PtrUIHandlerChain chain = new PtrUIHandlerChain();
        return chain;
    }

    public static void addHandler(PtrUIHandlerChain chain, PtrUIHandler2 handler) {
        if (handler == null) {
            return;
        }

        if (chain == null) {
            return;
        }

        // A fresh chain stores its first handler in the head node instead of adding a node.
        if (chain.handler == null) {
            chain.handler = handler;
        } else {
            PtrUIHandlerChain temp = chain;
            // The walk stops at a node that already holds this handler, so a duplicate is ignored,
            // or at the tail, where a new node is linked: adding A, B, then A again gives A->B.
            while (!temp.containsHandler(handler)) {
                PtrUIHandlerChain next = temp.next;
                if (next == null) {
                    next = new PtrUIHandlerChain();
                    next.handler = handler;
                    temp.next = next;
                    break;
                } else {
                    temp = next;
                }
            }
        }
    }

    public static PtrUIHandlerChain removeHandler(PtrUIHandlerChain chain, PtrUIHandler2 handler) {
        if (chain == null) {
            return null;
        }

        // With a null handler or an empty chain there is nothing to remove, so the same head is
        // returned.
        if (handler == null || chain.handler == null) {
            return chain;
        }

        PtrUIHandlerChain target = chain;
        PtrUIHandlerChain prev = null;
        PtrUIHandlerChain tempTarget;
        PtrUIHandlerChain temp = chain;
        while (temp != null) {
            // Every node holding the handler is unlinked, not only the first, and its next is
            // cleared.
            if (temp.containsHandler(handler)) {
                // Removing the head moves the result to the following node: removing A from
                // A->B->C returns B->C, while removing B returns A->C.
                if (prev == null) {
                    tempTarget = temp.next;
                    temp.next = null;
                    temp = tempTarget;
                    target = tempTarget;
                } else {
                    prev.next = temp.next;
                    temp.next = null;
                    temp = prev.next;
                }
            } else {
                tempTarget = temp.next;
                prev = temp;
                temp = tempTarget;
            }
        }
        // When every node was removed, a new empty chain is returned instead of null.
        if (target == null) {
            target = new PtrUIHandlerChain();
        }
        return target;
    }

    /**
     * Compares by identity, not equals, so a different but equal handler object is neither found
     * nor removed.
     */
    private boolean containsHandler(PtrUIHandler2 handler) {
        if (this.handler == null) {
            return false;
        } else {
            if (this.handler == handler) {
                return true;
            } else {
                return false;
            }
        }
    }


    private PtrUIHandler2 getHandler() {
        return handler;
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator2 ptrIndicator) {
        PtrUIHandlerChain handlerChain = this;

        do {
            PtrUIHandler2 ptrUIHandler = handlerChain.getHandler();
            if (ptrUIHandler != null) {
                ptrUIHandler.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator);
            }
            handlerChain = handlerChain.next;
        } while (handlerChain != null);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        PtrUIHandlerChain handlerChain = this;

        do {
            PtrUIHandler2 ptrUIHandler = handlerChain.getHandler();
            if (ptrUIHandler != null) {
                ptrUIHandler.onUIReset(frame);
            }
            handlerChain = handlerChain.next;
        } while (handlerChain != null);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame, boolean success) {
        PtrUIHandlerChain handlerChain = this;

        do {
            PtrUIHandler2 ptrUIHandler = handlerChain.getHandler();
            if (ptrUIHandler != null) {
                ptrUIHandler.onUIRefreshComplete(frame, success);
            }
            handlerChain = handlerChain.next;
        } while (handlerChain != null);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        PtrUIHandlerChain handlerChain = this;

        do {
            PtrUIHandler2 ptrUIHandler = handlerChain.getHandler();
            if (ptrUIHandler != null) {
                ptrUIHandler.onUIRefreshBegin(frame);
            }
            handlerChain = handlerChain.next;
        } while (handlerChain != null);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // Only the head is tested; the head is empty only when the whole chain is, so this skips
        // the walk for an empty chain.
        if (!hasHandler()) {
            return;
        }

        PtrUIHandlerChain handlerChain = this;

        do {
            PtrUIHandler2 ptrUIHandler = handlerChain.getHandler();
            if (ptrUIHandler != null) {
                ptrUIHandler.onUIRefreshPrepare(frame);
            }
            handlerChain = handlerChain.next;
        } while (handlerChain != null);
    }

    public boolean hasHandler() {
        if (handler == null) {
            return false;
        }
        return true;
    }
}
