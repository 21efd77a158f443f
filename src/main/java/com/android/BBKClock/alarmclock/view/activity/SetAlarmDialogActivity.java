/*
 * Hosts a dialog-style alarm editor whose window bounds follow the tapped item or the add button.
 * layoutFenlaDex copies the anchor rect and adjusts its horizontal edge for RTL and for add versus
 * edit. It sets the rect's bottom from the display mode, using the anchor's vertical band from
 * calculateAnchorPosition in mode 8, then publishes the rect through a BoundsHolder. The anchor,
 * click position and add flag come from the intent or from saved state, and layout is redone on
 * every configuration change. Fragments are swapped through a FragmentSwitcher whose state is
 * saved and restored with the activity.
 */
package com.android.BBKClock.alarmclock.view.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.BBKClock.alarmclock.view.fragment.SetAlarmFragment;
import com.google.android.material.R;
import com.torviria.widget.fenladex.VFenlaDexActivity;

import app.fenladex.BoundsHolder;
import app.fenladex.FenlaDexParams;

import app.util2.LockScreenUtils;
import app.util2.LogUtils;
import app.util2.DisplayModeUtils;
import app.util2.StatusBarUtils;

import fragment.FragmentSwitcher;

import view.callback.CompletionListener;

/**
 * Modal menu whose bounds are derived from the tapped anchor rect and published through
 * FenlaDexParams.
 */
public class SetAlarmDialogActivity extends VFenlaDexActivity {

  private static final String TAG = "SetAlarmDialogActivity";
  private FragmentSwitcher fragmentNavigator;
  /**
   * currentOrientation holds the display mode read in onCreate and is not updated afterwards.
   */
  private int clickPosition, currentOrientation;
  private boolean isRtl, isAddAlarm;
  private Rect anchorRect;
  private Handler mainHandler;
  private boolean labelPageShowing;

  private void layoutFenlaDex(Rect rect, boolean isAddAlarm, int currentOrientation, int clickPosition) {
    int windowWidth = getResources().getDisplayMetrics().widthPixels;
    int windowHeight = getResources().getDisplayMetrics().heightPixels;
    Rect tempRect;
    // A missing anchor becomes an empty rect whose bottom is a fixed dimension, so the menu still
    // gets bounds.
    if (rect == null) {
      LogUtils.logDebug(TAG, "dealFenlaDexParams rect = null");
      tempRect = new Rect();
      tempRect.bottom = getResources().getDimensionPixelSize(2131165567);
    } else {
      // Copied so the adjustments below never change the anchorRect field that is saved and
      // reused.
      tempRect = new Rect(rect);
    }
    LogUtils.logDebug(TAG, "dealFenlaDexParams originalRect = " + tempRect);
    int position = -1;
    // The vertical band only matters for edits; an add keeps -1.
    if (!isAddAlarm) {
      position = calculateAnchorPosition(tempRect);
    }
    if (isAddAlarm) {
      int margin = getResources().getDimensionPixelSize(2131165565);
      if (isRtl) {
        tempRect.left = margin;
      } else {
        tempRect.right = windowWidth - margin;
      }
    } else {
      // Even click positions take the first branch in both directions, and odd ones take the
      // second.
      boolean isFoldProduct = (clickPosition % 2 == 0);
      if (isRtl) {
        if (isFoldProduct) {
          tempRect.left -= getResources().getDimensionPixelSize(2131165562);
        } else {
          tempRect.left += getResources().getDimensionPixelSize(2131165562);
        }
      } else {
        if (isFoldProduct) {
          tempRect.right = getResources().getDimensionPixelSize(2131165566) + getResources().getDimensionPixelSize(2131165554);
        } else {
          tempRect.right = windowWidth - getResources().getDimensionPixelSize(2131165564);
        }
      }
      // Sets the bottom edge per display mode; modes not listed keep the anchor's own bottom.
      switch (currentOrientation) {
        case 3:
        case 4:
        case 7:
          tempRect.bottom = (windowHeight - getResources().getDimensionPixelSize(2131165552)) / 2;
          break;
        case 5:
          tempRect.bottom = (windowHeight - getResources().getDimensionPixelSize(2131165555)) / 2;
          break;
        case 6:
          tempRect.bottom = (windowHeight - getResources().getDimensionPixelSize(2131165556)) / 2;
          break;
        case 8:
          int menuHeight = getResources().getDimensionPixelSize(2131165552);
          // In mode 8 the band decides: the top band uses a fixed offset, the middle centres the
          // menu height, and the bottom places the menu a margin above the window's bottom.
          if (position == -1) {
            tempRect.bottom = getResources().getDimensionPixelSize(2131165567);
          } else if (position == 0) {
            tempRect.bottom = (windowHeight - menuHeight) / 2;
          } else {
            tempRect.bottom = windowHeight - getResources().getDimensionPixelSize(2131165563) - menuHeight;
          }
          break;
          default: break;
      }
    }
    BoundsHolder holder = new BoundsHolder();
    holder.setBounds(tempRect);
    // Each call publishes a new holder through the shared FenlaDexParams instance.
    FenlaDexParams.getInstance().getParams().setValue(holder);
  }

  private int calculateAnchorPosition(Rect anchorRect) {
    float screenHeight = getResources().getDisplayMetrics().heightPixels;
    // Splits the screen height into thirds; for example, 2400 px gives boundaries at 800 and 1600.
    float oneThirdHeight = screenHeight / 3.0f;
    float twoThirdsHeight = 2.0f * oneThirdHeight;

    float topDiffOneThird = oneThirdHeight - anchorRect.top;
    float bottomDiffOneThird = anchorRect.bottom - oneThirdHeight;
    float topDiffTwoThirds = twoThirdsHeight - anchorRect.top;
    float bottomDiffTwoThirds = anchorRect.bottom - twoThirdsHeight;

    int position;
    // A rect lying fully inside one third gets that band directly; a rect straddling a boundary
    // goes to the side that holds more of it.
    if (anchorRect.bottom < oneThirdHeight) {
      position = -1; // 顶部
    } else if (anchorRect.top >= oneThirdHeight && anchorRect.bottom < twoThirdsHeight) {
      position = 0; // 中间
    } else if (anchorRect.top >= twoThirdsHeight) {
      position = 1; // 底部
    } else if (anchorRect.top < oneThirdHeight) {
      // Ties go to the lower band: top 700 and bottom 900 against the 800 boundary give 100 versus
      // 100, so the result is position 0.
      if (topDiffOneThird > bottomDiffOneThird) {
        position = -1; // 顶部
      } else {
        position = 0; // 中间
      }
    } else {
      if (topDiffTwoThirds > bottomDiffTwoThirds) {
        position = 0; // 中间
      } else {
        position = 1; // 底部
      }
    }
    return position;
  }

  /**
   * LabelFragment reports here whether the label page is on screen.
   */
  public void setLabelPageShowing(boolean showing) {
    labelPageShowing = showing;
  }

  public boolean popBackStackIfPossible() {
    return fragmentNavigator.popFragment();
  }

  public void showFragment(Fragment fragment, String tag, boolean allowAnim, boolean popBackStack) {
    if (popBackStack) {
      // Delayed by 60 ms on the main looper, and the navigator call then gets true as its last
      // argument.
      mainHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          fragmentNavigator.showFragmentWithAnim(R.id.container, fragment, tag, allowAnim, true);
        }
      }, 60);
    } else {
      fragmentNavigator.showFragmentWithAnim(R.id.container, fragment, tag, allowAnim, false);
    }
  }

  @Override
  public void onBackPressed() {
    Fragment fragment = fragmentNavigator.getCurrentFragment();
    // onComplete runs while the fragment is still current, then the navigator pops; the activity
    // itself is not finished here.
    if (fragment instanceof CompletionListener) {
      ((CompletionListener) fragment).onComplete();
    }
    popBackStackIfPossible();
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    int currentMode = DisplayModeUtils.getDisplayMode(this);
    if (currentOrientation != currentMode) {
      // Only a change from mode 9 to mode 8 on an edit reshapes the anchor. The rect keeps its
      // height and its bottom moves to (clickPosition/2+1) heights below its top, capped at the
      // window's bottom. For example, top 100, bottom 300 and clickPosition 3 give height 200,
      // bottom 100+2*200=500 and top 300.
      if (currentOrientation == 9 && currentMode == 8) {
        if (anchorRect != null && !isAddAlarm) {
          int halfWindowHeight = anchorRect.bottom - anchorRect.top;
          anchorRect.bottom = anchorRect.top + (clickPosition / 2 + 1) * halfWindowHeight;
          int windowHeight = getResources().getDisplayMetrics().heightPixels;
          if (anchorRect.bottom > windowHeight) {
            anchorRect.bottom = windowHeight;
          }
          anchorRect.top = anchorRect.bottom - halfWindowHeight;
        }
      }
    }
    // Layout is redone on every configuration change with the new mode, even when the mode is
    // unchanged.
    layoutFenlaDex(anchorRect, isAddAlarm, currentMode, clickPosition);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LogUtils.logDebug(TAG, "onCreate");
    setContentView(2131492906);
    // Allows the window to extend outside the screen area.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    StatusBarUtils.setNavigationBarIconColor(this, true);
    isRtl = LockScreenUtils.isRtl();
    currentOrientation = DisplayModeUtils.getDisplayMode(this);
    mainHandler = new Handler(Looper.getMainLooper());
    fragmentNavigator = new FragmentSwitcher(getSupportFragmentManager());
    // Restored first, so the saved-state path below can return without showing a fragment.
    fragmentNavigator.restoreState(savedInstanceState);
    Intent flatIntent = getIntent();
    // A recreated activity reads its layout inputs from the saved bundle and relies on the
    // restored navigator instead of showing a fragment.
    if (savedInstanceState != null) {
      try {
        clickPosition = savedInstanceState.getInt("clickPosition", 0);
        isAddAlarm = savedInstanceState.getBoolean("fromAddButton", false);
        anchorRect = savedInstanceState.getParcelable("vmodal_menu_anchor_view");
        LogUtils.logDebug(TAG, "mIsAddAlarm = " + isAddAlarm + " , mClickPosition =" + clickPosition + ",mRect = " + anchorRect);
        layoutFenlaDex(anchorRect, isAddAlarm, currentOrientation, clickPosition);
      } catch (Exception exception) {
        LogUtils.logErrorTagged(TAG, " savedInstanceState get error = " + exception);
      }
      return;
    }
    if (flatIntent != null) {
      try {
        // A null extraBundle throws at getString; the catch only logs, so no fragment is shown and
        // no bounds are published.
        Bundle extras = flatIntent.getBundleExtra("extraBundle");
        String tag = extras.getString("tag");
        Fragment f = SetAlarmFragment.TAG.equals(tag) ? SetAlarmFragment.newInstance(extras) : null;
        clickPosition = flatIntent.getIntExtra("clickPosition", 0);
        // The add flag comes from extraBundle, while the click position and anchor come from the
        // intent itself.
        isAddAlarm = extras.getBoolean("fromAddButton", false);
        anchorRect = flatIntent.getParcelableExtra("vmodal_menu_anchor_view");
        LogUtils.logDebug(TAG, "mIsAddAlarm = " + isAddAlarm + " , mClickPosition =" + clickPosition + ",mRect = " + anchorRect);
        layoutFenlaDex(anchorRect, isAddAlarm, currentOrientation, clickPosition);
        showFragment(f, tag, true, false);
      } catch (Exception e) {
        LogUtils.logErrorTagged(TAG, "onCreate error: " + e);
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    fragmentNavigator.saveState(outState);
    // These keys match what onCreate reads back from savedInstanceState.
    outState.putInt("clickPosition", clickPosition);
    outState.putBoolean("fromAddButton", isAddAlarm);
    outState.putParcelable("vmodal_menu_anchor_view", anchorRect);
  }
}
