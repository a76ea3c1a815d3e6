/*
 * Mutable bean that groups a list of RemoteTimer rows, one ExceptionRemind and three ints, with
 * plain accessors. The flag getters keep the "is" prefix but return the raw int, so callers test
 * the value against 1 rather than using it as a boolean.
 */
package com.renbenix.common.c2c;

import java.util.List;

/**
 * Settings sent from afar: timed reminders, exception-activity reminder, and auto-answer and
 * ringing, the two flags as numbers (1 on, 0 off).
 */
public class RemoteSettingNotification {

	/**
	 * Null until setTimerlst is called; code that walks the list must check for null before
	 * iterating.
	 */
	private List<RemoteTimer> timerlst;
	/**
	 * Null until set, like the list; it is not created on demand.
	 */
	private ExceptionRemind exceptionObj;
	private int bAutoAnswer;
	private int iAutoAnswerNum;
	private int bCallringring;

	public List<RemoteTimer> getTimerlst() {
		return timerlst;
	}

	public void setTimerlst(List<RemoteTimer> timerlst) {
		this.timerlst = timerlst;
	}

	public ExceptionRemind getExceptionObj() {
		return exceptionObj;
	}

	public void setExceptionObj(ExceptionRemind exceptionObj) {
		this.exceptionObj = exceptionObj;
	}

	/**
	 * Returns the stored int as is, so any nonzero value other than 1 also comes back unchanged.
	 */
	public int isbAutoAnswer() {
		return bAutoAnswer;
	}

	public void setbAutoAnswer(int bAutoAnswer) {
		this.bAutoAnswer = bAutoAnswer;
	}

	public int getiAutoAnswerNum() {
		return iAutoAnswerNum;
	}

	public void setiAutoAnswerNum(int iAutoAnswerNum) {
		this.iAutoAnswerNum = iAutoAnswerNum;
	}

	/**
	 * Same pattern as isbAutoAnswer: an int, with 1 meaning on.
	 */
	public int isbCallringring() {
		return bCallringring;
	}

	public void setbCallringring(int bCallringring) {
		this.bCallringring = bCallringring;
	}
}
