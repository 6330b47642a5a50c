package app.map;

public class Dimens extends MapSizes {}
