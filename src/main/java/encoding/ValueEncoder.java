package encoding;

/**
 * Writes a single value.
 */
public interface ValueEncoder<T> extends Encoder<T, ValueEncoderContext> {
}
