/*
 * A view that inflates the now-playing panel: a compact bar with cover, two text lines and a
 * play/pause button, and an area with a toolbar and a view pager that starts on page 1. It joins
 * the event bus only while attached to a window, to switch or reset pages and toggle swiping.
 * collapse and expand swap the bar's visibility and the pager's alpha; collapse also posts the
 * events that make the cover fragment build and update its toolbar menu. updateInfo and
 * loadAlbumArt feed the bar and write to views only when values change.
 */
package com.rallabex.foobarcon.nowplaying;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.base.BackHandler;
import com.rallabex.foobarcon.base.PanelFragment;
import com.rallabex.foobarcon.e.SwitchPanelPageEvent;
import com.rallabex.foobarcon.e.PageResetEvent;
import com.rallabex.foobarcon.e.SwipeEnabledEvent;
import com.rallabex.foobarcon.e.ToolbarHolder;
import com.rallabex.foobarcon.e.ValueHolder;
import com.rallabex.foobarcon.view.CustomSlidingUpPanelLayout;
import com.rallabex.foobarcon.view.CustomViewPager;
import com.rallabex.util.Utils;

/**
 * The context must be an AppCompatActivity; initViews casts it and throws ClassCastException
 * otherwise.
 */
public class SlidingPanel extends LinearLayout implements BackHandler {

  private FragmentManager fragmentManager;
  private AppCompatActivity activity;

  private View collapseLayout;
  private View expandLayout;

  /**
   * 控制事件監聽器
   */
  PanelControlListener listener;

  private ImageButton playPauseButton;
  /**
   * One listener instance serves both the status area and the play/pause button.
   */
  private View.OnClickListener clickListener = new PanelClickListener(this);

  /**
   * Cached values let updateInfo skip unchanged views; iconRes starts at 0, which is never a valid
   * resource id, so the first call always sets the icon.
   */
  private int iconRes;
  private String lastTitle, lastArtist;
  private boolean lastSelected;

  Toolbar toolbar;
  private TextView primaryText;
  private TextView secondaryText;

  ImageView albumArt;
  CustomViewPager viewPager;

  public SlidingPanel(Context context) {
    super(context);
    initViews();
  }

  public SlidingPanel(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public SlidingPanel(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initViews();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public SlidingPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initViews();
  }

  /**
   * Shared by every constructor, so the panel is fully built however it is inflated.
   */
  private void initViews() {
    activity = (AppCompatActivity) this.getContext();
    fragmentManager = activity.getSupportFragmentManager();

    View view = LayoutInflater.from(activity).inflate(R.layout.sliding_panel, this, true);
    collapseLayout = view.findViewById(R.id.collapse_layout);
    expandLayout = view.findViewById(R.id.expand_layout);
    toolbar = (Toolbar) view.findViewById(R.id.toolbar_expanded);
    toolbar.setOnMenuItemClickListener(new ToolbarMenuListener(this));
    primaryText = (TextView) view.findViewById(R.id.text1);
    secondaryText = (TextView) view.findViewById(R.id.text2);
    albumArt = (ImageView) view.findViewById(R.id.albumart);

    view.findViewById(R.id.status).setOnClickListener(clickListener);

    viewPager = (CustomViewPager) findViewById(R.id.now_viewpager);
    PanelPagerAdapter adapter = new PanelPagerAdapter(this, fragmentManager);
    viewPager.setAdapter(adapter);
    viewPager.setOnPageChangeListener(adapter);
    // Page 1 is the home page that PageResetEvent and expand return to.
    viewPager.setCurrentItem(1);

    playPauseButton = (ImageButton) view.findViewById(R.id.btnPlayPause);
    playPauseButton.setOnClickListener(clickListener);
    playPauseButton.setOnLongClickListener(new PanelLongClickListener(this));

    // 最初從收合狀態開始
    this.slideTo(0.0f);
  }

  public final void setListener(final PanelControlListener listener) {
    this.listener = listener;
  }

  public final View getPlayPauseButton() {
    return this.playPauseButton;
  }

  /**
   * Sets the pager's alpha to the offset, 0 fully transparent and 1 opaque. Returns false when
   * there is no activity or pager.
   */
  public final boolean slideTo(float slideOffset) {
    if (activity == null) {
      return false;
    }

    if (viewPager != null) {
      com.nineoldandroids.view.ViewHelper.setAlpha(viewPager, slideOffset);
      return true;
    } else {
      return false;
    }
  }

  @Override
  public final boolean handleBackPressed() {
    // The current page's fragment is found by the switcher tag built from the pager id and page
    // index. A missing fragment, or one that is not a BackHandler, yields true.
    final Fragment fragment = fragmentManager.findFragmentByTag(Utils.makeSwitcherTag(viewPager.getId(), viewPager.getCurrentItem()));
    if (fragment instanceof BackHandler) {
      return ((BackHandler) fragment).handleBackPressed();
    } else {
      return true;
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Registered on attach and unregistered on detach, so the onEvent handlers run only while the
    // panel is in a window.
    de.greenrobot.event.EventBus.getDefault().register(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    de.greenrobot.event.EventBus.getDefault().unregister(this);
  }

  public final void collapse() {
    collapseLayout.setVisibility(GONE);
    this.slideTo(1.0f);
    if (toolbar != null) toolbar.getMenu().clear();
    // The menu is cleared first, then ToolbarHolder with id 1 lets the cover fragment inflate its
    // menu, and ValueHolder 1 then sets item states. The state update needs the inflated items, so
    // the order matters.
    de.greenrobot.event.EventBus.getDefault().post(new ToolbarHolder(toolbar, 1));
    de.greenrobot.event.EventBus.getDefault().post(new ValueHolder(1));
  }

  public final void expand() {
    collapseLayout.setVisibility(VISIBLE);
    this.slideTo(0.0f);
    // Calls the page reset handler directly rather than posting it on the bus.
    onEvent(new PageResetEvent(false));
    if (toolbar != null) toolbar.getMenu().clear();
  }

  public void onEvent(SwitchPanelPageEvent event) {
    // Toggles between pages 0 and 1; from any other page it goes to 0.
    viewPager.setCurrentItem(viewPager.getCurrentItem() == 0 ? 1 : 0);
  }

  public void onEvent(final PageResetEvent event) {
    try {
      // Any exception from the pager is swallowed, leaving the page unchanged.
      if (viewPager.getCurrentItem() != 1) {
        viewPager.setCurrentItem(1);
      }
    } catch (Exception e) {
    }
  }

  public void onEvent(final SwipeEnabledEvent event) {
    // One flag enables or disables both pager swiping and dragging of the enclosing sliding panel.
    viewPager.setSwipeEnabled(event.flag);
    final CustomSlidingUpPanelLayout slidingPanel = PanelFragment.findSlidingPanel(this);
    if (slidingPanel != null) {
      slidingPanel.setPanelEnabled(event.flag);
    }
  }

  public final void loadAlbumArt(final String url) {
    // Clears to transparent first, so an old background does not show behind the new cover.
    albumArt.setBackgroundColor(0);
    ImageLoader.getInstance().displayImage(url, albumArt, null, new CoverLoadListener(this));
  }

  public final void updateInfo(boolean hasInfo, String line1Text, String line2Text, boolean selected) {
    // Shows the pause icon when there is info and the play icon otherwise.
    final int resId = hasInfo ? R.drawable.ic_music_pause_status : R.drawable.ic_music_play_status;

    if (iconRes != resId) {
      iconRes = resId;
      playPauseButton.setImageResource(iconRes);
    }

    // The null check makes the first call set the text; a null new text is re-set on every call
    // because lastTitle stays null.
    if (lastTitle == null || !lastTitle.equals(line1Text)) {
      lastTitle = line1Text;
      primaryText.setText(line1Text);
    }

    if (lastArtist == null || !lastArtist.equals(line2Text)) {
      lastArtist = line2Text;
      secondaryText.setText(line2Text);
    }

    if (lastSelected != selected) {
      lastSelected = selected;
      primaryText.setSelected(lastSelected);
      secondaryText.setSelected(lastSelected);
    }
  }
}
