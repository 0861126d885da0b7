/*
 * Shows a row of four scene-radio cards and starts, pauses or resumes scene playback when a cover
 * is tapped. The constructor inflates the layout and fills one holder per card, then wires cover
 * clicks that look up the scene with the same index in the bound item. bindData stores an item and
 * draws title, covers and play icons, while attach links the view model's play events, through
 * updateSignal, to a redraw of the play icons only. Both the click handlers and that refresh read
 * currentItem, so nothing happens until a valid item has been bound after attach.
 */
package com.tencent.wecarflow.newui.mainpage.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.adapt.ErrorToaster;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bean.SceneRadio;
import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.newui.mainpage.FlowRecommendItem;
import com.tencent.wecarflow.newui.mainpage.FlowRecommendVM;
import com.tencent.wecarflow.newui.widget.FlowCardView;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.recommend.SceneRadioManager;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;

import java.util.ArrayList;
import java.util.List;

public class FlowFunScenes extends ConstraintLayout implements FlowCard {
    /**
     * Filled in layout order (cover0 to cover3), so holder i always shows scene i of the first
     * module; its size of four is what isItemValid and getCardCount rely on.
     */
    private final List<SceneViewHolder> sceneViewHolders = new ArrayList<>();
    /**
     * Last item accepted by bindData, read by the click listeners and the play-state refresh; null
     * until the first valid bind.
     */
    private FlowRecommendItem currentItem;
    private FlowBaseFragment host;
    private TextView titleView;

    /**
     * Relay between the view model's play events and the icon refresh; its value carries no data
     * and only triggers the observer set up in attach.
     */
    public MutableLiveData<FlowResult<Void>> updateSignal = new MutableLiveData<>();

    public FlowFunScenes(@NonNull Context context) {
        this(context, null);
    }

    public FlowFunScenes(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowFunScenes(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews must run first, because bindCardClicks iterates sceneViewHolders and would
        // attach no listeners to an empty list.
        initViews();
        bindCardClicks();
    }

    private boolean isItemValid(FlowRecommendItem item, FlowBaseFragment host) {
        // Rejects items whose first module has fewer scenes than there are holders, so every later
        // scenes.get(i) for i below four stays in range; extra scenes beyond four are ignored.
        return !(host == null || item == null || item.viewType != FlowRecommendItem.ItemViewType.FUN_SCENES || item.modules.isEmpty() || item.modules.get(0).scenes == null || item.modules.get(0).scenes.size() < sceneViewHolders.size());
    }

    private void bindCardClicks() {
        for (int i = 0; i < sceneViewHolders.size(); ++i) {
            // Copied per iteration so each listener keeps its own card position.
            int index = i;
            sceneViewHolders.get(i).coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The before and after EventCollector calls wrap the whole handler, so the
                    // click is reported even when it is ignored.
                    EventCollector.getInstance().onViewClickedBefore(view);
                    // Clicks before any item is bound, or ones FlowUIUtils.canClickNow() refuses,
                    // do nothing.
                    if (FlowUIUtils.canClickNow() && currentItem != null) {
                        SceneRadio radio = currentItem.modules.get(0).scenes.get(index);
                        playScene(radio,false);
                    }
                    EventCollector.getInstance().onViewClicked(view);
                }
            });
        }
    }

    private void initViews() {
        // Attaching to this view makes the inflated children its own, so the findViewById calls
        // below resolve inside this card.
        LayoutInflater.from(getContext()).inflate(R.layout.flow_main_tab_fun_scenes, this, true);
        titleView = findViewById(R.id.titleTv);


        FlowCardView flowCardView0 = findViewById(R.id.item0);
        FlowCardView flowCardView1 = findViewById(R.id.item1);
        FlowCardView flowCardView2 = findViewById(R.id.item2);
        FlowCardView flowCardView3 = findViewById(R.id.item3);


        ImageView coverView0 = findViewById(R.id.cover0);
        ImageView controlView0 = findViewById(R.id.ctrl0);
        sceneViewHolders.add(new SceneViewHolder(coverView0, controlView0, flowCardView0));

        ImageView coverView1 = findViewById(R.id.cover1);
        ImageView controlView1 = findViewById(R.id.ctrl1);
        sceneViewHolders.add(new SceneViewHolder(coverView1, controlView1, flowCardView1));

        ImageView coverView2 = findViewById(R.id.cover2);
        ImageView controlView2 = findViewById(R.id.ctrl2);
        sceneViewHolders.add(new SceneViewHolder(coverView2, controlView2, flowCardView2));

        ImageView coverView3 = findViewById(R.id.cover3);
        ImageView controlView3 = findViewById(R.id.ctrl3);
        sceneViewHolders.add(new SceneViewHolder(coverView3, controlView3, flowCardView3));

        // 设置卡片相关的layout参数
        MarginLayoutParams layoutParams = new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT,
                MarginLayoutParams.WRAP_CONTENT);

        // Sets a top margin of 96 scaled pixels on full-width, wrap-height params that are applied
        // to this view at the end of initViews.
        int topMargin = FlowUIUtils.scalePx(96);
        layoutParams.topMargin = topMargin;
        // Each card gets its own cover view and an index from 1 to 4, numbered in the same order
        // as the holders.
        flowCardView0.showCardWithOptions(findViewById(R.id.cover0),findViewById(R.id.cover0),"",null,"",true,true,true,null);
        flowCardView0.setIndex(1);
        flowCardView1.showCardWithOptions(findViewById(R.id.cover1),findViewById(R.id.cover1),"",null,"",true,true,true,null);
        flowCardView1.setIndex(2);
        flowCardView2.showCardWithOptions(findViewById(R.id.cover2),findViewById(R.id.cover2),"",null,"",true,true,true,null);
        flowCardView2.setIndex(3);
        flowCardView3.showCardWithOptions(findViewById(R.id.cover3),findViewById(R.id.cover3),"",null,"",true,true,true,null);
        flowCardView3.setIndex(4);


        setLayoutParams(layoutParams);
    }

    /**
     * Draws the bound item into the holders; playOnly true skips the title and cover images and
     * only resyncs the play or pause icon and the card text state.
     */
    private void updateSceneViews(FlowRecommendItem item, Fragment fragment, boolean playOnly) {
        //只更新播放状态时不更新标题

        if(!playOnly){
            titleView.setText(item.modules.get(0).moduleInfo.title);
        }
        // Playing state is read once before the loop, so all four cards are compared against the
        // same snapshot.
        FlowPlayingAlbumInfo currentPlayingAlbumInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
        boolean isPlaying = FlowBizServiceProvider.getFlowPlayCtrl().isPlaying();
        // Null when nothing is loaded; the comparison below then fails for every scene, so all
        // cards show the play icon.
        String currentId = currentPlayingAlbumInfo != null ? currentPlayingAlbumInfo.id.getId() : null;

        for (int i = 0; i < sceneViewHolders.size(); ++i) {
            SceneViewHolder holder = sceneViewHolders.get(i);
            SceneRadio radio = item.modules.get(0).scenes.get(i);
            if (!playOnly) {
                // Cover images are loaded only on a full bind, so play-state refreshes do not
                // reload images.
                FlowUIUtils.loadImage(fragment, radio.getPicUrl(), holder.coverView);
            }

            Drawable playDrawable = ContextCompat.getDrawable(getContext(),
                    R.mipmap.flow_recommend_fun_scene_play);
            Drawable pauseDrawable = ContextCompat.getDrawable(getContext(),
                    R.mipmap.flow_recommend_fun_scene_pause);



            //同步更新播放状态,保证播放状态刷新
            boolean bPlaying = isPlaying && radio.getSceneId().equals(currentId);
            // A scene shows the pause icon only when playback is active and its scene id equals
            // the current album id; a matching but paused scene shows play.
            holder.controlView.setImageDrawable(bPlaying ? pauseDrawable : playDrawable);

            // Cards whose scene has no name keep their previous text state.
            if (!TextUtils.isEmpty(radio.getSceneName())) {
                holder.cardView.changeAccessTextState(radio.getSceneName(),null,!bPlaying);
            }
        }
    }

    /**
     * Tapping the scene already loaded either pauses while playing or resumes or
     * retries when not, instead of restarting; any other scene resets the player and switches to
     * the new scene.
     */
    public void playScene(SceneRadio radio, boolean autoNavigate) {
        // Playing state comes from FlowPlayBridge here, while updateSceneViews reads FlowPlayCtrl.
        boolean isPlaying = FlowPlayBridge.getInstance().isPlaying();
        FlowPlayingAlbumInfo currentPlayingAlbumInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();

        // A null current album skips both same-scene branches and always falls through to
        // switching scenes.
        if (isPlaying && currentPlayingAlbumInfo != null && currentPlayingAlbumInfo.id.getId().equals(radio.getSceneId())) {
            FlowPlayBridge.getInstance().pause();
        } else if (!isPlaying && currentPlayingAlbumInfo != null && currentPlayingAlbumInfo.id.getId().equals(radio.getSceneId())) {
            FlowPlayBridge.getInstance().resumeOrRetry();
        } else {
            // The source is set and the player reset before switching, so the new scene starts
            // from an empty player rather than from the previous one's state.
            SceneRadioManager.getInstance().setSceneSource("2");
            FlowPlayBridge.getInstance().reset();
            SceneRadioManager.getInstance().switchToScene(radio, new SceneRadioManager.PlayCallback() {
                @Override
                public void onPlaySuccess(String s) {
                    // Only a successful start with autoNavigate set opens the scene player page;
                    // cover clicks pass false and stay on this page.
                    if(autoNavigate){
                        FlowRouter.getInstance().navigate(getContext(),"qflow_player_scenes_radio");
                    }
                }

                @Override
                public void onSceneListLoadFailed(ServerErrorMessage serverErrorMessage) {
                    ErrorToaster.showErrorToast("FlowFunScenes", getContext(), serverErrorMessage.getCode(), serverErrorMessage);
                }

                @Override
                public void onSceneListLoadSuccess() {
                    // The same callback is handed on, so the later song-load result reaches the
                    // failure handler below and, on success, the navigation above.
                    SceneRadioManager.getInstance().playSceneOrLoadList("", this);
                }

                @Override
                public void onSceneSongsLoadFailed(ServerErrorMessage serverErrorMessage) {

                    // The server error is turned into a business exception so BizErrorHandler can
                    // decide whether it needs user action, such as a login.
                    FlowBizErrorMsg errorMsg = BizErrorConverter.toFlowMsg(serverErrorMessage);
                    FlowBizErrorException ex = new FlowBizErrorException(serverErrorMessage.getCode(),errorMsg);

                    // 错误处理完成后重新播放该场景
                    if (!BizErrorHandler.handleBizErrorWithCallback(ex, () -> {
                        // Runs after the handler finishes its action and replays the same scene
                        // with the same navigation flag, which goes through the whole decision in
                        // playScene again.
                        playScene(radio, autoNavigate);
                        return null;
                    }, LoginFrom.LOGIN_MAIN_FUN_PODCAST)) {
                        //正常显示错误提示Toast
                        ErrorToaster.showErrorToast("FlowFunScenes", getContext(), serverErrorMessage.getCode(), serverErrorMessage);
                    }
                }
            });
        }
    }

    @Override
    public void attach(FlowBaseFragment host, FlowRecommendVM viewModel) {
        // A card can be attached to one host only; the observers below are tied to that host's
        // view lifecycle and stop with it.
        if (this.host == null) {
            this.host = host;
            viewModel.mOnPlayLiveData.observe(host.getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    // postValue hands the change to the main thread; posts that arrive before it
                    // runs are merged into one refresh.
                    updateSignal.postValue(new FlowResult<>(null,null));
                }
            });

            updateSignal.observe(this.host.getViewLifecycleOwner(), new Observer<FlowResult<Void>>() {
                @Override
                public void onChanged(FlowResult<Void> voidFlowResult) {
                    // Redraws only the play icons, and only once a valid item is bound.
                    if(isItemValid(currentItem,FlowFunScenes.this.host)){
                        updateSceneViews(currentItem, FlowFunScenes.this.host,true);
                    }
                }
            });


        } else {
            // A second attach throws instead of registering a second pair of observers.
            throw new RuntimeException("the host already exist！");
        }
    }

    @Override
    public void bindData(FlowRecommendItem item, FlowBaseFragment host) {
        // Skips an item that is the same instance as the current one, so rebinding it does not
        // reload images; a new instance with equal content is redrawn in full.
        if (isItemValid(item, host) && item != currentItem) {
            this.currentItem = item;
            updateSceneViews(item, host,false);
        }
    }

    @Override
    public int getCardCount() {
        // Matches the four holders built in initViews.
        return 4;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setAccessBeginIndex(int accessBeginIndex) {
        FlowCardDefaults.defaultSetAccessBeginIndex(this, accessBeginIndex);
    }

    /**
     * Groups the cover, play-state icon and card wrapper for one scene; all three come from the
     * layout and stay fixed for the view's life.
     */
    private static class SceneViewHolder {
        ImageView coverView;
        ImageView controlView;
        FlowCardView cardView;

        public SceneViewHolder(ImageView coverView, ImageView controlView,FlowCardView cardView) {
            this.coverView = coverView;
            this.controlView = controlView;
            this.cardView = cardView;
        }
    }

    /** Plays a scene; FunSceneContinueAction calls it again once the user action is continued. */
    public interface ScenePlayer {
        /**
         * The FlowFunScenes method with the same signature fits this shape.
         */
        void playScene(SceneRadio radio, boolean autoNavigate);
    }
}
