/*
 * Builds a non-cancelable dialog in code: a message, a 0–100 horizontal progress bar, a progress
 * text and Update and Cancel buttons that only forward clicks to ClickCallback. The buttons do not
 * dismiss the dialog, so the caller decides whether it closes or switches to showing progress
 * through setProgress and setProgressText.
 */
package com.elvilia.apkupdate;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

// 提示新版本，确定后显示下载进度
public class DownloadDialog extends Dialog {

    public interface ClickCallback {
        void onYes();

        void onNo();
    }

    /**
     * These fields are package-visible, and the tests in this package read them to check
     * visibility and progress.
     */
    final Button btnYes;
    final Button btnNo;
    final ProgressBar progressBar;
    final TextView progressText;

    public DownloadDialog(Activity activity, final ClickCallback callback) {
        super(activity);
        // Back and outside taps cannot close the dialog, so the user has to choose a button.
        setCancelable(false);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(activity);
        message.setText("发现新版本，是否更新？");
        layout.addView(message);
        // The horizontal style is needed; a default ProgressBar is an indeterminate spinner that
        // shows no value.
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        layout.addView(progressBar);
        progressText = new TextView(activity);
        layout.addView(progressText);
        btnYes = new Button(activity);
        btnYes.setText("更新");
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onYes();
            }
        });
        layout.addView(btnYes);
        btnNo = new Button(activity);
        btnNo.setText("取消");
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onNo();
            }
        });
        layout.addView(btnNo);
        setContentView(layout);
    }

    /**
     * Touches views, so it must run on the UI thread; for example, 42 shows the bar at 42 and the
     * text "42%".
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        progressText.setText(progress + "%");
    }

    public void setProgressText(String text) {
        progressText.setText(text);
    }
}
