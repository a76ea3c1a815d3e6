/*
 * Parcelable pair of an int code and a String message, written and read back in that order so that
 * an error can cross a Binder call.
 */
package com.talratix.support.voice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 语音识别错误：错误码和说明。
 */
public class RecognizeError implements Parcelable {
    private int code;
    private String message;

    public RecognizeError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        // 0 because neither field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.message);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them, code and then message; changing one
     * order without the other would garble both fields.
     */
    protected RecognizeError(Parcel in) {
        this.code = in.readInt();
        this.message = in.readString();
    }

    /**
     * Lets the platform rebuild a RecognizeError from a parcel and create typed arrays of them.
     */
    public static final Parcelable.Creator<RecognizeError> CREATOR = new Parcelable.Creator<RecognizeError>() {
        @Override
        public RecognizeError createFromParcel(Parcel source) {
            return new RecognizeError(source);
        }

        @Override
        public RecognizeError[] newArray(int size) {
            return new RecognizeError[ size ];
        }
    };
}
