package common;

public class AppLog extends app.map.AppLog {
    public static int log(Object message) {
        return debug(message);
    }
}
