/*
 * Resolves string resource ids through the context held in DPApplication.
 */
package net.taldatec.wet.liverdoctor_d.utils;

import net.taldatec.wet.liverdoctor_d.DPApplication;

public class ResUtils {

  public static String getString(int id) {

    return DPApplication.applicationContext.getString(id);
  }
}
