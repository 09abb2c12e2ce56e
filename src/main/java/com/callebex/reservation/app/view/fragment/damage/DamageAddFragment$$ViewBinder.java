/*
 * Connects DamageAddFragment's annotated fields and click handlers to the views of its layout, and
 * later undoes that. bind looks up each required view by id, casts it into the matching field of
 * the target, and hooks the send and capture buttons to the fragment's handler methods. The
 * returned unbinder keeps both buttons so it can later remove their listeners and null the fields.
 */
package com.callebex.reservation.app.view.fragment.damage;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.callebex.mobile.ada.app.R;

public class DamageAddFragment$$ViewBinder<T extends DamageAddFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    DamageAddUnbinder<T> unbinder = createUnbinder(target);
    // Each lookup passes a description of the field or method, which Butter Knife puts into the
    // exception it throws when the id is missing from the layout or the view has the wrong type.
    target.damagePicture = finder.castView(finder.findRequiredView(source, R.id.iv_damagePicture, "field 'damagePicture'"), R.id.iv_damagePicture, "field 'damagePicture'");
    target.noteEditText = finder.castView(finder.findRequiredView(source, R.id.et_note, "field 'noteEditText'"), R.id.et_note, "field 'noteEditText'");
    target.damagePictureTitle = finder.castView(finder.findRequiredView(source, R.id.tv_damagePictureTitle, "field 'damagePictureTitle'"), R.id.tv_damagePictureTitle, "field 'damagePictureTitle'");
    View view2131689780;
    view2131689780 = finder.findRequiredView(source, R.id.bt_sendDamage, "method 'onUserClickSendDamage'");
    unbinder.sendButton = view2131689780;
    // The debouncing listener ignores repeat taps in quick succession, so a double tap does not
    // start two sends.
    view2131689780.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserClickSendDamage();
      }
    });
    View view2131689777;
    view2131689777 = finder.findRequiredView(source, R.id.bt_captureDamage, "method 'onUserClickOnTakePicture'");
    unbinder.captureButton = view2131689777;
    view2131689777.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserClickOnTakePicture();
      }
    });
    return unbinder;
  }

  /**
   * Protected so a subclass can supply its own unbinder type; bind fills the button fields on
   * whatever this returns.
   */
  protected DamageAddUnbinder<T> createUnbinder(T target) {
    return new DamageAddUnbinder<T>(target);
  }

  protected static class DamageAddUnbinder<T extends DamageAddFragment> implements Unbinder {
    View sendButton;

    View captureButton;

    private T target;

    protected DamageAddUnbinder(T target) {
      this.target = target;
    }

    /**
     * Works once only: the first call sets target to null, so a second call throws.
     */
    @Override public final void unbind() {
      if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(this.target);
      this.target = null;
    }

    protected void clearFields(T target) {
      target.damagePicture = null;
      target.noteEditText = null;
      target.damagePictureTitle = null;

      sendButton.setOnClickListener(null);

      captureButton.setOnClickListener(null);
    }
  }
}
