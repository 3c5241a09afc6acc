/*
 * Single activity that hosts a Conductor router starting at the splash screen and forwards
 * incident IDs to the App. An ID comes either from an extra set by createIncidentIntent or from a
 * share deep link, both on creation and on each later intent.
 */
package nz.co.ralbevel.outages.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bluelinelabs.conductor.Conductor;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.App;
import nz.co.ralbevel.outages.ui.splash.SplashController;

public class MainActivity extends AppCompatActivity {
    private Router router;

    /**
     * Builds the intent that opens this activity on an incident; NEW_TASK is set because the
     * context used is the application, not an activity.
     */
    public static Intent createIncidentIntent(String id) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("INTENT_INCIDENT_ID", id);
        intent.setClass(App.getInstance(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewGroup container = findViewById(R.id.main_controller_container);

        // Attach a router to the container, restoring its saved state when it is newly created
        router = Conductor.attachRouter(this, container, savedInstanceState);

        // A restored router already has its back stack, so the splash root is set only on a fresh
        // start.
        if (!router.hasRootController()) {
            router.setRoot(RouterTransaction.with(new SplashController()));
        }

        handleIntent(getIntent());
    }

    /**
     * Handles the supplied intent. If an incident ID is attached, inform the App.
     */
    private void handleIntent(Intent intent) {
        String incidentId = null;

        if (intent != null) {
            // An explicit extra wins, and the deep link is read only when no extra is present.
            if (intent.hasExtra("INTENT_INCIDENT_ID")) {
                incidentId = intent.getStringExtra("INTENT_INCIDENT_ID");
            } else {
                /** Check for deeplinks */
                Uri data = intent.getData();
                if (data != null) {
                    String host = data.getPath();
                    String shareUrlPrefix = getString(R.string.share_url_prefix);
                    // The URI path must equal the prefix exactly, and that same string is then
                    // used as the name of the query parameter holding the ID.
                    if (!TextUtils.isEmpty(host) && host.equals(shareUrlPrefix)) {
                        incidentId = data.getQueryParameter(host);
                    }
                }
            }

            // A link without that parameter yields null, and nothing is published.
            if (incidentId != null) {
                App.getInstance().publishIncidentId(incidentId);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the router first, and the activity handles it only when the router has
        // nothing to pop.
        if (!router.handleBack()) {
            super.onBackPressed();
        }
    }
}
