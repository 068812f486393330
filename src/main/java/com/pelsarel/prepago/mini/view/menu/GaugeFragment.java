/*
 * Draws a data-usage gauge as two bitmaps: a colored dial with its unavailable part greyed out,
 * and a needle turned to the matching angle. It also fills the scale labels with megabyte values
 * at 0, 25, 50, 75 and 100 percent of the package. onCreateView binds the views, hides the dial
 * and sends the home-screen widget a reading of 0 remaining out of 100. Later readings go through
 * updateGauge(long, float, boolean), which turns remaining megabytes into a percentage, then into
 * an angle with getDegrees, and starts an AnimateGauge task. That task draws both bitmaps with the
 * static updateGaugeSmooth and updateMeter and hands them to the ImageViews on the UI thread. Each
 * reading is also stored in the widget preferences and broadcast to the widget provider.
 */
package com.pelsarel.prepago.mini.view.menu;

import android.annotation.TargetApi;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsarel.prepago.mini.R;
import com.pelsarel.prepago.mini.appdelegate.AppDelegate;
import com.pelsarel.prepago.mini.models.Consumption;
import com.pelsarel.prepago.mini.utils.CMUtils;
import com.pelsarel.prepago.mini.utils.ClaroCache;
import com.pelsarel.prepago.mini.utils.ClaroUtils;
import com.pelsarel.prepago.mini.utils.KeyDictionary;
import com.pelsarel.prepago.mini.view.widget.ClaroAppWidgetProvider;

/**
 * Funcion para visualizar el grafico y el amount en base al consumo 
 *
 */
public class GaugeFragment extends Fragment {

	// Constantes que define la cantidad de grados de la manecilla del gauge
    public static final int START_ANGLE = 45, TOTAL_ANGLE = 225, MAX = 100;

    // Constantes de la manecilla que define el limite de animacion
    private static final float LIMIT_ZERO_PERCENTAGE_LEFT = 0.1f, LIMIT_ZERO_PERCENTAGE_RIGTH = 1.0f, LIMIT_COMPLETE_PERCENTAGE_LEFT = 99f, LIMIT_COMPLETE_PERCENTAGE_RIGTH = 99.9f;
    
    /**
     * Scale labels around the dial; updateGauge fills them with megabyte values and toggleTips
     * decides which of them show.
     */
    TextView txtZero, txtTwentyFive, txtFifty, txtSeventy, txtComplete;
    TextView mbTotalGauge,lblMbTotalGauge;

    /**
     * imgGauge holds the greyed dial bitmap and imgMeter the needle bitmap; both are set only from
     * AnimateGauge.onProgressUpdate.
     */
    private ImageView imgMeter, imgGauge;
    public TextView txtYouGet;
    public TextView txtOther;

    /**
     * Needle and hub images decoded once in onCreateView; AnimateGauge reads them on its
     * background thread to size and draw the needle bitmap.
     */
    private Bitmap imgCenter, pointer;

    /**
     * Show when the gauge was last refreshed; written in onCreateView and again on each
     * updateGauge.
     */
    private TextView dateRefresh, hourRefresh;

    /**
     * Most recent task; updateGauge checks its status to drop a reading while one is still
     * running, and makes a new one each time because an AsyncTask instance can run only once.
     */
    AnimateGauge animateGauge;

    /**
     * Set in onCreateView; AnimateGauge uses it to reach resources from its background thread.
     */
    private Activity activity;
    /**
     * Static, so it is shared by every instance and holds the activity of the last created view;
     * updateWidget and the refresh-date lines read it.
     */
    private static Context contexto;

    /**
     * Given the dial's layout width in onCreateView so the shadow matches the dial's size.
     */
    private ImageView shawdowGauge;
    /**
     * rl_ilimitado and tv_ilim_vig are shown and filled only when
     * KeyDictionary.Consumption.State.UNLIMITED_LINE is set (see toggleTips).
     */
    public RelativeLayout rl_ilimitado;
    public TextView tv_ilim_vig;
    
    /**
     * Maps a remaining percentage to the needle's offset: the used fraction (100 - p) / 100 times
     * 225 plus the same fraction of 45, which is 270 times the used fraction. For example, 100
     * gives 0, 50 gives 135 and 0 gives 270; inputs outside 0..100 give angles outside 0..270.
     */
    public static float getDegrees(float TotalAmount) {
        float percentage = (MAX - TotalAmount) / 100;
        return (TOTAL_ANGLE * percentage) + (START_ANGLE * percentage);
    }

    /**
     * Greys the dial from the needle to the 45 degree end. degree arrives negative (AnimateGauge
     * passes minus getDegrees), so the wedge starts at 45 + degree and sweeps -degree clockwise
     * back to 45, in canvas angles where y grows downward. At 50 percent remaining, degree is -135
     * and the wedge runs from -90 (straight up) to 45 (lower right), so the right half is greyed;
     * at 0 remaining, everything from 135 to 45 is greyed. The canvas must already hold the
     * colored dial, because SRC_IN only recolors existing pixels.
     */
    public static void updateGaugeSmooth(final float degree, final Paint paint, final Canvas canvasGauge,
	                                     final Path path, final int width, final float center) {
		
        // The outline paint is transparent, so drawPath leaves no visible stroke; the path matters
        // only as the clip region below.
        paint.setColor(Color.TRANSPARENT);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        // Starting and ending at the center turns the path into a pie slice.
        path.setLastPoint(center, center);
        
        // Rim point at the needle angle; its radius equals center, matching the width-by-width
        // oval used for the arc.
        float deltaX = (float) (center + center * Math.cos(Math.toRadians(START_ANGLE + degree))),
        	  deltaY = (float) (center + center * Math.sin(Math.toRadians(START_ANGLE + degree)));
        
        path.lineTo(deltaX, deltaY);
        path.addArc(new RectF(0, 0, width, width), START_ANGLE + degree, -degree);
        path.lineTo(center, center);
        
        canvasGauge.drawPath(path, paint);
        
        // save and restore keep the clip to the grey fill, so the edge line below is not limited
        // to the wedge.
        canvasGauge.save();
        
        canvasGauge.clipPath(path);
        
        int greyColor = Color.parseColor("#d8d4cf");
        
        // SRC_IN keeps the alpha of the dial pixels already there and replaces their color, so
        // transparent areas around the dial stay transparent.
        canvasGauge.drawColor(greyColor, PorterDuff.Mode.SRC_IN);

        canvasGauge.restore();
 
 	 	// Paint necesario para eliminar color color gris y gradiente los bordes
 	 	Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
 	 	// With SRC_IN, the line along the needle edge only recolors dial pixels already drawn,
 	 	// which softens the anti-aliased border between grey and color.
 	 	arcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

 	 	arcPaint.setColor(greyColor);
 	 	arcPaint.setStrokeWidth(2);
 	 	arcPaint.setStyle(Paint.Style.STROKE);

 	 	canvasGauge.drawLine(center, center, deltaX, deltaY, arcPaint);
 	}
    
    /**
     * Same wedge and grey fill as updateGaugeSmooth, but without save and restore, so the clip
     * stays on the canvas afterwards, and without the edge line.
     */
    public static void updateGauge(final float degree, final Paint paint, final Canvas canvasGauge, 
		                           final Path path, final int width, final float center) {
    	
        paint.setColor(Color.TRANSPARENT);
 	 	// Cambiar por el grosor de la lingea del gauge
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);

        path.setLastPoint(center, center);
        float deltaX = (float) (center + center * Math.cos(Math.toRadians(START_ANGLE + degree))),
            	  deltaY = (float) (center + center * Math.sin(Math.toRadians(START_ANGLE + degree)));
        path.lineTo(deltaX, deltaY);
        path.addArc(new RectF(0, 0, width, width), START_ANGLE + degree, -degree);
        path.lineTo(center, center);

        canvasGauge.drawPath(path, paint);
        canvasGauge.clipPath(path);
        canvasGauge.drawColor(Color.parseColor("#d8d4cf"), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Clears the needle canvas, draws the hub at x, y without rotation, then rotates around
     * (center, center) by 135 + degree and draws the pointer. With AnimateGauge's placement the
     * pointer points straight up before rotation. degree runs from -270 at 0 percent remaining to
     * 0 at 100 percent, so the needle turns from -135 (lower left) to 135 (lower right), following
     * the grey edge. The rotation stays on the canvas, so each reading needs a new canvas.
     */
    public static void updateMeter(final float degree, final Canvas canvasMeter, final float center,
			                       final float x, final float y, final float rotate,
			                       final float centerX,  final float centerY,
			                       final Bitmap imgCenter, final Bitmap imgPointer) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Clearing in SRC mode replaces old pixels with transparency instead of blending over
        // them.
        canvasMeter.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        
        canvasMeter.drawBitmap(imgCenter, x, y, paint);
        canvasMeter.rotate(135 + degree, center, center);
        canvasMeter.drawBitmap(imgPointer, centerX, centerY, paint);
    }

    /**
     * Decodes a resource into a bitmap that can be drawn on. inMutable is requested on Honeycomb
     * and later; if the result is still immutable, it is copied as ARGB_8888 and the immutable
     * original is recycled, so the caller gets the only live bitmap.
     */
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public Bitmap decodeMutableBitmapFromResourceId(Resources res, int resourceId) {
        Bitmap bitmap;

        BitmapFactory.Options options = new BitmapFactory.Options();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            options.inMutable = true;
        }

        bitmap = BitmapFactory.decodeResource(res, resourceId, options);

        if (!bitmap.isMutable()) {
            Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            bitmap.recycle();
            return mutableBitmap;
        }

        return bitmap;
    }

    /**
     * Binds every view and decoded bitmap, then sets the starting state: dial hidden, tips
     * configured and a 0 of 100 reading sent to the widget. Any exception is logged and the
     * inflated root is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.gauge_fragment, null, false);
        
        contexto = getActivity();
        
        try {
        	activity = getActivity();
        
        	initViewPercentage(root);

			imgGauge = (ImageView) root.findViewById(R.id.imgGauge);
			imgMeter = (ImageView) root.findViewById(R.id.imgMeter);

			// These must be decoded before initGauge and any AnimateGauge run, since both size the
			// needle bitmap from them.
			pointer = BitmapFactory.decodeResource(getResources(), R.drawable.aguja);
			imgCenter = BitmapFactory.decodeResource(getResources(), R.drawable.centro);

			txtZero = (TextView) root.findViewById(R.id.txtZero);
			txtTwentyFive = (TextView) root.findViewById(R.id.txtTwentyFive);
			txtFifty = (TextView) root.findViewById(R.id.txtFifty);
			txtSeventy = (TextView) root.findViewById(R.id.txtSeventy);
			txtComplete = (TextView) root.findViewById(R.id.txtComplete);

			mbTotalGauge = (TextView) root.findViewById(R.id.mbTotalGauge);
			lblMbTotalGauge = (TextView) root.findViewById(R.id.lbl_mb_gauge);

			dateRefresh = (TextView) root.findViewById(R.id.day_load);
			hourRefresh = (TextView) root.findViewById(R.id.time_load);
			txtYouGet = (TextView) root.findViewById(R.id.txt_you_get);
			txtOther = (TextView) root.findViewById(R.id.txt_other);
			rl_ilimitado = (RelativeLayout)root.findViewById(R.id.rl_ilimitado);
			tv_ilim_vig = (TextView)root.findViewById(R.id.tv_ilim_vig);
            
			shawdowGauge = (ImageView) root.findViewById(R.id.shawdow_gauge);

			// Shown here first; toggleTips(false) below sets the final visibility, hiding the 25
			// and 75 labels.
			txtFifty.setVisibility(View.VISIBLE);
			txtComplete.setVisibility(View.VISIBLE);
			txtZero.setVisibility(View.VISIBLE);
			txtYouGet.setVisibility(View.VISIBLE);
			mbTotalGauge.setVisibility(View.VISIBLE);
			lblMbTotalGauge.setVisibility(View.VISIBLE);

			// The width is copied before the dial is hidden, so the shadow keeps the dial's size
			// while the dial is invisible.
			shawdowGauge.getLayoutParams().width = imgGauge.getLayoutParams().width;
			imgGauge.setVisibility(View.INVISIBLE);

			dateRefresh.setText(CMUtils.getCurrentDate(contexto));
			hourRefresh.setText(CMUtils.getCurrenthour(contexto));
			
			// Configurar la visibilidad de los textos de divisiones del gauge
			toggleTips(false);
			
			// getDegrees(0) is 270, the fully used position.
			initGauge(getDegrees(0));

			// Resets the widget to 0 remaining of 100 until a real reading arrives.
			updateWidget(100, 0);

			CMUtils.setTypeface(Typeface.SANS_SERIF, txtZero, txtTwentyFive,
					txtFifty, txtSeventy, txtComplete);
			}
        catch(Exception e){
        	Log.e("GaugeFragment onCreate",e.getMessage());
        }
        
        return root;
    }

    /**
     * Función que inicializa el resto de los textViews
     *
     * @param view vista a inicializar
     */
    private void initViewPercentage(View view) {
        // Only sets the typeface of the percent labels; the references are not kept.
        TextView txtViewZeroPercentage, txtViewTwentyFivePercentage,
        				txtViewFiftyPercentage, txtViewSeventyFivePercentage,
        				txtViewCompletePrcentage;

        txtViewZeroPercentage = (TextView) view.findViewById(R.id.txt_zero_percent);
        txtViewTwentyFivePercentage = (TextView) view.findViewById(R.id.txt_twentyfive_percent);
        txtViewFiftyPercentage = (TextView) view.findViewById(R.id.txt_fifty_percent);
        txtViewSeventyFivePercentage = (TextView) view.findViewById(R.id.txt_seventyfive_percent);
        txtViewCompletePrcentage = (TextView) view.findViewById(R.id.txt_complete_percent);

        CMUtils.setTypeface(Typeface.SANS_SERIF, txtViewZeroPercentage, txtViewTwentyFivePercentage,
        		txtViewFiftyPercentage, txtViewSeventyFivePercentage, txtViewCompletePrcentage);
    }
    
    /**
     * Ocultar elementos dentro del gauge
     * 
     */
    public void toggleTips(boolean estado){
    	// estado true hides the tips and false shows them; the 25 and 75 labels are hidden in both
    	// cases.
    	int visibility = View.VISIBLE;
    	if(estado)
    		visibility = View.INVISIBLE;
    	
        txtTwentyFive.setVisibility(View.INVISIBLE);
        txtFifty.setVisibility(visibility);
        txtSeventy.setVisibility(View.INVISIBLE);
        txtComplete.setVisibility(visibility);
        txtZero.setVisibility(visibility);
        txtYouGet.setVisibility(visibility);
        mbTotalGauge.setVisibility(visibility);
        lblMbTotalGauge.setVisibility(visibility);

        // For an unlimited line, the unlimited panel is shown with AppDelegate.vigIlim and the
        // megabyte texts are removed with GONE, whatever estado is.
        if(KeyDictionary.Consumption.State.UNLIMITED_LINE){
        	
        	rl_ilimitado.setVisibility(View.VISIBLE);
        	tv_ilim_vig.setText(AppDelegate.vigIlim);

        	txtYouGet.setVisibility(View.GONE);
        	txtOther.setVisibility(View.GONE);
        	lblMbTotalGauge.setVisibility(View.GONE);
        	lblMbTotalGauge.setText("Megas*");
        	mbTotalGauge.setVisibility(View.GONE);
        }
        	
    }

    /**
     * Función que actualiza el Gauge en base a los megas
     *
     * @param megaTotal total del paquete
     * @param megaAvailable total reamanente en MB
     */
    public void updateGauge(final long megaTotal, final float megaAvailable, boolean shouldAnimate) {
        // Ignores the call while the previous AnimateGauge is running or the fragment is not
        // attached. The labels show megaTotal at 100 percent, megaAvailable in the center, and 75,
        // 50 and 25 percent of megaTotal cut to one decimal. Any exception is logged and ends the
        // update, so neither the gauge nor the widget changes.
        try {
	    	// Read from the cache on every call; if the cached response is null the call fails
	    	// here and only logs.
	    	Consumption consumo = ClaroCache.getInstance().getResponseConsumption().getDataConsumptionTO();
	    	
	    	if(animateGauge != null && (animateGauge.getStatus().equals(AnimateGauge.Status.RUNNING) || !isAdded()))
        		return;
	    	
	        txtComplete.setText(megaTotal + " MB");
			mbTotalGauge.setText(ClaroUtils.DECIMAL_GAUGE_AMOUNT_FORMATTER.format(megaAvailable));
			
			double seventyFivePercentageValue = megaTotal * 0.75;
			// Cut to one decimal; for example, 333 MB gives 249.75, which becomes 249.7.
			seventyFivePercentageValue = rounding(seventyFivePercentageValue);
			
            txtSeventy.setText(ClaroUtils.DECIMAL_GAUGE_AMOUNT_FORMATTER.format(seventyFivePercentageValue) + " MB");

            double fiftyPercentageValue = megaTotal * .5;
    		fiftyPercentageValue = rounding(fiftyPercentageValue);
            txtFifty.setText(ClaroUtils.DECIMAL_GAUGE_AMOUNT_FORMATTER.format(fiftyPercentageValue) + " MB");

            double twentyFivePercentageValue = megaTotal * .25;
            twentyFivePercentageValue = rounding(twentyFivePercentageValue);
            txtTwentyFive.setText(ClaroUtils.DECIMAL_GAUGE_AMOUNT_FORMATTER.format(twentyFivePercentageValue) + " MB");

            txtZero.setText(ClaroUtils.DECIMAL_GAUGE_AMOUNT_FORMATTER.format(0) + " MB");
			
            
            // A new task for every reading, since an AsyncTask can be executed only once.
            animateGauge = new AnimateGauge();

            // A megaTotal of 0 shows an empty gauge.
            float percentage = megaTotal == 0 ? 0 : megaAvailable * MAX / megaTotal;

            // Ajuste del porcentaje cerca del 0% y del 100% para la posicion
            // de la manecilla.
            if (percentage > LIMIT_ZERO_PERCENTAGE_LEFT && percentage < LIMIT_ZERO_PERCENTAGE_RIGTH)
                percentage = 1.0f;
            else if (percentage > LIMIT_COMPLETE_PERCENTAGE_LEFT && percentage <= LIMIT_COMPLETE_PERCENTAGE_RIGTH)
                percentage = 99.0f;

			dateRefresh.setText(CMUtils.getCurrentDate(contexto));
			hourRefresh.setText(CMUtils.getCurrenthour(contexto));

			// Se muestra el gauge si la linea es ilimitada o tiene remanente
			if(KeyDictionary.Consumption.State.UNLIMITED_LINE)
				imgGauge.setVisibility(View.VISIBLE);
			else {
				// Uses the cached string, not megaAvailable: the dial is hidden when it is empty
				// or truncates to 0 (as "0.7" does), and an unparsable value throws and is caught
				// below.
				if((consumo.getAvailableMegabytes().equals("")) ||
						((long) Float.parseFloat(consumo.getAvailableMegabytes())) == 0)
					imgGauge.setVisibility(View.INVISIBLE);
				else
					imgGauge.setVisibility(View.VISIBLE);
			}

			animateGauge.setShouldAnimate(false);
            // With the adjustment above, 5 of 1000 MB (0.5 percent) is raised to 1.0 and passes
            // getDegrees(1.0) = 267.3, while 99.5 drops to 99.0 and gives 2.7. Values at or below
            // 0.1 or above 99.9 are left as they are.
            animateGauge.execute(getDegrees(percentage));

			// The widget gets the same unrounded values the gauge used.
			updateWidget(megaTotal, megaAvailable);
            
		}
        catch(Exception e){
        	Log.e("updateGauge",String.valueOf(e.getMessage()));
        }
	}
    
    /**
     * Rounds down at one decimal: 83.25 becomes 83.2 and -0.05 becomes -0.1.
     */
    private double rounding(double valor){
    	valor = valor * 10;
		valor = Math.floor(valor);
		valor = valor / 10;
		return valor;
    }

    /**
     * The reading is stored with a synchronous commit before the broadcast, so the provider sees
     * the new values when it handles the update. The broadcast targets every widget id currently
     * placed for ClaroAppWidgetProvider.
     */
    private void updateWidget(long megaTotal, float megaAvailable) {
        // Same keys and broadcast as UpdateWidgetService; written by the app, so not from the service.
        SharedPreferences.Editor editor = contexto.getSharedPreferences(KeyDictionary.SHARED_PREFERENCES_WIDGET_PARAMETER, Context.MODE_PRIVATE).edit();
        editor.putLong(ClaroAppWidgetProvider.EXTRA_MAX, megaTotal);
        editor.putFloat(ClaroAppWidgetProvider.EXTRA_REMAINING, megaAvailable);
        editor.putBoolean(ClaroAppWidgetProvider.EXTRA_FROM_SERVICE, false);
        editor.commit();
        int[] appWidgetIds = AppWidgetManager.getInstance(contexto)
                .getAppWidgetIds(new ComponentName(contexto, ClaroAppWidgetProvider.class));
        Intent intent = new Intent(contexto, ClaroAppWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        contexto.sendBroadcast(intent);
    }

    /**
     * Decodes the dial and repeats the needle geometry that AnimateGauge computes, but without
     * padding the dial width by one pixel.
     */
    private void initGauge(final float degree) {
        Bitmap bmp;
        Bitmap bmpMeter;
        Canvas canvas;
        Bitmap imgGaugeBig = BitmapFactory.decodeResource(getResources(), R.drawable.gauge_color);
        int width = imgGaugeBig.getWidth(); // Ancho de grafico gauge siempre debe ser uniforme
        float center = (float) (width / 2.0);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        /* Variables default para la manecilla del gauge */
        int meterH;
        float x, y, rotate, centerX, centerY;

        bmp = Bitmap.createBitmap(width, imgGaugeBig.getHeight(), Bitmap.Config.ARGB_8888);

        meterH = pointer.getHeight() + imgCenter.getHeight(); // Variable temporal que define la manecilla del gauge

        x = (float) (meterH - (imgCenter.getWidth() / 2.0));
        y = (float) (meterH - (imgCenter.getWidth() / 2.0));
        rotate = imgCenter.getWidth() + meterH;
        centerX = (float) meterH - (float) (pointer.getWidth() / 2.0);
        centerY = pointer.getHeight() / 2;

        bmpMeter = Bitmap.createBitmap(meterH * 2, meterH * 2, Bitmap.Config.ARGB_8888);

        canvas = new Canvas(bmp);
    }

    /**
     * Renders one reading off the UI thread: params[0] is a getDegrees result, negated before
     * drawing. It publishes the dial and needle bitmaps together, so both ImageViews change in one
     * UI-thread step. It returns 0, or null without publishing when it is cancelled or the
     * fragment is detached.
     */
    private class AnimateGauge extends AsyncTask<Float, Bitmap, Integer> {
		private boolean shouldAnimate = Boolean.FALSE;


		public boolean isShouldAnimate() {
			return shouldAnimate;
		}

		public void setShouldAnimate(boolean shouldAnimate) {
			this.shouldAnimate = shouldAnimate;
		}

		@Override
        protected Integer doInBackground(Float... params) {

        	// Stops before decoding anything if the task was cancelled or the fragment detached;
        	// cancel(true) also marks the task as cancelled for its status.
        	if(isCancelled())
        		return null;
        	
        	if (isDetached()) {
				cancel(true);
				return null;
			}
        	
            int width;
            float center;
           
            Bitmap bmp;
            Bitmap bmpMeter;
            Canvas canvas, canvasMeter;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            Bitmap imgGaugeBig = BitmapFactory.decodeResource(activity.getResources(), R.drawable.gauge_color);
            // The arc oval and center are based on the dial width plus one, while the dial image
            // itself is drawn at its own size at (0, 0).
            width = imgGaugeBig.getWidth() + 1; // Ancho gauge
            center = (float) (width / 2.0);
           
            /* Variables default para la manecilla del gauge */
            int meterH;
            float x, y, rotate, centerX, centerY;
            
            bmp = Bitmap.createBitmap(width, imgGaugeBig.getHeight(),
                    Bitmap.Config.ARGB_8888);
            
            meterH = pointer.getHeight() + imgCenter.getHeight(); // Variable temporal que define la manecilla del gauge
            
            // For example, a 10 by 40 pointer and a 20 by 20 hub give meterH 60 and a 120 by 120
            // needle bitmap. The hub is drawn at (50, 50) and the pointer at (55, 20), so its
            // lower end sits on the rotation center (60, 60).
            x = (float) (meterH - (imgCenter.getWidth() / 2.0));
            y = (float) (meterH - (imgCenter.getWidth() / 2.0));
            rotate = imgCenter.getWidth() + meterH;
            centerX = (float) meterH - (float) (pointer.getWidth() / 2.0);
            centerY = pointer.getHeight() / 2;
            
            bmpMeter = Bitmap.createBitmap(meterH * 2, meterH * 2,
                    Bitmap.Config.ARGB_8888);
            
			canvas = new Canvas(bmp);
			canvas.drawBitmap(imgGaugeBig, 0, 0, paint);
			
			Path path = new Path();
			
			// Negated because the wedge and the needle rotation take the angle as a negative
			// offset from 45 and 135.
			updateGaugeSmooth(-params[0], paint, canvas, path, width,
					center);
			canvasMeter = new Canvas(bmpMeter);
			updateMeter(-params[0], canvasMeter, meterH, x, y,
					rotate, centerX, centerY, imgCenter, pointer);
			// Delivered to onProgressUpdate on the UI thread, the only place this task touches
			// views.
			publishProgress(bmp, bmpMeter);
            return 0;
        }


        @Override
        protected void onProgressUpdate(Bitmap... values) {
        	 // values[0] is the greyed dial and values[1] the needle, in the order passed to
        	 // publishProgress.
        	 imgGauge.setImageBitmap(values[0]);
             imgMeter.setImageBitmap(values[1]);
        }
    }
}
