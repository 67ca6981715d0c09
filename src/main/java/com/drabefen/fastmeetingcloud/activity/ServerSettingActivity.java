/*
 * Acts as the view half of a presenter contract: onCreate binds the widgets, sets the switch from
 * the saved choice, prefills the first saved server and then starts the presenter, which calls
 * back the view methods. Some of those callbacks may arrive off the main thread, so the ones that
 * touch the window post to the UI thread. historyServers mirrors the rows of the history list so a
 * tapped position maps back to its server. Leaving with the switch on is decided by the presenter;
 * this screen stays open until quitServerSetting is called.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.contract.IServerSettingContract;
import com.drabefen.fastmeetingcloud.dialog.DialogHelper;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.model.login.ServerParam;
import com.drabefen.fastmeetingcloud.presenter.ServerSettingPresenterImpl;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;
import com.drabefen.fastmeetingcloud.util.Constant;
import com.drabefen.fastmeetingcloud.util.PackageInfoUtil;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.BackToolBar;
import com.drabefen.manager.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Choose the server (address and port). With the switch on, leaving the screen (back or done)
 * hands the typed address and port to the presenter, which checks and probes them and takes them
 * as the current server (quitServerSetting closes the screen). With the switch off the default
 * server is used again. Earlier servers can be picked from the history list.
 */
public class ServerSettingActivity extends BaseActivity implements IServerSettingContract.IServerSettingView,
        BackToolBar.BackListener {

    /**
     * Highest valid port number; isInputLegal accepts 1..65535.
     */
    private static final int MAX_PORT = 65535;

    private IServerSettingContract.IServerSettingPresenter presenter;
    private SwitchCompat serverSwitch;
    private EditText addressEditText;
    private EditText portEditText;
    private ListView historyListView;
    /**
     * Holds the entries last given to showServerList, in the same order as the adapter rows, so
     * the list position indexes it directly.
     */
    private final List<ServerParam> historyServers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_server_setting);
        BackToolBar toolBar = findViewById(R.id.server_setting_toolbar);
        toolBar.setTitleTextView(getString(R.string.fmc_view_server_title));
        toolBar.setBackListener(this);
        serverSwitch = findViewById(R.id.switch_server_setting);
        addressEditText = findViewById(R.id.et_server_address);
        portEditText = findViewById(R.id.et_server_port);
        historyListView = findViewById(R.id.lv_server_history);
        findViewById(R.id.iv_server_history).setOnClickListener(v -> toggleHistory());
        // The confirm button takes the same path as back, including validation.
        findViewById(R.id.btn_server_confirm).setOnClickListener(v -> onBack());
        historyListView.setOnItemClickListener((parent, view, position, id) -> {
            // Picking an entry fills both fields and closes the list; nothing is applied until the
            // screen is left.
            ServerParam server = historyServers.get(position);
            setServerAddress(server.serverAddress);
            setServerPort(server.serverPort);
            hideServerList();
        });

        boolean userServer = ServerManager.getInstance().isUserServerSetting();
        // Set before the change listener is attached, so this first setChecked does not run the
        // listener.
        setServerSwitchButtonState(userServer);
        serverSwitch.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            if (isChecked) {
                setServerInputAndSoftInputEnable();
            } else {
                setServerInputAndSoftInputDisable();
                hideServerList();
            }
        });
        List<ServerParam> saved = ServerManager.getInstance().getSavedServers();
        // With an empty history the fields keep their layout defaults.
        if (!saved.isEmpty()) {
            setServerAddress(saved.get(0).serverAddress);
            setServerPort(saved.get(0).serverPort);
        }
        // Created last, so callbacks made from start() find every widget already bound.
        presenter = new ServerSettingPresenterImpl(this);
        presenter.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    private void toggleHistory() {
        // A second tap on the history icon hides the list.
        if (historyListView.getVisibility() == View.VISIBLE) {
            hideServerList();
            return;
        }
        // Saved servers are re-read on each opening, so the list reflects any server taken since.
        List<ServerParam> saved = ServerManager.getInstance().getSavedServers();
        if (saved.isEmpty()) {
            showServerHistoryListEmpty();
        } else {
            showServerList(saved);
        }
    }

    /** Address given and the port a number in 1..65535. */
    private boolean isInputLegal() {
        String address = getCurAddress();
        String port = getCurPort();
        // The values are already trimmed, so an all-space field counts as empty.
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(port)) {
            return false;
        }
        try {
            // "8080" passes, "0" and "70000" fail the range, and "80a" or a number too big for int
            // throws and fails.
            int value = Integer.parseInt(port);
            return value > 0 && value <= MAX_PORT;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public void onBack() {
        AndroidUiHelper.hideKeyBoard(this, addressEditText);
        // With the switch off the fields are ignored: the user-server flag is cleared, the default
        // server restored and the screen closed without validation.
        if (!serverSwitch.isChecked()) {
            ServerManager.getInstance().setIsUserSetServer(false);
            ServerManager.getInstance().setCurDefaultFmServer();
            quitServerSetting();
            return;
        }
        if (presenter != null) {
            // Only the legality result is passed; the presenter reads the values through
            // getCurAddress and getCurPort if it needs them.
            presenter.onBack(isInputLegal());
        }
    }

    @Override
    public void onBackPressed() {
        // System back is routed through the same check instead of closing directly.
        onBack();
    }

    @Override
    public void setPresenter(IServerSettingContract.IServerSettingPresenter presenter) {
        this.presenter = presenter;
    }

    /** The presenter may answer from the probe's thread. */
    @Override
    public void quitServerSetting() {
        runOnUiThread(() -> {
            finish();
            overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
        });
    }

    @Override
    public void showServerSettingIllegal() {
        ToastUtils.shortToast(R.string.hst_server_setting_illegal);
    }

    @Override
    public String getCurAddress() {
        return addressEditText.getText().toString().trim();
    }

    @Override
    public String getCurPort() {
        return portEditText.getText().toString().trim();
    }

    @Override
    public void setServerAddress(String serverAddress) {
        addressEditText.setText(serverAddress);
        // Moves the cursor to the end of the filled address.
        addressEditText.setSelection(addressEditText.getText().length());
    }

    @Override
    public void setServerPort(String port) {
        portEditText.setText(port);
    }

    @Override
    public void showServerHistoryListEmpty() {
        ToastUtils.shortToast(R.string.hst_no_server_history_list_empty);
    }

    @Override
    public void showServerList(List<ServerParam> addressList) {
        historyServers.clear();
        historyServers.addAll(addressList);
        List<String> items = new ArrayList<>();
        for (ServerParam server : addressList) {
            // Each row is shown as address:port.
            items.add(server.serverAddress + ":" + server.serverPort);
        }
        // A new adapter is built each time, keeping the rows in step with historyServers.
        historyListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        historyListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideServerList() {
        historyListView.setVisibility(View.GONE);
    }

    @Override
    public void setServerSwitchButtonState(boolean setState) {
        // Once the listener is attached, setChecked also runs it; the explicit branch below covers
        // the call from onCreate made before that.
        serverSwitch.setChecked(setState);
        if (setState) {
            setServerInputAndSoftInputEnable();
        } else {
            setServerInputAndSoftInputDisable();
        }
    }

    @Override
    public void setServerInputAndSoftInputDisable() {
        addressEditText.setEnabled(false);
        portEditText.setEnabled(false);
        // The keyboard is hidden because the fields can no longer be edited.
        AndroidUiHelper.hideKeyBoard(this, addressEditText);
    }

    @Override
    public void setServerInputAndSoftInputEnable() {
        addressEditText.setEnabled(true);
        portEditText.setEnabled(true);
    }

    @Override
    public void showUseSpecificAppDialog() {
        // The dialog is posted to the UI thread; the left button clears both fields, the right one
        // leaves for the other package.
        runOnUiThread(() -> DialogHelper.showLowVersionApkDialog(this, new DoubleButtonDialog.IOnClickListener() {
            @Override
            public void leftButtonClick(Dialog dialog) {
                setServerAddress("");
                setServerPort("");
                dialog.dismiss();
            }

            @Override
            public void rightButtonClick(Dialog dialog) {
                // Opens the other package if installed, otherwise its download address.
                if (PackageInfoUtil.isPackageExist(ServerSettingActivity.this, Constant.getLowVersionPackageName())) {
                    Intent intent = getPackageManager().getLaunchIntentForPackage(Constant.getLowVersionPackageName());
                    startActivity(intent);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.getLowVersionDownloadUrl())));
                }
                dialog.dismiss();
            }
        }));
    }

    @Override
    public void showEntranceConfigFail() {
        // Posted to the UI thread like the other presenter callbacks.
        runOnUiThread(() -> ToastUtils.shortToast(getString(R.string.RESULT_NET_ERROR_OR_NOT_SUPPORT)));
    }
}
