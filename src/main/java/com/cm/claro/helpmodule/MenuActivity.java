/*
 * Hosts a help menu. It reads the launching intent's extras (logo, analytics configuration, custom
 * action bar flag, an array of Section parcelables, version info, country and package ids) and
 * builds one clickable row per section in menuPanel. Tapping a row swaps a section fragment into
 * R.id.container on the fragment back stack. After the extras are read, Util is initialised with
 * the package id, the country is resolved from its code and the user agent is read. The
 * GET_ACCOUNTS permission flow then runs, and once the permission is held it fills email from
 * Util.getEmail. The public fields and the static title setter are shared state that section
 * fragments such as FailsSectionFragment read back through getActivity.
 */
package com.cm.claro.helpmodule;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cm.claro.helpmodule.beans.Country;
import com.cm.claro.helpmodule.beans.Section;
import com.cm.claro.helpmodule.sections.FailsSectionFragment;
import com.cm.claro.helpmodule.sections.SuggestionsSectionFragment;
import com.cm.claro.helpmodule.sections.WebSectionFragment;
import com.cm.claro.helpmodule.util.Util;

public class MenuActivity extends ActionBarActivity{

    private LinearLayout menuPanel;
    private Location location;
    private boolean isGoogleAnalyticsEnable;
    /**
     * Resource id taken from the EXTRA_ANALYTICS_TRACKER extra. Zero means the extra was absent
     * and leaves analytics disabled.
     */
    private int fileGaConfiguration;
    /**
     * Static so the static setTitle can reach it from fragments. It is reassigned in every
     * onCreate, so it refers to the bar of the most recently created instance.
     */
    private static ActionBar actionBar;
    /**
     * Set only when the customActionbar extra is true. Otherwise it stays null and only the stock
     * bar shows titles.
     */
    private static TextView txtTitle;
    private Context context;
    private String countryCode;
    private Section[] sections;
    public Country country;
    public String email;
    public FragmentManager manager;
    public String androidId;
    public String packageId;
    public int versionCode;
    public String versionName;
    public String userAgent;
    /**
     * Request codes handed to Util.requestPermissions. onRequestPermissionsResult switches on the
     * permission name, not on these codes.
     */
    private final int GET_ACCOUNTS_PERMISSION_REQUEST_CODE = 0;
    private final int ACCESS_COARSE_LOCATION_PERMISSION_REQUEST_CODE = 1;
    private final int READ_PHONE_STATE_PERMISSION_REQUEST_CODE = 2;
    /**
     * Name of the private preferences file that holds one boolean per permission name. It is
     * assigned in onCreate before requestRequiredPermissions reads it.
     */
    private String mSharedPreferencesPermissionsFileName;

    /**
     * Writes the title to the stock bar and, when the custom bar was set up, to its TextView.
     * onCreate must have run first, because actionBar is only assigned there.
     */
    public static void setTitle(@NonNull String title){
        actionBar.setTitle(title);
        setTitleCustomActionBar(title);
    }

    private static void setTitleCustomActionBar(String title){
        // txtTitle is null unless setCustomActionBar ran, so with the stock bar this call does
        // nothing.
        if(txtTitle != null)txtTitle.setText(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        context = this;
        actionBar = getSupportActionBar();
        // Clears any title view left by an earlier instance; setCustomActionBar sets it again if
        // the extra asks for it.
        txtTitle = null;
        // A transparent drawable as logo keeps the bar's logo slot empty.
        actionBar.setLogo(android.R.color.transparent);

        //creacion de todas las vistas del xml
        manager = getSupportFragmentManager();
        menuPanel = (LinearLayout)findViewById(R.id.menuPanel);
        ImageView imgLogo = (ImageView) findViewById(R.id.logo);

        //Validacion de pantalla 240*320

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Raw display size in pixels. Only exactly 240 by 320 changes the layout below, so the
        // same screen in landscape (320 by 240) keeps the XML layout.
        @SuppressWarnings("deprecation") int width = display.getWidth();  // deprecated
        @SuppressWarnings("deprecation") int height = display.getHeight();  // deprecated

        Log.d("Width: ",String.valueOf(width));
        Log.d("height: ",String.valueOf(height));

        // Fill-parent params with a 3 px top and 15 px bottom margin, applied to the logo only on
        // the small screen.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        param.topMargin=3;
        param.bottomMargin=15;


        if(width==240 && height==320){

            try {

                // Any exception is printed and swallowed so a layout problem on this screen size
                // does not stop onCreate.
                imgLogo.setLayoutParams(param);
            }catch (Exception e){e.printStackTrace();}

        }



        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // getInt returns 0 for a missing key, so 0 means keep the layout's own image.
            int logo = bundle.getInt("logo");
            if(logo != 0) imgLogo.setImageResource(logo);

            // Same zero convention: a missing tracker resource leaves isGoogleAnalyticsEnable
            // false.
            fileGaConfiguration=bundle.getInt("EXTRA_ANALYTICS_TRACKER");
            if(fileGaConfiguration!=0){
                isGoogleAnalyticsEnable=true;
            }


            boolean setVisible = bundle.getBoolean("customActionbar");
            if(setVisible) setCustomActionBar();

            // Copied element by element because the array's runtime type is Parcelable[], and
            // casting it straight to Section[] would throw.
            Parcelable[] sectionsParcelable = bundle.getParcelableArray("sections");
            if(sectionsParcelable != null){
                this.sections = new Section[sectionsParcelable.length];
                System.arraycopy(sectionsParcelable, 0, this.sections, 0, sectionsParcelable.length);
            }

            //capturar versionCode Y versionName
            versionCode=bundle.getInt("VersionCode");
            versionName=bundle.getString("VersionName");

            // index drives row styling. The first row is styled as the top row and the last as the
            // bottom row, and rows in between alternate white (even) and gray (odd). With three
            // sections, rows 0, 1 and 2 get top, middle gray and bottom white. A single section
            // takes the top branch.
            int index = 0;
            // A missing sections extra iterates an empty array, so no rows are built and
            // sections.length is never read while sections is null.
            for(Section section : sections != null ? sections : new Section[0]) {
                generateMenu(section, index, index == sections.length - 1);
                index++;
            }

            countryCode = bundle.getString("countryId");

            packageId = bundle.getString("package");

        }

        // Runs even when there were no extras; packageId and countryCode are then null and country
        // stays null.
        Util.init(getApplicationContext(), packageId);
        if(countryCode != null) country = Util.getCountryByCode(countryCode);
        userAgent = Util.getUserAgent();
        mSharedPreferencesPermissionsFileName = "SP_PERMISSIONS_FILE";
        // Must follow the assignment of the preferences file name, which
        // firstTimeRequestingPermission reads.
        requestRequiredPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first permission name is inspected. A grant of GET_ACCOUNTS fills email, and a
        // denial leaves it null, so the fails form opens with an empty email field.
        if(Util.permissionsGranted(grantResults)) {
            switch(permissions[0]) {
                case Manifest.permission.GET_ACCOUNTS:
                    getDeviceEmailAddress();
                    break;
            }
        }

    }

    private void requestRequiredPermissions(){
        String permission = Manifest.permission.GET_ACCOUNTS;
        //If getHelpMenu has the required permission, then getDeviceEmailAddress
        //else requestRequiredPermission
        if (Util.hasRequiredPermissions(this,permission)) {
            getDeviceEmailAddress();
        } else {
            requestRequiredPermission(permission, GET_ACCOUNTS_PERMISSION_REQUEST_CODE);
        }
    }

    @TargetApi(23)
    private void requestRequiredPermission(String permission, final int requestCode) {

        /*
        * Possible cases:
        * 1. The application has never requested the permission,
        * 2. The permission was denied and a rationale should be shown,
        * 3. Otherwise the permission is requested directly.
        */

        if (firstTimeRequestingPermission(permission)) {

            // The first-time flag is cleared before the rationale is shown. The very first request
            // therefore always shows the dialog, and later ones depend on
            // shouldShowRequestPermissionsRationale.
            storePermissionRequestedInSharedPreferences(permission);

            showRequestPermissionRationaleDialog(permission,requestCode);

        } else {

            if (Util.shouldShowRequestPermissionsRationale(this, permission)) {

                showRequestPermissionRationaleDialog(permission,requestCode);

            } else {

                // No rationale is needed here, so the system request is issued straight away.
                Util.requestPermissions(this, requestCode,permission);

            }
        }
    }

    /**
     * The dialog is non-cancelable and has only a Continue button, which issues the system request
     * with the same permission and request code.
     */
    private void showRequestPermissionRationaleDialog(final String permission, final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
        builder.setTitle(getString(R.string.permission_required));
        // Each permission maps to its own rationale text; GET_ACCOUNTS is the only case handled.
        int messageResourceId = 0;
        switch (permission) {
            case Manifest.permission.GET_ACCOUNTS:
                messageResourceId = R.string.request_permission_rationale_for_access_contacts;
                break;
        }
        builder.setMessage(getString(messageResourceId));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.continue_), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Util.requestPermissions(MenuActivity.this, requestCode,permission);
            }
        });
        builder.show();
    }

    private boolean firstTimeRequestingPermission(String permission) {
        // Defaults to true when the key is absent, so a permission that was never stored counts as
        // first-time. The key is the permission name itself.
        return getSharedPreferences(mSharedPreferencesPermissionsFileName, MODE_PRIVATE).getBoolean(permission, true);
    }

    private void storePermissionRequestedInSharedPreferences(String permission) {
        SharedPreferences sharedPreferences = getSharedPreferences(mSharedPreferencesPermissionsFileName, MODE_PRIVATE);
        // apply writes to disk in the background, but the in-memory value is visible at once to
        // the next getSharedPreferences read.
        sharedPreferences.edit().putBoolean(permission, false).apply();
    }

    //Get device email address
    private void getDeviceEmailAddress() {
        // Reached only once GET_ACCOUNTS is held, from the initial check or from the grant
        // callback.
        email = Util.getEmail();
    }

    //Get device location
    private void getDeviceLocation() {

    }

    //Get device Id
    private void getDeviceAndroidId() {
        androidId = Util.getUniqueDeviceId();
    }
    /**
     * Checked by section fragments before they send analytics hits; true only when the analytics
     * extra was non-zero.
     */
    public boolean isGoogleAnalyticsEnable(){
        return isGoogleAnalyticsEnable;
    }

    /**
     * Returns the tracker configuration resource id, which is zero when analytics is off.
     */
    public int getPathGaConfiguration(){
        return fileGaConfiguration;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pops one fragment. If that empties the stack the menu is visible again, so the
        // title returns to Ayuda. With nothing to pop, the activity finishes.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(manager.getBackStackEntryCount() > 0){
                manager.popBackStackImmediate();
                if(manager.getBackStackEntryCount() == 0) setTitle("Ayuda");
            }else finish();

        }
        return false;
    }

    /**
     * Hides the stock bar and picks up the layout's own title view; the static title setters then
     * write to it.
     */
    private void setCustomActionBar(){
        actionBar.hide();
        txtTitle = (TextView)findViewById(R.id.txtTitle);
    }

    /**
     * Inflates one row against menuPanel without attaching it, so the row gets the panel's layout
     * params; it is appended only at the end, after it has been styled and wired.
     */
    private void generateMenu(final Section section, int index, boolean isLast){
        View menu = getLayoutInflater().inflate(R.layout.menu_item, menuPanel, false);
        // The row root is cast to FrameLayout for setForeground. Top and bottom rows get a
        // pressed-state foreground; middle rows get only a background.
        if(index == 0){
            ((FrameLayout)menu).setForeground(getResources().getDrawable(R.drawable.selector_menu_top));
            menu.setBackgroundResource(R.drawable.menu_item_background_top);
        }else if(isLast){
            ((FrameLayout)menu).setForeground(getResources().getDrawable(R.drawable.selector_menu_bottom));
            if(index % 2 == 0) menu.setBackgroundResource(R.drawable.menu_item_background_bottom_white);
            else menu.setBackgroundResource(R.drawable.menu_item_background_bottom_gray);

        }else{
            if(index % 2 == 0) menu.setBackgroundResource(R.drawable.menu_item_background_middle_white);
            else menu.setBackgroundResource(R.drawable.menu_item_background_middle_gray);
        }

        TextView title = (TextView)menu.findViewById(R.id.title);
        TextView description = (TextView)menu.findViewById(R.id.description);

        title.setText(section.getName());
        // A null description hides the second line with GONE, so the row shrinks instead of
        // keeping a blank gap.
        if(section.getDescription() == null) description.setVisibility(View.GONE);
        else{
            description.setVisibility(View.VISIBLE);
            description.setText(section.getDescription());
        }

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 0 opens a web section with both URLs, 1 the fails form and 2 the
                // suggestions form; any other type makes the row do nothing. Each branch replaces
                // the container and adds to the back stack so that back returns to the menu.
                if(section.getType() == 0){//web
                    WebSectionFragment webSectionFragment = new WebSectionFragment();

                    // Only the custom title view is set here. The fragment sets the full title
                    // itself when its view is created, as FailsSectionFragment does.
                    setTitleCustomActionBar(section.getName());
                    webSectionFragment.init(section.getUrl(), section.getUrl2(), section.getName());
                    FragmentTransaction ft = manager.beginTransaction();
                    // The four animations are enter, exit, and the pop-enter and pop-exit used
                    // when back reverses this transaction.
                    ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                    ft.replace(R.id.container, webSectionFragment);
                    ft.addToBackStack(null);
                    ft.commit();
                }else if(section.getType() == 1){//fails
                    FailsSectionFragment failsSectionFragment = new FailsSectionFragment();
                    failsSectionFragment.init(section.getName());
                    setTitleCustomActionBar(section.getName());
                    FragmentTransaction ft = manager.beginTransaction();
                    ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                    ft.replace(R.id.container, failsSectionFragment);
                    ft.addToBackStack(null);
                    ft.commit();
                }else if(section.getType() == 2){
                    SuggestionsSectionFragment suggestionsSectionFragment = new SuggestionsSectionFragment();
                    suggestionsSectionFragment.init(section.getName());
                    setTitleCustomActionBar(section.getName());
                    FragmentTransaction ft = manager.beginTransaction();
                    ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                    ft.replace(R.id.container, suggestionsSectionFragment);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            }
        });

        menuPanel.addView(menu);
    }

}
