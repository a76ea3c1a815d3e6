/*
 * Carries one speech-recognition result across Binder as a Parcelable: the inherited resultType
 * plus five strings. writeToParcel and the Parcel constructor must use the same order, resultType
 * first, then request, answer, service, originalJson and extraJson. CREATOR is what Parcel uses to
 * rebuild an instance from that stream. Only request has a getter, while toString prints every
 * field.
 */
package com.talratix.support.voice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 语音识别结果。它在RecognizeBaseEntity的基础上增加了
 * request, answer, service, extraJson ,originalJson等。
 * <p/>
 * <p/>
 * {@code request} 语音识别请求 <br/>
 * {@code answer} 语音任务的回答 <br/>
 * {@code service} 语音处理的服务 <br/>
 * {@code extraJson} 额外的json参数 <br/>
 * {@code originalJson} 原始json数据 <br/>
 */
public class RecognizeResult extends RecognizeBaseEntity {
    private String request;
    private String answer;
    private String service;
    private String extraJson;
    private String originalJson;

    /**
     * The parameters put originalJson before extraJson, matching the parcel order rather than the
     * field declaration order, so swapping these two arguments at a call site stores each value in
     * the other field.
     */
    public RecognizeResult(String request, String answer, String service, String originalJson, String extraJson) {
        this.request = request;
        this.answer = answer;
        this.service = service;
        this.originalJson = originalJson;
        this.extraJson = extraJson;
    }

    public String getRequest() {
        return request;
    }

    @Override
    public String toString() {
        // resultType comes from RecognizeBaseEntity and is printed first.
        return "resultType : " + resultType
                + " , request : " + request
                + " , answer : " + answer
                + " , service : " + service
                + " , extraJson : " + extraJson
                + " , originalJson : " + originalJson;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order must be mirrored in the Parcel constructor below, or each field
        // after the change reads another field's data.
        dest.writeInt(this.resultType);
        dest.writeString(this.request);
        dest.writeString(this.answer);
        dest.writeString(this.service);
        dest.writeString(this.originalJson);
        dest.writeString(this.extraJson);
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them.
     */
    protected RecognizeResult(Parcel in) {
        this.resultType = in.readInt();
        this.request = in.readString();
        this.answer = in.readString();
        this.service = in.readString();
        this.originalJson = in.readString();
        this.extraJson = in.readString();
    }

    /**
     * The Parcelable contract expects this public static field named CREATOR when a
     * RecognizeResult is unparceled, for example from IRecognizerSpeechState.onRecognizerResult.
     */
    public static final Parcelable.Creator<RecognizeResult> CREATOR = new Parcelable.Creator<RecognizeResult>() {
        @Override
        public RecognizeResult createFromParcel(Parcel source) {
            return new RecognizeResult(source);
        }

        @Override
        public RecognizeResult[] newArray(int size) {
            return new RecognizeResult[ size ];
        }
    };
}
