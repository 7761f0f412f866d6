/*
 * Response envelope that Gson fills through its fields; it offers getters only.
 */
package hzy.app.networklibrary.base;

/**
 * 接口返回：code 200成功，401登录失效，其他为失败（msg为提示）
 */
public class BaseResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public T getData() { return data; }
}
