/*
 * Connects PopWindowColorSelect to its layout. The constructor finds the close view and the eight
 * colour views by id and gives each a debounced click listener. The close view calls onCloseClick;
 * every colour view calls onColorClick with the clicked view, so that handler can switch on its
 * id. No fields in the popup are assigned; the views are held here only so unbind can remove their
 * listeners.
 */
package com.drabefen.fastmeetingcloud.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class PopWindowColorSelect_ViewBinding implements Unbinder {
	/**
	 * Becomes null after unbind, which marks the bindings as cleared.
	 */
	private PopWindowColorSelect target;

	private View blackView;
	private View grayView;
	private View blueView;
	private View blue2View;
	private View closeView;
	private View greenView;
	private View orangeView;
	private View yellowView;
	private View redView;

	public PopWindowColorSelect_ViewBinding(final PopWindowColorSelect target, View source) {
		this.target = target;

		View view;
		// The description names only the handler method, because no popup field receives this
		// view.
		view = Utils.findRequiredView(source, R.id.layout_close, "method 'onCloseClick'");
		closeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onCloseClick(p0);
			}
		});
		// The eight colour views share one handler and are told apart by the view passed as p0.
		view = Utils.findRequiredView(source, R.id.rb_black, "method 'onColorClick'");
		blackView = view;
		// The debouncing listener drops a click that arrives before the previous click has been
		// handled, so a double tap reports one colour and starts one dismiss.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onColorClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.rb_gray, "method 'onColorClick'");
		grayView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onColorClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.rb_blue, "method 'onColorClick'");
		blueView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onColorClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.rb_blue2, "method 'onColorClick'");
		blue2View = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onColorClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.rb_green, "method 'onColorClick'");
		greenView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onColorClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.rb_yellow, "method 'onColorClick'");
		yellowView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onColorClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.rb_orange, "method 'onColorClick'");
		orangeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onColorClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.rb_red, "method 'onColorClick'");
		redView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onColorClick(p0);
			}
		});
	}

	@Override
	public void unbind() {
		// A second unbind throws instead of failing on the already-nulled views.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		target = null;

		// Removing each listener drops its reference to the popup, and nulling the stored view
		// releases the view.
		closeView.setOnClickListener(null);
		closeView = null;
		blackView.setOnClickListener(null);
		blackView = null;
		grayView.setOnClickListener(null);
		grayView = null;
		blueView.setOnClickListener(null);
		blueView = null;
		blue2View.setOnClickListener(null);
		blue2View = null;
		greenView.setOnClickListener(null);
		greenView = null;
		yellowView.setOnClickListener(null);
		yellowView = null;
		orangeView.setOnClickListener(null);
		orangeView = null;
		redView.setOnClickListener(null);
		redView = null;
	}
}
