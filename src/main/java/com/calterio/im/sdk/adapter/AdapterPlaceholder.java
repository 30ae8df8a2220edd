package com.calterio.im.sdk.adapter;

/**
 * Adapter层空壳类
 */

public final class AdapterPlaceholder {
}
