/*
 * A Dialog whose dismiss does nothing unless the dialog is currently showing.
 */
package com.callevex.ads;

import android.app.Dialog;
import android.content.Context;

public class DismissSafeDialog extends Dialog {

	public DismissSafeDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public void dismiss(){
		if(isShowing())super.dismiss();
	}

}
