/*
 * Wraps a list of entries so Gson can map a JSON object's "zikr" array onto zikrInfoList.
 */
package com.garvavan.model;

import androidx.annotation.Keep;

import com.google.android.gms.common.annotation.KeepName;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class ZikrInfoList {

    @Keep
    @KeepName
    @Expose
    @SerializedName("zikr")
    public List<ZikrInfo> zikrInfoList;
}
