/*
 * Callback that UpdateManager calls on the main thread when no update is installed.
 */
package com.renbenix.obtenix.update;

public interface IUpdataCallBack {
	void notUpdata();
}
