/*
 * Connects PersonMenuPopWindow to its layout. The constructor finds each of the four views by id
 * in the source view, stores it in the popup's package-private field and attaches a debounced
 * click listener that calls the matching handler. Its own view references let unbind remove those
 * listeners later.
 */
package com.drabefen.fastmeetingcloud.view;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class PersonMenuPopWindow_ViewBinding implements Unbinder {
	/**
	 * Set to null by unbind; a null target marks the bindings as cleared.
	 */
	private PersonMenuPopWindow target;

	private View cancellationRegisterView;
	private View changeInfoView;
	private View cancelView;
	private View popBackgroundView;

	public PersonMenuPopWindow_ViewBinding(final PersonMenuPopWindow target, View source) {
		this.target = target;

		View view;
		// The description string names the field and method, and appears in the error ButterKnife
		// raises when the view is absent from the layout.
		view = Utils.findRequiredView(source, R.id.popwindow_background, "field 'popBackground' and method 'onBackGroundClick'");
		target.popBackground = Utils.castView(view, R.id.popwindow_background, "field 'popBackground'", RelativeLayout.class);
		popBackgroundView = view;
		// DebouncingOnClickListener drops a click that arrives before the previous click has been
		// handled, so a double tap calls the handler once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				// onBackGroundClick takes no parameter, so the clicked view is not passed on.
				target.onBackGroundClick();
			}
		});
		view = Utils.findRequiredView(source, R.id.button_change_info, "field 'changePersonInfo' and method 'onChangeInfoClick'");
		target.changePersonInfo = Utils.castView(view, R.id.button_change_info, "field 'changePersonInfo'", Button.class);
		changeInfoView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onChangeInfoClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.button_cancel, "field 'personCancel' and method 'onCancelClick'");
		target.personCancel = Utils.castView(view, R.id.button_cancel, "field 'personCancel'", Button.class);
		cancelView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onCancelClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.button_cancellation_register, "field 'cancellationRegister' and method 'onCancelRegisterClick'");
		target.cancellationRegister = Utils.castView(view, R.id.button_cancellation_register, "field 'cancellationRegister'", Button.class);
		cancellationRegisterView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onCancelRegisterClick(p0);
			}
		});
	}

	@Override
	public void unbind() {
		// Keeps a local copy so the popup's fields can still be cleared after the target field is
		// nulled.
		PersonMenuPopWindow target = this.target;
		// Calling unbind a second time throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.popBackground = null;
		target.changePersonInfo = null;
		target.personCancel = null;
		target.cancellationRegister = null;

		// Removing the listeners drops their references to the popup.
		popBackgroundView.setOnClickListener(null);
		popBackgroundView = null;
		changeInfoView.setOnClickListener(null);
		changeInfoView = null;
		cancelView.setOnClickListener(null);
		cancelView = null;
		cancellationRegisterView.setOnClickListener(null);
		cancellationRegisterView = null;
	}
}
