/*
 * CameraInfo presenting a parent camera under a unique id, with rotation shifted by sensorOffset.
 */
package app.session;

import camera.CameraCharacteristics;
import camera.CameraInfo;

import util.MathUtils;

import java.util.UUID;

public final class VirtualCamera extends CameraInfo {
	public final String virtualId;
	public int sensorOffset;

	@Override
	public final String getCameraId() {
		return this.virtualId;
	}

	@Override
	public final int getRotationDegrees(int surfaceRotationDegrees) {
		// Subtracts the offset and then normalizes: delegate 90 with sensorOffset 180 gives -90
		// before MathUtils.normalizeDegrees.
		return MathUtils.normalizeDegrees(delegate.getRotationDegrees(surfaceRotationDegrees) - this.sensorOffset);
	}

	@Override
	public final int getDefaultRotationDegrees() {
		return this.getRotationDegrees(0);
	}

	public VirtualCamera(CameraCharacteristics parent) {
		super(parent);
		// The random UUID gives every instance a distinct id.
		this.virtualId = "virtual-" + parent.getCameraId() + "-" + UUID.randomUUID().toString();
	}
}
