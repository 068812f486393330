/*
 * Shows a thank-you screen after a report. init stores the title and message; onCreateView then
 * sets the title on MenuActivity and the message in the text view.
 */
package com.cm.claro.helpmodule.sections;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cm.claro.helpmodule.MenuActivity;
import com.cm.claro.helpmodule.R;

/**
 * <p>
 * Agradece el envio de un reporte
 * </p>
 */
public class ThanksFragment extends Fragment
{
  private String title;
  private String message;

  /**
   * Must be called before the view is created; otherwise both values are still null when
   * onCreateView uses them.
   */
  public void init(@NonNull String title, @NonNull String message)
  {
    this.title = title;
    this.message = message;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The title and message are in neither arguments nor saved state, so retaining the instance is
    // what keeps them across a configuration change.
    setRetainInstance(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.thanks_fragment, container, false);
    MenuActivity.setTitle(title);
    ((TextView) view.findViewById(R.id.message)).setText(message);
    return view;
  }
}//end_ThanksFragment
