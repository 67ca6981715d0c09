/*
 * An implementing screen maps an int key to the action string it broadcasts.
 */
package com.drabefen.common.base;

/**
 * A screen that announces its end: the returned action is broadcast locally when it is destroyed.
 */
public interface ILifeCycle {
    String getLifeCycleTarget(int key);
}
