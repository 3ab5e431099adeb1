/*
 * Wires the txtSelectStore field of a StoreSelectionActivity to the TextView with that id, failing
 * if no such view exists, and nulls it again in unbind. The one-argument constructor searches the
 * window's decor view.
 */
package com.belrator.lcwenterprisemarket.android.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrator.lcwenterprisemarket.android.R;

public class StoreSelectionActivity_ViewBinding implements Unbinder {
  private StoreSelectionActivity target;

  @UiThread
  public StoreSelectionActivity_ViewBinding(StoreSelectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StoreSelectionActivity_ViewBinding(StoreSelectionActivity target, View source) {
    this.target = target;

    target.txtSelectStore = Utils.findRequiredViewAsType(source, R.id.txtSelectStore, "field 'txtSelectStore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreSelectionActivity target = this.target;
    // A second unbind fails here, because the first has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtSelectStore = null;
  }
}
