/*
 * Two-step phone confirmation in one text field: first a 9-digit phone number, then a 4-digit code
 * that is generated and sent through ATConfirmation. waitingForConfirmationCode tells the button
 * and the text watcher which step is active, and setConfirmationCodeMode makes the switch, keeping
 * the number in phoneNumber and the expected code in confirmationCode. When the typed code
 * matches, the number is saved with SharedPreferenceUtils and LoginActivity.initView runs again,
 * finds a number and starts the login. Help and external-link buttons are wired alongside.
 */
package com.pelsarel.prepago.mini.view.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelsarel.prepago.mini.R;
import com.pelsarel.prepago.mini.utils.CMUtils;
import com.pelsarel.prepago.mini.utils.KeyDictionary;
import com.pelsarel.prepago.mini.utils.SharedPreferenceUtils;

import java.security.SecureRandom;
import java.util.Random;

public class LoginFragment extends Fragment {
    //Lógica
    private static final int PHONE_NUMBER_LENGTH = 9;
    private static final int CONFIRMATION_CODE_SIZE = 4;
    private Context contexto;
    /**
     * Expected code, compared by exact string equality, so any leading zeros must be typed too.
     */
    private String confirmationCode = "";
    /**
     * The number typed in step one, kept because the field is cleared for the code.
     */
    private String phoneNumber = "";
    //Views
    private TextView lblPrefix;
    private TextView lblSuffix;
    private EditText txtNumber;
    private Button loginButton;
    private ImageButton help;
    private ImageButton miClaro;
    //Flags
    private boolean waitingForConfirmationCode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contexto = getActivity();
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        Typeface.createFromAsset(this.contexto.getAssets(), "fonts/Roboto-Regular.ttf");
        //Number
        txtNumber = (EditText) view.findViewById(R.id.txtNumber);
        //Button
        loginButton = (Button) view.findViewById(R.id.loginButton);
        lblPrefix = (TextView) view.findViewById(R.id.lblPrefix);
        lblSuffix = (TextView) view.findViewById(R.id.lblSuffix);
        help = (ImageButton) view.findViewById(R.id.helpBtn);
        miClaro = (ImageButton) view.findViewById(R.id.miClaroBtn);
        try {
            txtNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Hides the keyboard when the field reaches the current step's length: 9
                    // characters for the number, 4 for the code.
                    if (waitingForConfirmationCode == false) {
                        if (txtNumber.getText().toString().length() == PHONE_NUMBER_LENGTH) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(txtNumber.getWindowToken(), 0);
                        }
                    } else {
                        if (txtNumber.getText().toString().length() == CONFIRMATION_CODE_SIZE) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(txtNumber.getWindowToken(), 0);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CMUtils.claroHelpModule(contexto);
                }
            });

            miClaro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://www.miclaro.com.pe"));
                    startActivity(intent);
                }
            });

            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Si en modo NÚMERO DE CELULAR
                    if (waitingForConfirmationCode == false) {
                        // Only the trimmed length decides. Exactly 9 characters moves to the code
                        // step; anything else shows the invalid-number dialog.
                        String number = txtNumber.getText().toString().trim();
                        if (number.length() == PHONE_NUMBER_LENGTH) //CONFIRMACIÓN DE CÓDIGO
                            setConfirmationCodeMode();
                        else
                            CMUtils.showErrorDialogLogin(contexto, getString(R.string.error_number_invalid));
                    }
                    //si en modo CÓDIGO DE CONFIRMACIÓN
                    else {
                        // The untrimmed field is compared with the generated code. On a match the
                        // step-one number is saved and initView replaces this fragment.
                        if (txtNumber.getText().toString().equals(confirmationCode)) {
                            SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(getActivity());
                            sharedPreferenceUtils.setPhoneNumber(phoneNumber);
                            //Replace fragment
                            ((LoginActivity) getActivity()).initView();
                        } else
                            CMUtils.showErrorDialogLogin(contexto, getString(R.string.code_incorrect));
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }


    /**********************************************************************************************/
    private void setConfirmationCodeMode() {
        /*CAMBIAR VIEW*/
        Random random = new SecureRandom();
        // Two specific numbers always get a fixed code. Any other number gets nextInt(10000), a
        // value from 0 to 9999, padded through CMUtils.fillWithZeros to CONFIRMATION_CODE_SIZE.
        String randomNumber;

        /*códigos fijos para números de prueba*/
        if (txtNumber.getText().toString().equals("900000001"))
            randomNumber = "1234";
        else if (txtNumber.getText().toString().equals("900000002"))
            randomNumber = "5678";
        else {
            int randomNumberInt = random.nextInt(10000);
            randomNumber = CMUtils.fillWithZeros(CONFIRMATION_CODE_SIZE, "" + randomNumberInt);
        }

        // Runs before the field is cleared so it still reads the typed number. The expected code
        // is stored at once, without waiting for the request to finish.
        new ATConfirmation().execute(txtNumber.getText().toString(), randomNumber);

        confirmationCode = randomNumber;

        lblPrefix.setText(R.string.login_confirmation_code_prefix);
        lblSuffix.setText(R.string.login_confirmation_code_suffix);
        //save the number
        phoneNumber = txtNumber.getText().toString();
        // Clearing fires the text watcher while the flag is still false, and length 0 hides
        // nothing. The four-character filter is applied next, and the flag changes last.
        txtNumber.setText("");
        //CAMBIAR FILTRO
        InputFilter[] fArray = {new InputFilter.LengthFilter(CONFIRMATION_CODE_SIZE)};
        txtNumber.setFilters(fArray);
        //CAMBIAR FLAG
        waitingForConfirmationCode = true;
    }

    private void selfSendConfirmationCode(String confirmationCode) {
        TelephonyManager tMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        String mPhoneNumber = tMgr.getLine1Number();

        String msg = "Gracias por solicitar su servicio de Mi internet claro movil. Su codigo de confirmacion es: " + confirmationCode;

        SmsManager smsManager = SmsManager.getDefault();
        smsManager.sendTextMessage(mPhoneNumber, null, msg, null, null);
    }

    /*ASYNC TASK*/
    public class ATConfirmation extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            // Parameters are positional: phone number first, code second, as passed by
            // setConfirmationCodeMode. A failure is only logged, and the screen stays in the code
            // step.
            String msisdn = params[0];
            String randomNumber = params[1];
            try {
                String url = KeyDictionary.WSParameters.FullUrls.getFullUrlConfirmeNumber(msisdn, randomNumber);
                CMUtils.makeWSPostRequest(url, "", null);
            } catch (Exception ex) {
                Log.e("claroInternetV2", "Error!", ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {

        }
    }
}
