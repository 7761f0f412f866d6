// Stand-in for the Aliyun face verification SDK's response.
package com.aliyun.aliyunface.api;

public class ZIMResponse {
    public int code;
    public String reason;
}
