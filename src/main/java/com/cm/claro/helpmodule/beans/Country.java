/*
 * Holds a country name and its code in two final public fields.
 */
package com.cm.claro.helpmodule.beans;

/**
 * <p>
 * Pais con su codigo
 * </p>
 */
public class Country
{
  public final String name;
  public final String code;

  public Country(String name, String code)
  {
    this.name = name;
    this.code = code;
  }
}//end_Country
