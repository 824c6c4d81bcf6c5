/*
 * Value holder for a frame's filename, size and optional processing time, with equals, hashCode
 * and toString over all three fields; withProcessingTime builds a copy that differs only in the
 * time.
 */
package app.doc;

import android.util.Size;

import kotlin.jvm.internal.Intrinsics;

public final class FrameInfo {
	public final String filename;
	public final Size size;
	public final Long processingTime;

	/**
	 * Only filename is checked for null; size may be null here, but then hashCode throws.
	 */
	public FrameInfo(String filename, Size size, Long processingTime) {
		Intrinsics.checkNotNullParameter(filename, "filename");
		this.filename = filename;
		this.size = size;
		this.processingTime = processingTime;
	}

	public static FrameInfo withProcessingTime(FrameInfo frameInfo, Long processingTime) {
		String filename = frameInfo.filename;
		Size size = frameInfo.size;
		// Throws if the source frame's size is null, so a copy made here always carries a size.
		Intrinsics.checkNotNullParameter(size, "size");
		return new FrameInfo(filename, size, processingTime);
	}

	@Override
	public String toString() {
		return "FrameInfo(filename=" + this.filename + ", size=" + this.size + ", processingTime=" + this.processingTime + ")";
	}

	@Override
	public int hashCode() {
		int result = this.filename.hashCode();
		result = result * 31 + this.size.hashCode();
		// Combined with multiplier 31; a null processingTime adds 0, so infos differing only by
		// null versus a time of 0L hash alike but still differ in equals.
		result = result * 31 + (this.processingTime == null ? 0 : this.processingTime.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object other) {
		if (this != other) {
			if (other instanceof FrameInfo) {
				FrameInfo info = (FrameInfo) other;
				if (Intrinsics.areEqual(this.filename, info.filename) && Intrinsics.areEqual(this.size, info.size) && Intrinsics.areEqual(this.processingTime, info.processingTime)) {
					return true;
				}

				return false;
			}

			return false;
		}

		return true;
	}
}
