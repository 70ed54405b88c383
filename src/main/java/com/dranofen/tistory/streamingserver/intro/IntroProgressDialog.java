/*
 * A borderless progress dialog for the intro screen: no title bar, a transparent window background
 * with no dimming behind it, the intro_dialog layout, and cancelation by the user turned off.
 */
package com.dranofen.tistory.streamingserver.intro;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import com.dranofen.tistory.streamingserver.R;

public class IntroProgressDialog extends Dialog {


    public IntroProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.intro_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        setCancelable(false);

    }
}
