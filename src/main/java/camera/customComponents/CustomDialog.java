/*
 * Asks the user to confirm deleting a photo, using a borderless dialog with yes and no image
 * buttons. Yes sets PhotoShowActivity.discarded and calls the activity's onBackPressed; no only
 * closes the dialog.
 */
package camera.customComponents;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import camera.PhotoShowActivity;

import com.My.Sticker.Camera.Photo.Editor.For.Girls.R;

public class CustomDialog extends Dialog implements android.view.View.OnClickListener {

    public Activity c;
    public Dialog d;
    public ImageView yes;
    public ImageView no;
    public TextView dialogText;

    public CustomDialog(Context context) {
        super(context);
        // c stays null when the context is not an Activity; onCreate and the yes button both read
        // it.
        if (context instanceof Activity)
            this.c = (Activity) context;
    }

    public CustomDialog(Activity a) {
        super(a);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_exit);

        // A transparent window background lets only the layout's own shapes show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        yes = (ImageView) findViewById(R.id.btn_yes);
        no = (ImageView) findViewById(R.id.btn_no);
        dialogText = (TextView) findViewById(R.id.txt_dia);

        yes.setOnClickListener(this);
        no.setOnClickListener(this);

        dialogText.setText(c.getApplicationContext().getString(R.string.deletePhoto));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yes:
                // The static flag is set before onBackPressed, so PhotoShowActivity can see the
                // discard while it closes.
                PhotoShowActivity.discarded = true;
                c.onBackPressed();
                dismiss();
                break;
            case R.id.btn_no:
                dismiss();
                break;
            default:
                break;
        }
        // This runs after every branch, so a click on any view closes the dialog.
        dismiss();
    }
}
