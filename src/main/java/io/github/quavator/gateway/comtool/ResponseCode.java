/*
 * A fixed catalogue of response codes, each pairing a numeric code with an English message that
 * callers read through toInt, toStrCode and toStrMsg. Codes are grouped in ranges by concern:
 * general results, HTTP-like statuses, server errors, tokens, calls, orders, users, network, push
 * tasks, files, GeoServer, FastDfs and business services. No two constants share a code, though
 * several share a message, so only the number identifies a constant.
 */
package io.github.quavator.gateway.comtool;

/**
 * @Description 通用返回错误状态码
 */
public enum ResponseCode {

    //<editor-fold desc="常规提示信息">

    //常规提示

    RESULT_NORMAL(0, "Normal result."),
    /**
     * Code 1 is the general failure counterpart of RESULT_NORMAL at 0.
     */
    RESULT_BAD(1, "Bad result,see the message/data for reason."),

    //</editor-fold >

    //<editor-fold desc="Http标准状态码(200,600系列)">

    //Http标准状态码(600系列)
    STATUS_SUCCESS(200, "Success"),
    /**
     * Each 600-series code is the matching standard HTTP 4xx status plus 200: 400 becomes 600, 404
     * becomes 604 and 415 becomes 615.
     */
    STATUS_BAD_REQUEST(600, "Bad Request,see the message/data for reason."),
    STATUS_ACCESS_DENY(603, "Access denied."),
    STATUS_NOT_FOUND_URI(604, "No mapping found for HTTP request with URI."),
    STATUS_METHOD_NOT_ALLOWED(605, "Method Not Allowed."),
    STATUS_HTTP_TYPE_NOT_ACCEPTABLE(606, "Http media type not acceptable."),
    STATUS_HTTP_TYPE_NOT_SUPPORTED(615, "Http media type not supported."),
    //</editor-fold >

    //<editor-fold desc="服务自定义通用状态码(1000系列)">

    STATUS_INTERNAL_SERVER_ERROR(700, "Internal Server Error."),
    /**
     * STATUS_INTERNAL_SERVER_ERROR just above carries 700 although it sits with the 1000 series,
     * so any grouping by range must go by the number.
     */
    STATUS_SERVER_RUN_ERROR(1000, "The server is abnormal."),
    STATUS_NULL_POINT_EXCEPTION(1001, "Empty param or param is null."),
    STATUS_ERROR_DATA_TYPE(1002, "The data type is wrong."),
    STATUS_IO_EXCEPTION(1003, "IO exception."),
    STATUS_NO_SUCH_METHOD(1004, "No such method."),
    STATUS_INDEX_OUT_OF_BOUNDS(1005, "Index out of bounds."),
    STATUS_ERROR_JSON_FORMAT(1006, "Error JSON data format."),
    STATUS_NOT_POST_REQUEST(1007, "Not post request."),
    STATUS_NOT_DELETE_REQUEST(1008, "Not delete request."),
    STATUS_ERROR_PARAM_FORMAT(1009, "Error parameter format."),
    STATUS_INVALID_CONTENT_TYPE(1010, "Error Content-Type."),
    /**
     * Same message as STATUS_NOT_FOUND_URI under a different code, so the message text alone
     * cannot tell the two apart.
     */
    STATUS_NOT_MATCHED_URI(1011, "No mapping found for HTTP request with URI."),
    STATUS_ERROR_REQUEST_METHOD(1012, "Error request method."),
    STATUS_NO_USER_ACCOUNT(1013, "No such user or has not login."),
    /**
     * Its message is repeated word for word by RESULT_SERVER_NET_DISCONN_OR_BUSY with code 9000.
     */
    STATUS_SERVER_NET_DISCONN_OR_BUSY(1014, "The network of server is down or busy. Please try again later."),
    STATUS_MAX_CONCURRENT_REQUEST_COUNT(1015, "Exceeded the maximum number of concurrent requests. Please try again later."),
    STATUS_INVALID_HEADER(1016, "Invalid headers, please check the headers of request."),
    /**
     * Close in meaning to RESULT_ERROR_SIGN at 3000; only the code separates them.
     */
    STATUS_INVALID_SIGN(1017, "Illegal signature, please check and request again."),

    //</editor-fold >

    //<editor-fold desc="令牌相关(用户相关)(2000系列)">

    //令牌相关

    STATUS_EMPTY_TOKEN(2000, "Empty token."),
    STATUS_INVALID_TOKEN(2001, "Invalidate Token, please re-login."),
    STATUS_EXPIRED_TOKEN(2002, "Expired Token, please re-login."),
    STATUS_NOT_LOGGED_IN(2003, "Not logged in."),
    STATUS_DENY_OPERATE_USER(2004, "No permission to operate."),
    STATUS_TOO_OLD_TOKEN(2005, "The token is too old, please use your new token."),
    STATUS_INVALID_OLD_PWD(2006, "The original password is wrong."),

    //</editor-fold >

    //<editor-fold desc="普通调用错误信息(3000系列)">

    //普通调用错误信息

    RESULT_ERROR_SIGN(3000, "Illegal signature"),
    RESULT_REPEAT_SEQUENCE(3001, "Repeat the request, please check the request sequence number."),
    RESULT_REQUEST_TIMEOUT(3002, "Request timed out."),
    RESULT_REQUEST_TOO_BUSY(3003, "Request too busy, please try again later."),
    RESULT_REPEAT_RECORDS(3004, "Repeat the records, please check the request."),
    /**
     * The codes here go from 3004 to 3006; no constant uses 3005.
     */
    RESULT_REFERENCE_NOT_EXIST(3006, "Reference the not exist, please check the request."),

    //</editor-fold >

    //<editor-fold desc="订单相关错误信息(4000系列)">

    //订单相关错误信息
    RESULT_INVALID_ORDER(4000, "The order number is inconsistent."),
    RESULT_DUPLICATE_ORDER(4001, "The order is already exists."),
    RESULT_ORDER_ACCEPTED(4002, "The order is already accepted."),
    RESULT_ORDER_DEALED(4003, "The order is already deal."),
    RESULT_ORDER_ODD_STATUS(4004, "The order status is incorrect.No permission to operation."),
    RESULT_ORDER_OWN_CHANGED(4005, "The owner of order is changed.No permission to operation."),

    //</editor-fold >

    //<editor-fold desc="用户相关错误信息(8000系列)">

    //用户相关错误信息

    RESULT_USER_ALREADY_REG(8000, "This phone is already registered."),
    RESULT_DENY_FOR_SAME_PASS(8001, "Two passwords cannot be the same."),
    RESULT_REFRESH_TOKEN_FAILED(8002, "Refresh token failed, please login again."),
    /**
     * A signature failure while refreshing a token, kept apart from the request-signature codes
     * 1017 and 3000.
     */
    RESULT_TOKEN_INVALID_SIGN(8003, "Refresh token failed, invalid signature"),
    RESULT_INVALID_USER_INFO(8004, "User information verification failed."),
    RESULT_EXISTS_USER_NAME(8005, "Username already exists."),
    RESULT_USER_NOT_REG(8006, "This phone is not registered."),
    RESULT_INNER_JS_SERVER_AUTH_FAILED(8007, "Inner js service verify failed."),

    //</editor-fold >

    //<editor-fold desc="网络相关错误信息(9000系列)">

    //网络相关错误信息

    RESULT_SERVER_NET_DISCONN_OR_BUSY(9000, "The network of server is down or busy. Please try again later."),

    //</editor-fold >

    //<editor-fold desc="推送任务错误信息(9100系列)">

    //推送任务错误信息
    RESULT_INVALID_PUSH_TASK(9100, "The push task is inconsistent."),
    RESULT_PUSH_TASK_CLOSE(9101, "The push task will be closed."),
    RESULT_PUSH_TASK_RETRY(9102, "The push task will be next push in the queue."),
    RESULT_PUSH_FAILED_ERROR_RECEIVER(9103, "Push task failed because of error receiver."),
    RESULT_PUSH_FAILED_ERROR_OTHERS(9104, "Push task failed because of other errors."),
    RESULT_PUSH_FAILED_NO_WAY(9105, "Push task failed because of no support the push way."),

    //</editor-fold >

    //<editor-fold desc="文件类错误信息(10000系列)">

    //文件类错误信息
    RESULT_FILE_INVALID_TYPE(10000, "Illegal file type."),
    RESULT_FILE_RW_FILED(10001, "File read/write error."),
    RESULT_FILE_SIZE_EXCEED(10002, "File size limit exceeded."),
    RESULT_FILE_PARSE_FAILED(10003, "File parse failed."),
    RESULT_FILE_EMPTY_ROWS(10004, "File is empty rows."),

    //</editor-fold >

    //<editor-fold desc="GeoServer类错误信息(20000系列)">

    //GeoServer类错误信息
    RESULT_NOT_SUPPORT_GEO_WFS_TYPE(20000, "The operation for this geo wfs type is not supported."),
    RESULT_NOT_SUPPORT_GEO_WFS_WS(20001, "The operation for this geo wfs workspace is not supported."),
    RESULT_GEO_WFS_TYPE_EMPTY_DATA(20002, "The empty data for this geo wfs type."),
    RESULT_LABEL_ALREADY_USED(20003, "The Label is already in use."),
    RESULT_REQ_TO_GEO_SERVER_FAILED(20004, "The request to GeoServer Failed."),

    //</editor-fold >

    //<editor-fold desc="FastDfs类错误信息(30000系列)">

    //FastDfs类错误信息
    RESULT_FAST_DFS_UPLOAD_FAILED(30000, "Upload File To FastDfs Failed."),

    //</editor-fold >

    //<editor-fold desc="Business服务类错误信息(65530系列)">

    //Business服务类错误信息
    BUSINESS_DB_REQ_FAILED(65530, "The DB operation failed."),
    BUSINESS_API_ABOLISH(65531, "The Api has been abolished."),
    BUSINESS_BUSY(65532, "Business is busy, please try again."),
    SERVICE_OFFLINE(65533, "Service offline, please turn off offline mode"),

    //</editor-fold >

    //未知错误

    STATUS_UNKNOWN(65534, "Unknown reason,see the message/data for reason."),
    /**
     * Shares its message with STATUS_UNKNOWN. At 65535 it is the highest code, so every code in
     * the enum fits in an unsigned 16-bit value.
     */
    RESULT_UNKNOWN(65535, "Unknown reason,see the message/data for reason.");

    /**
     * Holds the message text, while index holds the numeric code; both are private and set only in
     * the constructor.
     */
    private String name;
    private int index;

    /**
     * Arguments arrive as (code, message), the reverse of the field declaration order.
     */
    ResponseCode(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int toInt() {
        return index;
    }

    /**
     * The decimal text of the code, so STATUS_NOT_FOUND_URI gives "604".
     */
    public String toStrCode() {
        return String.valueOf(index);
    }

    public String toStrMsg() {
        return name;
    }

    @Override
    public String toString() {
        // Overrides the enum default, so RESULT_BAD prints as StatusCode: 1 Message: Bad
        // result,see the message/data for reason.; name() and valueOf still use the constant name.
        return "StatusCode: " + index + " Message: " + name;
    }
}
