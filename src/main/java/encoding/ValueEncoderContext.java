/*
 * Each write returns a context, so calls can be chained.
 */
package encoding;

import java.io.IOException;

/**
 * Writes one plain value.
 */
public interface ValueEncoderContext {
  ValueEncoderContext writeString(String str) throws IOException;

  ValueEncoderContext writeBoolean(boolean value) throws IOException;
}
