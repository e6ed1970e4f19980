/*
 * Static helpers that open the image selector or CameraActivity for a result, so the caller
 * receives the outcome in onActivityResult under the given requestCode. Photo and video capture
 * both open CameraActivity and are told apart by intent extras.
 */
package com.dorlaria.utils;

import android.app.Activity;
import android.content.Intent;

import com.dorlaria.activity.ImageSelectorActivity;
import com.dorlaria.camera.opencamera.CameraActivity;

public class CameraUtils {

    public static void selectPhoto(int requestCode, Activity activity, int maxNum) {
        ImageSelectorActivity.start(activity, requestCode, maxNum, true, true, true);
    }

    public static void takePhoto(int requestCode, Activity activity) {
        // Passes 0 for both maxWidth and maxHeight.
        takePhoto(requestCode, activity, 0, 0);
    }

    public static void takePhoto(int requestCode, Activity activity, int maxWidth, int maxHeight) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("maxWidth", maxWidth);
        intent.putExtra("maxHeight", maxHeight);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void takeVideo(int requestCode, Activity activity, long maxDuration) {
        Intent intent = new Intent(activity, CameraActivity.class);
        // The takeVideo extra switches CameraActivity to video mode.
        intent.putExtra("takeVideo", true);
        intent.putExtra("maxDuration", maxDuration);
        activity.startActivityForResult(intent, requestCode);
    }
}
