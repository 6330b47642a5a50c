package app.map;

import java.util.List;

public class TransformUtils extends CollectionUtils {
    public static <I, O> List<O> transform(Iterable<? extends I> items, Transformer<? super I, ? extends O> transformer, List<O> out) {
        return collect(items, transformer, out);
    }
}
