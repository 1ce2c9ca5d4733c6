/*
 * Shows a dialog with a message and OK and Close buttons; each button dismisses the dialog and
 * then calls onYes or onNo. The three-argument constructor swaps the message for an ImageView and
 * fetches the image on a new thread, then posts the bitmap to the UI thread.
 */
package com.elvilia.apkupdate;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

// 告知游戏已更新；带图片地址时显示公告图片
public class UpdateDialog extends Dialog {

    public interface ClickCallback {
        void onYes();

        void onNo();
    }

    /**
     * Child order is fixed: 0 is the message or image, 1 is OK, 2 is Close. The tests click
     * children 1 and 2.
     */
    final LinearLayout layout;
    /**
     * Null unless the image constructor was used.
     */
    ImageView image;

    public UpdateDialog(Activity activity, ClickCallback callback) {
        super(activity);
        layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(activity);
        message.setText("游戏已更新到最新版本");
        layout.addView(message);
        // The order of these two calls sets the button indices at 1 and 2.
        addButton(activity, "确定", callback, true);
        addButton(activity, "关闭", callback, false);
        setContentView(layout);
    }

    public UpdateDialog(final Activity activity, ClickCallback callback, final String imageUrl) {
        this(activity, callback);
        // The message is removed before the image goes in at index 0, so the buttons keep indices
        // 1 and 2.
        layout.removeViewAt(0);
        image = new ImageView(activity);
        layout.addView(image, 0);
        // Network access is not allowed on the main thread, so the image is fetched here.
        new Thread() {
            public void run() {
                try {
                    InputStream in = new URL(imageUrl).openStream();
                    // decodeStream returns null for data it cannot decode, which leaves the image
                    // empty.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            image.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    // On failure, the dialog stays up with an empty image.
                    Log.e("UpdateDialog", "notice image: " + e);
                }
            }
        }.start();
    }

    private void addButton(Activity activity, String text, final ClickCallback callback, final boolean yes) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so the callback can show another
                // dialog or load a page.
                dismiss();
                if (yes) {
                    callback.onYes();
                } else {
                    callback.onNo();
                }
            }
        });
        layout.addView(button);
    }
}
