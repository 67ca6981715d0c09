/*
 * The view lists the shared items and reports choices and close requests; the presenter switches
 * to or closes the item and refreshes the view. Closing a whiteboard takes two steps:
 * showSaveWbDialog asks, then closeWb acts on the answer.
 */
package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.fastmeetingcloud.base.IBasePresenter;
import com.drabefen.fastmeetingcloud.base.IBaseView;

/**
 * The list of shared items (whiteboards, screen shares, votes, media shares): switch or close.
 */
public interface ISwitchWhiteBoardContract {

    interface ISwitchWhiteBoardPresenter extends IBasePresenter {

        void selectActiveIndex();

        void selectWhiteBoard(long wbId);

        void selectShareScreen();

        void selectMediaShare();

        /**
         * Votes and media shares are picked by list position, whiteboards and screen shares by id
         * or with no argument.
         */
        void selectElectronicVote(int position);

        void selectSendShareScreen();

        /**
         * Closes the whiteboard after the save question: isSave keeps a copy first.
         */
        void closeWb(boolean isSave, long id);

        void closeWhiteBoard(long whiteBoardId);

        void closeAppShare(long id);

        void closeVote(int position);

        void closeMediaShare(int position);
    }

    interface ISwitchWhiteBoardView extends IBaseView<ISwitchWhiteBoardPresenter> {

        void setIsAudio(boolean isAudio);

        void updateAdapterData();

        void refreshWhiteBoard(long whiteBoardId);

        void refreshElectronicVote(long vote);

        void showSaveWbDialog(long id);
    }
}
