/*
 * Value encoder that casts its input to Boolean and writes it as a scalar through the context's
 * writeBoolean.
 */
package encoding;

import java.io.IOException;

import encoding.ValueEncoder;
import encoding.ValueEncoderContext;

public final class BooleanEncoder implements ValueEncoder {
  @Override
  public final void encode(Object obj, Object valueEncoderContext) throws IOException {
    Boolean bool = (Boolean) obj;
    ((ValueEncoderContext) valueEncoderContext).writeBoolean(bool);
  }
}
