/*
 * Abstract PopupWindow for the app's popups. The init methods take varargs so each subclass can
 * pass its own setup values. initWindow is the shared step that sizes the window and sets how it
 * is dismissed.
 */
package com.drabefen.fastmeetingcloud.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

/**
 * Base of the in-meeting popups: subclasses set their content view and run the three init steps;
 * initWindow sizes the window and makes it close on a touch outside or the back key.
 */
public abstract class BasePopWindow extends PopupWindow {

    public BasePopWindow() {
        super();
    }

    protected abstract void initViews(Object... args);

    protected abstract void initValues(Object... args);

    protected abstract void initListeners(Object... args);

    /**
     * @param animationStyle a style with window animations, or 0 for none
     */
    protected void initWindow(int width, int height, int animationStyle) {
        setWidth(width);
        setHeight(height);
        // Focusable lets the popup receive the back key instead of the window beneath it.
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is needed for the outside touch and the back key to close the window.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (animationStyle != 0) {
            setAnimationStyle(animationStyle);
        }
    }
}
