/*
 * Shows a failure-report form. The user picks one of five failure types, enters an email
 * (prefilled from the host MenuActivity's email) and a comment. On Send the fields are checked,
 * and an error dialog lists whatever is missing. A valid form goes to send, which builds a message
 * from the chosen radio button and records an analytics hit when the host has analytics enabled.
 * It then serialises the email, message and device info with Gson and posts them through
 * SpeedyConnection. The connection callbacks show a progress dialog. A success response clears the
 * back stack and shows a thank-you fragment; any failure offers a retry dialog that calls send
 * again with the same inputs.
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
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.cm.claro.helpmodule.MenuActivity;
import com.cm.claro.helpmodule.R;
import com.cm.claro.helpmodule.beans.InfoBean;
import com.cm.claro.helpmodule.beans.SpeedyMovilBean;
import com.cm.claro.helpmodule.util.ISpeedy;
import com.cm.claro.helpmodule.util.ModuleHelpApplication;
import com.cm.claro.helpmodule.util.SpeedyConnection;
import com.cm.claro.helpmodule.util.Util;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FailsSectionFragment extends Fragment{
    /**
     * Set by init before the fragment is added. Because the instance is retained, it survives
     * activity recreation.
     */
    private String title;
    /**
     * Reassigned in each onCreateView from getActivity, so after a rotation it points at the new
     * host.
     */
    private MenuActivity menuActivity;

    private static final String CLASSNAME = "FailsSectionFragment";
    /**
     * Custom dimension index under which the failure type code is sent.
     */
    private static final int INDEX_TYPE = 2;

    /**
     * Failure type codes sent as the custom dimension value, one for each of RadioButton1 to
     * RadioButton5 in order.
     */
    private static final String TYPE_NOT_ENTER = "0";
    private static final String TYPE_NOT_UPDATE = "1";
    private static final String TYPE_NOT_WORKING = "2";
    private static final String TYPE_FAILURE = "3";
    private static final String TYPE_CLOSE = "4";
    private static final String OS_AND = "android";

    /**
     * Must be called before the view is created, because onCreateView passes title to
     * MenuActivity.setTitle, which expects a non-null title.
     */
    public void init(@NonNull String title){
        this.title = title;
    }
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so title, across activity recreation; the views and
        // menuActivity are rebuilt in onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fails_section_fragment, container, false);
        menuActivity = (MenuActivity)getActivity();
        MenuActivity.setTitle(title);

        // Tapping the background panel dismisses the soft keyboard.
        view.findViewById(R.id.panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.hideKeyboard(view);
            }
        });

        final EditText emailEditText = (EditText)view.findViewById(R.id.email);
        final EditText commentEditText = (EditText)view.findViewById(R.id.comment);
        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.fails_block);
        Button sendButton = (Button) view.findViewById(R.id.send);
        LinearLayout emailPanel = (LinearLayout)view.findViewById(R.id.emailPanel);

        // A one-element array, so the click listener can update the value while the variable stays
        // effectively final. send and every retry read the same array.
        final String[] email = {menuActivity.email};
        emailEditText.setText(email[0]);


        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.hideKeyboard(view);
                String comment = commentEditText.getText().toString();
                email[0] =emailEditText.getText().toString();

                // Compiles the given regular expression into a pattern.
                String PATTERN="^[_0-9-]*[a-zA-Z][_a-zA-Z0-9-]*(\\.[a-zA-Z0-9]*)*@(operador\\.example|operador-mx\\.example|yahoo\\.com\\.mx|yahoo\\.com\\.pe|live\\.com\\.mx|live\\.com\\.pe|([_0-9-]*[a-zA-Z][_a-zA-Z0-9-]*\\.com))$";
                Pattern pattern=Pattern.compile(PATTERN);

                //Matches the Pattern stored previously to match against the string we pass in.
                Matcher matcher=pattern.matcher(email[0]);


                //Errors
                String falla=getString(R.string.msg_joker);

                String[] inicioDeCadena = email[0].split("@");
                String numero=inicioDeCadena[0];

                // Each failed check appends its message to falla, which starts as the msg_joker
                // prefix. With no radio choice and an empty comment, the dialog shows prefix +
                // msg_section + msg_comment together.
                if(radioGroup.getCheckedRadioButtonId()==-1){
                    falla=falla+getString(R.string.msg_section);
                }

                // A blank or whitespace-only email gets the missing-email message. Only a
                // non-blank email reaches Util.validMail, so at most one email error is added.
                if(email[0].trim().equalsIgnoreCase("")){
                    falla=falla+getString(R.string.msg_email);
                }
                else if(!Util.validMail(email[0])){
                    falla=falla+getString(R.string.email_validation);
                }
                // The comment is checked after trimming but is sent as typed, surrounding spaces
                // included.
                if(commentEditText.getText().toString().trim().equalsIgnoreCase("")){
                    falla=falla+getString(R.string.msg_comment);
                }



                // If no check appended anything, falla still equals the prefix resource, and only
                // then is the form sent.
                if(falla.equalsIgnoreCase(getString(R.string.msg_joker))){

                    send(radioGroup, comment, email);
                }else{
                    Util.showErrorDialog(menuActivity,falla);
                }


            }

        });

        return view;
    }

    public boolean isMail(String correo) {
        int inicio = correo.indexOf("@");
        String palabras[] = correo.substring(inicio + 1).split("\\.");
        boolean hay_com=false;

        for (int i = 0; i < palabras.length; i++) {
            if (palabras[i].equals("com")) {
                if(hay_com){
                    return false;
                }else{
                    hay_com=true;
                }
            }
        }
    return true;
    }


    /**
     * True only for one or more ASCII digits. The anchors make find cover the whole string, so an
     * empty string or 12a returns false.
     */
    public static boolean isNumber(String num) {
        Pattern p = Pattern.compile("^[0-9]+$");
        Matcher m = p.matcher(num);
        return m.find();
    }

    /**
     * Sends two hits on the app tracker built from the given configuration resource. The first is
     * a screen view named CLASSNAME that carries the failure type as a custom dimension; the
     * second is a comment event labelled android.
     */
    private void sendAnalyticsInformation(int indexTypeAppError, String typeError,int pathGoogleAnalytics) {

        Tracker t = ((ModuleHelpApplication)getActivity().getApplication()).getTracker(ModuleHelpApplication.TrackerName.APP_TRACKER, pathGoogleAnalytics);
        t.setScreenName(CLASSNAME);
        t.send(new HitBuilders.AppViewBuilder().setCustomDimension(indexTypeAppError, typeError).build());

        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.setCategory(getString(R.string.analytics_category_comment));
        eventBuilder.setAction(getString(R.string.analytics_action_comment));
        eventBuilder.setLabel(OS_AND);
        t.send(eventBuilder.build());
    }

    /**
     * Uses the current host rather than the cached field. It does nothing when the fragment is
     * detached or analytics is off.
     */
    private void checkGoogleAnalyticConfiguration(int indexTypeAppError, String typeError){
        MenuActivity menuActivity = ((MenuActivity)getActivity());
        if(menuActivity != null) {
            if (menuActivity.isGoogleAnalyticsEnable()) {
                int fileGaConfiguration = menuActivity.getPathGaConfiguration();
                sendAnalyticsInformation(indexTypeAppError, typeError, fileGaConfiguration);
            }
        }
    }

    private void send(@NonNull final RadioGroup radioGroup,@NonNull final String comment,@NonNull final String[] email) {
        // The message starts with C0, then the chosen code string, then an asterisk and the
        // comment. With RadioButton3 and the comment hi, it becomes C0 + code_3 + *hi.
        String message="C0";
        int radio=radioGroup.getCheckedRadioButtonId();
        // The selection is checked again here because the retry dialogs call send directly,
        // bypassing the form checks.
        if(radio==-1){
            String falla1=menuActivity.getString(R.string.msg_joker)+menuActivity.getString(R.string.msg_section);
            Util.showErrorDialog(menuActivity,falla1);

        }else {
            // Each branch records its analytics hit before the request goes out, so every retry
            // records the hit again.
            if (radio == R.id.RadioButton1) {
                message = message +menuActivity.getString(R.string.code_1);
                checkGoogleAnalyticConfiguration(INDEX_TYPE, TYPE_NOT_ENTER);
            } else if (radio == R.id.RadioButton2) {
                message = message +menuActivity.getString(R.string.code_2);
                checkGoogleAnalyticConfiguration(INDEX_TYPE, TYPE_NOT_UPDATE);
            } else if (radio == R.id.RadioButton3) {
                message = message + menuActivity.getString(R.string.code_3);
                checkGoogleAnalyticConfiguration(INDEX_TYPE, TYPE_NOT_WORKING);
            } else if (radio == R.id.RadioButton4) {
                message = message +menuActivity.getString(R.string.code_4);
                checkGoogleAnalyticConfiguration(INDEX_TYPE, TYPE_FAILURE);
            } else if (radio == R.id.RadioButton5) {
                message = message +menuActivity.getString(R.string.code_5);
                checkGoogleAnalyticConfiguration(INDEX_TYPE, TYPE_CLOSE);
            }

            message = message+ "*" + comment;

            //speedy
            InfoBean infobean=new InfoBean(menuActivity.userAgent,menuActivity.versionCode+"",menuActivity.versionName,"Android."+Build.VERSION.SDK_INT,menuActivity.androidId);
            // The body combines the typed email and the built message with device info from the
            // host: user agent, version code as text, version name, SDK level as Android.<n>, and
            // androidId.
            SpeedyMovilBean speedyMovilBean = new SpeedyMovilBean(email[0],message,infobean);

                Gson gson = new Gson();

            // The JSON keys follow SpeedyMovilBean's field names; the same string is logged and
            // posted.
            final String parametros = gson.toJson(speedyMovilBean);
            Log.d("com.cm.claro.helpmodule",parametros);

            // The connection is built with the failure label, the host country's code in lower
            // case (pr when no country was resolved) and the host's package id.
            SpeedyConnection mSpeedyConnection = new SpeedyConnection("failure", (menuActivity.country != null) ? menuActivity.country.code.toLowerCase() : "pr", menuActivity.packageId);
            mSpeedyConnection.setISpeedy(new ISpeedy() {
                // Kept on the callback object so onFinishConnection can dismiss the dialog created
                // in onStartConnection, which must therefore run first.
                ProgressDialog dialog;
                @Override
                public void onStartConnection() {
                        dialog=new ProgressDialog(menuActivity);
                        dialog.setMessage(menuActivity.getString(R.string.wait));
                        dialog.setCancelable(false);
                        dialog.show();
                }
                @Override
                public void onFinishConnection(String oResult, Exception oError) {
                    // After a rotation the dialog's window went with the old activity.
                    if (dialog.getWindow().getDecorView().isAttachedToWindow()) dialog.dismiss();

                    // A null oError means a response arrived. Its JSON must hold a string under
                    // the key named by R.string.response, and only a value equal to
                    // R.string.success, ignoring case, counts as success.
                    if(oError == null){
                        Log.d("com.cm.claro.helpmodule", "Response: " + oResult);
                        try {
                            JSONObject json=new JSONObject(oResult);
                            String response = json.getString(getString(R.string.response));

                            if (response.equalsIgnoreCase(getString(R.string.success))) {

                                // The transaction is begun before the pop. Popping with null and
                                // INCLUSIVE clears every entry, so back from the thanks screen
                                // returns straight to the menu and restores its title.
                                FragmentTransaction ft = menuActivity.manager.beginTransaction();
                                menuActivity.manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                                ThanksFragment thanksFragment = new ThanksFragment();
                                thanksFragment.init(menuActivity.getString(R.string.thanks_title), menuActivity.getString(R.string.thanks));
                                ft.replace(R.id.container, thanksFragment);
                                ft.addToBackStack(null);
                                ft.commit();

                            } else {
                                // Any other response value, a JSON parse failure and a connection
                                // error all show the same non-cancelable dialog. Again calls send
                                // with the original radio group, comment and email array; Cancel
                                // just closes it.
                                AlertDialog.Builder b = new AlertDialog.Builder(menuActivity);
                                b.setCancelable(false);
                                b.setTitle(getString(R.string.dialog_title));
                                b.setMessage(getString(R.string.dialog_message));
                                b.setPositiveButton(getString(R.string.again), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        send(radioGroup, comment, email);
                                    }
                                });
                                b.setNegativeButton(getString(R.string.cancel), null);
                                b.show();
                            }
                        }catch (JSONException e){
                            Log.e("com.cm.claro.helpmodule",e.getMessage());
                            AlertDialog.Builder b = new AlertDialog.Builder(menuActivity);
                            b.setCancelable(false);
                            b.setTitle(getString(R.string.dialog_title));
                            b.setMessage(getString(R.string.dialog_message));
                            b.setPositiveButton(getString(R.string.again), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    send(radioGroup, comment, email);
                                }
                            });
                            b.setNegativeButton(getString(R.string.cancel), null);
                            b.show();
                        }
                    }else{
                        Log.e("com.cm.claro.helpmodule",oError.getMessage());
                        AlertDialog.Builder b = new AlertDialog.Builder(menuActivity);
                        b.setCancelable(false);
                        b.setTitle(getString(R.string.dialog_title));
                        b.setMessage(getString(R.string.dialog_message));
                        b.setPositiveButton(getString(R.string.again), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                send(radioGroup, comment, email);
                            }
                        });
                        b.setNegativeButton(getString(R.string.cancel), null);
                        b.show();
                    }
                }
            });
            // Runs the request with the JSON body; the outcome arrives through the ISpeedy
            // callbacks set above.
            mSpeedyConnection.execute(parametros);

        }
    }

}
