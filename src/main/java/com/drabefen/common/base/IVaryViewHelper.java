package com.drabefen.common.base;

/**
 * Helper that switches a screen between its loading, empty, error and content views. The base
 * screens only hold it; no member is called on it in this code.
 */
public interface IVaryViewHelper {
}
