package app.map;

public interface anf extends Predicate<Object> {}
