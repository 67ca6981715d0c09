/*
 * Keeps one user's video channels in a list and finds them by byte id with a linear scan, where
 * the first matching channel wins. Callers add, edit, remove and query channels through it.
 * updateRecvVideoState merges only the receive flag from another manager, and getChannelList hands
 * out a copy of the list. A lookup of a missing id yields false, null or 0, and the setters do
 * nothing for a missing id.
 */
package com.drabefen.nativeapi.adaptor;

import java.util.ArrayList;

public class VideoChannelManager {

    private ArrayList<VideoChannel> mapVideoChannel;
    private int curVirtualDev;

    public VideoChannelManager() {
        mapVideoChannel = new ArrayList<>();
    }

    /**
     * True only when the matching channel's recvVideo is exactly 1. A missing id, or any other
     * value such as 2, gives false.
     */
    public boolean isRecvVideo(byte id) {
        byte recvVideo = 0;
        for (VideoChannel channel : mapVideoChannel) {
            if (channel.id == id) {
                recvVideo = channel.recvVideo;
                break;
            }
        }

        return recvVideo == 1;
    }

    /**
     * Unlike the per-id check, any nonzero recvVideo counts here, so a channel holding 2 makes
     * this true.
     */
    public boolean isRecvVideo() {
        boolean recvVideo = false;

        for (VideoChannel channel : mapVideoChannel) {
            if (0 != channel.recvVideo) {
                recvVideo = true;
                break;
            }
        }

        return recvVideo;
    }

    /**
     * For each own channel, copies recvVideo from the first channel with the same id in the other
     * manager. Own channels without a match keep their value, and channels found only in the other
     * manager are not added.
     */
    public void updateRecvVideoState(VideoChannelManager channelManager) {
        ArrayList<VideoChannel> channelList = channelManager.mapVideoChannel;
        for (int i = 0; i < mapVideoChannel.size(); i++) {
            VideoChannel vChannel = mapVideoChannel.get(i);
            for (int j = 0; j < channelList.size(); ++j) {
                if (vChannel.id == channelList.get(j).id) {
                    vChannel.recvVideo = channelList.get(j).recvVideo;
                    break;
                }
            }
        }
    }

    public void setRecvVideoState(byte id, byte state) {
        for (int i = 0; i < mapVideoChannel.size(); ++i) {
            VideoChannel vChannel = mapVideoChannel.get(i);
            if (vChannel.id == id) {
                vChannel.recvVideo = state;
                break;
            }
        }
    }

    public void addChannel(VideoChannel videoChannel) {
        // Ignores null channels and ones already present, as judged by VideoChannel.equals.
        if (videoChannel != null && mapVideoChannel != null && !mapVideoChannel.contains(videoChannel)) {
            mapVideoChannel.add(videoChannel);
        }
    }

    public void removeChannel(byte id) {
        for (VideoChannel channel : mapVideoChannel) {
            if (channel.id == id) {
                // Removing inside the for-each works only because the loop breaks straight after;
                // continuing the iteration would throw ConcurrentModificationException. Only the
                // first match is removed.
                mapVideoChannel.remove(channel);
                break;
            }
        }
    }

    public void clear() {
        mapVideoChannel.clear();
    }

    /**
     * Copies each listed field, id included, onto the first channel with the given id and reports
     * whether one was found. The existing object stays in the list and can end up renumbered to
     * videoChannel.id. The argument must be non-null whenever a match exists.
     */
    public boolean modifyChannel(byte id, VideoChannel videoChannel) {
        boolean ret = false;

        for (VideoChannel channel : mapVideoChannel) {
            if (channel.id == id) {
                channel.capDevIndex = videoChannel.capDevIndex;
                channel.operation = videoChannel.operation;
                channel.state = videoChannel.state;
                channel.hasVideo = videoChannel.hasVideo;
                channel.recvVideo = videoChannel.recvVideo;
                channel.strName = videoChannel.strName;
                channel.id = videoChannel.id;
                ret = true;
                break;
            }
        }

        return ret;
    }

    public VideoChannel getChannel(byte id) {
        for(int i=0; i<mapVideoChannel.size(); i++) {
            VideoChannel channel = mapVideoChannel.get(i);
            if(channel.id==id) {
                return channel;
            }
        }
        return null;
    }

    public ArrayList<VideoChannel> getChannelList() {
        // The new list holds the same channel objects. Adding to or removing from it leaves this
        // manager unchanged, but edits to a channel show up here too.
        return new ArrayList<>(mapVideoChannel);
    }

    public byte getChannelState(int id) {
        // Returns 0 for a missing id, which is the same result as a channel whose state is 0. The
        // byte channel id is widened to int for the comparison.
        byte state = 0;
        for(int i=0; i<mapVideoChannel.size(); i++) {
            VideoChannel channel = mapVideoChannel.get(i);
            if(channel.id==id){
                state = channel.state;
                break;
            }
        }

        return state;
    }

    public void setChannelState(byte id, byte state) {
        for(VideoChannel channel : mapVideoChannel) {
            if(channel.id == id) {
                channel.state = state;
                break;
            }
        }
    }

    public void setChannelDevIndex(byte id, int devIndex) {
        for(VideoChannel channel : mapVideoChannel) {
            if(channel.id == id) {
                channel.capDevIndex = devIndex;
                break;
            }
        }
    }

    public boolean hasStateDone() {
        for (VideoChannel channel : mapVideoChannel) {
            if (channel.state == State.State_Done.getStateType()) {
                return true;
            }
        }

        return false;
    }

    public boolean hasStateWaiting() {
        for (VideoChannel channel : mapVideoChannel) {
            if (channel.state == State.State_Waiting.getStateType()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Widens the list size to long; RoomUserInfo uses it as the loop bound for its id-range
     * lookups.
     */
    public long getChannelCount() {
        return mapVideoChannel.size();
    }
}
