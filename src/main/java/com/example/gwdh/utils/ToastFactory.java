/*
 * Shows msg as a short toast on the given context.
 */
package com.example.gwdh.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastFactory {

	public static void showShortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
