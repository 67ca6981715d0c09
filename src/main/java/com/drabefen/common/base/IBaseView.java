package com.drabefen.common.base;

/**
 * Marker for a view that a presenter attaches to.
 */
public interface IBaseView {
}
