package com.renbenix.plugincommon;

/**
 * Receives the result of a request: the result text, or an error code.
 */
public abstract class ResultCallback {

	public abstract void processMessage(String result);

	public abstract void onError(int error_code);
}
