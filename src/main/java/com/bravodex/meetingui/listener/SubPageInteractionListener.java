/*
 * Two argument-free callbacks for a sub-page's back and close actions.
 */
package com.bravodex.meetingui.listener;

public interface SubPageInteractionListener {

    void onBack();

    void onClose();

}
