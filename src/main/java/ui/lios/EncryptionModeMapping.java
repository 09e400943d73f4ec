/*
 * Builds a static int table for switch statements over EncryptionMode, sized by the number of its
 * constants, that maps positions 0 to 4 to the values 1 to 5.
 */
package ui.lios;

import app.diagnostics.report.EncryptionMode;

public abstract class EncryptionModeMapping {
  public static final int[] $EnumSwitchMapping$0;

  static {
    int[] mapping = new int[EncryptionMode.values().length];
    // Each write sits in its own try, so a NoSuchFieldError from the enum lookup skips only that
    // entry and leaves it 0.
    try {
      EncryptionMode mode = EncryptionMode.ENCRYPTED;
      mapping[0] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      EncryptionMode mode = EncryptionMode.ENCRYPTED;
      mapping[1] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      EncryptionMode mode = EncryptionMode.ENCRYPTED;
      mapping[2] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      EncryptionMode mode = EncryptionMode.ENCRYPTED;
      mapping[3] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      EncryptionMode mode = EncryptionMode.ENCRYPTED;
      mapping[4] = 5;
    } catch (NoSuchFieldError e) {}
    $EnumSwitchMapping$0 = mapping;
  }
}
