/*
 * Carries an operation's outcome back to the caller. The result starts false and the message
 * starts as "" until the setters are called.
 */
package zr.zrpower.common.util;

// 操作结果：是否成功及提示信息
public class FunctionMessage {

    private boolean result;
    private String message = "";

    // type: 调用方给出的消息类别
    public FunctionMessage(int type) {
    }

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
