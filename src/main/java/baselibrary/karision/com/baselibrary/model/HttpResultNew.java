package baselibrary.karision.com.baselibrary.model;

/** Answer of the shop API: errcode 200 = ok; what tells the caller's requests apart. */
public class HttpResultNew implements IBaseModel {
    public int what;
    private final int errcode;
    private final String msg;
    private final Object data;

    public HttpResultNew(int what, int errcode, String msg, Object data) {
        this.what = what;
        this.errcode = errcode;
        this.msg = msg;
        this.data = data;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
