/*
 * Adds to WaringDialog only a type of its own and a fluent Builder. Each Builder setter stores one
 * value and returns the builder, and build() passes all seven values, in constructor order, to a
 * new SimpleTipsDialog2.
 */
package com.bravodex.meetingui.dialog;

/**
 * Two-button tips dialog; the same dialog as WaringDialog (joined with it), built through its own
 * Builder so that build() gives a SimpleTipsDialog2.
 */
public class SimpleTipsDialog2 extends WaringDialog {

    /**
     * Leaves every value to what WaringDialog's own no-argument constructor sets.
     */
    public SimpleTipsDialog2() {
    }

    public SimpleTipsDialog2(boolean cancelOnTouchOutside, String title, String btnLeft, String btnRight,
                             String tips, String message, InteractionListener interactionListener) {
        super(cancelOnTouchOutside, title, btnLeft, btnRight, tips, message, interactionListener);
    }

    public static class Builder {
        /**
         * Touch outside cancels unless it is turned off. Every other value stays null until its
         * setter is called, and build() passes those nulls on unchanged.
         */
        private boolean cancelOnTouchOutside = true;
        private String title;
        private String btnLeft;
        private String btnRight;
        private String tips;
        private String message;
        private InteractionListener interactionListener;

        public Builder cancelOnTouchOutside(boolean cancelOnTouchOutside) {
            this.cancelOnTouchOutside = cancelOnTouchOutside;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder btnLeft(String btnLeft) {
            this.btnLeft = btnLeft;
            return this;
        }

        public Builder btnRight(String btnRight) {
            this.btnRight = btnRight;
            return this;
        }

        public Builder tips(String tips) {
            this.tips = tips;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder interactionListener(InteractionListener interactionListener) {
            this.interactionListener = interactionListener;
            return this;
        }

        /**
         * Each call makes a new dialog from the current values, so one builder can produce several
         * dialogs. A setter called afterwards does not change dialogs already built.
         */
        public SimpleTipsDialog2 build() {
            return new SimpleTipsDialog2(cancelOnTouchOutside, title, btnLeft, btnRight, tips, message,
                    interactionListener);
        }
    }
}
