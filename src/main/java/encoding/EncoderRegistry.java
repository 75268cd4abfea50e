/*
 * Holds the per-class encoder tables whose shapes match JsonValueWriter's constructor:
 * objectEncoders for types written as nested objects and valueEncoders for types written as
 * scalars. The constructor seeds String, Boolean and Date as value types, and registerEncoder adds
 * object types. Through these two methods a class is kept in only one table, because each put into
 * one map is paired with a remove from the other.
 */
package encoding;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import encoding.ObjectEncoder;
import encoding.ValueEncoder;
import encoding.ValueEncoderContext;

public final class EncoderRegistry {
  public static final StringEncoder stringEncoder = new StringEncoder();
  public static final BooleanEncoder booleanEncoder = new BooleanEncoder();
  public static final DateEncoder dateEncoder = new DateEncoder();
  public final HashMap objectEncoders = new HashMap();
  public final HashMap valueEncoders = new HashMap();
  public UnknownTypeEncoder fallbackEncoder = unknownEncoder;
  public boolean ignoreNullValues = false;
  public static final UnknownTypeEncoder unknownEncoder = new UnknownTypeEncoder();

  public static final class DateEncoder implements ValueEncoder {
    /**
     * Shared by every DateEncoder, so all dates use one pattern and zone.
     */
    public static final SimpleDateFormat dateFormat;

    static {
      // The pattern ends in a literal 'Z' rather than a zone field, so the formatter's zone is set
      // to UTC below to make that suffix accurate.
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
      dateFormat = simpleDateFormat;
      simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public final void encode(Object obj, Object valueEncoderContext) throws IOException {
      // Dates are written as formatted strings through writeString, not as nested objects.
      Date date = (Date) obj;
      ((ValueEncoderContext) valueEncoderContext).writeString(dateFormat.format(date));
    }
  }

  /**
   * Applies the same put-and-remove pairing as registerEncoder to the three built-in value types.
   */
  public EncoderRegistry() {
    this.valueEncoders.put(String.class, stringEncoder);
    this.objectEncoders.remove(String.class);
    this.valueEncoders.put(Boolean.class, booleanEncoder);
    this.objectEncoders.remove(Boolean.class);
    this.valueEncoders.put(Date.class, dateEncoder);
    this.objectEncoders.remove(Date.class);
  }

  /**
   * Returns this so registrations can be chained; removing from valueEncoders lets an object
   * encoder replace a built-in value encoder, such as the String one.
   */
  public final EncoderRegistry registerEncoder(Class type, ObjectEncoder encoder) {
    this.objectEncoders.put(type, encoder);
    this.valueEncoders.remove(type);
    return this;
  }
}
