package app.map;

public enum DialogAction {
    POSITIVE, NEGATIVE
}
