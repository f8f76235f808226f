/*
 * Closes the dialog whose button was pressed, whichever button it is.
 */
package com.example.ffmpeg_test;

import android.content.DialogInterface;

public class DismissListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
    }
}
