/*
 * Abstract Parcelable base whose only content is the shared resultType field.
 */
package com.talratix.support.voice;

import android.os.Parcelable;

/**
 * 语音识别实体的基类。子类负责把resultType写入和读出Parcel。
 */
public abstract class RecognizeBaseEntity implements Parcelable {
    protected int resultType;
}
