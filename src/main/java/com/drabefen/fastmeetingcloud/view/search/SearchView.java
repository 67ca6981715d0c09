/*
 * Subclass of the meeting UI SearchView that keeps its constructors and behaviour. It only adapts
 * this package's callback types and a differently spelled visibility setter to the superclass
 * methods.
 */
package com.drabefen.fastmeetingcloud.view.search;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The fastmeetingcloud screens' search box. It is the meeting UI's SearchView (same styleable
 * attributes textColorSearch / textHintSearch, same layout and behaviour), taking this package's
 * SearchCallBack / ClearCallBack and the setIvClearVisiable spelling its callers use.
 */
public class SearchView extends com.bravodex.meetingui.widget.SearchView {

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Fully qualified: the inherited SearchCallBack / ClearCallBack member types would shadow an
    // import of these.
    public void setOnClickSearch(com.drabefen.fastmeetingcloud.callback.SearchCallBack searchCallBack) {
        // The method reference wraps this package's callback into the superclass type; a null
        // callback stays null, so it clears the listener.
        super.setOnClickSearch(searchCallBack == null ? null : searchCallBack::searchAciton);
    }

    public void setOnClearSearch(com.drabefen.fastmeetingcloud.callback.ClearCallBack clearCallBack) {
        super.setOnClearSearch(clearCallBack == null ? null : clearCallBack::clearAciton);
    }

    public void setIvClearVisiable(int visibility) {
        // Forwards the visibility value unchanged.
        setIvClearVisibility(visibility);
    }
}
