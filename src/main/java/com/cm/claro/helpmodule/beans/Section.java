/*
 * Immutable help-menu entry that Android can pass between components as a Parcelable.
 * writeToParcel and the private Parcel constructor must keep the same order: name, description,
 * type, url, url2. Swapping two strings would silently mix up fields, and reading the int out of
 * place would shift everything after it.
 */
package com.cm.claro.helpmodule.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 * Seccion del menu de ayuda. type 0 es web (url, o url2 sin conexion), 1 es fallas y 2 sugerencias.
 * </p>
 */
public class Section implements Parcelable
{
  private final String name;
  private final String description;
  private final int type;
  private final String url;
  private final String url2;

  public Section(String name, String description, int type, String url, String url2)
  {
    this.name = name;
    this.description = description;
    this.type = type;
    this.url = url;
    this.url2 = url2;
  }

  /**
   * Reads the fields in exactly the order writeToParcel writes them, then delegates to the public
   * constructor.
   */
  private Section(Parcel in)
  {
    this(in.readString(), in.readString(), in.readInt(), in.readString(), in.readString());
  }

  public String getName()
  {
    return name;
  }

  public String getDescription()
  {
    return description;
  }

  public int getType()
  {
    return type;
  }

  public String getUrl()
  {
    return url;
  }

  public String getUrl2()
  {
    return url2;
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(name);
    dest.writeString(description);
    dest.writeInt(type);
    dest.writeString(url);
    dest.writeString(url2);
  }

  /**
   * Must be public, static and named CREATOR, because the framework looks it up by reflection to
   * rebuild Sections. newArray backs typed arrays of them.
   */
  public static final Creator<Section> CREATOR = new Creator<Section>()
  {
    @Override
    public Section createFromParcel(Parcel in)
    {
      return new Section(in);
    }

    @Override
    public Section[] newArray(int size)
    {
      return new Section[size];
    }
  };
}//end_Section
