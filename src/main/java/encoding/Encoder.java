/*
 * Base for ObjectEncoder and ValueEncoder, which fix C to their own context types.
 */
package encoding;

import java.io.IOException;

/**
 * Writes a value of type T through a context of type C.
 */
public interface Encoder<T, C> {
  void encode(T obj, C context) throws IOException;
}
