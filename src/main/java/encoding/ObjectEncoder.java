package encoding;

/**
 * Writes an object's members; the caller opens and closes the object around them.
 */
public interface ObjectEncoder<T> extends Encoder<T, ObjectEncoderContext> {
}
