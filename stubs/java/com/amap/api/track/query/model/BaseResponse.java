// Stand-in for the Amap track response base: error code 0 means success.
package com.amap.api.track.query.model;

public class BaseResponse {
    private final int errorCode;
    private final String errorMsg;

    BaseResponse(String errorMsg) {
        this.errorCode = errorMsg == null ? 0 : 1;
        this.errorMsg = errorMsg == null ? "success" : errorMsg;
    }

    public boolean isSuccess() { return errorCode == 0; }

    public String getErrorMsg() { return errorMsg; }
}
