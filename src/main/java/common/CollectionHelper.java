package common;

public class CollectionHelper extends app.map.CollectionUtils {}
