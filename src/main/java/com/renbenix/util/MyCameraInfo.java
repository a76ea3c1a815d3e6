/*
 * Opens the first front-facing camera and reads its supported video sizes, or its preview sizes
 * when the video list is null. It picks one size by height and releases the camera before
 * returning it, and returns null when there is no front camera.
 */
package com.renbenix.util;

import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;

import java.util.List;

/**
 * 自动获取的最小输出格式
 */
public class MyCameraInfo {

	public static Size getMinVideoParames() {
		int index = 0;
		// 检查最低支持的分辨率
		CameraInfo cameraInfo = new CameraInfo();
		int cameraCount = Camera.getNumberOfCameras();
		// Only the first front camera is examined, because both branches return from inside the
		// loop.
		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo);
			if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
				Camera camera = Camera.open(camIdx);// 打开前置摄像头,默认选择此处
				try {
					Camera.Parameters params = camera.getParameters();
					List<Size> videoSizes = params.getSupportedVideoSizes();
					if (videoSizes != null) {
						int total = 0;
						// Height preference: 240 wins at once; otherwise the first 480; otherwise
						// the first 720 seen while nothing has matched; failing all of these, the
						// smallest height, with index starting at 0. Trace [1080, 720, 480]: 720
						// sets total, then 480 replaces it, giving 480. Trace [1080, 360]: 360 is
						// below 1080, giving 360.
						for (int i = 0; i < videoSizes.size(); i++) {
							//获取分辨率的高，与支持分辨率通知行进行匹配
							if (videoSizes.get(i).height == 240) {
								total = videoSizes.get(i).height;
								index = i;
								break;
							} else if (videoSizes.get(i).height == 480 && total != 480) {
								total = videoSizes.get(i).height;
								index = i;
							} else if (videoSizes.get(i).height == 720 && total == 0) {
								total = videoSizes.get(i).height;
								index = i;
							} else if (total == 0 && videoSizes.get(i).height < videoSizes.get(index).height) {
								index = i;
							}
						}

						System.out.println("最小支持分辨率为：" + videoSizes.get(index).height);
						System.out.println("最小支持分辨率为：" + videoSizes.get(index).width);

						return videoSizes.get(index);
					} else {
					
						List<Size> previewSizes = params.getSupportedPreviewSizes();
					
						int total = 0;
						// The same ranking as the video branch, applied to preview sizes.
						for (int i = 0; i < previewSizes.size(); i++) {
							if (previewSizes.get(i).height == 240) {
								total = previewSizes.get(i).height;
								index = i;
								break;
							} else if (previewSizes.get(i).height == 480 && total != 480) {
								total = previewSizes.get(i).height;
								index = i;
							} else if (previewSizes.get(i).height == 720 && total == 0) {
								total = previewSizes.get(i).height;
								index = i;
							} else if (total == 0 && previewSizes.get(i).height < previewSizes.get(index).height) {
								index = i;
							}
						}

						System.out.println("最小分辨率为：" + previewSizes.get(index).height);
						System.out.println("最小分辨率为：" + previewSizes.get(index).width);

						return previewSizes.get(index);
					}
				} finally {
					// Runs on both return and exception, so the opened camera is always released.
					camera.release();
				}
			}
		}
		return null;
	}

}
