/*
 * The name becomes the JSON key, as "x" does in JsonEncodingTest.
 */
package encoding;

/**
 * Names one member of an encoded object.
 */
public final class FieldDescriptor {
  public final String name;

  public FieldDescriptor(String name) {
    this.name = name;
  }
}
