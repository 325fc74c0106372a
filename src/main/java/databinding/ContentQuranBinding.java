/*
 * Holds typed references to the views of the content_quran layout, so callers can reach them
 * without repeated id lookups. A caller gets an instance from inflate, which builds the layout
 * from R.layout.content_quran and passes it to bind, or from bind directly with a view that is
 * already built. bind looks up every required child by id in a fixed order and constructs the
 * holder only once all of them are found. The first missing view aborts the bind with an exception
 * that names its id. The fields are final and set once, so a binding stays tied to the single view
 * tree it was bound to.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.futuremind.recyclerviewfastscroll.FastScroller;

import androidx.viewbinding.ViewBindings;
import islamic.apps.bukhatir.quran.offline.adapter.LineColorPicker;
import islamic.apps.bukhatir.quran.offline.adapter.PlayerView;
import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

/**
 * Instances can only be created through bind, because the constructor is private; both inflate
 * overloads also end in a call to bind.
 */
public final class ContentQuranBinding {
  /**
   * Holds the same object as the public root field, since both receive the view passed to bind.
   * getRoot returns this one.
   */
  private final RelativeLayout rootView;
  
  public final AppCompatImageView arrow;
  
  /**
   * Bound from id end_time. Like start_time, this id uses underscores where the field name uses
   * camel case, so search the layout by the id when renaming either side.
   */
  public final TextView endTime;
  
  /**
   * Bound from id fastscroll. The field name does not match the id, so look for fastscroll in the
   * layout when changing this view.
   */
  public final FastScroller fastScroller;
  
  public final FloatingSearchView floatingSearchView;
  
  public final AppCompatImageView ivCalendar;
  
  public final AppCompatImageView ivPrivacy;
  
  public final AppCompatImageView ivSearch;
  
  public final AppCompatImageView ivShare;
  
  public final AppCompatImageView ivSpeed;
  
  public final AppCompatImageView ivTimer;
  
  public final AppCompatImageView ivZikr;
  
  /**
   * This type and PlayerView come from the app's adapter package. The cast in bind requires the
   * views carrying these ids to be of these classes or their subclasses.
   */
  public final LineColorPicker lineColorPicker;
  
  /**
   * Bound from id main, not from an id named after the field.
   */
  public final CoordinatorLayout mainLayout;
  
  public final FrameLayout mask;
  
  public final FrameLayout nativeBanner;
  
  public final AppCompatImageView next;
  
  /**
   * Its id comes from the Material library's R class, not the app's own R. Every other lookup in
   * bind uses the app's R.
   */
  public final LinearLayout parent;
  
  public final AppCompatImageView play;
  
  public final RelativeLayout player;
  
  public final PlayerView playerCardView;
  
  public final AppCompatImageView prev;
  
  public final ProgressBar progressBar;
  
  public final LinearLayout reciterLayout;
  
  public final RecyclerView reciterListView;
  
  public final AppCompatImageView repeat;
  
  /**
   * Bound from id root_, which is a child inside the outer view. It is separate from root, which
   * is the view given to bind itself.
   */
  public final RelativeLayout rootLayout;
  
  /**
   * Not looked up by id. bind casts its argument to RelativeLayout and stores it here, so this is
   * the same reference as rootView.
   */
  public final RelativeLayout root;
  
  public final LinearLayout rvContainer;
  
  /**
   * Bound from id seekbar, which is all lowercase, unlike the field name.
   */
  public final SeekBar seekBar;
  
  public final AppCompatImageView shuffle;
  
  public final AppCompatImageView speedIv;
  
  public final TextView speedTv;
  
  public final LinearLayout speedTvLayout;
  
  public final TextView startTime;
  
  public final FrameLayout stepForwardLayout;
  
  public final TextView stepForwardTv;
  
  public final FrameLayout stepRewindLayout;
  
  public final TextView stepRewindTv;
  
  /**
   * Bound from id sura_plaing_name, spelled exactly as it stands; the layout must use that
   * spelling for the lookup to succeed.
   */
  public final TextView suraPlayingName;
  
  public final AppCompatImageView timerIv;
  
  public final LinearLayout timerSpeedLayout;
  
  /**
   * Declared as a plain View, so bind applies no cast here and any view class carrying that id is
   * accepted.
   */
  public final View timerSpeedPartitionView;
  
  public final TextView timerTv;
  
  public final LinearLayout timerTvLayout;
  
  public final TextView tvNoResult;
  
  /**
   * Assigns each argument to the field of the same name without any checks, because bind has
   * already rejected nulls. Many parameters share a type, such as the AppCompatImageView ones. An
   * argument placed in the wrong position at the call site therefore still compiles but silently
   * binds the wrong view to a field.
   */
  private ContentQuranBinding(RelativeLayout rootView, AppCompatImageView arrow, TextView endTime, FastScroller fastScroller, FloatingSearchView floatingSearchView, AppCompatImageView ivCalendar, AppCompatImageView ivPrivacy, AppCompatImageView ivSearch, AppCompatImageView ivShare, AppCompatImageView ivSpeed, AppCompatImageView ivTimer, AppCompatImageView ivZikr, LineColorPicker lineColorPicker, CoordinatorLayout mainLayout, FrameLayout mask, FrameLayout nativeBanner, AppCompatImageView next, LinearLayout parent, AppCompatImageView play, RelativeLayout player, PlayerView playerCardView, AppCompatImageView prev, ProgressBar progressBar, LinearLayout reciterLayout, RecyclerView reciterListView, AppCompatImageView repeat, RelativeLayout rootLayout, RelativeLayout root, LinearLayout rvContainer, SeekBar seekBar, AppCompatImageView shuffle, AppCompatImageView speedIv, TextView speedTv, LinearLayout speedTvLayout, TextView startTime, FrameLayout stepForwardLayout, TextView stepForwardTv, FrameLayout stepRewindLayout, TextView stepRewindTv, TextView suraPlayingName, AppCompatImageView timerIv, LinearLayout timerSpeedLayout, View timerSpeedPartitionView, TextView timerTv, LinearLayout timerTvLayout, TextView tvNoResult) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.endTime = endTime;
    this.fastScroller = fastScroller;
    this.floatingSearchView = floatingSearchView;
    this.ivCalendar = ivCalendar;
    this.ivPrivacy = ivPrivacy;
    this.ivSearch = ivSearch;
    this.ivShare = ivShare;
    this.ivSpeed = ivSpeed;
    this.ivTimer = ivTimer;
    this.ivZikr = ivZikr;
    this.lineColorPicker = lineColorPicker;
    this.mainLayout = mainLayout;
    this.mask = mask;
    this.nativeBanner = nativeBanner;
    this.next = next;
    this.parent = parent;
    this.play = play;
    this.player = player;
    this.playerCardView = playerCardView;
    this.prev = prev;
    this.progressBar = progressBar;
    this.reciterLayout = reciterLayout;
    this.reciterListView = reciterListView;
    this.repeat = repeat;
    this.rootLayout = rootLayout;
    this.root = root;
    this.rvContainer = rvContainer;
    this.seekBar = seekBar;
    this.shuffle = shuffle;
    this.speedIv = speedIv;
    this.speedTv = speedTv;
    this.speedTvLayout = speedTvLayout;
    this.startTime = startTime;
    this.stepForwardLayout = stepForwardLayout;
    this.stepForwardTv = stepForwardTv;
    this.stepRewindLayout = stepRewindLayout;
    this.stepRewindTv = stepRewindTv;
    this.suraPlayingName = suraPlayingName;
    this.timerIv = timerIv;
    this.timerSpeedLayout = timerSpeedLayout;
    this.timerSpeedPartitionView = timerSpeedPartitionView;
    this.timerTv = timerTv;
    this.timerTvLayout = timerTvLayout;
    this.tvNoResult = tvNoResult;
  }
  
  /**
   * Finds each required child of view and wraps them all in a new binding. view must be a
   * RelativeLayout whose subtree holds every id listed below. At the first absent id it throws
   * NullPointerException naming that id. If a view with a listed id has an incompatible class, the
   * cast throws ClassCastException instead.
   */
  public static ContentQuranBinding bind(View view) {
    // Tracks the id being looked up so a missing view can be named in the error.
    int id = R.id.arrow;
    // ViewBindings.findChildViewById searches beneath view, so the root itself is never matched
    // against these ids. Casting a null result simply yields null, which leaves the absence for
    // the check on the next line to catch.
    AppCompatImageView arrow = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.arrow);
    // Each lookup sits inside the success branch of the one before. Lookups therefore run strictly
    // in this order and stop at the first miss. Control then falls through every closing brace to
    // the throw at the end, with id still holding the missing view's id.
    if (arrow != null) {
      id = R.id.end_time;
      TextView endTime = (TextView) ViewBindings.findChildViewById(view, R.id.end_time);
      if (endTime != null) {
        id = R.id.fastscroll;
        FastScroller fastScroller = (FastScroller) ViewBindings.findChildViewById(view, R.id.fastscroll);
        if (fastScroller != null) {
          id = R.id.floating_search_view;
          FloatingSearchView floatingSearchView = (FloatingSearchView) ViewBindings.findChildViewById(view, R.id.floating_search_view);
          if (floatingSearchView != null) {
            id = R.id.ivCalendar;
            AppCompatImageView ivCalendar = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.ivCalendar);
            if (ivCalendar != null) {
              id = R.id.ivPrivacy;
              AppCompatImageView ivPrivacy = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.ivPrivacy);
              if (ivPrivacy != null) {
                id = R.id.ivSearch;
                AppCompatImageView ivSearch = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.ivSearch);
                if (ivSearch != null) {
                  id = R.id.ivShare;
                  AppCompatImageView ivShare = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.ivShare);
                  if (ivShare != null) {
                    id = R.id.ivSpeed;
                    AppCompatImageView ivSpeed = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.ivSpeed);
                    if (ivSpeed != null) {
                      id = R.id.ivTimer;
                      AppCompatImageView ivTimer = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.ivTimer);
                      if (ivTimer != null) {
                        id = R.id.ivZikr;
                        AppCompatImageView ivZikr = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.ivZikr);
                        if (ivZikr != null) {
                          id = R.id.lineColorPicker;
                          LineColorPicker lineColorPicker = (LineColorPicker) ViewBindings.findChildViewById(view, R.id.lineColorPicker);
                          if (lineColorPicker != null) {
                            id = R.id.main;
                            CoordinatorLayout mainLayout = (CoordinatorLayout) ViewBindings.findChildViewById(view, R.id.main);
                            if (mainLayout != null) {
                              id = R.id.mask;
                              FrameLayout mask = (FrameLayout) ViewBindings.findChildViewById(view, R.id.mask);
                              if (mask != null) {
                                id = R.id.nativeBanner;
                                FrameLayout nativeBanner = (FrameLayout) ViewBindings.findChildViewById(view, R.id.nativeBanner);
                                if (nativeBanner != null) {
                                  id = R.id.next;
                                  AppCompatImageView next = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.next);
                                  if (next != null) {
                                    // The id variable and the lookup both use the Material
                                    // library's id, so a miss here reports that library's resource
                                    // name in the message.
                                    id = com.google.android.material.R.id.parent;
                                    LinearLayout parent = (LinearLayout) ViewBindings.findChildViewById(view, com.google.android.material.R.id.parent);
                                    if (parent != null) {
                                      id = R.id.play;
                                      AppCompatImageView play = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.play);
                                      if (play != null) {
                                        id = R.id.player;
                                        RelativeLayout player = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.player);
                                        if (player != null) {
                                          id = R.id.playerCardView;
                                          PlayerView playerCardView = (PlayerView) ViewBindings.findChildViewById(view, R.id.playerCardView);
                                          if (playerCardView != null) {
                                            id = R.id.prev;
                                            AppCompatImageView prev = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.prev);
                                            if (prev != null) {
                                              id = R.id.progressBar;
                                              ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progressBar);
                                              if (progressBar != null) {
                                                id = R.id.reciterLayout;
                                                LinearLayout reciterLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.reciterLayout);
                                                if (reciterLayout != null) {
                                                  id = R.id.reciterListView;
                                                  RecyclerView reciterListView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.reciterListView);
                                                  if (reciterListView != null) {
                                                    id = R.id.repeat;
                                                    AppCompatImageView repeat = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.repeat);
                                                    if (repeat != null) {
                                                      // root_ is looked up like any other child. Only
                                                      // after it is found is the outer view taken as root,
                                                      // before the lookups continue.
                                                      id = R.id.root_;
                                                      RelativeLayout rootLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.root_);
                                                      if (rootLayout != null) {
                                                        // This casts the argument itself and is not a
                                                        // lookup, so id is not updated. It is reached only
                                                        // after the first 26 lookups succeed. A
                                                        // non-RelativeLayout argument that holds all those
                                                        // children throws ClassCastException here, while one
                                                        // that lacks a child reports the missing id first.
                                                        RelativeLayout root = (RelativeLayout) view;
                                                        id = R.id.rvContainer;
                                                        LinearLayout rvContainer = (LinearLayout) ViewBindings.findChildViewById(view, R.id.rvContainer);
                                                        if (rvContainer != null) {
                                                          id = R.id.seekbar;
                                                          SeekBar seekBar = (SeekBar) ViewBindings.findChildViewById(view, R.id.seekbar);
                                                          if (seekBar != null) {
                                                            id = R.id.shuffle;
                                                            AppCompatImageView shuffle = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.shuffle);
                                                            if (shuffle != null) {
                                                              id = R.id.speedIv;
                                                              AppCompatImageView speedIv = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.speedIv);
                                                              if (speedIv != null) {
                                                                id = R.id.speedTv;
                                                                TextView speedTv = (TextView) ViewBindings.findChildViewById(view, R.id.speedTv);
                                                                if (speedTv != null) {
                                                                  id = R.id.speedTvLayout;
                                                                  LinearLayout speedTvLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.speedTvLayout);
                                                                  if (speedTvLayout != null) {
                                                                    id = R.id.start_time;
                                                                    TextView startTime = (TextView) ViewBindings.findChildViewById(view, R.id.start_time);
                                                                    if (startTime != null) {
                                                                      id = R.id.stepForwardLayout;
                                                                      FrameLayout stepForwardLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.stepForwardLayout);
                                                                      if (stepForwardLayout != null) {
                                                                        id = R.id.stepForwardTv;
                                                                        TextView stepForwardTv = (TextView) ViewBindings.findChildViewById(view, R.id.stepForwardTv);
                                                                        if (stepForwardTv != null) {
                                                                          id = R.id.stepRewindLayout;
                                                                          FrameLayout stepRewindLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.stepRewindLayout);
                                                                          if (stepRewindLayout != null) {
                                                                            id = R.id.stepRewindTv;
                                                                            TextView stepRewindTv = (TextView) ViewBindings.findChildViewById(view, R.id.stepRewindTv);
                                                                            if (stepRewindTv != null) {
                                                                              // The constant name keeps the layout's spelling,
                                                                              // which differs from the field name suraPlayingName.
                                                                              id = R.id.sura_plaing_name;
                                                                              TextView suraPlayingName = (TextView) ViewBindings.findChildViewById(view, R.id.sura_plaing_name);
                                                                              if (suraPlayingName != null) {
                                                                                id = R.id.timerIv;
                                                                                AppCompatImageView timerIv = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.timerIv);
                                                                                if (timerIv != null) {
                                                                                  id = R.id.timerSpeedLayout;
                                                                                  LinearLayout timerSpeedLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.timerSpeedLayout);
                                                                                  if (timerSpeedLayout != null) {
                                                                                    id = R.id.timerSpeedPartitionView;
                                                                                    // Even with no cast, a null result still aborts the
                                                                                    // bind like every other lookup.
                                                                                    View timerSpeedPartitionView = ViewBindings.findChildViewById(view, R.id.timerSpeedPartitionView);
                                                                                    if (timerSpeedPartitionView != null) {
                                                                                      id = R.id.timerTv;
                                                                                      TextView timerTv = (TextView) ViewBindings.findChildViewById(view, R.id.timerTv);
                                                                                      if (timerTv != null) {
                                                                                        id = R.id.timerTvLayout;
                                                                                        LinearLayout timerTvLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.timerTvLayout);
                                                                                        if (timerTvLayout != null) {
                                                                                          id = R.id.tvNoResult;
                                                                                          // Last lookup. If it fails, id already holds
                                                                                          // tvNoResult for the error message.
                                                                                          TextView tvNoResult = (TextView) ViewBindings.findChildViewById(view, R.id.tvNoResult);
                                                                                          if (tvNoResult != null) {
                                                                                            // Reached only when every lookup returned non-null.
                                                                                            // The arguments are positional and must follow the
                                                                                            // constructor's parameter order. The outer view is
                                                                                            // passed twice, as the first argument for rootView
                                                                                            // and again as root.
                                                                                            return new ContentQuranBinding(root, arrow, endTime, fastScroller, floatingSearchView, ivCalendar, ivPrivacy, ivSearch, ivShare, ivSpeed, ivTimer, ivZikr, lineColorPicker, mainLayout, mask, nativeBanner, next, parent, play, player, playerCardView, prev, progressBar, reciterLayout, reciterListView, repeat, rootLayout, root, rvContainer, seekBar, shuffle, speedIv, speedTv, speedTvLayout, startTime, stepForwardLayout, stepForwardTv, stepRewindLayout, stepRewindTv, suraPlayingName, timerIv, timerSpeedLayout, timerSpeedPartitionView, timerTv, timerTvLayout, tvNoResult);
                                                                                          }
                                                                                        }
                                                                                      }
                                                                                    }
                                                                                  }
                                                                                }
                                                                              }
                                                                            }
                                                                          }
                                                                        }
                                                                      }
                                                                    }
                                                                  }
                                                                }
                                                              }
                                                            }
                                                          }
                                                        }
                                                      }
                                                    }
                                                  }
                                                }
                                              }
                                            }
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Turns the numeric id into its full name in package:type/entry form. For example, if arrow is
    // found but end_time is not, id is R.id.end_time and the message ends with the resource
    // package followed by :id/end_time.
    String resourceName = view.getResources().getResourceName(id);
    // This is an unchecked exception, so callers of bind and inflate need no throws clause. A
    // layout that lacks a required view fails at bind time, not at the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
  
  /**
   * Inflates with no parent, so the root element's layout_ attributes are not turned into layout
   * parameters, because LayoutInflater applies them only when a parent is given. The caller is
   * expected to add the returned root to a hierarchy itself.
   */
  public static ContentQuranBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }
  
  /**
   * parent may be null only when attachToParent is false. With true and a null parent, the addView
   * call throws NullPointerException.
   */
  public static ContentQuranBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, because with true LayoutInflater would return parent
    // instead of the inflated layout, and bind needs the layout's own root. parent is still passed
    // so that the root element's layout_ attributes become layout parameters suited to that
    // parent.
    View view = inflater.inflate(R.layout.content_quran, parent, false);
    // Attaching by hand after inflation places the view in parent just as attaching during
    // inflation would. It also keeps the inflated layout root as the view handed to bind.
    if (attachToParent)
      parent.addView(view); 
    // bind receives the inflated layout, not parent, so every lookup starts at the layout's own
    // root.
    return bind(view);
  }
  
  /**
   * Returns the view that bind received. When the binding comes from inflate, this is the outer
   * RelativeLayout of content_quran.
   */
  public RelativeLayout getRoot() {
    return this.rootView;
  }
}
