/*
 * Serialises an object graph to JSON through Android's JsonWriter, acting as the context for both
 * object encoders, which add named fields, and value encoders, which write one scalar. encodeValue
 * dispatches on the runtime type: null, numbers, arrays, collections and String-keyed maps are
 * handled directly. Other types are looked up by exact class in objectEncoders, then in
 * valueEncoders, then written by enum name, and are finally passed to the fallback encoder. Object
 * encoders call back into addInt, addLong, addBoolean or addObject, which write a name and then a
 * value, recursing through encodeNamed.
 */
package encoding;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import encoding.Encoder;
import encoding.EncodingException;
import encoding.FieldDescriptor;
import encoding.ObjectEncoder;
import encoding.ObjectEncoderContext;
import encoding.ValueEncoder;
import encoding.ValueEncoderContext;

public final class JsonValueWriter implements ObjectEncoderContext, ValueEncoderContext {
  /**
   * While true, checkScope lets guarded writes proceed; once false, each guarded write throws.
   */
  public boolean active = true;
  public final JsonWriter jsonWriter;
  public final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
  public final Map<Class<?>, ValueEncoder<?>> valueEncoders;
  public final ObjectEncoder<Object> fallbackEncoder;
  /**
   * When true, encodeNamed drops a null field entirely, name included, instead of writing name:
   * null.
   */
  public final boolean ignoreNulls;

  @Override
  public final JsonValueWriter addInt(FieldDescriptor fieldDescriptor, int value) throws IOException {
    // Each add method writes the name before the value, so it must run inside an open JSON object,
    // which encodeValue opens around every object encoder call.
    String str = fieldDescriptor.name;
    checkScope();
    this.jsonWriter.name(str);
    checkScope();
    this.jsonWriter.value(value);
    return this;
  }

  @Override
  public final JsonValueWriter addLong(FieldDescriptor fieldDescriptor, long value) throws IOException {
    String str = fieldDescriptor.name;
    checkScope();
    this.jsonWriter.name(str);
    checkScope();
    this.jsonWriter.value(value);
    return this;
  }

  @Override
  public final JsonValueWriter addBoolean(FieldDescriptor fieldDescriptor, boolean value) throws IOException {
    String str = fieldDescriptor.name;
    checkScope();
    this.jsonWriter.name(str);
    checkScope();
    this.jsonWriter.value(value);
    return this;
  }

  @Override
  public final JsonValueWriter addObject(FieldDescriptor fieldDescriptor, Object obj) throws IOException {
    return encodeNamed(obj, fieldDescriptor.name);
  }

  public final JsonValueWriter encodeValue(Object obj) throws IOException {
    Encoder fallback;
    // Nulls reaching here, such as array or collection elements, are always written as JSON null,
    // because ignoreNulls only affects named fields.
    if (obj == null) {
      this.jsonWriter.nullValue();
      return this;
    } else if (obj instanceof Number) {
      // Tested before the registries, so boxed numbers of any Number subclass never reach a
      // registered encoder.
      this.jsonWriter.value((Number) obj);
      return this;
    } else {
      int i = 0;
      if (obj.getClass().isArray()) {
        if (obj instanceof byte[]) {
          byte[] bytes = (byte[]) obj;
          checkScope();
          // Byte arrays are written as a single Base64 string without line wraps.
          this.jsonWriter.value(Base64.encodeToString(bytes, Base64.NO_WRAP));
          return this;
        }
        // Non-byte arrays become JSON arrays, and each primitive element type needs its own cast.
        this.jsonWriter.beginArray();
        if (obj instanceof int[]) {
          int[] ints = (int[]) obj;
          int length = ints.length;
          while (i < length) {
            this.jsonWriter.value(ints[i]);
            i++;
          }
        } else if (obj instanceof long[]) {
          long[] longs = (long[]) obj;
          int length = longs.length;
          while (i < length) {
            long value = longs[i];
            checkScope();
            this.jsonWriter.value(value);
            i++;
          }
        } else if (obj instanceof double[]) {
          double[] doubles = (double[]) obj;
          int length = doubles.length;
          while (i < length) {
            // Android's JsonWriter rejects NaN and infinite doubles unless it is lenient.
            this.jsonWriter.value(doubles[i]);
            i++;
          }
        } else if (obj instanceof boolean[]) {
          boolean[] booleans = (boolean[]) obj;
          int length = booleans.length;
          while (i < length) {
            this.jsonWriter.value(booleans[i]);
            i++;
          }
        } else if (obj instanceof Number[]) {
          // Boxed elements recurse, so a null element is written as JSON null.
          Number[] numbers = (Number[]) obj;
          int length = numbers.length;
          while (i < length) {
            encodeValue(numbers[i]);
            i++;
          }
        } else {
          // Array covariance lets String[], nested arrays and custom-type arrays all take this
          // branch, and each element recurses through the full dispatch.
          Object[] objects = (Object[]) obj;
          int length = objects.length;
          while (i < length) {
            encodeValue(objects[i]);
            i++;
          }
        }
        this.jsonWriter.endArray();
        return this;
      } else if (obj instanceof Collection) {
        Collection collection = (Collection) obj;
        this.jsonWriter.beginArray();
        // Elements are written in the collection's own iteration order.
        for (Object element : collection) {
          encodeValue(element);
        }
        this.jsonWriter.endArray();
        return this;
      } else if (obj instanceof Map) {
        Map map = (Map) obj;
        this.jsonWriter.beginObject();
        Iterator<Map.Entry> it = map.entrySet().iterator();
        while (it.hasNext()) {
          Map.Entry next = it.next();
          Object key = next.getKey();
          // The key is cast per entry, so entries already written stay in the output when a later
          // non-String key raises EncodingException; each value goes through encodeNamed, so
          // ignoreNulls applies to map values.
          try {
            String str = (String) key;
            encodeNamed(next.getValue(), str);
          } catch (ClassCastException e) {
            throw new EncodingException(String.format("Only String keys are currently supported in maps, got %s of type %s instead.", key, key.getClass()), e);
          }
        }
        this.jsonWriter.endObject();
        return this;
      }
      // Lookup uses the exact runtime class, so a subclass of a registered type does not match
      // here and falls through to the later branches.
      Encoder objectEncoder = this.objectEncoders.get(obj.getClass());
      if (objectEncoder != null) {
        // Object encoders only add fields, so the enclosing braces are written here around their
        // output.
        this.jsonWriter.beginObject();
        objectEncoder.encode(obj, this);
        this.jsonWriter.endObject();
        return this;
      }
      Encoder valueEncoder = this.valueEncoders.get(obj.getClass());
      if (valueEncoder != null) {
        // Value encoders write their own single value with no braces.
        valueEncoder.encode(obj, this);
        return this;
      } else if (obj instanceof Enum) {
        // An enum with no registered encoder is written as its constant name, e.g. a constant RED
        // becomes "RED".
        String name = ((Enum) obj).name();
        checkScope();
        this.jsonWriter.value(name);
        return this;
      } else {
        // The object is opened before the fallback runs, so when UnknownTypeEncoder throws, the
        // exception propagates with that object still open.
        fallback = this.fallbackEncoder;
        this.jsonWriter.beginObject();
        fallback.encode(obj, this);
        this.jsonWriter.endObject();
        return this;
      }
    }
  }

  /**
   * Writes one named field, with non-null values delegated to encodeValue. When ignoreNulls is
   * set, a null produces no output at all; otherwise it produces the name followed by null.
   */
  public final JsonValueWriter encodeNamed(Object obj, String str) throws IOException {
    if (this.ignoreNulls) {
      if (obj == null) {
        return this;
      }
      checkScope();
      this.jsonWriter.name(str);
      return encodeValue(obj);
    }
    checkScope();
    this.jsonWriter.name(str);
    if (obj == null) {
      this.jsonWriter.nullValue();
      return this;
    }
    return encodeValue(obj);
  }

  /**
   * The encoder maps are stored as given, so later changes to them through the caller's references
   * are seen by this writer.
   */
  public JsonValueWriter(Writer writer, HashMap objectEncoders, HashMap valueEncoders, UnknownTypeEncoder unknownTypeEncoder, boolean ignoreNulls) {
    this.jsonWriter = new JsonWriter(writer);
    this.objectEncoders = objectEncoders;
    this.valueEncoders = valueEncoders;
    this.fallbackEncoder = unknownTypeEncoder;
    this.ignoreNulls = ignoreNulls;
  }

  @Override
  public final JsonValueWriter writeString(String str) throws IOException {
    checkScope();
    this.jsonWriter.value(str);
    return this;
  }

  @Override
  public final JsonValueWriter writeBoolean(boolean value) throws IOException {
    checkScope();
    this.jsonWriter.value(value);
    return this;
  }

  /**
   * Throws IllegalStateException once active is false.
   */
  public final void checkScope() {
    if (!this.active) {
      throw new IllegalStateException("Parent context used since this context was created. Cannot use this context anymore.");
    }
  }
}
