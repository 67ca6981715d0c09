/*
 * Checks and applies the server entered in the view. onBack rejects an illegal address or port,
 * makes the trimmed pair the current server and probes it for its entrance config. The answer
 * either saves the server as the user's choice and closes the view, or rolls back to the last
 * saved server and shows why. onStop cancels a probe that is still running.
 */
package com.drabefen.fastmeetingcloud.presenter;

import com.drabefen.fastmeetingcloud.contract.IServerSettingContract;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.AppUtil;
import com.drabefen.fastmeetingcloud.util.ServerUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.EntranceConfigModel;
import com.drabefen.nativeapi.interfaces.EntranceConfigNotify;

/**
 * Takes the server the view holds as the login server (also for the SDK's setServer): the address and
 * port must be legal; the server is probed with the entrance config (a private server must be
 * 4.30 or later, AppUtil.isServerVersionSupport, the rule of RequestCesVersionUtil) before it is
 * saved and the view quits. A failed probe or a too-old server restores the last saved server.
 */
public class ServerSettingPresenterImpl implements IServerSettingContract.IServerSettingPresenter {

    private static final String TAG = "ServerSettingPresenter";

    private final IServerSettingContract.IServerSettingView settingView;

    public ServerSettingPresenterImpl(IServerSettingContract.IServerSettingView settingView) {
        this.settingView = settingView;
        settingView.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void onStop() {
        EntranceConfigModel.getInstance().cancel();
    }

    @Override
    public void onBack(boolean isLegal) {
        String address = settingView.getCurAddress();
        String port = settingView.getCurPort();
        // The view's own verdict is checked first. The address and port are checked as typed and
        // trimmed only afterwards.
        if (!isLegal || !ServerUtils.isLegalServerAddress(address) || !ServerUtils.isLegalServerPort(port)) {
            settingView.showServerSettingIllegal();
            return;
        }
        final String serverAddress = address.trim();
        final String serverPort = port.trim();
        // the probe asks the server now in the login parameters
        ServerManager.getInstance().setCurServer(serverAddress, serverPort);
        EntranceConfigModel.getInstance().requestEntranceConfig(new EntranceConfigNotify() {
            @Override
            public void onEntranceConfigRep(String serverType, String serverVersion, String extra) {
                Logger.info(TAG, "server " + serverAddress + ":" + serverPort + " " + serverType + " " + serverVersion);
                // Only a server reporting type "private" is version-checked; any other type is
                // accepted whatever its version. The literal comes first so a null type does not
                // throw.
                if ("private".equals(serverType) && !AppUtil.isServerVersionSupport(serverVersion)) {
                    ServerManager.getInstance().resetServerByLastConfig();
                    settingView.showUseSpecificAppDialog();
                    return;
                }
                // Saving happens only here, after a passing probe, so a rejected server never
                // replaces the stored one.
                ServerManager.getInstance().saveServerToGlobalAndLocal(serverAddress, serverPort);
                ServerManager.getInstance().setIsUserSetServer(true);
                settingView.quitServerSetting();
            }

            @Override
            public void onEntranceConfigFailed(int errorType) {
                Logger.warn(TAG, "server probe failed: " + errorType);
                // Undoes the setCurServer above, since the probe failed.
                ServerManager.getInstance().resetServerByLastConfig();
                settingView.showEntranceConfigFail();
            }
        });
    }
}
