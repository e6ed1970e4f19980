package com.dorlaria.camera.controller;

/**
 * 相机数量及朝向的查询
 */
public abstract class CameraControllerManager {
    public abstract int getNumberOfCameras();

    public abstract boolean isFrontFacing(int cameraId);
}
