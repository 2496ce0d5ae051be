/*
 * Unchecked exception that turns a numeric server result code into a readable message. Known error
 * codes map to fixed Chinese texts; any other code, including RESULTOK, gets the generic
 * unknown-error text.
 */
package com.gartenix.homebar.http;

public class ApiException extends RuntimeException {
    /**
     * Success code; it has no case in the message lookup, so wrapping it gives the unknown-error
     * text.
     */
    public static final int RESULTOK = 0;
    public static final int DATABASEException = 1001;
    public static final int SystemException = 1002;
    public static final int VerificationERROR = 2001;
    public static final int MessageIDERROR = 2002;
    public static final int ParameterERROR = 2003;//参数有误
    public static final int RequestRecordERROR = 2004;
    public static final int SessionERROR = 2005;//session_id无效
    public static final int PermissionERROR = 2006;//无相应权限
    public static final int UNLOGIN = 2007;//用户未登录

    public ApiException(int resultCode){
        // Only the translated message is kept; the numeric code itself is not stored on the
        // exception.
        this(getApiExceptionMessage(resultCode));
    }

    public ApiException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * 转换错误码为 错误信息
     * @param code  错误码
     * @return      错误信息
     */
    private static String getApiExceptionMessage(int code) {
        // Default for any code the switch does not list.
        String message = "未知错误";
        switch (code) {
            case DATABASEException:
                message = "数据库异常";
                break;
            case SystemException:
                message = "系统异常";
                break;
            case VerificationERROR:
                message = "验证码不正确";
                break;
            case MessageIDERROR:
                message = "消息ID无效";
                break;
            case ParameterERROR:
                message = "参数有误";
                break;
            case RequestRecordERROR:
                message = "请求记录不存在";
                break;
            case SessionERROR:
                message = "session_id无效";
                break;
            case PermissionERROR:
                message = "无相应权限";
                break;
            case UNLOGIN:
                message = "用户未登录";
                break;
        }
        return message;
    }
}
