package app.map;

public class CollectionQueries extends CollectionUtils {}
