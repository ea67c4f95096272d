/*
 * Host stand-in: the current user's request context, set by the host.
 */
package kd.bos.context;

public class RequestContext {
    private static RequestContext current = new RequestContext();
    private String userName;

    public static RequestContext get() {
        return current;
    }

    public static void set(RequestContext context) {
        current = context;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
