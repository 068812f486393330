/*
 * Static helpers for the app's screens: turning flat JSON into form data, blocking HTTP POSTs with
 * fixed timeouts, applying fonts, formatting dates, and showing full-screen dialogs inflated from
 * layouts. Network calls go through makeWSPostRequest, which builds a client from
 * getTimeoutParameters and returns the response body or null. The ATLogin task and
 * registerGenericCount call it off the UI thread. ATLogin shares a ProgressDialog with the drawer
 * activity through that class's static fields: it claims the dialog before the request and
 * releases it afterwards, then opens the drawer or a final error dialog. Every dialog helper casts
 * its Context to Activity, so callers must pass an Activity.
 */
package com.pelsarel.prepago.mini.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pelsarel.prepago.mini.R;
import com.pelsarel.prepago.mini.appdelegate.AppDelegate;
import com.pelsarel.prepago.mini.models.GeneralResponseTO;
import com.pelsarel.prepago.mini.models.LoginRequest;
import com.pelsarel.prepago.mini.view.menu.MainClaroDrawer;
import com.cm.claro.helpmodule.MenuActivity;
import com.cm.claro.helpmodule.beans.Section;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class CMUtils {

    public static final String CLASSNAME = CMUtils.class.getSimpleName();
    public static final String SERVER_URL = "https://secure.service.example/app-ws/webservices/tacometro/7/";
    public static final String CLAVE_ISO = "iso-8859-1";
    public static final String USER_AUTH = "USER_PLACEHOLDER:PASSWORD_PLACEHOLDER";
    public static final String PASS_AUTH = "PASSWORD_PLACEHOLDER";
    /**
     * Timeout in milliseconds, used by both HTTP helpers for the connect timeout and the socket
     * read timeout alike.
     */
    public static final Integer TIME_OUT = 15000;

    public static final String IMG = "IMG_";
    public static final String JPG = ".jpg";
    public static final String DIRECTORY_NAME = "buenfin";
    public static final String DATE_FORMAT = "yyyyMMdd_HHmmss";

    public static String SIM_SERIAL_NUMBER, ANDROID_ID;
    /**
     * Shared by the three current-date getters, each of which overwrites it on every call; no
     * other method reads it.
     */
    private static GregorianCalendar fechaActual;
    public static final SecureRandom SECURE_RANDOM = new SecureRandom();
    /**
     * One shared instance that getCurrentFormaterDate uses for formatting and stringToDate uses
     * for parsing, so both follow the same "dd/MM/yyyy HH:mm:ss" layout in the default locale.
     */
    public static final SimpleDateFormat DB_FORMATTER =new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    /**
     * These display formatters use a fixed Spanish locale, so MMM and MMMM produce Spanish month
     * names whatever the device language is.
     */
    public static final SimpleDateFormat VIEW_FORMATTER =new SimpleDateFormat("dd MMM yyyy",new Locale("es","US"));
    public static final SimpleDateFormat VIEW_FORMATTER_MY_CONSUPTION =new SimpleDateFormat("dd MMMM yyyy",new Locale("es","US"));
    public static final SimpleDateFormat VIEW_FORMATTER_UNLIMITED =new SimpleDateFormat("dd/MM/yyyy",new Locale("es","US"));

    /**
     * Asset paths for setTypeface(Context, ...), which loads the font from the APK assets on every
     * call.
     */
    public static final String FONT_MYRIAD_PRO = "fonts/MyriadPro-Regular.otf";
    public static final String FONT_HELVETICA_NEUE_BOLD = "fonts/HelveticaNeueBd.ttf";
    public static final String FONT_HELVETICA_NEUE = "fonts/HelveticaNeue Normal.ttf";
    public static final String FONT_HELVETICA_BOLD = "fonts/HelveticaBd.ttf";
    public static final String FONT_GOBOLDLIGHT = "fonts/GoboldLight.ttf";
    public static final String FONT_BEBAS_NEUE = "fonts/BebasNeue.otf";
    public static final String FONT_ARIAL = "fonts/arial.ttf";


    /************************************************************************
     *                 METODOS PARA CONVERT JSON TO STRING
     ***********************************************************************/

    public static String jsonStringToUrlFormat(String json) throws UnsupportedEncodingException {

        // Works only when the top-level JSON is an object; an array or primitive root makes
        // getAsJsonObject throw, and the exception reaches the caller.
        JsonParser parser = new JsonParser();
        JsonElement jsonElem = parser.parse(json);
        JsonObject jsonObject = jsonElem.getAsJsonObject();

        StringBuilder urlFormat = new StringBuilder();
        // Counts the entries written so far, so that "&" goes between pairs but never after the
        // last one.
        int counter = 0;
        Set<Map.Entry<String, JsonElement>> jsonSet = jsonObject.entrySet();
        for (Map.Entry<String, JsonElement> entry : jsonSet) {
            // Keys and values are URL-encoded as UTF-8, and a space becomes "+". For example,
            // {"a":"1","b":"x y"} gives "a=1&b=x+y". Each value must be a JSON primitive, because
            // a nested object or a null makes getAsString throw.
            urlFormat.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append("=")
                    .append(URLEncoder.encode(entry.getValue().getAsString(), "UTF-8"));

            // With two entries, size - 1 is 1: the separator is written after entry 0 but not
            // after entry 1. An empty object writes nothing and returns "".
            if (counter < jsonSet.size() - 1) {
                urlFormat.append("&");
            }
            counter++;
        }

        return urlFormat.toString();
    }


    /************************************************************************
     *                 METODOS PARA EL CONSUMO DEL WS
     ***********************************************************************/
    public static String invokePost(String json) throws IOException {

        // Uses the same 15-second limits as makeWSPostRequest, but here any I/O or timeout failure
        // goes straight to the caller.
        HttpClient httpClient = new DefaultHttpClient(getTimeoutParameters(TIME_OUT, TIME_OUT));

        // The login endpoint is fixed here; the json argument supplies only the body.
        HttpPost post = new HttpPost("https://backend.example/ClaroInternet/client/authenticate/login");


        post.setHeader("content-type", "application/json");
        StringEntity entity = new StringEntity(json,"UTF-8");
        post.setEntity(entity);
        // The call blocks, so it must not run on the main thread.
        HttpResponse resp = httpClient.execute(post);

        // Reads the whole body as a String, using the entity's declared charset or the library
        // default. A response with no entity would fail here.
        return EntityUtils.toString(resp.getEntity());
    }

    /**
     * Hace la llamada al webService enviando los headers y los datos del JSON
     * @param url
     * @param data
     * @param headers
     * @return
     */
    public static String makeWSPostRequest(String url, @NonNull String data, Map<String, String> headers) throws IOException, TimeoutException, Exception{

        // Stays null when the request fails or the response has no body, and null is what callers
        // test for.
        String result = null;
        HttpResponse response = null;
        // Each call builds a new client with the TIME_OUT limits; the client is not reused between
        // requests.
        HttpClient httpClient = new DefaultHttpClient(getTimeoutParameters(TIME_OUT, TIME_OUT));
        HttpPost post = new HttpPost(url);

        try {

            post.setHeader("content-type", "application/json");

            // Headers from the map are added after the JSON content type. Because addHeader
            // appends rather than replaces, a "content-type" entry in the map produces a second
            // header of that name.
            if(headers!=null){
                for (Map.Entry<String, String > pair : headers.entrySet()){
                    System.out.println(pair.getKey() + " = " + pair.getValue());
                    post.addHeader(pair.getKey(), pair.getValue());
                }
            }

            // The body is sent as UTF-8 and the response is read as UTF-8 below, so both
            // directions use the same encoding.
            StringEntity entity = new StringEntity(data, "UTF-8");
            post.setEntity(entity);
            response = httpClient.execute(post);

            HttpEntity entityRes = response.getEntity();
            if (entityRes != null) {
                result = EntityUtils.toString(response.getEntity(),"UTF-8");
            }
        } catch (IOException e) {
            // I/O errors, timeouts included, are printed and swallowed here, so the caller sees a
            // null result rather than an exception.
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Consumes any remaining content so the connection can be released. This is the only
            // step whose IOException can still escape the method.
            if (response != null && response.getEntity() != null) {
                response.getEntity().consumeContent();
            }
        }


        Log.d("result WS: \n", String.valueOf(result));
        System.out.println("RESULTADO WS: \n"+String.valueOf(result));

        // Returns the raw body, or null after any caught failure or when there was no entity.
        return result;
    }

    /**
     * Asigna los parametros de tiempo de respuesta para la invocación al webService.
     * @param establish
     * @param waitData
     * @return
     */
    protected static HttpParams getTimeoutParameters(int establish, int waitData) {
        // The first argument sets the connect timeout and the second the wait for data, both in
        // milliseconds; every caller in this class passes TIME_OUT, 15000, for both.
        HttpParams httpParameters = new BasicHttpParams();

        // Set the timeout in milliseconds until a connection is established.
        HttpConnectionParams.setConnectionTimeout(httpParameters, establish);

        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        HttpConnectionParams.setSoTimeout(httpParameters, waitData);
        return httpParameters;
    }


    /************************************************************************
     *                 METODOS PARA FORMATEAR LAS CIFRAS
     ***********************************************************************/

    /**
     * Agrega ceros adelante de las cifras para ser formateadas
     * @param stringSize
     * @param stringToFormat
     * @return
     */
    public static String fillWithZeros(int stringSize, String stringToFormat) {
        // Prepends one zero for each missing character: fillWithZeros(5, "42") gives "00042". A
        // string already as long as the size or longer comes back unchanged, never cut. A null
        // string throws.
        for (int i = stringToFormat.length(); i < stringSize; i++) {
            stringToFormat = "0" + stringToFormat;
        }

        return stringToFormat;
    }


    /************************************************************************
     *                 METODOS PARA ABRIR DIFFERENTES VENTANAS
     ***********************************************************************/

    public static void setTypeface( Context context, String font, int style, TextView... textViews ){
        //Set the Typeface
        Typeface tf = Typeface.createFromAsset(context.getAssets(), font);
        //Set the TextView's Typeface
        for (TextView txt : textViews) {
            // ORs the subpixel and anti-alias flags into the existing paint flags, so flags such
            // as underline that are already set stay on.
            int flags = txt.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG;
            txt.setPaintFlags(flags);
            txt.setTypeface(tf, style);
        }
    }

    /**
     * Takes a Typeface the caller already loaded, so assets are not read again; no style is
     * passed, and the typeface's own style is used.
     */
    public static void setTypeface( Typeface typeface, TextView... textViews ){
        //Set the TextView's Typeface
        for (TextView txt : textViews) {
            int flags = txt.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG;
            txt.setPaintFlags(flags);
            txt.setTypeface(typeface);
        }
    }

    /*
    Este metdo llama a la ayuda de claro.
     */
    public static void claroHelpModule(Context contexto) {
        // Opens the help MenuActivity from the imported help module; each Section sets a title, an
        // optional subtitle, a number, and for the web sections an online page plus a bundled
        // asset page.
        Intent intent = new Intent(contexto, MenuActivity.class);

        // Sections we want to show
        Section[] sections = new Section[]{
                new Section("Preguntas Frecuentes", null, 0,
                        "http://backend.example/ClaroInternet/index.html",
                        "file:///android_asset/preguntas_frecuentes.html" // url to asset in case there's no internet connection
                ),
                new Section("Reportar Incidencias", "Informar sobre un problema", 1, null, null),
                new Section("Sugerencias", "Tu opinión es valiosa para nosotros", 2, null, null),
                new Section("Acerca de", null, 0,
                        "http://backend.example/ClaroInternet/about_IC_android.html",
                        "file:///android_asset/about_IC_android.html") // url to asset in case there's no internet connection
        };

        // These extras are what MenuActivity reads; the analytics value is passed as given.
        intent.putExtra("customActionbar", true);
        intent.putExtra("sections", sections);
        intent.putExtra("countryId", "pe");
        intent.putExtra("package", "com.pelsarel.prepago.mini");
        intent.putExtra("EXTRA_ANALYTICS_TRACKER", 1231313);
        contexto.startActivity(intent);
    }

    //analizamos el balance y verificamos si ya tiene saldo y recien activa la bolsa
    public static boolean checkBalance(){
        boolean result=false;
        try {
            // The comparison is exact text: only "0.00" or an empty string count as no balance, so
            // "0" or "0.0" give false.
            if( KeyDictionary.Consumption.State.BALANCE.equals("0.00")
			|| KeyDictionary.Consumption.State.BALANCE.equals("") ) result=true;
        }catch (Exception e){
            // Any exception, such as a null BALANCE failing on equals, gives false.
            result=false;
        }
        return result;
    }

    /**
     * Display a simple dialog, it has only one button and a custom message.
     * pass a callback if you want to receive the result.
     * @param context activity
     * @param dialogTitle title of dialog
     * @param dialogMessage message body of dialog
     * @param buttonText text to display on button
     * @param onDialogButtonPressedCallback dialog callback (optional, pass null if you want to omit)
     */
    public static void showSimpleDialog(final Context context,
                                        String dialogTitle,
                                        String dialogMessage,
                                        String buttonText,
                                        final OnDialogButtonPressed
                                                onDialogButtonPressedCallback) {

        // The cast below needs an Activity as context; any other Context throws
        // ClassCastException, which this method does not catch.
        final Dialog dialog = new Dialog(context);
        View viewForDialog = ((Activity)context).getLayoutInflater().inflate(R.layout.simple_dialog ,null, false);
        TextView dialogTitleTextView = (TextView) viewForDialog.findViewById(R.id.dialog_title_view);
        dialogTitleTextView.setText(dialogTitle);
        TextView dialogMessageTextView = (TextView) viewForDialog.findViewById(R.id.dialog_message_view);
        dialogMessageTextView.setText(dialogMessage);

        Button dialogButton = (Button) viewForDialog.findViewById(R.id.dialog_button);
        dialogButton.setText(buttonText);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the optional callback runs, so the callback can
                // open another dialog without the two overlapping.
                dialog.dismiss();
                if (onDialogButtonPressedCallback != null) {
                    onDialogButtonPressedCallback.onButtonPressed();
                }
            }
        });

        // Reads the display size in pixels so the dialog window can be stretched to the full
        // screen.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightPixels = metrics.heightPixels;
        int widthPixels = metrics.widthPixels;

        // The window is checked for null here only; the other dialog helpers call getWindow()
        // directly.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(widthPixels, heightPixels);
        }
        viewForDialog.setMinimumWidth(widthPixels);
        // requestWindowFeature must be called before setContentView, or Android throws; so this
        // step cannot move below the next line.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(viewForDialog);
        dialog.show();
    }

    //Dialogo de error
    public static void showErrorDialog(final  Context contexto){
        final Dialog dialog = new Dialog(contexto);
        // Layout dialog_error with no message text set, so the layout's own text is shown.
        View viewForDialog = ((Activity)contexto).getLayoutInflater().inflate(R.layout.dialog_error ,null);
        Button aceptar = (Button)viewForDialog.findViewById(R.id.btn_later);
        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) contexto).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightPixels = metrics.heightPixels;
        int widthPixels = metrics.widthPixels;

        // Unlike showSimpleDialog, the window is not checked for null here, and the whole method
        // is outside any try block.
        dialog.getWindow().setLayout(widthPixels, heightPixels);
        viewForDialog.setMinimumWidth(widthPixels);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(viewForDialog);
        dialog.show();

    }

    //Dialogo de error de conexion
    public static void showNetworkErrorDialog(final  Context contexto){
        // The whole body sits in a try, so a non-Activity context or a missing view is only
        // printed and no dialog appears.
        try {
            final Dialog dialog = new Dialog(contexto);
            View viewForDialog = ((Activity) contexto).getLayoutInflater().inflate(R.layout.generic_dialog_error, null);
            Button aceptar = (Button) viewForDialog.findViewById(R.id.btn_later);
            aceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pressing the button ends the whole process rather than only closing the
                    // dialog.
                    System.exit(0);
                }
            });

            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) contexto).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int heightPixels = metrics.heightPixels;
            // The width is 20 pixels narrower than the screen; showErrorDialog and the buy dialogs
            // without a message use the full width.
            int widthPixels = metrics.widthPixels - 20;

            dialog.getWindow().setLayout(widthPixels, heightPixels);
            viewForDialog.setMinimumWidth(widthPixels);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(viewForDialog);
            dialog.show();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Dialogo de error para compra
    public static void showBuyErrorDialog(final  Context contexto){
        final Dialog dialog = new Dialog(contexto);
        // Layout dialog_error_compra with two buttons: btn_later closes the dialog and
        // btn_recharge leaves for the purchase page.
        View viewForDialog = ((Activity)contexto).getLayoutInflater().inflate(R.layout.dialog_error_compra ,null);
        Button aceptar = (Button)viewForDialog.findViewById(R.id.btn_later);
        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button comprar = (Button)viewForDialog.findViewById(R.id.btn_recharge);
        comprar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with a web URL hands the page to whatever app handles links, usually
                // a browser; the dialog closes after the activity starts.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://portal.example/CaptivePortal/internet_packages"));
                contexto.startActivity(intent);
                dialog.cancel();
            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) contexto).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightPixels = metrics.heightPixels;
        int widthPixels = metrics.widthPixels;

        dialog.getWindow().setLayout(widthPixels, heightPixels);
        viewForDialog.setMinimumWidth(widthPixels);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(viewForDialog);
        dialog.show();
    }

    //Dialogo de error para comprar saldo
    public static void showNoBalanceErrorDialog(final  Context contexto,String mensaje){
        final Dialog dialog = new Dialog(contexto);
        // Reuses the purchase layout but fills its balance message, and its recharge button opens
        // a different page from showBuyErrorDialog.
        View viewForDialog = ((Activity)contexto).getLayoutInflater().inflate(R.layout.dialog_error_compra ,null);

        final TextView txtMessage = (TextView) viewForDialog.findViewById(R.id.dialog_message_balance);
        Button aceptar = (Button)viewForDialog.findViewById(R.id.btn_later);
        // Concatenating with "" turns a null message into the text "null" instead of throwing.
        txtMessage.setText(""+mensaje);

        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button comprar = (Button)viewForDialog.findViewById(R.id.btn_recharge);
        comprar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://portal.example/CaptivePortal/recharge_packages"));
                contexto.startActivity(intent);

                dialog.cancel();
            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) contexto).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightPixels = metrics.heightPixels;
        int widthPixels = metrics.widthPixels;

        dialog.getWindow().setLayout(widthPixels, heightPixels);
        viewForDialog.setMinimumWidth(widthPixels);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(viewForDialog);
        dialog.show();
    }

    //Dialogo de error del login con mensaje
    public static void showErrorDialogLogin(final  Context contexto,String message){
        // The Dialog is created outside the try, so a failure to construct it reaches the caller;
        // everything after it is caught and printed.
        final Dialog dialog = new Dialog(contexto);
        try {
            View viewForDialog = ((Activity) contexto).getLayoutInflater().inflate(R.layout.dialog_error, null);
            Button aceptar = (Button) viewForDialog.findViewById(R.id.btn_later);
            final TextView txtMessageError = (TextView) viewForDialog.findViewById(R.id.dialog_message);
            // The button text is replaced with a string resource before the message is set.
            aceptar.setText(R.string.error_btn_aceptar);
            txtMessageError.setText(message);

            aceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) contexto).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int heightPixels = metrics.heightPixels;
            int widthPixels = metrics.widthPixels - 20;

            dialog.getWindow().setLayout(widthPixels, heightPixels);
            viewForDialog.setMinimumWidth(widthPixels);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(viewForDialog);
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Metodo que convierte un json object a list de BasicNameValuePair
     * @param json
     * @return
     */
    public static List<BasicNameValuePair> jsonStringToUrlEncodedEntity(String json) {

        // Same parsing rules as jsonStringToUrlFormat: the root must be an object and every value
        // a primitive.
        JsonParser parser = new JsonParser();
        JsonElement jsonElem = parser.parse(json);
        JsonObject jsonObject = jsonElem.getAsJsonObject();

        List<BasicNameValuePair> entityParameters = new LinkedList<BasicNameValuePair>();

        Set<Map.Entry<String, JsonElement>> jsonSet = jsonObject.entrySet();
        for (Map.Entry<String, JsonElement> entry : jsonSet) {
            // Values are stored raw, not URL-encoded; encoding is left to whatever entity later
            // takes these pairs. Order follows the JSON object's key order.
            entityParameters.add(new BasicNameValuePair(entry.getKey(), entry.getValue().getAsString()));
        }

        return entityParameters;
    }

    /**
     * Dialogo de error devuelto por un callback.
     */
    public interface OnDialogButtonPressed {
        /**
         * Called after the simple dialog has already been dismissed.
         */
        public void onButtonPressed();
    }

    /**
     * Muestra el mensaje de error definitivo.
     * @param contexto
     */
    public static void showErrorDialogFinal(final  Context contexto){
        // Same layout as showErrorDialog, but here the button ends the process, so this dialog is
        // the last one the user sees; any failure while building it is only printed.
        try {
            final Dialog dialog = new Dialog(contexto);
            View viewForDialog = ((Activity) contexto).getLayoutInflater().inflate(R.layout.dialog_error, null);
            Button aceptar = (Button) viewForDialog.findViewById(R.id.btn_later);
            aceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.exit(0);
                }
            });

            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) contexto).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int heightPixels = metrics.heightPixels;
            int widthPixels = metrics.widthPixels - 20;

            dialog.getWindow().setLayout(widthPixels, heightPixels);
            viewForDialog.setMinimumWidth(widthPixels);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(viewForDialog);
            dialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * It obtains the current date of the system
     *
     * @return
     */
    public static String getCurrentDate(Context context) throws Exception
    {
        // Takes a fresh calendar at the current instant in the default time zone and stores it in
        // the shared static field.
        fechaActual = (GregorianCalendar) GregorianCalendar.getInstance();

        // A new formatter is built on every call, so this method does not touch the shared
        // DB_FORMATTER; the context argument is not used.
        SimpleDateFormat dateFormatter =new SimpleDateFormat("dd/MM/yyyy");
        dateFormatter.setCalendar(fechaActual);
        String dateFormatted = dateFormatter.format(fechaActual.getTime());

        return dateFormatted;
    }

    /**
     * It obtains the current hour
     *
     * @return
     */
    public static String getCurrenthour(Context context) throws Exception {
        // Same steps as getCurrentDate, but with a 24-hour "HH:mm:ss" pattern.
        fechaActual = (GregorianCalendar) GregorianCalendar.getInstance();

        SimpleDateFormat dateFormatter =new SimpleDateFormat("HH:mm:ss");
        dateFormatter.setCalendar(fechaActual);
        String dateFormatted = dateFormatter.format(fechaActual.getTime());

        return dateFormatted;
    }

    /**
     * Obtiene la fecha actual del sistema formateada.
     * @param context
     * @return
     * @throws Exception
     */
    public static String getCurrentFormaterDate(Context context) throws Exception
    {
        // A fixed fallback string that is returned if formatting throws, so callers always get
        // text in the DB_FORMATTER layout.
        String dateFormatted="01/01/2015 00:00:00";
        try {

            fechaActual = (GregorianCalendar) GregorianCalendar.getInstance();

            // Setting the calendar changes the shared DB_FORMATTER itself, which stringToDate also
            // parses with.
            DB_FORMATTER.setCalendar(fechaActual);
            dateFormatted = DB_FORMATTER.format(fechaActual.getTime());

        }catch(Exception e){
            e.printStackTrace();
        }

        return dateFormatted;
    }

    //Dialogo de error de comprar y mostrar mensaje
    public static void showBuyErrorDialog(final  Context contexto,String message){
        // Overload taking a message: it uses the plain dialog_error layout with one button, not
        // the purchase layout of the no-argument version.
        final Dialog dialog = new Dialog(contexto);
        try {
            View viewForDialog = ((Activity) contexto).getLayoutInflater().inflate(R.layout.dialog_error, null);
            Button aceptar = (Button) viewForDialog.findViewById(R.id.btn_later);
            final TextView txtMessageErroBuy = (TextView) viewForDialog.findViewById(R.id.dialog_message);
            // A null message shows an empty view, since TextView.setText treats null as empty
            // text.
            txtMessageErroBuy.setText(message);

            aceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();

                }
            });

            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) contexto).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int heightPixels = metrics.heightPixels;
            int widthPixels = metrics.widthPixels - 20;

            dialog.getWindow().setLayout(widthPixels, heightPixels);
            viewForDialog.setMinimumWidth(widthPixels);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(viewForDialog);
            dialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static Date stringToDate(String dateString) {
        Date date = null;
        try {
            // The input must follow "dd/MM/yyyy HH:mm:ss"; a date without the time part fails and
            // the method returns null. SimpleDateFormat is lenient by default, so a month of 13
            // rolls over into the next year instead of failing.
            date = DB_FORMATTER.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }



    /**
     * Background login: it posts the serialized request, then on the UI thread stores some results
     * in static state and opens the drawer activity, or shows the final error dialog.
     */
    public static class ATLogin extends AsyncTask<LoginRequest,Void,String> {
        /**
         * Must be set with setContexto before execute, because onPreExecute uses it to build the
         * progress dialog.
         */
        Context contexto;
        /**
         * Written into the drawer's owner field so that only this task releases the progress flag
         * it claimed.
         */
        private String TAG_AT_LOGIN = "AT_LOGIN";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The shared flag lets only one task at a time create and show the progress dialog;
            // when another task holds it, this task shows none.
            if (MainClaroDrawer.SHOW_PROGRESS)
            {
                try
                {

                    MainClaroDrawer.OWNER_PROGRESS = TAG_AT_LOGIN;
                    // Clearing the flag claims the shared dialog; onPostExecute sets it back only
                    // when the owner is still this task's tag.
                    MainClaroDrawer.SHOW_PROGRESS = false;
                    MainClaroDrawer.progress = new ProgressDialog(contexto);
                    MainClaroDrawer.progress.setMessage(contexto.getString(R.string.msg_espere));
                    MainClaroDrawer.progress.setCanceledOnTouchOutside(false);
                    MainClaroDrawer.progress.setCancelable(true);
                    MainClaroDrawer.progress.show();
                    Log.i("ATConsultRecord", "Se muestra el cuadro de dialogo (Cargando)");
                }catch (Exception e)
                {
                    Log.e("ATConsultRecord", e.getMessage());
                }
            }
        }
        public void setContexto(Context contexto){
            this.contexto=contexto;

        }

        @Override
        protected String doInBackground(LoginRequest... params) {

            // Only the first request is used; calling execute with no arguments throws here.
            LoginRequest loginRequest = params[0];
            try {
                // When mobile data is on, the msisdn sent is blanked.
                if (loginRequest.getIsMobileNetworkOn()) {
                    loginRequest.getGeneralRequest().setMsisdn("");
                }
                Gson gson = new Gson();

                // Only the nested general request is serialized into the body; the wrapper's own
                // fields are not sent.
                String data = gson.toJson(loginRequest.getGeneralRequest());

                // makeWSPostRequest returns null rather than throwing on network errors, so a null
                // here leads to the error branch in onPostExecute.
                return CMUtils.makeWSPostRequest("https://backend.example/ClaroInternet/client/authenticate/login", data, null);
            } catch (TimeoutException e) {
                CMUtils.showErrorDialogFinal(contexto);
                if (loginRequest.getIsMobileNetworkOn()) {
                    SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(contexto);
                    sharedPreferenceUtils.setTermsAndConditions(false);
                }
            } catch (Exception e) {

            }
            // A null result tells onPostExecute to show the final error dialog.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // Gives the progress flag back only if this task still owns it, so a dialog owned
                // by another task does not lose its flag.
                if(!MainClaroDrawer.SHOW_PROGRESS && MainClaroDrawer.OWNER_PROGRESS.equals(TAG_AT_LOGIN)){
                    MainClaroDrawer.SHOW_PROGRESS=true;
                }
                // The owner is cleared in every case, whether or not this task held the flag.
                MainClaroDrawer.OWNER_PROGRESS = "";

                if( MainClaroDrawer.progress!=null && MainClaroDrawer.progress.isShowing()){
                    MainClaroDrawer.progress.dismiss();
                }
                Log.i("ATConsultRecord","Se cierra el cuadro de dialogo (Cargando)");
                // A missing body, a non-zero result code, or any exception during parsing all end
                // in the same final error dialog.
                if (s != null) {

                    Gson gson = ClaroUtils.getGson();
                    GeneralResponseTO generalResponseTO = gson.fromJson(s, GeneralResponseTO.class);


                    // Result code 0 is the only success value; any other code shows the final
                    // error dialog.
                    if (generalResponseTO.getResultCode() == 0) {

                        // The phone number from the response is saved only while the device is on
                        // mobile data.
                        if (ClaroUtils.isConnectedMobile(contexto)) {
                            SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(contexto);
                            sharedPreferenceUtils.setPhoneNumber(generalResponseTO.getDataConsumptionTO().getMsisdn());
                        }

                        /*notificar linea ilimitada*/
                        if( (long) Float.parseFloat(generalResponseTO.getDataConsumptionTO().getTotalMegabytes() ) >= KeyDictionary.MAX_GB * KeyDictionary.AMOUNT_ADJUSTMENT_1024 ){
                            // Reached when total megabytes, parsed as a float and truncated to a
                            // long, is at least MAX_GB times AMOUNT_ADJUSTMENT_1024. For example,
                            // "2048.7" is compared as 2048. A value that cannot be parsed throws
                            // and falls into the catch below.
                            KeyDictionary.Consumption.State.UNLIMITED_LINE=true;
                            AppDelegate.vigIlim= generalResponseTO.getDataConsumptionTO().getValidityDate();
                        }


                        /*obtenemos el convergent y guardamos en KeyDictionary*/
                        if( generalResponseTO.getDataConsumptionTO().getConvertengeCode()!=null ){
                            // The code is copied only when present, so a null in the response
                            // keeps the earlier value.
                            KeyDictionary.Consumption.State.RATE_OF_DAY=generalResponseTO.getDataConsumptionTO().getConvertengeCode();
                        }


                        Intent intent = new Intent(contexto, MainClaroDrawer.class);
                        //Para que nunca vuelva atrás.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The raw response JSON is passed on unchanged under "data" for the drawer
                        // to parse again.
                        intent.putExtra("data", s);
                        contexto.startActivity(intent);
                    } else {
                        CMUtils.showErrorDialogFinal(contexto);
                    }

                } else {
                    CMUtils.showErrorDialogFinal(contexto);
                }
            }catch(Exception ex){
                // Any exception while handling the response, such as missing consumption data,
                // ends in the final error dialog.
                CMUtils.showErrorDialogFinal(contexto);
            }

        }
    }

    public static void returnHome(Context context) {
        try {
            // Runs the login again with the phone number saved in preferences, so returning home
            // takes a new server round trip.
            ATLogin atLogin = new ATLogin();
            // The context must be set before execute, because onPreExecute reads it straight away.
            atLogin.setContexto(context);
            atLogin.
                    execute(new LoginRequest(
                            new SharedPreferenceUtils(context).getPhoneNumber(),
                            context
                            ));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void registerGenericCount(String msisdn,String loginTypeName,int type) {

        // Serialized below to an object with the keys msisdn, productType and type, with type as a
        // number; the key order of a HashMap is not fixed.
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("msisdn", msisdn);
        jsonMap.put("productType", loginTypeName);
        jsonMap.put("type", type);


        // A fire-and-forget task: the response is ignored, nothing runs on the UI thread
        // afterwards, and the caller gets no result.
        new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... strings) {
                try {
                    // Failures are only logged; since makeWSPostRequest swallows most errors
                    // itself, a failed count usually leaves no trace beyond its own stack trace.
                    makeWSPostRequest("http://backend.example/ClaroInternet/consultclient/genericCount", strings[0], null);
                } catch (Exception e) {
                    Log.e("ERROR GENERIC COUNT",String.valueOf(e.getMessage()));
                }

                return null;
            }
        }.execute(new Gson().toJson(jsonMap));

    }
}
