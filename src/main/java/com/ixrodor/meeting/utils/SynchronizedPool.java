/*
 * Gives the androidx synchronized pool a name in this package; acquire and release are inherited
 * unchanged.
 */
package com.ixrodor.meeting.utils;

import androidx.core.util.Pools;

/**
 * Thread-safe object pool holding up to maxPoolSize released objects; acquire returns null when
 * the pool is empty.
 */
public class SynchronizedPool<T> extends Pools.SynchronizedPool<T> {

    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize);
    }
}
