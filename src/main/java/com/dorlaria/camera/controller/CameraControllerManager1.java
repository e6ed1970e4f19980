/*
 * Answers camera count and facing queries through the legacy android.hardware.Camera API.
 */
package com.dorlaria.camera.controller;

import android.hardware.Camera;

public class CameraControllerManager1 extends CameraControllerManager {
	private static final String TAG = "CameraControllerManager1";

	@Override
	public int getNumberOfCameras() {
		return Camera.getNumberOfCameras();
	}

	@Override
	public boolean isFrontFacing(int cameraId) {
		boolean front_facing = false;
		try {
			Camera.CameraInfo camera_info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, camera_info);
			front_facing = camera_info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
		}catch(RuntimeException e) {
			e.printStackTrace();
		}
		return front_facing;
	}
}
