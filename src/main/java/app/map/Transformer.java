package app.map;

/**
 * Turns one value into another. Implementations override either transform or apply; each
 * forwards to the other.
 */
public interface Transformer<I, O> {

    default O transform(I input) {
        return apply(input);
    }

    default O apply(I input) {
        return transform(input);
    }
}
