/*
 * Wraps a FlowPodcastStory view as a FlowCard for podcast-story recommendation items. The
 * constructor builds the view and its layout. attach binds the view to one host and subscribes to
 * skin changes. bindData pushes the first module's tracks and title into the view only when the
 * item passes the checks and is not the instance bound last time.
 */
package com.tencent.wecarflow.newui.mainpage.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.bizsdk.bean.FlowRecommendModule;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.newui.mainpage.FlowRecommendItem;
import com.tencent.wecarflow.newui.mainpage.FlowRecommendVM;

public class FlowPodcastStoryCard implements FlowCard {

  private Context context;
  private FlowPodcastStory storyView;
  private FlowRecommendItem currentItem;
  private FlowBaseFragment host;
  /**
   * Starts at -1 so the first call with any other index counts as a change and is forwarded to the
   * view.
   */
  private int accessBeginIndex = -1;

  public FlowPodcastStoryCard(@NonNull Context context) {
    this.context = context;
    storyView = new FlowPodcastStory(context);
    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // The top margin goes through FlowUIUtils.scalePx, while the 60-pixel side padding below is
    // set unscaled.
    params.topMargin = FlowUIUtils.scalePx(90);
    storyView.setPadding(60, 0, 60, 0);
    storyView.setLayoutParams(params);
  }

  /**
   * Only the first module is checked; its track list must be non-null but may be empty.
   */
  private boolean hasPlayableTracks(FlowRecommendItem item, FlowBaseFragment fragment) {
    return fragment != null
        && item != null && item.viewType == FlowRecommendItem.ItemViewType.PODCAST_STORY
        && item.modules != null && !item.modules.isEmpty()
        && item.modules.get(0) != null && item.modules.get(0).tracks != null;
  }

  private void onSkinChanged(Resources resources) {
    if (storyView.hasTracks()) {
      storyView.refreshState(true);
    }
  }

  @Override
  public void attach(FlowBaseFragment host, FlowRecommendVM vm) {
    // A card serves one host only; a second attach throws, even when it passes the same host.
    if (this.host != null) {
      throw new RuntimeException("the host already exist！");
    }
    this.host = host;
    storyView.bindHost(host, vm);

    // The subscription is tied to the host's view lifecycle owner rather than to the fragment
    // itself.
    vm.mSkinChanged.observe(host.getViewLifecycleOwner(), resources -> onSkinChanged(resources));
  }

  @Override
  public View getView() {
    return storyView;
  }

  @Override
  public void bindData(FlowRecommendItem item, FlowBaseFragment fragment) {
    if (!hasPlayableTracks(item, fragment)) {
      return;
    }
    // Compares by reference: binding the same item instance again leaves the view untouched, while
    // an equal but new instance is set again.
    if (currentItem != item) {
      currentItem = item;
      FlowRecommendModule module = item.modules.get(0);
      storyView.setData(module.tracks, module.moduleInfo.title, fragment);
    }
  }

  @Override
  public int getCardCount() {
    return FlowCardDefaults.defaultCardCount(this);
  }

  @Override
  public void setAccessBeginIndex(int index) {
    // Forwards only real changes, so repeated calls with the same index do not touch the view.
    if (this.accessBeginIndex != index) {
      this.accessBeginIndex = index;
      storyView.setAccessBeginIndex(index);
    }
  }
}
