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
		int inx = 0;
		// 检查最低支持的分辨率
		CameraInfo cameraInfo = new CameraInfo();
		int cameraCount = Camera.getNumberOfCameras();
		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo);
			if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
				Camera camera = Camera.open(camIdx);// 打开前置摄像头,默认选择此处
				try {
					Camera.Parameters params = camera.getParameters();
					List<Size> siz = params.getSupportedVideoSizes();
					if (siz != null) {
						int total = 0;
						for (int i = 0; i < siz.size(); i++) {
							//获取分辨率的高，与支持分辨率通知行进行匹配
							if (siz.get(i).height == 240) {
								total = siz.get(i).height;
								inx = i;
								break;
							} else if (siz.get(i).height == 480 && total != 480) {
								total = siz.get(i).height;
								inx = i;
							} else if (siz.get(i).height == 720 && total == 0) {
								total = siz.get(i).height;
								inx = i;
							} else if (total == 0 && siz.get(i).height < siz.get(inx).height) {
								inx = i;
							}
						}

						System.out.println("最小支持分辨率为：" + siz.get(inx).height);
						System.out.println("最小支持分辨率为：" + siz.get(inx).width);

						return siz.get(inx);
					} else {
					
						List<Size> size = params.getSupportedPreviewSizes();
					
						int total = 0;
						for (int i = 0; i < size.size(); i++) {
							if (size.get(i).height == 240) {
								total = size.get(i).height;
								inx = i;
								break;
							} else if (size.get(i).height == 480 && total != 480) {
								total = size.get(i).height;
								inx = i;
							} else if (size.get(i).height == 720 && total == 0) {
								total = size.get(i).height;
								inx = i;
							} else if (total == 0 && size.get(i).height < size.get(inx).height) {
								inx = i;
							}
						}

						System.out.println("最小分辨率为：" + size.get(inx).height);
						System.out.println("最小分辨率为：" + size.get(inx).width);

						return size.get(inx);
					}
				} finally {
					camera.release();
				}
			}
		}
		return null;
	}

}
