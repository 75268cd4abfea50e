/*
 * Value encoder that casts its input to String and writes it as a scalar through the context's
 * writeString.
 */
package encoding;

import java.io.IOException;

import encoding.ValueEncoder;
import encoding.ValueEncoderContext;

public final class StringEncoder implements ValueEncoder {
  @Override
  public final void encode(Object obj, Object valueEncoderContext) throws IOException {
    String str = (String) obj;
    ((ValueEncoderContext) valueEncoderContext).writeString(str);
  }
}
