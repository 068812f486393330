package com.cm.claro.helpmodule.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.cm.claro.helpmodule.R;
import com.cm.claro.helpmodule.beans.Country;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * Clase de utilidades
 * </p>
 */
public class Util
{
  public static final String PATTERN_EMAIL = "^[_0-9-]*[a-zA-Z][_a-zA-Z0-9-]*(\\.[a-zA-Z0-9]*)*@(claro\\.com\\.pe|telcel\\.com\\.mx|yahoo\\.com\\.mx|yahoo\\.com\\.pe|live\\.com\\.mx|live\\.com\\.pe|([_0-9-]*[a-zA-Z][_a-zA-Z0-9-]*\\.com))$";
  /**
   * There is no '^' anchor and it is used with find(), so any string ending in ".com" matches. For
   * example, "a-b.com" matches on "b.com".
   */
  public static final String PATTERN_DOMAIN = "([A-Za-z0-9])*(\\.com)$";
  public static final List<String> validDomains = new ArrayList<>();
  /**
   * Codes are mixed case, and getCountryByCode compares them ignoring case.
   */
  private static final Country[] countries =
  {
    new Country("México", "Mx"), new Country("Argentina", "Ar"), new Country("Paraguay", "Py"),
    new Country("Uruguay", "Uy"), new Country("Chile", "Cl"), new Country("Colombia", "Co"),
    new Country("Ecuador", "Ec"), new Country("Perú", "Pe"), new Country("Honduras", "Hn"),
    new Country("Nicaragua", "Ni"), new Country("El Salvador", "Sv"), new Country("Guatemala", "Gt"),
    new Country("Costa Rica", "Cr"), new Country("Brasil", "Br"), new Country("Puerto Rico", "Pr"),
    new Country("República Dominicana", "Do")
  };//end_countries

  /**
   * These fields are set only by init. hideKeyboard, isOnline, getEmail, getUniqueDeviceId and the
   * version getters dereference them, so init must run first.
   */
  private static Context context;//contexto
  private static ConnectivityManager connectivityManager;//conectividad
  private static AccountManager accountManager;//cuenta
  private static String userAgent;//user agent
  private static PackageInfo packageInfo;//informacion de la aplicacion definida en gradle

  private Util()
  {
  }//end_Constructor

  /***
   * <p>
   * Metodo encargado de inicializar las utilidades
   * </p>
   *
   * @param context contexto
   * @param packageId identificador del paquete de la aplicacion
   */
  public static void init(@NonNull Context context, @NonNull String packageId)
  {
    try
    {
      // These are assigned before the package lookup, so a NameNotFoundException still leaves them
      // set while packageInfo keeps its earlier value.
      Util.context = context;
      connectivityManager = (ConnectivityManager) Util.context.getSystemService(Context.CONNECTIVITY_SERVICE);
      accountManager = AccountManager.get(Util.context);

      // The WebView is built only to read its default user-agent string.
      WebView webView = new WebView(Util.context);
      userAgent = webView.getSettings().getUserAgentString();

      packageInfo = Util.context.getPackageManager().getPackageInfo(packageId, 0);
    }
    catch (PackageManager.NameNotFoundException e)
    {
      Log.e("com.cm.claro.helpmodule", e.getMessage());
    }
  }//end_init

  /***
   * <p>
   * metodo encargado de obtener el pais por el codigo
   * </p>
   *
   * @param code codigo del pais
   * @return clase {@link Country} si encuntra coincidencia con el codigo string
   */
  @Nullable
  public static Country getCountryByCode(@NonNull String code)
  {
    // Stays null when no code matches.
    Country country = null;

    for (Country obj : countries)
    {
      if (obj.code.equalsIgnoreCase(code))
      {
        country = obj;
        break;
      }//end_if
    }//end_for

    return country;
  }//end_getCountryByCode

  /***
   * <p>
   * metdo que valida el email
   * </p>
   *
   * @param mail correo electronico
   * @return true si es valido el email false sino lo contrario
   */
  public static boolean validMail(String mail)
  {
    Pattern pattern = Pattern.compile(PATTERN_EMAIL);
    Matcher matcher = pattern.matcher(mail);
    return matcher.find() ? notIsDoublecom(mail) : false;
  }//end_validMail

  /**
   * Listed domains are accepted directly. Any other domain is rejected if "com" appears as two
   * labels, and otherwise accepted if it ends in ".com". For example, "pelsarel.com.pe" gives true
   * and "mail.com.com" gives false.
   */
  public static boolean isValidDomain(String domain)
  {
    validDomains.add("telcel.com.mx");
    validDomains.add("pelsarel.com.pe");
    validDomains.add("live.com.mx");
    validDomains.add("live.com.pe");
    validDomains.add("yahoo.com.mx");
    validDomains.add("yahoo.com.pe");

    if (validDomains.contains(domain))
    {
      return true;
    }
    else
    {
      String[] palabras = null;

      palabras = domain.split("\\.");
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

      Pattern pattern = Pattern.compile(PATTERN_DOMAIN);
      Matcher matcher = pattern.matcher(domain);
      return matcher.find();
    }
  }//end_isValidDomain
  
  /**
   * Same rule as the fragment's isMail. It is false only when the part after the first '@' has two
   * "com" labels.
   */
  public static boolean notIsDoublecom(String correo)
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

  public static boolean isNumber(String numero)
  {
    String validarNumero = "^[0-9]+$";
    Pattern patron = Pattern.compile(validarNumero);
    Matcher comparacion = patron.matcher(numero);
    return comparacion.find()?true:false;
  }//end_isNumber

  /**
   * This has no double "com" check, so "x.com.com" gives true. contains also sees entries added by
   * isValidDomain.
   */
  public static boolean isdomainValid(String domain)
  {
    validDomains.add("telcel.com.mx");
    validDomains.add("pelsarel.com.pe");
    validDomains.add("live.com.mx");
    validDomains.add("live.com.pe");

    Pattern pattern = Pattern.compile(PATTERN_DOMAIN);
    Matcher matcher = pattern.matcher(domain);

    return validDomains.contains(domain)
        || matcher.find();
  }//end_isdomainValid

  /***
   * <p>
   * metodo que trata obtener el pais por geolocalizacion usando geocode
   * </p>
   *
   * @param location localizacion por gps
   * @return cadena con el codio del pais
   */
  @Nullable
  private static String getCountryCodeByGeolocation(Location location)
  {
    String code = null;

    Geocoder gcd = new Geocoder(context);
    List<Address> addresses;
    try
    {
      if (location != null)
      {
        // Asks for up to 3 addresses and keeps the first non-null country code. A null location or
        // an IOException gives null.
        addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 3);

        for (Address adr : addresses)
        {
          String codeTemp = adr.getCountryCode();

          if (codeTemp != null)
          {
            code = codeTemp;
            break;
          }//end_if
        }//end_for
      }//end_if
    }
    catch (IOException e)
    {
      Log.e("com.cm.claro.helpmodule", e.getMessage());
    }//end_try

    return code;
  }//end_getCountryCodeByGeolocation

  /***
   * <p>
   * metdo encargado de obtener el primer e-email del dispositivo
   * </p>
   *
   * @return peimer email del dispositivo
   */
  public static String getEmail()
  {
    // Returns the name of the first Google-type account in the order AccountManager gives, or null
    // when there is none.
    Account[] accounts = accountManager.getAccountsByType("com.google");
    Account account = null;

    if (accounts.length > 0)
      account = accounts[0];

    return account != null ? account.name : null;
  }//end_getEmail

  /***
   * <p>
   * Metodo que retorna el version code
   * </p>
   *
   * @return codigo del version
   */
  public static int getVersionCode()
  {
    // This needs init to have found the package, otherwise packageInfo is null.
    return Util.packageInfo.versionCode;
  }//end_getVersionCode

  /***
   * <p>
   * Metodo que retorna la Nombre del version
   * </p>
   *
   * @return nombre del version
   */
  @NonNull
  public static String getVersionName()
  {
    return Util.packageInfo.versionName;
  }//end_getVersionName

  /***
   * <p>
   * metodo que retorna el user agent
   * </p>
   *
   * @return user agent
   */
  @NonNull
  public static String getUserAgent()
  {
    return userAgent;
  }//end_getUserAgent

  /***
   * <p>
   * metodo encargado de obtener el identificado de dispositivo
   * </p>
   *
   * @return el identificador del dispositivo
   */
  @NonNull
  public static String getUniqueDeviceId()
  {
    String deviceId = null;

    // Above SDK 8 this reads ANDROID_ID. Otherwise it reads the telephony device id.
    if (Build.VERSION.SDK_INT > 8)
    {
      deviceId = Settings.Secure.getString(Util.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    else
    {
      TelephonyManager tm = (TelephonyManager) Util.context.getSystemService(Context.TELEPHONY_SERVICE);
      deviceId = tm.getDeviceId();
    }

    return deviceId;
  }

  /***
   * <p>
   * metodo que crea un dialog de error con un mensaje
   * </p>
   *
   * @param message el mensaje de error
   * @param context el contexto
   */
  public static void showErrorDialog(Context context, String message)
  {
    // The dialog can't be cancelled, so only the OK button closes it.
    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
    builder.setTitle(context.getString(R.string.msg_dialog_title));
    builder.setMessage(message);
    builder.setCancelable(false);
    builder.setPositiveButton(context.getString(R.string.ok), null);
    builder.show();
  }//end_showErrorDialog

  public static boolean isOnline()
  {
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    // Any active network counts as online, and its connected state is not checked.
    return networkInfo != null;
  }//end_isOnline

  /***
   * <p>
   * metodo encragdo de ocultar el teclado del sistemao
   * </p>
   *
   * @param view view actual
   */
  public static void hideKeyboard(@NonNull View view)
  {
    InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
  }//end_hideKeyboard

  /***
   * <p>
   * metodod encargado de verificar los permisos los del dispositivos
   * </p>
   *
   * @param context contexto de la actividad
   * @param permissions  lista de permiso
   * @return true si estos ya estan dados sino lo contrario
   */
  @TargetApi(Build.VERSION_CODES.M)
  public static boolean hasRequiredPermissions(Activity context, String... permissions)
  {
    // Below API 23 permissions are granted at install, so this returns true.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    {
      for(String permission: permissions)
      {
        if(context.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED)
          return  false;
      }//end_for
    }

    return true;
  }//end_hasRequiredPermissions

  /***
   * <p>
   * metodo encargado de solicitar permisos los del dispositoivo
   * </p>
   *
   * @param context contexto de la actividad
   * @param requestCode codigo identificador de la solicutud de permisos
   * @param permissions lista de permisos
   */
  @TargetApi(Build.VERSION_CODES.M)
  public static void requestPermissions(Activity context, int requestCode, String... permissions)
  {
    // This is only available from API 23, so callers must check the SDK level first.
    context.requestPermissions(permissions, requestCode);
  }//end_requestPermissions

  /***
   * <p>
   * metdo encargado de comporbar la peimisos han sido dado
   * </p>
   *
   * @param grantResults lista de resultados de los permisos
   * @return true si estos ya estan dados sino lo contrario
   */
  public static boolean permissionsGranted(@NonNull int[] grantResults)
  {
    boolean isGranted = true;

    // An empty result array gives true.
    for (int result : grantResults)
    {
      if (result == PackageManager.PERMISSION_DENIED)
        return false;
    }//end_for

    return isGranted;
  }//end_permissionsGranted

  /***
   * <p>
   * metdo que dice si los permison ya fueron solicitados
   * </p>
   *
   * @param context contexto de la actividad actual
   * @param permissions lista de permisos ya solictados
   * @return true si estos ya fueron solitados antes sino lo contrario
   */
  @TargetApi(Build.VERSION_CODES.M)
  public static boolean shouldShowRequestPermissionsRationale(Activity context, String... permissions)
  {
    // True if any permission needs a rationale. An empty list gives false.
    for (String permission: permissions)
    {
      if(context.shouldShowRequestPermissionRationale(permission))
        return true;
    }//end_for

    return false;
  }//end_shouldShowRequestPermissionsRationale
}//end_Util
