/*
 * The presenter fills the view with a server address, port and history list. On leaving, it reads
 * the current input back through getCurAddress and getCurPort. The view locks and unlocks the
 * input and soft keyboard and reports failures through its show methods.
 */
package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.fastmeetingcloud.base.IBasePresenter;
import com.drabefen.fastmeetingcloud.base.IBaseView;
import com.drabefen.fastmeetingcloud.model.login.ServerParam;

import java.util.List;

/**
 * Choosing the server (address and port) the app logs in to.
 */
public interface IServerSettingContract {

    interface IServerSettingPresenter extends IBasePresenter {

        /**
         * Leaving the setting: with isLegal the view's address and port are checked, probed and
         * taken as the current server; without it the input is refused.
         */
        void onBack(boolean isLegal);
    }

    interface IServerSettingView extends IBaseView<IServerSettingPresenter> {

        void quitServerSetting();

        void showServerSettingIllegal();

        /**
         * Address and port come back as the raw strings in the input; checking them is left to the
         * presenter.
         */
        String getCurAddress();

        String getCurPort();

        void setServerAddress(String serverAddress);

        void setServerPort(String port);

        void showServerHistoryListEmpty();

        void showServerList(List<ServerParam> addressList);

        void hideServerList();

        void setServerSwitchButtonState(boolean setState);

        void setServerInputAndSoftInputDisable();

        void setServerInputAndSoftInputEnable();

        /**
         * A private server older than this app supports: offer the low-version app.
         */
        void showUseSpecificAppDialog();

        void showEntranceConfigFail();
    }
}
