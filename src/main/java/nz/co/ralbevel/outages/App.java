/*
 * The application object. It keeps a static reference to itself, sets up fonts, logging and a
 * global RxJava error handler, and starts remote config and maintenance checks. It enables push
 * notifications, initialises Qualtrics on newer devices, and registers the device with the backend
 * once per installation. Shared clients (API, maps, location, analytics, preferences) are created
 * lazily under the object's lock on first request and reused afterwards. A BehaviorSubject passes
 * the current incident id from publishers to subscribers on the main thread.
 */
package nz.co.ralbevel.outages;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;

import com.welveza.android.ActivityLifecycleAdapter;
import com.welveza.android.Logger;
import com.welveza.android.compound.NetworkUtils;
import com.welveza.android.font.FontEntry;
import com.welveza.android.font.FontManager;
import com.welveza.android.font.FontProvider;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.qualtrics.digital.IQualtricsInitializationCallback;
import com.qualtrics.digital.InitializationResult;
import com.qualtrics.digital.Qualtrics;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.hockeyapp.android.CrashManager;

import nz.co.ralbevel.outages.model.DeviceRegistration;
import nz.co.ralbevel.outages.model.ErrorType;
import nz.co.ralbevel.outages.model.MaintenanceConfig;
import nz.co.ralbevel.outages.repository.GoogleMapsClient;
import nz.co.ralbevel.outages.repository.UidFunction;
import nz.co.ralbevel.outages.repository.VectorClient;
import nz.co.ralbevel.outages.service.LocationProvider;
import nz.co.ralbevel.outages.service.VectorException;
import nz.co.ralbevel.outages.util.AnalyticsTracker;
import nz.co.ralbevel.outages.util.InstallationId;

import okhttp3.Cache;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.TlsVersion;

public class App extends MultiDexApplication implements FontProvider, IQualtricsInitializationCallback {

  /**
   * Assigned in onCreate. getInstance returns null until then.
   */
  private static App instance;
  public static App getInstance() {
    return instance;
  }

  /**
   * Replays the latest id to each new subscriber. The empty string is the "no incident" value sent
   * by clearIncidentId.
   */
  private final BehaviorSubject<String> incidentIdSubject = BehaviorSubject.create();

  private Qualtrics qualtrics;
  private MaintenanceConfig maintenanceConfig;

  /**
   * Public, and onCreate only builds it when it is still null, so an instance assigned before
   * onCreate is kept as is.
   */
  public FirebaseRemoteConfig remoteConfig;

  /**
   * Protected. getLocationProvider fills it on first use and returns whatever value it already
   * holds.
   */
  protected LocationProvider<Location> locationProvider;

  @Override
  public void onCreate() {
    super.onCreate();
    // Set first so that code running later in onCreate, and the registration consumer, can reach
    // the application through the static field.
    instance = this;
    FontManager.install(this, this);

    Logger.setLevel(Logger.LogLevel.VERBOSE);

    // Reset every plugin hook before installing the error handler
    RxJavaPlugins.reset();

    RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
      @Override
      public final void accept(Throwable throwable) throws Exception {
        // Walk the cause chain; only a VectorException at its end is swallowed
        Throwable cause;
        // Example: an IOException wrapping a cause-less VectorException exits the loop on its
        // second pass and is only logged. A VectorException wrapping an IOException reaches the
        // IOException, finds no cause, and is rethrown wrapped. In RxJava, an exception thrown
        // from this handler goes to the thread's uncaught-exception handler.
        for (Throwable current = throwable; !(current instanceof VectorException)
            || current.getCause() != null; current = cause) {
          cause = current.getCause();
          if (cause == null) {
            throw new Exception(current);
          }
        }
        Logger.warnDetail("A VectorException was caught but not handled");
      }
    });

    // Skipping this block also skips assigning maintenanceConfig, which the resume callback below
    // dereferences.
    if (remoteConfig == null) {
      remoteConfig = FirebaseRemoteConfig.getInstance();
      FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
      settingsBuilder.setDeveloperModeEnabled(false);
      FirebaseRemoteConfigSettings settings = settingsBuilder.build();
      remoteConfig.setConfigSettings(settings);
      // The fetch runs asynchronously and nothing here waits for it or activates the fetched
      // values.
      this.remoteConfig.fetch();

      maintenanceConfig = MaintenanceConfig.getInstance();
      maintenanceConfig.forceRefresh(true);
    }

    // Runs on every launch, so notifications are switched back on even if they were turned off in
    // code earlier.
    UAirship.shared().getPushManager().setUserNotificationsEnabled(true);

    registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
      @Override public final void onActivityResumed(final Activity activity) {
        super.onActivityResumed(activity);

        // While this id string is non-empty, crash reporting is registered on every activity
        // resume, not once per launch.
        if (!"YOUR_HOCKEYAPP_APP_ID".isEmpty()) {
          CrashManager.register(activity, "YOUR_HOCKEYAPP_APP_ID");
        }

        // The maintenance check runs on each resume with the resumed activity, so it is repeated
        // as the user moves between screens.
        App.this.maintenanceConfig.checkMaintenanceMode(activity);
      }
    });

    // On API 16 and below Qualtrics is never initialised, run is never called, and getQualtrics
    // stays null. The application is passed as both context and callback.
    if(Build.VERSION.SDK_INT>16)
    {
      Qualtrics.instance().initialize("YOUR_QUALTRICS_BRAND_ID",
          "YOUR_QUALTRICS_PROJECT_ID", "YOUR_QUALTRICS_INTERCEPT_ID", this,this);
    }
    // The channel id may not exist yet at this point. NotificationReceiver.onChannelCreated calls
    // this method again when the channel appears.
    registerDeviceIfNeeded();
  }

  /**
   * The guard only checks for a stored id. The id is saved after the request succeeds, so each
   * call made before then starts its own registration.
   */
  public final synchronized void registerDeviceIfNeeded() {
    if (!InstallationId.hasInstallationId(this)) {
      // This random UUID is only sent in the request. The id that gets stored is the uid that
      // UidFunction extracts from the response.
      final String installationId = UUID.randomUUID().toString();
      final String channelId = UAirship.shared().getPushManager().getChannelId();
      final VectorClient client = getApiClient();
      // Subscription happens on client.scheduler, the subscribeOn closest to the source. observeOn
      // makes the consumer below run on an io thread.
      client.service.registerDevice(new DeviceRegistration(installationId, "Android", channelId))
          .subscribeOn(client.scheduler)
          .map(UidFunction.instance)
          .subscribeOn(Schedulers.io())
          .observeOn(Schedulers.io())
          .subscribe(new Consumer<String>() {
            @Override public void accept(String uid) throws Exception {
              try {
                // Uses the static instance rather than App.this. Both refer to the same object
                // once onCreate has run.
                InstallationId.saveInstallationId(instance, uid);
                PushManager pushManager = UAirship.shared().getPushManager();
                App.class.getSimpleName();
                new StringBuilder("My urbanairship channelId=")
                    .append(pushManager.getChannelId())
                    .append(", deviceId=").append(uid);
                Logger.info();
              } catch (IOException e) {
                Logger.warnDetail("Failed to write device ID to file");
              }
            }
          }, DeviceIdErrorHandler.INSTANCE);
    }
  }

  /**
   * Package-private so DeviceIdErrorHandler can call it.
   */
  static final void logDeviceIdError() {
    Logger.warnDetail("Failed to write device ID to file");
  }

  private FavouritesStore preferences;

  public final synchronized Observable<String> incidentIdStream() {
    return incidentIdSubject.subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Every value is kept as the latest and replayed to later subscribers until the next publish or
   * clear.
   */
  public final synchronized void publishIncidentId(final String incidentId) {
    incidentIdSubject.onNext(incidentId);
  }

  public final synchronized void clearIncidentId() {
    incidentIdSubject.onNext("");
  }

  /**
   * Wraps the default shared preferences and is created once per process.
   */
  public final synchronized FavouritesStore getPreferences() {
    if (preferences == null) {
      preferences = new FavouritesStore(PreferenceManager.getDefaultSharedPreferences(this));
    }
    return preferences;
  }

  private FusedLocationProviderClient locationClient;

  private synchronized FusedLocationProviderClient getLocationClient() {
    if (locationClient == null) {
      locationClient = LocationServices.getFusedLocationProviderClient(this);
    }
    return locationClient;
  }

  private VectorClient apiClient;

  public final synchronized VectorClient getApiClient() {
    if (apiClient == null) {
      apiClient = new VectorClient();
    }
    return apiClient;
  }

  private GoogleMapsClient mapsClient;

  public final synchronized GoogleMapsClient getMapsClient() {
    if (mapsClient == null) {
      mapsClient = new GoogleMapsClient();
    }
    return mapsClient;
  }

  /**
   * The field's type is the service interface, while the object built here is the repository class
   * of the same name, backed by the fused location client.
   */
  public final synchronized LocationProvider<Location> getLocationProvider() {
    if (locationProvider == null) {
      locationProvider = new nz.co.ralbevel.outages.repository.LocationProvider(getLocationClient());
    }
    return locationProvider;
  }

  private AnalyticsTracker analyticsTracker;

  public final synchronized AnalyticsTracker getAnalyticsTracker() {
    if (analyticsTracker == null) {
      analyticsTracker = new AnalyticsTracker(this);
    }
    return analyticsTracker;
  }

  public final synchronized Qualtrics getQualtrics() {
    return qualtrics;
  }

  /**
   * Each call returns a new builder with a 10 × 1024 × 1024 = 10,485,760-byte cache in the app's
   * cache directory.
   */
  public final synchronized OkHttpClient.Builder createHttpClientBuilder() {
    final OkHttpClient.Builder builder = new OkHttpClient.Builder()
        .cache(new Cache(this.getCacheDir(), 10 * 1024 * 1024));
    builder.addInterceptor(new Interceptor() {
      @Override public Response intercept(Chain chain) throws IOException {
        // When offline, the interceptor waits 800 ms, then fails with NoConnection without sending
        // the request.
        if (!NetworkUtils.isConnected(instance)) {
          try {
            Thread.sleep(800);
          } catch (InterruptedException e) {
            // An interrupt during the wait is printed and the NoConnection exception is still
            // thrown.
            e.printStackTrace();
          }
          throw new VectorException(ErrorType.NoConnection);
        }
        try {
          return chain.proceed(chain.request());
        } catch (SocketTimeoutException e) {
          throw new VectorException(ErrorType.Timeout);
        }
      }
    });
    // Only on API 24 are connections limited to TLS 1.2 and the two listed AES-256-GCM suites.
    // Other versions keep OkHttp's default specs.
    if (Build.VERSION.SDK_INT == 24) {
      builder.connectionSpecs(Collections.singletonList(new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
          .tlsVersions(TlsVersion.TLS_1_2)
          .cipherSuites(CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
              CipherSuite.TLS_DHE_RSA_WITH_AES_256_GCM_SHA384).build()));
    }
    return builder;
  }

  @Override public final Collection<FontEntry> getFonts() {
    return fonts;
  }

  /**
   * findByStyle maps Typeface.BOLD to boldFont and every other style, including ITALIC and
   * BOLD_ITALIC, to regularFont.
   */
  private static final FontEntry regularFont = new FontEntry("bryant-regular", "bryant-regular-opentype.otf"),
      boldFont = new FontEntry("bryant-bold", "bryant-bold.ttf");
  /**
   * Arrays.asList gives a fixed-size list, so callers of getFonts cannot add or remove entries.
   */
  private static final List<FontEntry> fonts = Arrays.asList(regularFont, boldFont);

  @Override public final FontEntry findByStyle(final int style) {
    return style == Typeface.BOLD ? boldFont : regularFont;
  }

  public final void openAppSettings() {
    final Intent intent = new Intent();
    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    // NEW_TASK is required because the activity is started from the application context rather
    // than from an activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // The package shown is the literal given here, not the value of getPackageName().
    final Uri uri = Uri.fromParts("package", "nz.co.ralbevel.outagemanager", null);
    intent.setData(uri);
    startActivity(intent);
  }

  public final void openStoreListing(final String appPackageName) {
    final Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+appPackageName));
    // Looks for the Play Store app among the handlers of the market: URI and targets it explicitly
    // when found.
    final List<ResolveInfo> otherApps = getPackageManager().queryIntentActivities(marketIntent,0);
    boolean isHandledByApp = false;
    for (final ResolveInfo otherApp : otherApps) {
      if (otherApp.activityInfo.applicationInfo.packageName
          .equals("com.android.vending")) {
        final ActivityInfo otherAppActivity = otherApp.activityInfo;
        final ComponentName componentName = new ComponentName(
            otherAppActivity.applicationInfo.packageName,
            otherAppActivity.name
        );
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        marketIntent.setComponent(componentName);
        startActivity(marketIntent);
        isHandledByApp = true;
        break;
      }
    }
    // If no handler is the Play Store, including when no handler exists at all, the web listing is
    // opened instead.
    if (!isHandledByApp) {
      final Intent otherIntent = new Intent(Intent.ACTION_VIEW,
          Uri.parse("https://play.google.com/store/apps/details?id="+appPackageName));
      otherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(otherIntent);
    }
  }

  @Override
  public void run(InitializationResult initializationResult) {
    getClass().getName();
    Logger.debug("Qualtrics initialisation passed = %s", initializationResult.passed());
    if(initializationResult.passed()) {
      this.qualtrics = Qualtrics.instance();
      this.qualtrics.properties.setString("channel","outageapp");
      this.qualtrics.properties.setString("color","blue");
    }
  }
}
