package com.velnelia.plugin.cloudalbum.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnelia.plugin.R;

import cooperation.qzone.report.lp.LpReportInfo_pf00064;

/**
 * Bottom-anchored dialog with three buttons; every click reports and then dismisses.
 */
public class WyQzoneGuideDialog extends Dialog implements View.OnClickListener {
    private ImageView closeButton;
    private TextView chooseButton;
    private TextView backupButton;
    private CloudAlbumFragment owner;

    public WyQzoneGuideDialog(CloudAlbumFragment fragment) {
        super(fragment.getHostActivity(), 1);
        // The feature must be requested before content is set, which bindViews does later in
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.owner = fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyWindowStyle();
        bindViews();
    }

    public void applyWindowStyle() {
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.qzone_guide_dialog_bg);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        // With x and y at 0 the dialog sits flush at the bottom.
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        // Back and outside touches do not close it, so only the three buttons do.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void bindViews() {
        setContentView(R.layout.velnelia_qzone_guide_dialog);
        this.chooseButton = (TextView) findViewById(R.id.qzone_guide_choose);
        this.backupButton = (TextView) findViewById(R.id.qzone_guide_backup);
        this.closeButton = (ImageView) findViewById(R.id.qzone_guide_close);
        this.chooseButton.setOnClickListener(this);
        this.backupButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each button reports code 2, 3 or 4; only the first two also call the owner. Unknown ids
        // still dismiss.
        int id = view.getId();
        if (id != R.id.qzone_guide_backup) {
            if (id != R.id.qzone_guide_choose) {
                if (id == R.id.qzone_guide_close) {
                    LpReportInfo_pf00064.allReport(567, 4, 4);
                }
            } else {
                LpReportInfo_pf00064.allReport(567, 4, 3);
                this.owner.choosePhotosToUpload();
            }
        } else {
            LpReportInfo_pf00064.allReport(567, 4, 2);
            this.owner.requestBackup();
        }
        // Dismisses after the owner call, for every click.
        dismiss();
    }
}
