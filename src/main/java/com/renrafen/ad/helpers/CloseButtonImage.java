/*
 * Loads the SDK's close-button drawable from the context's resources, with no theme applied.
 */
package com.renrafen.ad.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.renrafen.ad.R;

public class CloseButtonImage {

    public static Drawable getCloseButton(Context context) {
        return context.getResources().getDrawable(R.drawable.renrafen_close_button, null);
    }
}
