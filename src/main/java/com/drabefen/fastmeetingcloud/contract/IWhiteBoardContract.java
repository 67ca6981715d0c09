/*
 * The presenter loads the whiteboard model and handles clicks, drawing permission and saving. The
 * view shows the board with its title, a loading dialog and messages. changeWhiteBoard hands the
 * view a different board to display.
 */
package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.fastmeetingcloud.base.IBasePresenter;
import com.drabefen.fastmeetingcloud.base.IBaseView;
import com.drabefen.manager.share.WhiteBoard;

/**
 * The shown whiteboard: title, drawing permission, saving.
 */
public interface IWhiteBoardContract {

    interface IWhiteBoardPresenter extends IBasePresenter {

        void initWhiteBoardModel();

        void releaseWbPermission();

        void onClick();

        void clickSaveWbBtn(WhiteBoard whiteBoard);
    }

    interface IWhiteBoardView extends IBaseView<IWhiteBoardPresenter> {

        void updateWhiteBoardTitle(String title);

        void setWhiteBoardLayoutVisible(int visibility);

        void showLoadingDialog();

        void dismissLoadingDialog();

        void showToast(String message);

        void changeWhiteBoard(WhiteBoard whiteBoard);

        void refreshWhiteBoardView();

        void setObstacleNeedShow(boolean needShow);

        void saveButtonVisible();
    }
}
