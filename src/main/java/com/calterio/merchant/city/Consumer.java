/*
 * Callback that receives a loaded value and can supply a Bundle.
 */
package com.calterio.merchant.city;

import android.os.Bundle;

public interface Consumer<T> {
    void accept(T t);

    Bundle apply();
}
