/*
 * Passes media calls to two native singletons and adds no state or checks of its own. Render
 * setup, display modes, pausing and frame reads go to VideoRenderManager, while starting, pausing
 * and stopping received streams go to MultiAvmp. The render id returned by addRemoteRender is what
 * the later render calls and startReceiveVideo take.
 */
package com.ixrodor.meeting.modules;

import android.view.SurfaceView;

import com.ixrodor.meeting.interfaces.IMediaManager;
import com.drabefen.nativeapi.adaptor.BitmapInfoHeader;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.MultiAvmp;
import com.drabefen.nativeapi.interfaces.VideoRenderManager;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

public class MediaManagerImpl implements IMediaManager {

	private VideoRenderManager renderManager = VideoRenderManager.getInstance();

	private MultiAvmp multiAvmp = MultiAvmp.getInstance();

	@Override
	public long addRemoteRender(long iUserID, byte StreamID, SurfaceView view, VideoRenderNotify videoRenderNotify) {
		return renderManager.addRemoteRender(iUserID, StreamID, view, videoRenderNotify);
	}

	@Override
	public void setRemoteRenderWnd(long render, SurfaceView view, VideoRenderNotify videoRenderNotify) {
		renderManager.setRemoteRenderWnd(render, view, videoRenderNotify);
	}
	@Override
	public void setRemoteRenderDisplayMode(long render, int displayMode) {
		renderManager.setRemoteRenderDisplayMode(render, displayMode);
	}
	@Override
	public void setLocalRenderDisplayMode(byte StreamID, long iUserID, int displayMode) {
		renderManager.setLocalRenderDisplayMode(StreamID, iUserID, displayMode);
	}

	@Override
	public void removeRemoteRender(long videoRender) {
		renderManager.removeRemoteRender(videoRender);
	}

	@Override
	public long addLocalRender(byte streamID, SurfaceView view, VideoRenderNotify videoRenderNotify) {
		return renderManager.setLocalRender(streamID, view, videoRenderNotify);
	}

	@Override
	public void removeLocalRender(byte StreamID, long iUserID) {
		renderManager.removeLocalDisplayRender(StreamID, iUserID);
	}

	@Override
	public void pauseRender(long render, boolean pause) {
		renderManager.pauseRender(render, pause);
	}

	@Override
	public BitmapInfoHeader readLastFrame(long videoRender, byte[] outFrame) {
		return renderManager.readLastFrame(videoRender, outFrame);
	}

	@Override
	public void startReceiveVideo(long userId, byte streamId, long renderId) {
		multiAvmp.startRecvMedia(userId, (byte) 2, streamId, renderId);
	}

	@Override
	public void stopReceiveVideo(long userId, byte streamId) {
		multiAvmp.stopRecvMedia(userId, (byte) 2, streamId);
	}

	@Override
	public void pauseOrResumeReceiveVideo(long userId, byte streamId, boolean pause) {
		multiAvmp.pauseRecvMedia(userId, (byte) 2, streamId, pause);
	}

	@Override
	public void startReceiveAudio(long userId, byte streamId) {
		long sourceId = AudioDevice.getInstance().addSource();
		multiAvmp.startRecvMedia(userId, (byte) 1, streamId, sourceId);
	}

	@Override
	public void stopReceiveAudio(long userId, byte streamId) {
		multiAvmp.stopRecvMedia(userId, (byte) 1, streamId);
	}
}
