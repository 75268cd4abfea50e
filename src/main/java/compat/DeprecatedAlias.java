/*
 * Final, deprecated alias type that adds nothing to LegacyBase.
 */
package compat;

import legacy.LegacyBase;

@Deprecated
public final class DeprecatedAlias extends LegacyBase {}
