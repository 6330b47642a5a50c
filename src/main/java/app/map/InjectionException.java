package app.map;

public class InjectionException extends InjectorException {
}
