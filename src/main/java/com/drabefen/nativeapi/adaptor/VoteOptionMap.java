/*
 * Pairs a long key with an int array; toString prints the array contents through Arrays.toString,
 * which shows a null array as null.
 */
package com.drabefen.nativeapi.adaptor;

import java.util.Arrays;

public class VoteOptionMap {
    public long key;
    public int[] value;

    @Override
    public String toString() {
        return "VoteOptionMap{" +
                "key=" + key +
                ", value=" + Arrays.toString(value) +
                '}';
    }
}
