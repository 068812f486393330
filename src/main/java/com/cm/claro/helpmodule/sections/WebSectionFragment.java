/*
 * Web help section. init stores two addresses and a title; onCreateView sets the title on
 * MenuActivity and loads url when Util.isOnline reports a connection, otherwise url2.
 */
package com.cm.claro.helpmodule.sections;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cm.claro.helpmodule.MenuActivity;
import com.cm.claro.helpmodule.R;
import com.cm.claro.helpmodule.util.Util;

/**
 * <p>
 * Seccion web: muestra la pagina url, o url2 (un asset) sin conexion
 * </p>
 */
public class WebSectionFragment extends Fragment
{
  private String url;
  private String url2;
  private String title;

  public void init(String url, String url2, @NonNull String title)
  {
    this.url = url;
    this.url2 = url2;
    this.title = title;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Retained so the values from init survive a configuration change; they are kept nowhere else.
    setRetainInstance(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.web_section_fragment, container, false);
    MenuActivity.setTitle(title);
    WebView webView = (WebView) view.findViewById(R.id.webView);
    // The choice is made each time the view is created, so a view created after the connection
    // returns loads url again.
    webView.loadUrl(Util.isOnline() ? url : url2);
    return view;
  }
}//end_WebSectionFragment
