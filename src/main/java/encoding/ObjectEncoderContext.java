/*
 * Each add returns a context, so calls chain as in JsonEncodingTest; there a null addObject value
 * writes null, or drops the member when nulls are ignored.
 */
package encoding;

import java.io.IOException;

/**
 * Adds named members to the object being written.
 */
public interface ObjectEncoderContext {
  ObjectEncoderContext addInt(FieldDescriptor fieldDescriptor, int value) throws IOException;

  ObjectEncoderContext addLong(FieldDescriptor fieldDescriptor, long value) throws IOException;

  ObjectEncoderContext addBoolean(FieldDescriptor fieldDescriptor, boolean value) throws IOException;

  ObjectEncoderContext addObject(FieldDescriptor fieldDescriptor, Object obj) throws IOException;
}
