/*
 * Binds the activity's list view from a root view and clears it again on unbind. The one-argument
 * constructor uses the window's decor view as that root. unbind sets the field to null and drops
 * the target, so it can run only once.
 */
package it09.example.com.kartukesehatan;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class HistoryCheckKesehatanActivity_ViewBinding implements Unbinder {
  private HistoryCheckKesehatanActivity target;

  public HistoryCheckKesehatanActivity_ViewBinding(HistoryCheckKesehatanActivity target) {
    // The decor view is the window's root, so any view in the activity's layout can be found from
    // it.
    this(target, target.getWindow().getDecorView());
  }

  public HistoryCheckKesehatanActivity_ViewBinding(HistoryCheckKesehatanActivity target,
      View source) {
    this.target = target;

    // Fails with an exception if the layout has no view with this id, or if that view is not a
    // ListView.
    target.lvHistoryKesehatan = Utils.findRequiredViewAsType(source, R.id.lv_history_check_kesehatan, "field 'lvHistoryKesehatan'", ListView.class);
  }

  @Override
  public void unbind() {
    HistoryCheckKesehatanActivity target = this.target;
    // A second unbind throws, because the target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvHistoryKesehatan = null;
  }
}
