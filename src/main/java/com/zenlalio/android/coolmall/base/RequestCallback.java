/*
 * Generic success-or-error listener nested inside an otherwise empty generic interface.
 */
package com.zenlalio.android.coolmall.base;

public interface RequestCallback<T> {
    interface ResultListener<T> {
        void onSuccess(T response);

        void onError(Exception e);
    }

}
