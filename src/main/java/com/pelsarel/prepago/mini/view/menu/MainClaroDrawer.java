/*
 * Hosts the main screen: a navigation drawer over two content areas, a three-page ViewPager and a
 * FrameLayout container, and each switch shows one area and hides the other. onCreate reads the
 * consumption response from the launching intent, or builds default values, and copies the product
 * type and balance into shared static state. It then builds the history, consumption and redirect
 * pages and opens on page 1. Page selection, drawer items and the back button move between pager
 * and frame through onSectionAttached, chargeFragments, modeFrame and tutorialMode, and start
 * background tasks for history or consumption. The static pager, frame, context and flags are set
 * in onCreate, so the static helpers rely on an activity having been created first.
 */
package com.pelsarel.prepago.mini.view.menu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelsarel.prepago.mini.R;
import com.pelsarel.prepago.mini.appdelegate.AppDelegate;
import com.pelsarel.prepago.mini.models.Consumption;
import com.pelsarel.prepago.mini.models.GeneralRequest;
import com.pelsarel.prepago.mini.models.GeneralResponseTO;
import com.pelsarel.prepago.mini.models.LoginRequest;
import com.pelsarel.prepago.mini.models.RequestWrapper;
import com.pelsarel.prepago.mini.tasks.ConsultHistoryTask;
import com.pelsarel.prepago.mini.tasks.ConsultLastVersionTaskOnResume;
import com.pelsarel.prepago.mini.tasks.MiConsumptionTask;
import com.pelsarel.prepago.mini.utils.CMUtils;
import com.pelsarel.prepago.mini.utils.ClaroUtils;
import com.pelsarel.prepago.mini.utils.CustomFragmentPagerAdapter;
import com.pelsarel.prepago.mini.utils.KeyDictionary;
import com.pelsarel.prepago.mini.utils.SharedPreferenceUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MainClaroDrawer extends ActionBarActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * Fallback values used in onCreate when the intent carries no consumption data, so the pages
     * still have a product type, megabytes and balance to show.
     */
    private final String DEFAULT_PRODUCT_TYPE = "1";
    private final String DEFAULT_CONSUMED_MEGA = "0.00";
    private final String DEFAULT_AVALILABLE_MEGA = "0.00";
    private final String DEFAULT_TOTAL_MEGA = "0.00";
    private final String DEFAULT_BALANCE = "0.01";

    private NavigationDrawerFragment mNavigationDrawerFragment;
    public static ProgressDialog progress;
    /**
     * Static, so it outlives this activity instance: when a later launch has no extras, the
     * previous response is kept and reused instead of the defaults.
     */
    private static GeneralResponseTO generalResponseTO;
    private static FrameLayout frameContainer;
    /**
     * Set in onCreate and read by the static helpers; until then it is null, and those helpers
     * catch and print the resulting exception.
     */
    private static ViewPager pager;
    private CustomFragmentPagerAdapter customFragmentPagerAdapter;
    /**
     * List order fixes the page indices used everywhere: 0 history, 1 consumption, 2 redirect;
     * onPageSelected casts index 2 to RedirectFragment.
     */
    private static List<Fragment> fragments;
    public static boolean firstRun = false;
    /**
     * True while the pager is the main content and false while the frame container is shown.
     */
    public static boolean pageMode = true;
    public static boolean buyPackages = false;
    public static boolean SHOW_PROGRESS = true;
    public static String OWNER_PROGRESS = "";
    
    private CharSequence mTitle;
    private Fragment frag;
    /**
     * Set by drawer item 5 so the next onSectionAttached(1) calls tutorialMode instead of
     * reloading; onSectionAttached clears it again.
     */
    private boolean tutorial = false;
    /**
     * False until the first onResume finishes, so the resume that directly follows creation skips
     * the refresh and version check.
     */
    private boolean onCreate = false;
    private FragmentManager fragmentManager;
    
    private static Context context;
    /**
     * Kept so a consumption request is not started again while a previous one is still running.
     */
    private MiConsumptionTask miConsumptionTask;

    public MainClaroDrawer() {}

    /**
     * Switches to frame mode: frame visible, pager hidden, pageMode cleared.
     */
    public static void modeFrame() {
        try {
            pageMode = false;
            frameContainer.setVisibility(View.VISIBLE);
            pager.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the pager on the consumption page without changing pageMode or starting any request.
     */
    public static void tutorialMode() {
        try {
            frameContainer.setVisibility(View.INVISIBLE);
            pager.setVisibility(View.VISIBLE);
            pager.setCurrentItem(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_claro_drawer);
		// Assigned first because the dialogs, tasks and preference helpers below all take this
		// context.
		context = this;
		
		// Without a connection only the layout and a network error dialog are set up; pager, frame
		// and drawer stay unassigned.
		if (!AppDelegate.isInternetConnected()) {
			CMUtils.showNetworkErrorDialog(context);
		} else {
			try {
				restoreActionBar();
				Bundle bundle = getIntent().getExtras();
				pager = (ViewPager) findViewById(R.id.viewpager);
				frameContainer = (FrameLayout) findViewById(R.id.container);

				// On an unlimited line the frame container is made non-clickable.
				if (KeyDictionary.Consumption.State.UNLIMITED_LINE) {
					frameContainer.setClickable(false);
				}

				if (bundle != null) {
					Gson gson = ClaroUtils.getGson();
					// The "data" extra holds the response as JSON and is parsed with the project's
					// Gson instance.
					generalResponseTO = gson.fromJson(bundle.getString("data"), GeneralResponseTO.class);
				}

				SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(context);
				sharedPreferenceUtils.setClaroMessageTaskExecuted(false);

				// With consumption data, the product type is saved to preferences and, together
				// with the balance, copied into the static state that later task requests read.
				// Otherwise the defaults are filled in (type "1", megabytes "0.00", balance
				// "0.01"), and the static state keeps whatever value it already had.
				if (generalResponseTO != null && generalResponseTO.getDataConsumptionTO() != null) {
					sharedPreferenceUtils.setSubscriptionType(generalResponseTO.getDataConsumptionTO().getProductType());
					KeyDictionary.Consumption.State.SUSCRIPTION_TYPE = generalResponseTO.getDataConsumptionTO().getProductType();
					KeyDictionary.Consumption.State.BALANCE = generalResponseTO.getDataConsumptionTO().getBalance();
				} else {
					generalResponseTO = new GeneralResponseTO();
					generalResponseTO.setDataConsumptionTO(new Consumption());
					generalResponseTO.getDataConsumptionTO().setProductType(DEFAULT_PRODUCT_TYPE);
					generalResponseTO.getDataConsumptionTO().setConsumedMegabytes(DEFAULT_CONSUMED_MEGA);
					generalResponseTO.getDataConsumptionTO().setAvailableMegabytes(DEFAULT_AVALILABLE_MEGA);
					generalResponseTO.getDataConsumptionTO().setTotalMegabytes(DEFAULT_TOTAL_MEGA);					
					generalResponseTO.getDataConsumptionTO().setBalance(DEFAULT_BALANCE);
				}

				pageMode = true;

				fragments = new ArrayList<>();
				fragments.add(new MiHistoryFragment());
				fragments.add(new MiConsumptionFragment());
				RedirectFragment redirectFragment = new RedirectFragment();
				// When the redirect page reports it has loaded, the pager jumps back to page 1, so
				// page 2 is only passed through.
				redirectFragment.setOnFragmentLoadedCallback(new RedirectFragment.OnFragmentLoaded() {
					@Override
					public void onFragmentLoaded() {
						pager.setCurrentItem(1);
					}
				});
				fragments.add(redirectFragment);

				customFragmentPagerAdapter = new CustomFragmentPagerAdapter(getSupportFragmentManager(), fragments);
				pager.setAdapter(customFragmentPagerAdapter);
				pager.setCurrentItem(1);

				// Each page selection triggers that page's load: history request, consumption
				// request, or redirect to the packages page.
				pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int state) {
					}

					@Override
					public void onPageScrolled(int position, float arg1, int arg2) {
					}

					@Override
					public void onPageSelected(int position) {
						switch (position) {
							case 0:
								SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(context);
								ConsultHistoryTask consultRecord = new ConsultHistoryTask(context, MiHistoryFragment.getFragment());
								try {
									// RequestWrapper can throw NameNotFoundException. It is
									// printed, and no history request is made for that selection.
									consultRecord.execute(new RequestWrapper(sharedPreferenceUtils.getPhoneNumber(), KeyDictionary.Consumption.State.SUSCRIPTION_TYPE, context));
								} catch (PackageManager.NameNotFoundException e) {
									e.printStackTrace();
								}
								break;
							case 1:
								// Skipped if a consumption task is already running.
								executeMiConsumptionTaskIfNecessary();
								break;
							case 2:
								((RedirectFragment) fragments.get(position)).redirectToUrl("http://www.portal.example/CaptivePortal/internet_packages");
								break;
							default:
								break;
						}
					}
				});

				// The drawer fragment comes from the layout, and setUp binds it to the
				// DrawerLayout.
				mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
				mTitle = getTitle();
				mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

				// Ensures the pager is shown and the frame hidden at start.
				chargeFragments(context);
			} catch (Exception e) {
				// Any failure during setup ends in the final error dialog.
				CMUtils.showErrorDialogFinal(context);
			}
		}
	}

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // From the second resume on, unless NEW_VERSION_CHECKED was set, returns to the
            // consumption page and starts the version check task.
            if (onCreate && !KeyDictionary.Consumption.State.NEW_VERSION_CHECKED) {
                onSectionAttached(1);

                try {
                	ConsultLastVersionTaskOnResume atConsultLastVersion = new ConsultLastVersionTaskOnResume(context, this);
                	atConsultLastVersion.execute(new GeneralRequest[0]);
                } catch(Exception e) {
                	Log.d("Error TA onresume: ", e.getMessage());   
                }
            }
            onCreate = true;
            // Cleared on every resume, so a set flag suppresses the refresh for one resume only.
            KeyDictionary.Consumption.State.NEW_VERSION_CHECKED = false;
        } catch(Exception e) {}
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        Log.i("onNavigationDrawer", "Position: " + position);
        // Drawer positions: 1 consumption, 2 history page, 3 buy data packet, 4 refill balance, 5
        // tutorial, 6 help, 7 purchase fragment, 8 shared data; any other position does nothing.
        switch (position) {
            case 1:
                onSectionAttached(1);
                break;
            case 2:
                try {
                    pageMode = true;
                    // Moves to page 0 only when the pager is visible; in frame mode this item only
                    // sets pageMode.
                    if (pager.getVisibility() == View.VISIBLE && pager.getCurrentItem() != 0) {
                        pager.setCurrentItem(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                mTitle = getString(R.string.app_name);
                AppDelegate.handleBuyDataPacketAction(context);
                break;
            case 4:
                mTitle = getString(R.string.app_name);
                AppDelegate.handleRefillBalance(context);
                break;
            case 5:
                tutorial = true;
                // Resets the screen to the pager before the Tutorial activity opens over it.
                onSectionAttached(1);

                Intent intent1 = new Intent(this, Tutorial.class);
                startActivity(intent1);
                break;
            case 6:
                CMUtils.claroHelpModule(context);
                break;
            case 7:
                onSectionAttached(3);
                break;
            case 8:
                onSectionAttached(8);
                break;
            default:
                break;
        }
    }

    private void executeMiConsumptionTaskIfNecessary() {
        try {
            // A new instance is made each time because an AsyncTask can execute only once; a task
            // still PENDING or FINISHED is replaced, only a RUNNING one blocks.
            if (miConsumptionTask == null || !miConsumptionTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                miConsumptionTask = new MiConsumptionTask(context, MiConsumptionFragment.getFragment());
                miConsumptionTask.execute(new LoginRequest(new SharedPreferenceUtils(context).getPhoneNumber(), context, KeyDictionary.Consumption.State.SUSCRIPTION_TYPE));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
   }
    
   /**
    * Starts by switching to frame mode; case 1 reverses that and shows the pager. Cases 2, 3 and 8
    * choose a new fragment that replaces the container content under tag "detailFragment". Case 6
    * and unlisted numbers leave frag as set by an earlier call, and the replace still runs with
    * it.
    */
   public void onSectionAttached(int number) {
       Boolean isFragment = true;
       frameContainer.setVisibility(View.VISIBLE);
       pager.setVisibility(View.INVISIBLE);
       pageMode = false;

       switch (number) {
           case 1:
               mTitle = getString(R.string.app_name);
               isFragment = false;
               pageMode = true;

               // Normal path: flags the consumption fragment's first launch, selects page 1, shows
               // the pager and refreshes consumption. In tutorial mode only tutorialMode runs,
               // with no request.
               if (!tutorial) {
                   MiConsumptionFragment.firstLaunch = true;
                   pager.setCurrentItem(1);
                   chargeFragments(context);

                   //Execute consumption task
                   executeMiConsumptionTaskIfNecessary();
               } else {
                   tutorialMode();
               }

               break;
           case 2:
               mTitle = getString(R.string.app_name);
               frag = new MiHistoryFragment();
               break;
           case 3:
               mTitle = getString(R.string.app_name);
               frameContainer.setEnabled(true);
               frag = new PurchasePacketFragment();
               break;
           case 6:
               mTitle = getString(R.string.help_menu_title);
               break;
           case 8:
               mTitle = getString(R.string.app_name);
               frag = new SharedDataFragment();
               break;
       }
       tutorial = false;

       // False only for case 1, where the pager is shown instead of a fragment.
       if (isFragment) {
           FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
           ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
           ft.replace(R.id.container, frag, "detailFragment");
           ft.commit();
       }
   }

   /**
    * Back navigation within the main screen: in the pager, any page other than 1 returns to page
    * 1, and page 1 ends the process. In frame mode it returns to the consumption page. Example: on
    * history (page 0), back goes to page 1, and a second back exits.
    */
   public void pageModeCheck() {
       try {
           pageMode = true;

           if (pager.getVisibility() == View.VISIBLE) {
               if (pager.getCurrentItem() != 1) {
                   pager.setCurrentItem(1);
               } else {
                   System.exit(0);
                   android.os.Process.killProcess(android.os.Process.myPid());
               }
           } else {
               onSectionAttached(1);
           }
       } catch (Exception e) {
           e.printStackTrace();
       }
   }
   

    /**
     * The context argument is used only for the error dialog if showing the pager fails.
     */
    public void chargeFragments(Context context) {
        try {
            frameContainer.setVisibility(View.INVISIBLE);
            pager.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            CMUtils.showErrorDialog(context);
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first.
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.closeDrawer();
        } else {
            try {
                // When buyPackages is set, back shows the purchase fragment in the frame, on the
                // back stack. The flag is then cleared, so the next back goes to pageModeCheck.
                if (buyPackages) {
                    modeFrame();
                    Fragment purchasePackageFragment = new PurchasePacketFragment();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.container, purchasePackageFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                    buyPackages = false;
                } else {
                    pageModeCheck();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the standard navigation mode, the current mTitle and the grey background; onCreate
     * and onCreateOptionsMenu both call it.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
        actionBar.setBackgroundDrawable(getResources().getDrawable(
                R.color.claro_grey_variant));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // The menu is inflated only while the drawer is closed; otherwise the default result
            // is returned.
            if (!mNavigationDrawerFragment.isDrawerOpen()) {
                getMenuInflater().inflate(R.menu.main_claro_drawer, menu);
                restoreActionBar();
                return true;
            }
        } catch (Exception e) {
            CMUtils.showErrorDialog(context);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Stores its section number in the arguments and, when attached, passes it to the host's
     * onSectionAttached. The host must therefore be a MainClaroDrawer, or the cast fails.
     */
    public static class PlaceholderFragment extends Fragment {

        private static final String ARG_SECTION_NUMBER = "section_number";

        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_main_claro_drawer, container, false);
            return rootView;
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            ((MainClaroDrawer) activity).onSectionAttached(getArguments().getInt(
                    ARG_SECTION_NUMBER));
        }
    }
}
