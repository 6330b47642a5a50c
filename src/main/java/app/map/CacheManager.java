package app.map;

public class CacheManager extends com.octo.android.robospice.persistence.CacheManager {
}
