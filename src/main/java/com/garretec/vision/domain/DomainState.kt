/*
 * States of the recognition flow: video processing carries the channel that frames arrive on,
 * success carries the stored result, and error carries the caught exception.
 */
package com.garretec.vision.domain

import kotlinx.coroutines.channels.Channel

sealed interface DomainState {
    data object STARTING: DomainState
    data object READY: DomainState
    data class VIDEO_PROCESSING (
        val frameChannel: Channel<FrameQueueData>
    ): DomainState
    data object PHOTO_PROCESSING: DomainState
    data object NOT_FOUND: DomainState
    data class SUCCESS (
        val result: Any,
    ): DomainState
    data class ERROR (
        val error: Exception
    ): DomainState
}
