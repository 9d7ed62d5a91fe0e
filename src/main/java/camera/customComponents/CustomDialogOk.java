/*
 * Shows a borderless dialog whose text is the message given at construction and whose OK image
 * closes it. The views are looked up and filled in onCreate, so ok and dialogText stay null until
 * the dialog is first shown.
 */
package camera.customComponents;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.My.Sticker.Camera.Photo.Editor.For.Girls.R;

/**
 * Information dialog with a message and an OK button that closes it.
 */
public class CustomDialogOk extends Dialog implements android.view.View.OnClickListener {

    public ImageView ok;
    public TextView dialogText;
    private final String message;

    public CustomDialogOk(Activity a, String message) {
        super(a);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_ok);

        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ok = (ImageView) findViewById(R.id.btn_ok);
        dialogText = (TextView) findViewById(R.id.txt_dia_ok);

        ok.setOnClickListener(this);
        dialogText.setText(message);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
