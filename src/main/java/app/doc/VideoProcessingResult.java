/*
 * DomainState holding the FrameChannel of a video-processing result; hashing and equality go
 * through that channel, and toString prints VIDEO_PROCESSING(frameChannel=...).
 */
package app.doc;

import a2.h;

import channels.FrameChannel;
import channels.FrameChannelImpl;

public final class VideoProcessingResult implements DomainState {
    public final FrameChannel frameChannel;

    /**
     * Accepts only FrameChannelImpl, though the field is typed as the FrameChannel interface.
     */
    public VideoProcessingResult(FrameChannelImpl frameChannel) {
        this.frameChannel = frameChannel;
    }

    @Override
    public int hashCode() {
        return this.frameChannel.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof VideoProcessingResult) {
                VideoProcessingResult video = (VideoProcessingResult) other;
                if (h.a(this.frameChannel, video.frameChannel)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public String toString() {
        return "VIDEO_PROCESSING(frameChannel=" + this.frameChannel + ")";
    }
}
