/*
 * Shows a suggestion form, checks the comment and e-mail the user typed, and sends them to a web
 * service, replacing the screen with a thanks fragment on success. init must be called with the
 * bar title before the view is created; onCreateView pushes that title to MenuActivity and
 * onDestroy restores the default one. The send button validates both fields and calls send, which
 * serializes app and device data from MenuActivity with Gson and runs a SpeedyConnection. Its
 * callback shows a blocking progress dialog during the request, and every failure offers a retry
 * dialog that calls send again with the same values.
 */
package com.cm.claro.helpmodule.sections;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.cm.claro.helpmodule.MenuActivity;
import com.cm.claro.helpmodule.R;
import com.cm.claro.helpmodule.beans.InfoBean;
import com.cm.claro.helpmodule.beans.SpeedyMovilBean;
import com.cm.claro.helpmodule.util.ISpeedy;
import com.cm.claro.helpmodule.util.SpeedyConnection;
import com.cm.claro.helpmodule.util.Util;
import com.google.gson.Gson;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Clase que es fragment de sugerencia
 * </p>
 */


public class SuggestionsSectionFragment extends Fragment
{
  /**
   * Bar title kept from init until the view is created; because the instance is retained, it
   * survives rotations.
   */
  private String title;//titulo
  /**
   * Host activity, read again in every onCreateView; supplies the stored e-mail, device data,
   * country, package id and fragment manager.
   */
  private MenuActivity menuActivity;//actividad de menu

  /***
   * <p>
   * Metodo encargado de inicilization de clase
   * </p>
   *
   * @param title titulo de la barra de la aplicacion
   */
  public void init(@NonNull String title)
  {
    this.title = title;
  }//end_init

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Keeps this instance across configuration changes, so the title survives while the view is
    // rebuilt for the new activity.
    setRetainInstance(true);
  }//end_onCreate

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
  {
    final View view = inflater.inflate(R.layout.suggestions_section_fragment, container, false);
    menuActivity = (MenuActivity) getActivity();
    MenuActivity.setTitle(title);

    view.findViewById(R.id.panel).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        Util.hideKeyboard(view);
      }
    });

    final EditText commentEditText = (EditText) view.findViewById(R.id.comment);
    final EditText emailEditText = (EditText) view.findViewById(R.id.email);
    Button sendButton = (Button) view.findViewById(R.id.send);
    final View emailPanel = view.findViewById(R.id.emailPanel);

    // One-element array so the anonymous listeners can update the e-mail behind a final local; the
    // same array goes to send and to every retry.
    final String[] email = {menuActivity.email};
    emailEditText.setText(email[0]);

    sendButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        Util.hideKeyboard(view);
        String comment = commentEditText.getText().toString();
        email[0] = emailEditText.getText().toString();

        // dividir y Obtener inicio de cadena.
        String[] inicioDeCadena = email[0].split("@");
        String cadena = inicioDeCadena[0];
        String alfa = "^[_0-9-]*[a-zA-Z][_a-zA-Z0-9-]*(\\.[a-zA-Z0-9]*)*@(claro\\.com\\.pe|telcel\\.com\\.mx|yahoo\\.com\\.mx|yahoo\\.com\\.pe|live\\.com\\.mx|live\\.com\\.pe|([_0-9-]*[a-zA-Z][_a-zA-Z0-9-]*\\.com))$";
        Pattern patron = Pattern.compile(alfa);
        Matcher comparacion = patron.matcher(email[0].trim());

        // msgFinal starts as the msg_joker text and each failed check appends its own message, so
        // it still equals that text only when every check passed.
        String msgFinal = getString(R.string.msg_joker);

        // A blank or spaces-only e-mail is reported as missing; only a non-blank one reaches
        // Util.validMail, so the two e-mail messages never appear together.
        if (email[0].trim().equalsIgnoreCase(""))
        {
          msgFinal += getString(R.string.msg_email);
        } else {
          //Validar email formato correcto.
          boolean formatoCorreo  = Util.validMail(email[0]);
          if(formatoCorreo == false)
            msgFinal += getString(R.string.email_validation);
        }

        if (comment.trim().equalsIgnoreCase(""))
        {
          msgFinal += getString(R.string.msg_comment);
        }

        //validacion cadenas, si hay alguna imprime por pantalla.
        if (msgFinal.equalsIgnoreCase(getString(R.string.msg_joker)))
        {
          send(comment, email);

        }
        else
        {
          Util.showErrorDialog(menuActivity,msgFinal);
        }

      }//end_onClick
    });

    return view;
  }//end_onCreateView

  public boolean isMail(String correo)
  {
    boolean mailValido = true;
    String[] palabras = null;
    int inicio = correo.indexOf("@");
    String dominio = correo.substring(inicio + 1);
    palabras = dominio.split("\\.");
    boolean encontro = false;
    for (int i = 0; i < palabras.length; i++)
    {
      if (palabras[i].equals("com"))
      {
        if (encontro)
        {
          return false;
        }
        else
          encontro = true;
      }
    }
    return mailValido;
  }

  /**
   * True only for a non-empty run of ASCII digits: "123" gives true, "12a" and "" give false.
   */
  public static boolean isNumber(String numero)
  {
    String validarNumero = "^[0-9]+$";
    Pattern patron = Pattern.compile(validarNumero);
    Matcher comparacion = patron.matcher(numero);
    return comparacion.find()?true:false;
  }//end_isNumber

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Puts back the default bar title that onCreateView replaced.
    MenuActivity.setTitle(getString(R.string.title_action_bar));
  }//end_onDestroy

  /***
   * <p>
   * metodo encargado de enviar las sugerencioas via web service
   * </p>
   *
   * @param comment comentario
   * @param email email del usuario
   */
  private void send(@NonNull final String comment, @NonNull final String[] email)
  {
    // The platform tag is built from the SDK level, so level 23 gives "Android.23"; the version
    // code is turned into a string by concatenation.
    InfoBean infoBean = new InfoBean(menuActivity.userAgent, "" + menuActivity.versionCode, menuActivity.versionName, "Android." + Build.VERSION.SDK_INT, menuActivity.androidId);
    final SpeedyMovilBean speedyMovilBean = new SpeedyMovilBean(email[0], comment, infoBean);

    Gson gson = new Gson();
    String json = gson.toJson(speedyMovilBean);

    Log.d("com.cm.claro.helpmodule", json);

    // Passes the service name "improvement", the lowercased country code ("Pe" becomes "pe") and
    // the package id to the connection.
    SpeedyConnection speedyConnection = new SpeedyConnection("improvement", menuActivity.country.code.toLowerCase(), menuActivity.packageId);
    speedyConnection.setISpeedy(new ISpeedy()
    {
      // Shared by both callbacks: created in onStartConnection and dismissed in
      // onFinishConnection, so start must run before finish.
      ProgressDialog progressDialog;

      @Override
      public void onStartConnection()
      {
        progressDialog = new ProgressDialog(menuActivity);
        progressDialog.setMessage(getString(R.string.wait_please));
        progressDialog.setCancelable(false);
        progressDialog.show();
      }

      @Override
      public void onFinishConnection(String response, Exception e)
      {
        // After a rotation the dialog's window went with the old activity.
        if (progressDialog.getWindow().getDecorView().isAttachedToWindow()) progressDialog.dismiss();

        // With no connection error, the body must be a JSON object whose key named by
        // R.string.response holds the result; a bad body or a missing key throws JSONException and
        // falls into the retry branch.
        if (e == null)
        {
          Log.d("com.cm.claro.helpmodule", "Response: " + response);

          try
          {
            JSONObject jsonObject = new JSONObject(response);
            String resultService = jsonObject.getString(getString(R.string.response));

            if (resultService.equalsIgnoreCase(getString(R.string.success)))
            {
              // The transaction is begun first and then the whole back stack is popped, so the
              // thanks fragment ends up as the single back-stack entry.
              FragmentTransaction ft = menuActivity.manager.beginTransaction();
              menuActivity.manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
              ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
              ThanksFragment thanksFragment = new ThanksFragment();
              thanksFragment.init(menuActivity.getString(R.string.thanks_title), menuActivity.getString(R.string.thanks2));
              ft.replace(R.id.container, thanksFragment);
              ft.addToBackStack(null);
              ft.commit();
            }
            else
            {
              AlertDialog.Builder builder = new AlertDialog.Builder(menuActivity);
              builder.setCancelable(false);
              builder.setTitle(getString(R.string.dialog_title));
              builder.setMessage(getString(R.string.dialog_message));
              builder.setPositiveButton(getString(R.string.again), new DialogInterface.OnClickListener()
              {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                  // Retrying starts a new request with the same comment and e-mail array, which
                  // shows a new progress dialog.
                  send(comment, email);
                }
              });
              // A null listener only closes the dialog, leaving the form as typed.
              builder.setNegativeButton(getString(R.string.cancel), null);
              builder.show();
            }

          }
          catch (JSONException e1)
          {
            // Unparseable response: same retry dialog as a rejected result.
            Log.e("com.cm.claro.helpmodule", e1.getMessage());
            AlertDialog.Builder builder = new AlertDialog.Builder(menuActivity);
            builder.setCancelable(false);
            builder.setTitle(getString(R.string.dialog_title));
            builder.setMessage(getString(R.string.dialog_message));
            builder.setPositiveButton(getString(R.string.again), new DialogInterface.OnClickListener()
            {
              @Override
              public void onClick(DialogInterface dialogInterface, int i)
              {
                send(comment, email);
              }
            });
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.show();
          }

        }
        else
        {
          // Connection failure: logs the exception message and offers the same retry dialog.
          Log.e("com.cm.claro.helpmodule", e.getMessage());
          AlertDialog.Builder builder = new AlertDialog.Builder(menuActivity);
          builder.setCancelable(false);
          builder.setTitle(getString(R.string.dialog_title));
          builder.setMessage(getString(R.string.dialog_message));
          builder.setPositiveButton(getString(R.string.again), new DialogInterface.OnClickListener()
          {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
              send(comment, email);
            }
          });
          builder.setNegativeButton(getString(R.string.cancel), null);
          builder.show();
        }
      }
    });

    // Starts the request with the JSON body; the callbacks above report its start and end.
    speedyConnection.execute(json);
  }//end_send

}//end_SuggestionsSectionFragment
