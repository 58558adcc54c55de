/*
 * Fails fast on bad arguments by throwing IllegalArgumentException with a String.format-built
 * message.
 */
package com.zenlalio.android.coolmall.net.precondition;

/**
 * 用于断言参数的正确性，不正确直接抛出异常
 *
 */

public class Preconditions {

    public static void fail(String errorMessage, Object... args){
        throw new IllegalArgumentException(String.format(errorMessage, args));
    }

}
