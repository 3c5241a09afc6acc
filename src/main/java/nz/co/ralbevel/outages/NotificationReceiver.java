/*
 * Receives Airship channel and push events. A new channel triggers device registration if no
 * installation id is stored. Otherwise, as on every later channel update, the current channel id
 * is sent to the backend against the stored installation id. Results of that update go to
 * stateless success and error handlers. Opening a notification starts MainActivity with the push's
 * incident_id, and the remaining callbacks only log.
 */
package nz.co.ralbevel.outages;

import android.content.Context;

import com.welveza.android.Logger;
import com.urbanairship.AirshipReceiver;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;

import io.reactivex.android.schedulers.AndroidSchedulers;

import nz.co.ralbevel.outages.repository.SuccessVerifier;
import nz.co.ralbevel.outages.repository.VectorClient;
import nz.co.ralbevel.outages.ui.MainActivity;
import nz.co.ralbevel.outages.util.InstallationId;

public class NotificationReceiver extends AirshipReceiver {

  private static final String LOG_TAG = NotificationReceiver.class.getSimpleName();

  @Override
  protected void onChannelCreated(final Context context, final String channelId) {
    new StringBuilder().append("Channel created. Channel Id:").append(channelId).append(".");
    Logger.info();
    // Registration already sends the channel id, so the token update is only needed when an
    // installation id exists.
    if (!InstallationId.hasInstallationId(context)) {
      App.getInstance().registerDeviceIfNeeded();
    } else {
      onChannelUpdated(context, channelId);
    }
  }

  @Override
  protected void onChannelUpdated(final Context context, final String channelId) {
    new StringBuilder().append("Channel shouldn't update. Channel Id:").append(channelId).append(".");
    Logger.error();
    final VectorClient client = App.getInstance().getApiClient();
    // Sends the channel id read from the push manager, not the channelId argument. The request
    // subscribes on client.scheduler, and SuccessVerifier maps the response. Both handlers run on
    // the main thread.
    client.service
        .updatePushToken(InstallationId.getInstallationId(App.getInstance()),
            UAirship.shared().getPushManager().getChannelId())
        .subscribeOn(client.scheduler)
        .map(SuccessVerifier.INSTANCE)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(UpdateSuccessHandler.INSTANCE, UpdateErrorHandler.INSTANCE);
  }

  /**
   * Both outcome hooks are empty, so the token update's result changes nothing here.
   */
  static final void onUpdateSucceeded() {}

  static final void onUpdateFailed() {}

  @Override
  protected void onChannelRegistrationFailed(final Context context) {
    Logger.info();
  }

  @Override
  protected void onPushReceived(final Context context, final PushMessage message,
                                final boolean notificationPosted) {
    new StringBuilder().append("Received push message. Alert: ").append(message.getAlert())
        .append(". posted notification: ").append(notificationPosted);
    Logger.info();
  }

  @Override
  protected void onNotificationPosted(final Context context, final NotificationInfo info) {
    new StringBuilder().append("Notification posted. Alert: ").append(info.getMessage().getAlert())
        .append(". NotificationId: ").append(info.getNotificationId());
    Logger.info();
  }

  @Override
  protected boolean onNotificationOpened(final Context context, final NotificationInfo info) {

    final PushMessage pm = info.getMessage();
    // Bundle.getString returns null when the push has no incident_id, and that null is passed on
    // to createIncidentIntent.
    final String incidentId = pm.getPushBundle().getString("incident_id");

    new StringBuilder().append("Notification opened. Alert: ").append(pm.getAlert())
        .append(", incidentId=").append(incidentId);
    Logger.info();

    // Started from the application context, not from the context argument passed to this callback.
    App.getInstance().startActivity(MainActivity.createIncidentIntent(incidentId));

    return false;
  }

  @Override
  protected boolean onNotificationOpened(final Context context, final NotificationInfo info,
                                         final ActionButtonInfo actionButtonInfo) {
    new StringBuilder().append("Notification action button opened. Button ID: ")
        .append(actionButtonInfo.getButtonId())
        .append(". NotificationId: ").append(info.getNotificationId());
    Logger.info();

    return false;
  }

  @Override
  protected void onNotificationDismissed(final Context context, final NotificationInfo info) {
    new StringBuilder().append("Notification dismissed. Alert: ").append(info.getMessage().getAlert())
        .append(". Notification ID: ").append(info.getNotificationId());
    Logger.info();
  }
}
