/*
 * Full-screen notice built from the shared MaintenanceConfig singleton. Views are bound in
 * onCreate and refilled on every resume, so config changes appear the next time the screen
 * returns. The read-more action opens the configured URL. The continue action leaves the screen,
 * and it is hidden when the config is blocking.
 */
package nz.co.ralbevel.outages.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.welveza.android.compound.IntentUtils;
import com.welveza.android.compound.ResourceUtils;
import com.welveza.android.widget.ImageView;
import com.welveza.android.widget.TextView;

import java.util.Locale;

import nz.co.ralbevel.outagemanager.R;
import nz.co.ralbevel.outages.model.MaintenanceConfig;

public class MaintenanceModeActivity extends AppCompatActivity {
    @BindView(R.id.maintenance_icon)
    ImageView icon;
    @BindView(R.id.maintenance_title)
    TextView title;
    @BindView(R.id.maintenance_message)
    TextView message;
    @BindView(R.id.maintenance_primaryAction)
    TextView primaryAction;
    @BindView(R.id.maintenance_secondaryAction)
    TextView secondaryAction;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance_mode);
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        MaintenanceConfig config = MaintenanceConfig.getInstance();

        // Any failure while building or resolving the icon name, including a null name, hides the
        // icon instead of crashing.
        try {
            String iconName = config.getIcon();
            // For example, "icAlert" becomes "ic_alert" and "icReportElecBlue" becomes
            // "ic_report_elec_blue". Names that already contain "ic_" are not lowercased.
            if (!iconName.contains("ic_") && iconName.contains("ic")) {
                iconName = iconName.replaceFirst("ic", "ic_").replaceAll("([a-z0-9])([A-Z])", "$1_$2")
                        .toLowerCase(Locale.getDefault());
            }
            icon.setImageResource(ResourceUtils.getResourceId(this, iconName, "drawable"));
        }
        catch (Exception e) {
            icon.setVisibility(View.GONE);
        }

        title.setText(config.getTitle());
        message.setText(config.getMessage());

        if (config.hasReadMore()) {
            primaryAction.setVisibility(View.VISIBLE);
            primaryAction.setText(config.getUrlTitle());
        } else {
            primaryAction.setVisibility(View.GONE);
        }

        // A blocking config removes only the continue button; back handling is not changed in this
        // class.
        if (config.isBlocking()) {
            secondaryAction.setVisibility(View.GONE);
        } else {
            secondaryAction.setVisibility(View.VISIBLE);
            secondaryAction.setText(config.getContinueTitle());
        }
    }

    @OnClick
    void onPrimaryAction() {
        MaintenanceConfig config = MaintenanceConfig.getInstance();

        // The check runs against the current config, so the URL opens only if read-more is still
        // enabled at click time.
        if (config.hasReadMore()) {
            IntentUtils.openUri(this, config.getUrl());
        }
    }

    @OnClick
    void onSecondaryAction() {
        // Continue behaves like the back key, which by default finishes this activity.
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind clears the bound fields and click listeners; a second call throws
        // IllegalStateException.
        unbinder.unbind();
    }
}
