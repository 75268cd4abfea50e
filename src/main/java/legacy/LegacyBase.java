package legacy;

/**
 * Base of the deprecated alias in compat.
 */
public class LegacyBase {
}
