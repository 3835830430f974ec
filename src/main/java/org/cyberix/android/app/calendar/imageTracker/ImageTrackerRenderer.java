/*
 * Draws an augmented-reality scene over the camera image: each frame paints the camera background,
 * then puts a chroma-key video or textured quads on each recognised marker. The quads carry bitmap
 * snapshots of Android views filled with the date, a daily phrase, the current weather and a
 * three-day forecast. The constructor runs on the main thread, fills the calendar views and starts
 * an IP location lookup that chains into separate weather and forecast requests. Their callbacks
 * update the views and then raise volatile flags, and the GL thread rebuilds the matching textures
 * from those views the next time the weather marker is in view. onSurfaceCreated must run before
 * onDrawFrame or destroyVideoPlayer, because it creates every renderer and video player they use.
 */
package org.cyberix.android.app.calendar.imageTracker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.maxst.ar.CameraDevice;
import com.maxst.ar.MaxstAR;
import com.maxst.ar.Trackable;
import com.maxst.ar.TrackedImage;
import com.maxst.ar.TrackerManager;
import com.maxst.ar.TrackingResult;
import com.maxst.ar.TrackingState;
import com.maxst.videoplayer.VideoPlayer;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.cyberix.android.app.calendar.AchievementActivity;
import org.cyberix.android.app.calendar.R;
import org.cyberix.android.app.calendar.arobject.BackgroundRenderHelper;
import org.cyberix.android.app.calendar.arobject.ChromaKeyVideoQuad;
import org.cyberix.android.app.calendar.arobject.TexturedCubeRenderer;
import org.cyberix.android.app.calendar.interfaces.AchievementListener;
import org.cyberix.android.app.calendar.interfaces.ICalendar;
import org.cyberix.android.app.calendar.weather.WeatherConverter;
import org.cyberix.android.app.calendar.weather.builders.NetworkServiceIp;
import org.cyberix.android.app.calendar.weather.builders.NetworkServiceWeather;
import org.cyberix.android.app.calendar.weather.model.ForecastResponse;
import org.cyberix.android.app.calendar.weather.model.IpResponse;
import org.cyberix.android.app.calendar.weather.model.WeatherResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

/**
 * This class implements Renderer interface.
 */
class ImageTrackerRenderer implements GLSurfaceView.Renderer, AchievementListener {
    private static final String TAG = "ImageTrackerRenderer";

    /**
     * Source of the views, the assets and the Context used for video players, toasts and intents.
     */
    private final Activity activity;

    private BackgroundRenderHelper backgroundRenderHelper;
    /**
     * Plays the fixed clip opened in onSurfaceCreated while the "Glacier" marker is tracked.
     */
    private ChromaKeyVideoQuad chromaKeyVideoQuad;
    /**
     * Plays the weather clip on the "Cyberix2020" marker; onDrawFrame opens its file only after
     * weatherVideo is known.
     */
    private ChromaKeyVideoQuad chromaKeyVideoQuadWeather;
    /**
     * Shows a snapshot of calendar_view on the "Cyberix2019" marker.
     */
    private TexturedCubeRenderer texturedCubeRenderer;
    /**
     * Weather and forecast snapshot quads; onDrawFrame replaces them with fresh snapshots after
     * each successful response.
     */
    private TexturedCubeRenderer texturedCubeRendererWeather;
    private TexturedCubeRenderer texturedCubeRendererForecast;

    /**
     * Today's weather views, written only by the weather callback.
     */
    private TextView textDate;
    private TextView textTemperature;
    private TextView textCondition;

    /**
     * Forecast temperature views: a daytime value with a trailing slash, then a nighttime value.
     */
    private TextView textDayOneDaytimeTemp;
    private TextView textDayOneNighttimeTemp;
    private TextView textDayTwoDaytimeTemp;
    private TextView textDayTwoNighttimeTemp;
    private TextView textDayThreeDaytimeTemp;
    private TextView textDayThreeNighttimeTemp;

    /**
     * Forecast day-of-month views, shown without a leading zero.
     */
    private TextView textDayOne;
    private TextView textDayTwo;
    private TextView textDayThree;

    private TextView textDayOfWeekOne;
    private TextView textDayOfWeekTwo;
    private TextView textDayOfWeekThree;

    /**
     * Forecast icons, set from the daytime entry of each day.
     */
    private ImageView imageIconDayOne;
    private ImageView imageIconDayTwo;
    private ImageView imageIconDayThree;

    /**
     * Achievement banner: shown by onAchieveReceived, hidden by invalidate or when its hide
     * animation ends.
     */
    private View notification;

    /**
     * Parsed once in setupTextViewsForCalendar and read by getPhrase and isRedDay.
     */
    private JSONObject phrasesJson;

    /**
     * Read once at construction, so the year check in onDrawFrame does not change while this
     * instance lives.
     */
    private int currentYear;
    /**
     * Stored by onSurfaceChanged and applied as the viewport on every frame.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Becomes true on the first frame with the "Cyberix2019" marker, so the achievement check or
     * the wrong-year toast happens at most once per instance.
     */
    private boolean isAchievementChecked;

    private ICalendar trackerCalendar;
    /**
     * Null until the weather response arrives; volatile because the main thread writes it and the
     * GL thread reads it.
     */
    private volatile String weatherVideo;
    /**
     * Bound to the main looper, so work posted from the GL thread or delayed after a callback runs
     * on the UI thread.
     */
    private Handler handler;

    /**
     * Offset added to the day of the year when choosing a default phrase; loaded from preferences.
     */
    private int salt = 0;

    // Set on the main thread when a response arrives and read on the GL thread.
    private volatile boolean didGotWeather = false;
    private volatile boolean didGotForecast = false;

    private WeatherConverter weatherConverter = new WeatherConverter();

    /**
     * Built with this renderer, which implements AchievementListener, as its first argument.
     */
    private ApplicationPrefs applicationPrefs;

    /**
     * Create a new instance.
     *
     * @param activity Activity
     */
    ImageTrackerRenderer(Activity activity) {
        this.activity = activity;
        // Taking the activity's main looper makes every post below run on the UI thread, whatever
        // thread posts it.
        handler = new Handler(activity.getMainLooper());

        // This runs first because it sets trackerCalendar and salt, which the calendar setup and
        // getPhrase below both read.
        initSharedPreferences();
        // Needs trackerCalendar and salt from the call above, because it calls getPhrase and
        // isRedDay.
        setupTextViewsForCalendar();
        setupTextViewsForWeather();
        // Also starts the network chain, so the forecast views are bound before any callback can
        // write to them.
        setupViewsForForecast();
        setupNotification();
    }

    /**
     * Clear resources.
     */
    public void invalidate() {
        // Drops every pending runnable, including the delayed flag setters and the notification
        // hide step, so nothing queued touches the views afterwards.
        handler.removeCallbacksAndMessages(null);
        // Hidden here directly, because the hide animation that would normally do it may have been
        // dropped above.
        notification.setVisibility(View.GONE);
    }

    private void initSharedPreferences() {
        applicationPrefs = new ApplicationPrefs(this, activity);

        // A salt is generated only on the first run; later launches reuse the stored value, so the
        // default phrase for a given day stays the same across launches.
        if (applicationPrefs.isFirstRun()) {
            Log.i(TAG, "It's first run!");
            applicationPrefs.generateSalt();
        }

        trackerCalendar = new TrackerCalendar();
        currentYear = trackerCalendar.getCurrentYear();
        salt = applicationPrefs.getSalt();

        Log.i(TAG, "salt = " + salt);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs on the GL thread each time a GL context is created; every renderer and video quad
        // is built here, inside that context.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        backgroundRenderHelper = new BackgroundRenderHelper();
        // Textures start from the views as they are now; the weather and forecast ones are rebuilt
        // later once their data arrives.
        initTextCalendarRenderer();
        initTextWeatherRenderer();
        initTextForecastRenderer();

        chromaKeyVideoQuad = new ChromaKeyVideoQuad();
        VideoPlayer videoPlayer = new VideoPlayer(activity);
        chromaKeyVideoQuad.setVideoPlayer(videoPlayer);
        // The marker video is opened at once, while the weather player below stays empty until
        // onDrawFrame knows which clip to load.
        videoPlayer.openVideo("2017-11-13-14-33-52.mp4");

        chromaKeyVideoQuadWeather = new ChromaKeyVideoQuad();
        VideoPlayer videoPlayerWeather = new VideoPlayer(activity);
        // No file is opened here; onDrawFrame opens "Weather/<name>.mp4" once the player reports
        // state 0 and weatherVideo is set.
        chromaKeyVideoQuadWeather.setVideoPlayer(videoPlayerWeather);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        // The AR engine also needs the new surface size, not only the viewport.
        MaxstAR.onSurfaceChanged(width, height);
    }

    private void setupNotification() {
        try {
            notification = activity.findViewById(R.id.notification);

            // Tapping the banner opens the achievement list.
            notification.setOnClickListener(v -> {
                Log.i(TAG, "Open achieve list");
                activity.startActivity(new Intent(activity, AchievementActivity.class));
            });

        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void setupTextViewsForCalendar() {
        try {
            // Reads phrases.json; the parsed object holds both date-specific phrases and the
            // "default" array used by getPhrase.
            phrasesJson = new JSONObject(loadJSONFromAsset());

            TextView textDay = activity.findViewById(R.id.text_day);
            TextView textMonth = activity.findViewById(R.id.text_month);
            TextView textDayWeek = activity.findViewById(R.id.text_day_week);
            TextView textPhrase = activity.findViewById(R.id.text_phrase);

            // One asset typeface is applied to all four calendar views before their text is set.
            Typeface typefaceCalibri = Typeface.createFromAsset(activity.getAssets(),"calibri.ttf");
            CalligraphyUtils.applyFontToTextView(textDay, typefaceCalibri);
            CalligraphyUtils.applyFontToTextView(textMonth, typefaceCalibri);
            CalligraphyUtils.applyFontToTextView(textDayWeek, typefaceCalibri);
            CalligraphyUtils.applyFontToTextView(textPhrase, typefaceCalibri);

            textDay.setText(trackerCalendar.getCurrentDayOfMonth());
            textMonth.setText(trackerCalendar.getCurrentMonth());
            textDayWeek.setText(trackerCalendar.getCurrentDayOfWeek());
            // The day of the year feeds only the default-phrase choice inside getPhrase.
            textPhrase.setText(getPhrase(trackerCalendar.getCurrentDayOfYear()));

            // isRedDay is given the same phrase data, and a true result colours only the day and
            // month red.
            if (trackerCalendar.isRedDay(phrasesJson)) {
                textDay.setTextColor(Color.RED);
                textMonth.setTextColor(Color.RED);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setupTextViewsForWeather() {
        try {
            textDate = activity.findViewById(R.id.today_date);
            textTemperature = activity.findViewById(R.id.today_temperature);
            textCondition = activity.findViewById(R.id.today_condition);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void setupViewsForForecast() {
        try {
            textDayOne = activity.findViewById(R.id.text_day_one_date);
            textDayTwo = activity.findViewById(R.id.text_day_two_date);
            textDayThree = activity.findViewById(R.id.text_day_three_date);

            textDayOfWeekOne = activity.findViewById(R.id.text_day_of_week_one);
            textDayOfWeekTwo = activity.findViewById(R.id.text_day_of_week_two);
            textDayOfWeekThree = activity.findViewById(R.id.text_day_of_week_three);

            textDayOneNighttimeTemp = activity.findViewById(R.id.text_day_one_nighttime_temp);
            textDayTwoNighttimeTemp = activity.findViewById(R.id.text_day_two_nighttime_temp);
            textDayThreeNighttimeTemp = activity.findViewById(R.id.text_day_three_nighttime_temp);

            textDayOneDaytimeTemp = activity.findViewById(R.id.text_day_one_daytime_temp);
            textDayTwoDaytimeTemp = activity.findViewById(R.id.text_day_two_daytime_temp);
            textDayThreeDaytimeTemp = activity.findViewById(R.id.text_day_three_daytime_temp);

            imageIconDayOne = activity.findViewById(R.id.forecast_day_one_icon);
            imageIconDayTwo = activity.findViewById(R.id.forecast_day_two_icon);
            imageIconDayThree = activity.findViewById(R.id.forecast_day_three_icon);

            // The lookup is asynchronous; this call returns at once and the results arrive later
            // through the callbacks.
            getLocationInfo();

        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Math.round rounds halves upward and only positive results get a plus sign: 2.5 gives "+3°",
     * -2.5 gives "-2°" and 0.4 gives "0°".
     */
    private String roundTemperature(float temp) {
        int roundedTemp = Math.round(temp);
        String roundedTempStr;
        if (roundedTemp > 0) {
            roundedTempStr = "+" + roundedTemp + "°";
        } else {
            roundedTempStr = roundedTemp + "°";
        }
        return roundedTempStr;
    }

    private void getLocationInfo() {
        // The IP service supplies the coordinates, which are then passed to both weather requests;
        // the callbacks run on the main thread, so they can write to views directly.
        NetworkServiceIp.getInstance()
                .getJsonService()
                .getIP()
                .enqueue(new Callback<IpResponse>() {
                    @Override
                    public void onResponse(Call<IpResponse> call, Response<IpResponse> response) {
                        if (response.isSuccessful()) {
                            // loc is a "latitude,longitude" pair split at the comma, so
                            // "10.5,20.25" gives latitude "10.5" and longitude "20.25".
                            String loc = response.body().getLoc();
                            String[] locList = loc.split(",");
                            String latitude = locList[0];
                            String longitude = locList[1];

                            // Both requests go out together and may finish in either order,
                            // because each one updates its own views and flag.
                            getWeatherInfo(latitude, longitude);
                            getForecastInfo(latitude, longitude);
                        }
                    }

                    @Override
                    public void onFailure(Call<IpResponse> call, Throwable t) {
                        // On failure neither weather request is made, so both flags stay false and
                        // the weather and forecast textures keep their first snapshots.
                        Toast.makeText(activity, R.string.error_no_location, Toast.LENGTH_SHORT).show();
                        t.printStackTrace();
                    }
                });
    }

    private void getWeatherInfo(String latitude, String longitude) {
        NetworkServiceWeather.getInstance()
                .getJsonService()
                .getWeatherInternet(latitude, longitude)
                .enqueue(new Callback<WeatherResponse>() {
                    @Override
                    public void onResponse(Call<WeatherResponse> call, Response<WeatherResponse> response) {
                        if (response.isSuccessful()) {
                            // The temperature goes through roundTemperature, so 21.6 is shown as
                            // "+22°".
                            textTemperature.setText(roundTemperature(response.body().main.temperature));

                            // The first letter of the day of the week is upper-cased and the month
                            // lower-cased, so "monday", "5" and "March" become "Monday, 5 march".
                            textDate.setText(String.format("%s%s, %s %s",
                                    trackerCalendar.getCurrentDayOfWeek().substring(0, 1).toUpperCase(),
                                    trackerCalendar.getCurrentDayOfWeek().substring(1),
                                    trackerCalendar.getCurrentDayOfMonth(),
                                    trackerCalendar.getCurrentMonth().toLowerCase()));

                            // Removing every 'd' and 'n' from the icon code maps the day and night
                            // variants to one key, so "10d" and "10n" both look up "10".
                            textCondition.setText(weatherConverter
                                    .getWeatherCondition(String.valueOf(response.body().weather[0].icon)
                                            .replace("d", "")
                                            .replace("n", "")));

                            // The clip name is stored before the redraw flag is raised through a
                            // 10 ms delayed message, so the GL thread finds both the new name and
                            // the updated views when it rebuilds the weather texture.
                            weatherVideo = weatherConverter
                                    .getWeatherVideo(response.body().weather[0].icon
                                            .replace("d", "")
                                            .replace("n", ""));

                            // Отложенно помечаем, что текстуру погоды нужно перерисовать
                            handler.postDelayed(() -> didGotWeather = true, 10);
                        }
                    }

                    @Override
                    public void onFailure(Call<WeatherResponse> call, Throwable t) {
                        Toast.makeText(activity, R.string.error_no_weather, Toast.LENGTH_SHORT).show();
                        t.printStackTrace();
                    }
                });
    }

    private void getForecastInfo(String latitude, String longitude) {
        NetworkServiceWeather.getInstance()
                .getJsonService()
                .getForecastInternet(latitude, longitude)
                .enqueue(new Callback<ForecastResponse>() {
                    @Override
                    public void onResponse(Call<ForecastResponse> call, Response<ForecastResponse> response) {
                        if (response.isSuccessful()) {
                            // The three forecast days are today plus 1, 2 and 3; the day and
                            // day-of-week labels are set as soon as the response succeeds,
                            // whatever the list holds.
                            textDayOne.setText(removeFirstZero(trackerCalendar.getDayOfMonthInDays(1)));
                            textDayOfWeekOne.setText(trackerCalendar.getDayOfWeekInDays(1));

                            textDayTwo.setText(removeFirstZero(trackerCalendar.getDayOfMonthInDays(2)));
                            textDayOfWeekTwo.setText(trackerCalendar.getDayOfWeekInDays(2));

                            textDayThree.setText(removeFirstZero(trackerCalendar.getDayOfMonthInDays(3)));
                            textDayOfWeekThree.setText(trackerCalendar.getDayOfWeekInDays(3));

                            for (int i = 0; i < response.body().list.length; i++) {
                                // Each dt splits at the space into a date and a time, then at "-"
                                // and ":"; only the day-of-month field and the hour are compared
                                // below.
                                String[] dateWithTime = response.body().list[i].dt.split(" ");
                                String[] date = dateWithTime[0].split("-");
                                String[] time = dateWithTime[1].split(":");

                                // ДЕННАЯ ТЕМПЕРАТУРА НА ПЕРВЫЙ ДЕНЬ
                                if (date[2].equals(trackerCalendar.getDayOfMonthInDays(1)) && time[0].equals("12")) {
                                    // The daytime value for a day comes from its entry at hour
                                    // "12", which also supplies that day's icon; date[2] must
                                    // match the zero-padded form from getDayOfMonthInDays, for
                                    // example "08".
                                    textDayOneDaytimeTemp.setText(String.format("%s/",
                                            roundTemperature(response.body().list[i].main.temperature)));
                                    int weatherIcon = weatherConverter
                                            .getIconByIdLocal(response.body().list[i].weather[0].icon
                                                    .replace("d", "")
                                                    .replace("n", ""));
                                    imageIconDayOne.setImageResource(weatherIcon);
                                }

                                // НОЧНАЯ ТЕМПЕРАТУРА НА ПЕРВЫЙ ДЕНЬ
                                if (date[2].equals(trackerCalendar.getDayOfMonthInDays(2)) && time[0].equals("00")) {
                                    // A day's nighttime value is taken from the hour "00" entry of
                                    // the following day, so day one's night uses day two at
                                    // midnight.
                                    textDayOneNighttimeTemp
                                            .setText(roundTemperature(response.body().list[i].main.temperature));
                                }

                                // ДЕННАЯ ТЕМПЕРАТУРА НА ВТОРОЙ ДЕНЬ
                                if (date[2].equals(trackerCalendar.getDayOfMonthInDays(2)) && time[0].equals("12")) {
                                    // Same rule for the second forecast day: its noon entry gives
                                    // the temperature and the icon.
                                    textDayTwoDaytimeTemp.setText(String.format("%s/",
                                            roundTemperature(response.body().list[i].main.temperature)));
                                    int weatherIcon = weatherConverter
                                            .getIconByIdLocal(response.body().list[i].weather[0].icon
                                                    .replace("d", "")
                                                    .replace("n", ""));
                                    imageIconDayTwo.setImageResource(weatherIcon);
                                }

                                // НОЧНАЯ ТЕМПЕРАТУРА НА ВТОРОЙ ДЕНЬ
                                if (date[2].equals(trackerCalendar.getDayOfMonthInDays(3)) && time[0].equals("00")) {
                                    // Night of day two comes from midnight of day three.
                                    textDayTwoNighttimeTemp
                                            .setText(roundTemperature(response.body().list[i].main.temperature));
                                }

                                // ДЕННАЯ ТЕМПЕРАТУРА НА ТРЕТИЙ ДЕНЬ
                                if (date[2].equals(trackerCalendar.getDayOfMonthInDays(3)) && time[0].equals("12")) {
                                    // Noon of day three gives its temperature and icon.
                                    textDayThreeDaytimeTemp.setText(String.format("%s/",
                                            roundTemperature(response.body().list[i].main.temperature)));
                                    int weatherIcon = weatherConverter
                                            .getIconByIdLocal(response.body().list[i].weather[0].icon
                                                    .replace("d", "")
                                                    .replace("n", ""));
                                    imageIconDayThree.setImageResource(weatherIcon);
                                }

                                // НОЧНАЯ ТЕМПЕРАТУРА НА ТРЕТИЙ ДЕНЬ
                                if (date[2].equals(trackerCalendar.getDayOfMonthInDays(4)) && time[0].equals("00")) {
                                    // Midnight of day four is the last slot any view needs, so the
                                    // loop stops there instead of scanning the remaining entries.
                                    textDayThreeNighttimeTemp
                                            .setText(roundTemperature(response.body().list[i].main.temperature));
                                    break;
                                }
                            }

                            // Отложенно помечаем, что текстуру прогноза нужно перерисовать
                            handler.postDelayed(() -> didGotForecast = true, 10);
                        }
                    }

                    @Override
                    public void onFailure(Call<ForecastResponse> call, Throwable t) {
                        Toast.makeText(activity, R.string.error_no_forecast, Toast.LENGTH_SHORT).show();
                        t.printStackTrace();
                    }
                });
    }

    private String removeFirstZero(String day) {
        // Drops only one leading zero: "07" becomes "7" and "17" is unchanged; the input must not
        // be empty, because charAt(0) is read first.
        return day.charAt(0) == '0' ? day.substring(1) : day;
    }

    private void initTextCalendarRenderer() {
        // Each call builds a new renderer around a fresh snapshot of the view; onDrawFrame calls
        // the weather and forecast versions again, on the GL thread, to pick up new data.
        texturedCubeRenderer = new TexturedCubeRenderer();
        View calendarView = activity.findViewById(R.id.calendar_view);
        texturedCubeRenderer.setTextureBitmap(loadBitmapFromView(calendarView));
    }

    private void initTextWeatherRenderer() {
        texturedCubeRendererWeather = new TexturedCubeRenderer();
        View weatherView = activity.findViewById(R.id.weather_view);
        texturedCubeRendererWeather.setTextureBitmap(loadBitmapFromView(weatherView));
    }

    private void initTextForecastRenderer() {
        texturedCubeRendererForecast = new TexturedCubeRenderer();
        View forecastView = activity.findViewById(R.id.forecast_view);
        texturedCubeRendererForecast.setTextureBitmap(loadBitmapFromView(forecastView));
    }

    // метод получения из json файла и возврат фразы
    private String getPhrase(int day) {
        String phrase;
        try {
            // A phrase keyed by today's day-month pair takes priority; the day argument is used
            // only when no such key exists.
            if (phrasesJson.has(trackerCalendar.getDayMonthPair())) {
                return phrasesJson.getString(trackerCalendar.getDayMonthPair());
            }

            JSONArray defaultPhrases = phrasesJson.getJSONArray("default");
            Log.i(TAG, "dayOfYear " + day);

            // Default phrases are picked by day of year shifted by the stored salt, and each
            // subtraction wraps the sum once. Two subtractions bring any sum below three times the
            // array length into range. With 365 entries, day 300 and salt 200 give 500, which
            // becomes 135.
            int index = day + salt;
            if (index >= defaultPhrases.length()) index -= defaultPhrases.length();
            if (index >= defaultPhrases.length()) index -= defaultPhrases.length();
            Log.i(TAG, "phraseIndex = " + index);

            // An index that is still out of range makes getString throw JSONException, which leads
            // to the fallback below.
            phrase = defaultPhrases.getString(index);

        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSON error, including a missing "default" array, yields this fixed phrase.
            phrase = "Что-то пошло не так, но ты не расстраивайся";
        }
        return phrase;
    }

    private String loadJSONFromAsset() {
        String json;
        try {
            // The whole asset is read with a buffer sized by available() and decoded as UTF-8; on
            // an IOException the method returns null.
            InputStream is = activity.getAssets().open("phrases.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    private Bitmap loadBitmapFromView(View view) {
        // The bitmap size comes from the view's layout params, so the view needs positive pixel
        // sizes there; MATCH_PARENT and WRAP_CONTENT are negative constants, which createBitmap
        // rejects.
        Bitmap returnedBitmap = Bitmap.createBitmap(
                view.getLayoutParams().width, view.getLayoutParams().height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        // The view is laid out again at its current bounds so that draw paints the latest text;
        // ARGB_8888 keeps its transparent areas.
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(canvas);

        return returnedBitmap;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);

        // Tracking is updated once per frame, and this single state supplies both the camera image
        // and the marker results for this frame.
        TrackingState state = TrackerManager.getInstance().updateTrackingState();
        TrackingResult result = state.getTrackingResult();
        TrackedImage image = state.getImage();

        float[] projectionMatrix2d = CameraDevice.getInstance().getBackgroundPlaneProjectionMatrix();
        // The camera background is drawn on every frame, before any marker check.
        backgroundRenderHelper.drawBackground(image, projectionMatrix2d);

        // With no markers in view, both videos are paused and the frame ends before depth testing
        // is enabled.
        if (result.getCount() == 0) {
            pauseVideo(chromaKeyVideoQuad);
            pauseVideo(chromaKeyVideoQuadWeather);
            return;
        }

        float[] projectionMatrix = CameraDevice.getInstance().getProjectionMatrix();
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        boolean flagPause = true; // Each video is paused while its marker is not drawn
        boolean flagPauseWeather = true;

        // Each tracked marker is handled by name; names with no case below are ignored.
        for (int i = 0; i < result.getCount(); ++i) {
            Trackable trackable = result.getTrackable(i);
            switch (trackable.getName()) {
                case "Glacier":
                    // The player is started only when it reports state 1 or 3; other states are
                    // left as they are.
                    if (chromaKeyVideoQuad.getVideoPlayer().getState() == 1 ||
                            chromaKeyVideoQuad.getVideoPlayer().getState() == 3) {
                        chromaKeyVideoQuad.getVideoPlayer().start();
                    }
                    chromaKeyVideoQuad.setProjectionMatrix(projectionMatrix);
                    chromaKeyVideoQuad.setTransform(trackable.getPoseMatrix());
                    chromaKeyVideoQuad.setTranslate(0.0f, 0.0f, 0.0f);
                    chromaKeyVideoQuad.setScale(1f, -0.7f, 1);
                    chromaKeyVideoQuad.draw();
                    flagPause = false;
                    break;

                case "Cyberix2019":
                    // The calendar quad is drawn only when the year read at construction is 2019;
                    // its width is 0.75 of the marker width and its height the full marker height.
                    if (currentYear == 2019) {
                        texturedCubeRenderer.setProjectionMatrix(projectionMatrix);
                        texturedCubeRenderer.setTransform(trackable.getPoseMatrix());
                        texturedCubeRenderer.setTranslate(0.0f, 0.0f, 0.0f);
                        texturedCubeRenderer.setScale(trackable.getWidth() * 0.75f,
                                trackable.getHeight() * 1f, 0f);
                        texturedCubeRenderer.draw();

                        // The day-month pair is checked against achievements at most once, while
                        // the marker is shown in 2019.
                        if (!isAchievementChecked)
                            applicationPrefs.checkDayMonth(trackerCalendar.getDayMonthPair());
                    } else {

                        if (!isAchievementChecked) {
                            // Toasts must be shown from the main thread, so the message is posted
                            // through the handler instead of being shown from the GL thread.
                            handler.post(new Runnable() {
                                public void run() {
                                    Toast.makeText(activity, "Сейчас не 2019 год!", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }

                    // Set in both branches, so neither the check nor the toast repeats on later
                    // frames.
                    isAchievementChecked =true;
                    break;

                case "Cyberix2020":
                    if (chromaKeyVideoQuadWeather.getVideoPlayer().getState() == 1 ||
                            chromaKeyVideoQuadWeather.getVideoPlayer().getState() == 3) {
                        chromaKeyVideoQuadWeather.getVideoPlayer().start();
                    }

                    // The weather clip is opened only once the player reports state 0 and the
                    // weather callback has chosen a clip name.
                    if (chromaKeyVideoQuadWeather.getVideoPlayer().getState() == 0
                           && weatherVideo != null) {
                        chromaKeyVideoQuadWeather.getVideoPlayer().openVideo("Weather/" + weatherVideo + ".mp4");
                    }

                    // New snapshots are taken only while this marker is in view; a response that
                    // arrives while it is hidden is applied when it next appears, and clearing the
                    // flag limits this to one rebuild per response.
                    if (didGotWeather) {
                        initTextWeatherRenderer();
                        didGotWeather = false;
                    }

                    if (didGotForecast) {
                        initTextForecastRenderer();
                        didGotForecast = false;
                    }

                    chromaKeyVideoQuadWeather.setProjectionMatrix(projectionMatrix);
                    chromaKeyVideoQuadWeather.setTransform(trackable.getPoseMatrix());
                    chromaKeyVideoQuadWeather.setTranslate(0.0f, 0.0f, 0.0f);
                    chromaKeyVideoQuadWeather.setScale(1f, -0.7f, 1);

                    texturedCubeRendererWeather.setProjectionMatrix(projectionMatrix);
                    texturedCubeRendererWeather.setTransform(trackable.getPoseMatrix());
                    // The weather panel is shifted by -0.4 and the forecast panel by 0.48 on the y
                    // axis, on either side of the video quad at the marker centre.
                    texturedCubeRendererWeather.setTranslate(0.0f, -0.4f, 0.0f);
                    texturedCubeRendererWeather.setScale(trackable.getWidth() * 0.65f, trackable.getHeight() * 0.4f, 1f);

                    texturedCubeRendererForecast.setProjectionMatrix(projectionMatrix);
                    texturedCubeRendererForecast.setTransform(trackable.getPoseMatrix());
                    texturedCubeRendererForecast.setTranslate(0.0f, 0.48f, 0.0f);
                    texturedCubeRendererForecast.setScale(trackable.getWidth() * 1f, trackable.getHeight() * 0.35f, 1f);

                    // Both panels are drawn before the video on each frame.
                    texturedCubeRendererWeather.draw();
                    texturedCubeRendererForecast.draw();
                    chromaKeyVideoQuadWeather.draw();
                    flagPauseWeather = false;
                    break;
            }
        }

        // A video whose marker was not drawn this frame is paused, so it resumes from the same
        // point when the marker returns.
        if (flagPause) pauseVideo(chromaKeyVideoQuad);
        if (flagPauseWeather) pauseVideo(chromaKeyVideoQuadWeather);
    }

    private void pauseVideo(ChromaKeyVideoQuad videoQuad) {
        // Only a player in state 2 is paused; any other state is left untouched.
        if (videoQuad.getVideoPlayer().getState() == 2) {
            videoQuad.getVideoPlayer().pause();
        }
    }

    /**
     * Clear Video Player
     */
    void destroyVideoPlayer() {
        // Both players come from onSurfaceCreated, so this must run after the surface has been
        // created.
        chromaKeyVideoQuad.getVideoPlayer().destroy();
        chromaKeyVideoQuadWeather.getVideoPlayer().destroy();
    }

    @Override
    public void onAchieveReceived(Achievement achievement) {
        Log.e(TAG, "onAchieveReceived " + achievement.name());
        // All of this work is posted to the main thread, because the view and animation calls
        // below must run there.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The achievement is saved before the banner appears, so tapping it opens a list
                // that already contains the new entry.
                applicationPrefs.saveAchievement(achievement);
                notification.setVisibility(View.VISIBLE);

                Animation animation = AnimationUtils
                        .loadAnimation(activity, R.anim.notification_show);
                notification.startAnimation(animation);

                // The banner stays visible for 6000 ms before the hide animation starts;
                // invalidate removes this pending step.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation animation = AnimationUtils
                                .loadAnimation(activity, R.anim.notification_hide);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The view becomes GONE only when the hide animation ends, so it
                                // stays visible while the animation plays.
                                notification.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        notification.startAnimation(animation);
                    }
                }, 6000);
            }
        });

    }
}
