/*
 * ButterKnife view binding for AppDetailActivity. The constructor looks up thirteen views by id in
 * a source view and assigns each to the matching activity field; unbind sets the same fields back
 * to null. The one-argument constructor uses the window's decor view as the source, so it must run
 * after the activity's content view is set. Each lookup throws, naming the field, if the id is not
 * found or the view is of another type.
 */
package com.belrator.lcwenterprisemarket.android.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrator.lcwenterprisemarket.android.R;

public class AppDetailActivity_ViewBinding implements Unbinder {
  private AppDetailActivity target;

  /**
   * Searches the whole window, so any view in the activity's layout can be bound.
   */
  @UiThread
  public AppDetailActivity_ViewBinding(AppDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppDetailActivity_ViewBinding(AppDetailActivity target, View source) {
    this.target = target;

    target.txtAppDescLabel = Utils.findRequiredViewAsType(source, R.id.txtAppDescLabel, "field 'txtAppDescLabel'", TextView.class);
    target.txtVersionNotesLabel = Utils.findRequiredViewAsType(source, R.id.txtVersionNotesLabel, "field 'txtVersionNotesLabel'", TextView.class);
    // The id and field keep the spelling txrAppScreenshotsLabel, and the layout and activity must
    // use it exactly.
    target.txrAppScreenshotsLabel = Utils.findRequiredViewAsType(source, R.id.txrAppScreenshotsLabel, "field 'txrAppScreenshotsLabel'", TextView.class);
    target.txtOtherDetailsLabel = Utils.findRequiredViewAsType(source, R.id.txtOtherDetailsLabel, "field 'txtOtherDetailsLabel'", TextView.class);
    target.txtAppStatsLabel = Utils.findRequiredViewAsType(source, R.id.txtAppStatsLabel, "field 'txtAppStatsLabel'", TextView.class);
    target.txtAppAverageRating = Utils.findRequiredViewAsType(source, R.id.txtAppAverageRating, "field 'txtAppAverageRating'", TextView.class);
    target.txtDownloadCount = Utils.findRequiredViewAsType(source, R.id.txtDownloadCount, "field 'txtDownloadCount'", TextView.class);
    target.txtActiveUserCount = Utils.findRequiredViewAsType(source, R.id.txtActiveUserCount, "field 'txtActiveUserCount'", TextView.class);
    target.txtRateAppLabel = Utils.findRequiredViewAsType(source, R.id.txtRateAppLabel, "field 'txtRateAppLabel'", TextView.class);
    target.txtCommentsLabel = Utils.findRequiredViewAsType(source, R.id.txtCommentsLabel, "field 'txtCommentsLabel'", TextView.class);
    target.txtNoComments = Utils.findRequiredViewAsType(source, R.id.txtNoComments, "field 'txtNoComments'", TextView.class);
    // The two buttons are bound as Button, so these ids must point to Button views or the lookup
    // fails.
    target.btnAddComment = Utils.findRequiredViewAsType(source, R.id.btnAddComment, "field 'btnAddComment'", Button.class);
    target.btnAllComments = Utils.findRequiredViewAsType(source, R.id.btnAllComments, "field 'btnAllComments'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second call fail at the check above.
    this.target = null;

    // Dropping these references lets the views be released while the activity object itself may
    // still be held.
    target.txtAppDescLabel = null;
    target.txtVersionNotesLabel = null;
    target.txrAppScreenshotsLabel = null;
    target.txtOtherDetailsLabel = null;
    target.txtAppStatsLabel = null;
    target.txtAppAverageRating = null;
    target.txtDownloadCount = null;
    target.txtActiveUserCount = null;
    target.txtRateAppLabel = null;
    target.txtCommentsLabel = null;
    target.txtNoComments = null;
    target.btnAddComment = null;
    target.btnAllComments = null;
  }
}
