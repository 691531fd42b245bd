/*
 * Records that the upgrade warning was acknowledged, so showUpgradeDialog later shows only a
 * toast. Then it tries to open a web page and ignores any failure.
 */
package com.rallabex.FooHttpControl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class UpgradeClickListener implements DialogInterface.OnClickListener {
	final Context ctx;

	UpgradeClickListener(Context context) {
		this.ctx = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int what) {
		UtilFooControl.upgradeWarned = true;

		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://app-site.example/"));
			this.ctx.startActivity(intent);
		} catch (Exception ignored) {
		}
	}
}
