/*
 * Maps a user's speech, video, share and main-speaker status to enum constants that supply toolbar
 * icon, text colour and toast string resources. The class is a static holder whose constructor
 * throws. getLocalSpeechState and getLocalMainSpeakerState keep the last state they returned in
 * static fields. A drop to none is thus reported once as DONE_TO_NONE or WAIT_TO_NONE, then as
 * plain NONE. That history is shared by every caller and every user passed in.
 */
package com.drabefen.fastmeetingcloud.view;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.manager.model.AudioModel;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.share.BaseShareBean;
import com.drabefen.manager.share.ShareBeanManager;

import java.util.List;

/**
 * @Description: 底部工具条状态
 */
public class ViewState {


    /**
     * Null until the first WAIT or DONE result; reset to NONE once a transition has been reported.
     */
    private static SpeechState lastSpeechState;
    /**
     * Same role as lastSpeechState, for main-speaker rights.
     */
    private static MainSpeakerState lastMainSpeakerState;

    private ViewState() {
        // Throwing also blocks creating an instance through reflection.
        throw new RuntimeException("This class could not create instance");
    }

    public enum SpeechState implements BasicState {

        NONE {
            @Override
            public int getToastStrResId() {
                return R.string.hst_speaking_given_up;
            }

            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_speech_state;
            }

            @Override
            public int getStateTextColorId() {
                return R.color.white;
            }
        },

        /**
         * 发言状态由 DONE 变回 NONE
         */
        DONE_TO_NONE {
            @Override
            public int getToastStrResId() {
                // Cancel reason 1 selects the howling tip; any other reason gives the plain
                // given-up text.
                int cancelReason = AudioModel.getInstance().getCancelReason();
                if (cancelReason == 1) { // 啸叫造成的结束发言
                    return R.string.hst_audio_howl_stop_audio_tips;
                }
                return R.string.hst_speaking_given_up;
            }

            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_speech_state;
            }

            @Override
            public int getStateTextColorId() {
                return R.color.white;
            }
        },

        WAIT {
            @Override
            public int getToastStrResId() {
                return R.string.hst_speaking_applying;
            }

            @Override
            public int getStateDrawableResId() {
                return R.drawable.hst_toolbar_mic_applying;
            }

            @Override
            public int getStateTextColorId() {
                return R.color.white;
            }
        },

        WAIT_TO_NONE {
            @Override
            public int getToastStrResId() {
                return R.string.hst_speaking_applying_to_given_up;
            }

            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_speech_state;
            }

            @Override
            public int getStateTextColorId() {
                return R.color.white;
            }
        },

        DONE {
            @Override
            public int getToastStrResId() {
                return R.string.hst_speaking;
            }

            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_speeched_state;
            }

            @Override
            public int getStateTextColorId() {
                return R.color.white;
            }
        },

        DISABLE {
            @Override
            public int getToastStrResId() {
                return R.string.hst_only_disable;
            }

            @Override
            public int getStateDrawableResId() {
                return R.drawable.hst_disable_mic_icon;
            }

            @Override
            public int getStateTextColorId() {
                return R.color.white;
            }
        };

        /**
         * Only speech constants have a toast; VideoState and ShareState provide just the
         * BasicState resources.
         */
        public abstract int getToastStrResId();
    }

    public enum VideoState implements BasicState {

        DISABLE {
            @Override
            public int getStateDrawableResId() {
                return R.drawable.hst_camera_disable_icon;
            }
        },

        WAITING {
            @Override
            public int getStateDrawableResId() {
                return R.drawable.hst_toolbar_camera_applying;
            }
        },

        NONE {
            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_camera_state;
            }
        },

        DONE {
            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_camera_applied_state;
            }

            @Override
            public int getStateTextColorId() {
                return R.color.white;
            }
        },

        LOCAL_WATCH {
            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_camera_watch_state;
            }

            @Override
            public int getStateTextColorId() {
                return R.color.textcolor_3290f6;
            }
        };

        /**
         * Default white for video constants without their own override; LOCAL_WATCH supplies its
         * own colour.
         */
        @Override
        public int getStateTextColorId() {
            return R.color.white;
        }
    }

    /**
     * Not a BasicState: these constants give only a toast string.
     */
    public enum MainSpeakerState {
        NONE {
            @Override
            public int getToastResId() {
                return R.string.hst_giveUpMainSpeaker;
            }
        },
        DONE_TO_NONE {
            @Override
            public int getToastResId() {
                return R.string.hst_giveUpMainSpeaker;
            }
        },
        WAIT {
            @Override
            public int getToastResId() {
                return R.string.hst_applyingSpeaker;
            }
        },
        WAIT_TO_NONE {
            @Override
            public int getToastResId() {
                return R.string.hst_giveUpApplingSpeaker;
            }
        },
        DONE {
            @Override
            public int getToastResId() {
                return R.string.hst_haveMainSpeakerRight;
            }
        };

        public abstract int getToastResId();
    }

    public enum ShareState implements BasicState {
        NONE {
            @Override
            public boolean isSharingState() {
                return false;
            }

            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_share_state;
            }

            @Override
            public int getStateTextColorId() {
                return R.color.white;
            }
        },

        DONE {
            @Override
            public boolean isSharingState() {
                return true;
            }

            @Override
            public int getStateDrawableResId() {
                return R.drawable.hst_toolbar_share_applied;
            }

            @Override
            public int getStateTextColorId() {
                return R.color.white;
            }
        };

        /**
         * True only for DONE.
         */
        public abstract boolean isSharingState();
    }

    /**
     * Icon and text colour resources shared by the speech, video and share states.
     */
    interface BasicState {
        int getStateDrawableResId();

        int getStateTextColorId();
    }

    public static SpeechState getLocalSpeechState(BaseUser user) {
        // Transition checks must come before the plain none check. Wait, none, none returns WAIT,
        // WAIT_TO_NONE, NONE; done, none returns DONE, DONE_TO_NONE.
        if (user.isSpeechNone() && lastSpeechState == SpeechState.DONE) {
            lastSpeechState = SpeechState.NONE;
            return SpeechState.DONE_TO_NONE;
        }
        if (user.isSpeechNone() && lastSpeechState == SpeechState.WAIT) {
            lastSpeechState = SpeechState.NONE;
            return SpeechState.WAIT_TO_NONE;
        }
        if (user.isSpeechWait()) {
            lastSpeechState = SpeechState.WAIT;
            return SpeechState.WAIT;
        }
        // lastSpeechState is left as it is, already NONE or null at this point.
        if (user.isSpeechNone()) {
            return SpeechState.NONE;
        }
        // Any status that is neither none nor wait counts as speaking.
        lastSpeechState = SpeechState.DONE;
        return SpeechState.DONE;
    }

    public static VideoState getLocalVideoState(BaseUser user) {
        // NONE also when ReceiveDataRules turns off video receiving, even if the user's camera is
        // on; DISABLE and LOCAL_WATCH are never returned here.
        if (user.isVideoNone() || !ReceiveDataRules.isReceiveVideoEnable()) {
            return VideoState.NONE;
        }
        if (user.isVideoWaiting()) {
            return VideoState.WAITING;
        }
        return VideoState.DONE;
    }

    public static ShareState getLocalShareState(BaseUser user) {
        // DONE if any current share bean carries this user's ID; an empty bean list gives NONE.
        List<BaseShareBean> sharingBean = ShareBeanManager.getBeans();
        for (BaseShareBean bean : sharingBean) {
            if (user.getUserID() == bean.getUserId()) {
                return ShareState.DONE;
            }
        }
        return ShareState.NONE;
    }

    public static MainSpeakerState getLocalMainSpeakerState(BaseUser user) {
        // Same transition order as speech: wait, none, none returns WAIT, WAIT_TO_NONE, NONE.
        if (user.isMainSpeakerNone() && lastMainSpeakerState == MainSpeakerState.DONE) {
            lastMainSpeakerState = MainSpeakerState.NONE;
            return MainSpeakerState.DONE_TO_NONE;
        }
        if (user.isMainSpeakerNone() && lastMainSpeakerState == MainSpeakerState.WAIT) {
            lastMainSpeakerState = MainSpeakerState.NONE;
            return MainSpeakerState.WAIT_TO_NONE;
        }
        if (user.isMainSpeakerWait()) {
            lastMainSpeakerState = MainSpeakerState.WAIT;
            return MainSpeakerState.WAIT;
        }
        if (user.isMainSpeakerNone()) {
            return MainSpeakerState.NONE;
        }
        // Any state other than none or wait is treated as holding main-speaker rights.
        lastMainSpeakerState = MainSpeakerState.DONE;
        return MainSpeakerState.DONE;
    }
}
