package app.map;

public class DialogBuilder extends PermissionDialog {}
