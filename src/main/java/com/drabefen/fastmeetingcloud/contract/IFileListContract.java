/*
 * The view reports the chosen WbFileListItem through openFile and leaving through exitFileList.
 * The presenter answers with updateAdapter to show a folder, or with showToast for a message.
 */
package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.fastmeetingcloud.base.IBasePresenter;
import com.drabefen.fastmeetingcloud.base.IBaseView;
import com.drabefen.nativeapi.adaptor.WbFileListItem;

/**
 * The meeting's document list: open a file or a folder, leave the list.
 */
public interface IFileListContract {

    interface IFileListPresenter extends IBasePresenter {

        void exitFileList();

        void openFile(WbFileListItem wbFileListItem);
    }

    interface IFileListView extends IBaseView<IFileListPresenter> {

        /**
         * Shows the folder guidDir; null shows the list again as it is.
         */
        void updateAdapter(String guidDir);

        void showToast(String content);
    }
}
