/*
 * Abstract click callback that subclasses implement to receive the clicked View.
 */
package cn.alrinix.ql;

import android.view.View;

public abstract class OnCustomListener {
	public abstract void onClick(View view);
}
