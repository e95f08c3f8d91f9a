package com.alsabex.base.http;

public class BaseConstant {

    //网络请求中的code 表示 返回成功
    public static final int CODESUCCESS = 0;
    //网络请求中的code 表示 返回失败
    public static final int CODEERROR = 1;

}
