/*
 * Builds a bare ProgressDialog for the given context; callers set its message and call show()
 * themselves, since it is neither configured nor shown here.
 */
package com.lanbemex.dev.util;

import android.app.ProgressDialog;
import android.content.Context;

/*****************************************************/
public class AlertDialogHelper
/*****************************************************/
{
	/**********************************************************************/
	public static ProgressDialog loadingProgressDialog(Context context)
	/**********************************************************************/
	{
		return new ProgressDialog(context);
	}
}
