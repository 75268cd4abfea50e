/*
 * Fallback object encoder that writes nothing and throws EncodingException naming the object's
 * canonical class; for anonymous classes that name is null.
 */
package encoding;

import encoding.EncodingException;
import encoding.ObjectEncoder;

public final class UnknownTypeEncoder implements ObjectEncoder {
  @Override
  public final void encode(Object obj, Object objectEncoderContext) {
    StringBuilder message = new StringBuilder("Couldn't find encoder for type ");
    message.append(obj.getClass().getCanonicalName());
    throw new EncodingException(message.toString());
  }
}
