/*
 * The presenter supplies the whiteboard to mark on. The view redraws it, can be told to stop or
 * resume drawing, and reports through isHidden whether it is on screen.
 */
package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.fastmeetingcloud.base.IBasePresenter;
import com.drabefen.fastmeetingcloud.base.IBaseView;
import com.drabefen.manager.share.WhiteBoard;

/**
 * Marking on the active whiteboard.
 */
public interface IMarkWhiteBoardContract {

    interface IMarkWhiteBoardPresenter extends IBasePresenter {

        WhiteBoard getWhiteBoard();
    }

    interface IMarkWhiteBoardView extends IBaseView<IMarkWhiteBoardPresenter> {

        boolean isHidden();

        void refreshWhiteBoardView();

        void stopDraw(boolean stop);
    }
}
