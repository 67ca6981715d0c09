/*
 * Connects PopWindowScrollStyle to its layout. The constructor finds the scroll button, the fix
 * button and the close view by id and attaches a debounced click listener to each, calling
 * onScrollClick, onFixClick and onCloseClick with the clicked view. unbind later removes these
 * listeners.
 */
package com.drabefen.fastmeetingcloud.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class PopWindowScrollStyle_ViewBinding implements Unbinder {
	private PopWindowScrollStyle target;

	private View scrollButtonView;
	private View fixButtonView;
	private View closeView;

	public PopWindowScrollStyle_ViewBinding(final PopWindowScrollStyle target, View source) {
		this.target = target;

		View view;
		view = Utils.findRequiredView(source, R.id.button_scroll, "method 'onScrollClick'");
		scrollButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onScrollClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.button_fix, "method 'onFixClick'");
		fixButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onFixClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.layout_close, "method 'onCloseClick'");
		closeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onCloseClick(p0);
			}
		});
	}

	@Override
	public void unbind() {
		// A second unbind throws; otherwise the target is cleared and each listener is removed,
		// dropping its reference to the popup.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		target = null;

		scrollButtonView.setOnClickListener(null);
		scrollButtonView = null;
		fixButtonView.setOnClickListener(null);
		fixButtonView = null;
		closeView.setOnClickListener(null);
		closeView = null;
	}
}
