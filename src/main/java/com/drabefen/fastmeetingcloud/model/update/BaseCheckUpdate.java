/*
 * checkUpdate asks the subclass for a request body and sends it through AnalysisRequest. It parses
 * the answer with Gson on the callback thread. onResult turns the result into exactly one outcome,
 * and deliver posts that outcome to the main-thread Handler. The canceled flag links
 * cancelCheckUpdate and deliver; deliver reads it when the posted task runs, not when the answer
 * arrives. Each checkUpdate clears the flag, so an instance can be reused after a cancel.
 */
package com.drabefen.fastmeetingcloud.model.update;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateRequestDto;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateResultDto;
import com.drabefen.fastmeetingcloud.okhttp.AnalysisRequest;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.log.Logger;
import com.google.gson.Gson;

import okhttp3.Call;
import okhttp3.Response;

/**
 * One manual update check against the update center. The answer reaches the callback on the main
 * thread: checkSuccess with the new version, or checkFail (LOCAL_VERSION_LATEST when there is
 * none, VERSION_NO_EXIST when the newer version has no download address, CHECK_UPDATE_FAIL on any
 * error); after cancelCheckUpdate only checkCanceled.
 */
public abstract class BaseCheckUpdate {

    private static final String TAG = "CheckUpdate";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Volatile so a write from any thread is seen by the read in deliver's main-thread task.
     */
    private volatile boolean canceled;

    /** The request body, or null when this server offers no update check. */
    protected abstract UpdateRequestDto createRequest();

    public void checkUpdate(CheckUpdateManager.CheckUpdateCallBack callBack) {
        // With no callback nothing is sent at all, since no outcome could be reported.
        if (callBack == null) {
            return;
        }
        canceled = false;
        UpdateRequestDto requestDto = createRequest();
        if (requestDto == null) {
            // A server without an update check still answers through the callback, as an ordinary
            // failure.
            deliver(callBack, () -> callBack.checkFail(CheckUpdateManager.CheckUpdateState.CHECK_UPDATE_FAIL));
            return;
        }
        new AnalysisRequest().getUpdateRequest(new HttpCallback() {
            @Override
            public void success(Call call, Response response) {
                UpdateResultDto result = null;
                try {
                    // A null body, unreadable text or bad JSON all land in the catch and leave
                    // result null, which onResult reports as CHECK_UPDATE_FAIL.
                    result = new Gson().fromJson(response.body().string(), UpdateResultDto.class);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
                onResult(callBack, result);
            }

            @Override
            public void fail(Call call, int errorCode) {
                Logger.info(TAG, "check update failed: " + errorCode);
                deliver(callBack, () -> callBack.checkFail(CheckUpdateManager.CheckUpdateState.CHECK_UPDATE_FAIL));
            }
        }, requestDto);
    }

    private void onResult(CheckUpdateManager.CheckUpdateCallBack callBack, UpdateResultDto result) {
        // Checked in this order, so a result with hasNewVersion false and no URL gives
        // LOCAL_VERSION_LATEST, not VERSION_NO_EXIST.
        if (result == null) {
            deliver(callBack, () -> callBack.checkFail(CheckUpdateManager.CheckUpdateState.CHECK_UPDATE_FAIL));
        } else if (!result.isHasNewVersion()) {
            deliver(callBack, () -> callBack.checkFail(CheckUpdateManager.CheckUpdateState.LOCAL_VERSION_LATEST));
        } else if (TextUtils.isEmpty(result.getUpdateUrl())) {
            deliver(callBack, () -> callBack.checkFail(CheckUpdateManager.CheckUpdateState.VERSION_NO_EXIST));
        } else {
            // Built on the network thread before posting, so the main thread receives a ready
            // value; this branch is reached only with a non-empty URL.
            UpdateResponse response = UpdateResponse.from(result);
            deliver(callBack, () -> callBack.checkSuccess(response));
        }
    }

    private void deliver(CheckUpdateManager.CheckUpdateCallBack callBack, Runnable result) {
        MAIN.post(() -> {
            // Read when the task runs, so a cancel made after the answer arrived but before the
            // main thread ran it still becomes checkCanceled.
            if (canceled) {
                callBack.checkCanceled();
            } else {
                result.run();
            }
        });
    }

    /** Stops the check: its answer, if any, becomes checkCanceled. */
    public void cancelCheckUpdate() {
        // Does not stop the HTTP request; it only changes what is delivered.
        canceled = true;
    }
}
