/*
 * Hosts a Hippy-driven horizontal or vertical cover flow of scene radios over the endless
 * SceneRadioAdapter. setLayoutParam must run first, because it builds the layout manager, adapter
 * and snap helper and scrolls to the current scene. Whenever scrolling settles, the centred item
 * is mapped to a real scene and played through SceneRadioManager. While the view is attached,
 * EventBus events re-centre the flow on the current scene or on a new list. A failed song load can
 * start a login flow that retries playback once the user continues.
 */
package com.tencent.wecarflow.hippy.view.sceneradio;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mtt.hippy.uimanager.HippyViewBase;
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.adapt.ErrorToaster;
import com.tencent.wecarflow.bean.SceneRadio;
import com.tencent.wecarflow.bean.SceneRadioIdChangeEventWrapper;
import com.tencent.wecarflow.bean.SceneRadioListChangeEventWrapper;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.recommend.SceneRadioManager;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.widget.player.CoverFlowLayoutManager;
import com.tencent.wecarflow.ui.widget.player.CoverFlowSnapHelper;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Keep
public class SceneRadioCoverFlow extends ConstraintLayout implements HippyViewBase {

    private static final String TAG = "RadioPlayerCoverFlow";

    /**
     * Public constant; it is not read in this class.
     */
    public static final int DISPLAY_COUNT = 500;

    /**
     * Null until setLayoutParam runs; the event handlers check it before scrolling.
     */
    private SceneRadioCoverFlowManager mLayoutManager;
    private CoverFlowSnapHelper mSnapHelper;
    private SceneRadioAdapter mAdapter;
    private RecyclerView mRecyclerView;

    public SceneRadioCoverFlow(@NonNull Context context) {
        this(context, null);
    }

    public SceneRadioCoverFlow(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SceneRadioCoverFlow(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.scene_radio_coverflow_layout, this);
        mRecyclerView = findViewById(R.id.radio_player_recycler_view);
    }

    @Override
    public NativeGestureDispatcher getGestureDispatcher() {
        return null;
    }

    @Override
    public void setGestureDispatcher(NativeGestureDispatcher dispatcher) {

    }

    // Start in the middle of the virtual list, aligned to the first scene
    private int getInitialPosition() {
        // Rounds 2147483 down to a multiple of the scene count, so the start position maps to
        // scene index 0 with room to scroll both ways; e.g. 3 scenes gives 2147481. An empty scene
        // list keeps the unrounded value.
        int sceneCount = SceneRadioManager.getInstance().getSceneListOrEmpty().size();
        int initPosition = sceneCount == 0 ? 2147483 : 2147483 - (2147483 % sceneCount);
        return initPosition;
    }

    /**
     * Maps the virtual centre position to a scene by modulo, marks the source as "1", and switches
     * to that scene. Example: a centre of 2147484 with 3 scenes plays index 0. It does nothing
     * when the scene list is empty, and it runs after every scroll that reaches idle, as well as
     * after a login continuation.
     */
    private void playSelectedSceneRadio() {
        int selectedPosition = ((CoverFlowLayoutManager) mRecyclerView.getLayoutManager()).getCenterPosition();
        if (SceneRadioManager.getInstance().getSceneListOrEmpty().size() > 0) {
            selectedPosition = selectedPosition % SceneRadioManager.getInstance().getSceneListOrEmpty().size();
            SceneRadio programEntity = SceneRadioManager.getInstance().getSceneListOrEmpty().get(selectedPosition);
            SceneRadioManager.getInstance().setSceneSource("1");
            SceneRadioManager.getInstance().switchToScene(programEntity, mSceneRadioCallback);
        }
    }

    /**
     * Passed to every switchToScene call. Only a song-load failure takes action here; the other
     * callbacks only log.
     */
    private SceneRadioManager.PlayCallback mSceneRadioCallback = new SceneRadioManager.PlayCallback() {
        @Override
        public void onSceneListLoadSuccess() {
            LogUtils.info(TAG, "onSceneListLoadSuccess ");
        }

        @Override
        public void onSceneListLoadFailed(@Nullable ServerErrorMessage msg) {
            LogUtils.info(TAG, "onSceneListLoadFailed " + msg);
        }

        @Override
        public void onSceneSongsLoadFailed(ServerErrorMessage msg) {
            LogUtils.info(TAG, "onSceneSongsLoadFailed " + msg);
            // msg is dereferenced on this path, so it needs a non-null message, unlike
            // onSceneListLoadFailed, which accepts null.
            ErrorToaster.showErrorToast(TAG, getContext(), msg.getCode(), msg);
            if (AccountProxy.getInstance().handleAccountInvalid(msg.getCode(), msg.getServiceId(), true,
                    LoginFrom.LOGIN_SUIXINTINGTING)) {
                ForceLoginHelper.getInstance().handleAccount(msg.getCode(), msg.getServiceId(), new UserActionContinuable() {
                    @Override
                    public Disposable continueUserAction() {
                        // If the scene list is still empty after login, it is fetched first and
                        // playback starts only on success; otherwise the centred scene plays at
                        // once.
                        if (SceneRadioManager.getInstance().getSceneListOrEmpty().isEmpty()) {
                            SceneRadioManager.getInstance().requestSceneList(
                                    null, "", new SceneRadioManager.PlayCallback() {
                                        @Override
                                        public void onSceneListLoadSuccess() {
                                            playSelectedSceneRadio();
                                        }

                                        @Override
                                        public void onSceneListLoadFailed(@Nullable ServerErrorMessage msg) {
                                            LogUtils.info(TAG, "onSceneListLoadFailed msg: " + msg);
                                        }

                                        @Override
                                        public void onSceneSongsLoadFailed(ServerErrorMessage msg) {
                                            LogUtils.info(TAG, "onSceneSongsLoadFailed msg: " + msg);
                                        }

                                        @Override
                                        public void onPlaySuccess(String sceneId) {

                                        }
                                    }
                            );
                        } else {
                            playSelectedSceneRadio();
                        }
                        // Nothing asynchronous is returned for the caller to dispose.
                        return null;
                    }
                });
            }
        }

        @Override
        public void onPlaySuccess(String sceneId) {
            LogUtils.info(TAG, "onPlaySuccess " + sceneId);
        }
    };

    public CoverFlowLayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lets the two @Subscribe handlers below receive events on the main thread,
        // and only while the view is in a window.
        EventBus.getDefault().register(this);
        LogUtils.info(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // Also clears the listeners held by the shared ForceLoginHelper once this view leaves the
        // window.
        ForceLoginHelper.getInstance().unregisterListeners();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSceneRadioIdChangeEvent(SceneRadioIdChangeEventWrapper wrapper) {

        if (wrapper == null || mRecyclerView == null || mLayoutManager == null) {
            LogUtils.error(TAG, "empty wrapper or view");
            return;
        }

        // The layout manager exists here, since the check above returns until setLayoutParam
        // has run.
        final int pos = getLayoutManager().getCenterPosition();
        final int indexOfCurrentScene = SceneRadioManager.getInstance().indexOfCurrentScene();
        final List<SceneRadio> sceneRadioList = SceneRadioManager.getInstance().getSceneListOrEmpty();
        LogUtils.info(TAG, "onSceneRadioIdChangeEvent: pos=" + (pos - indexOfCurrentScene));
        // -1 means the manager has no current scene, so the flow is left where it is.
        if (-1 != indexOfCurrentScene) {
            // 找到指定位置的场景需要移动多少个
            final int targetPos = mLayoutManager.getCenterPosition();
            // allC is the scene index now at the centre; offsetIndex is how many items to move to
            // reach the current scene.
            int allC = targetPos % sceneRadioList.size();
            int offsetIndex = indexOfCurrentScene - allC;
            LogUtils.info(TAG, "onSceneRadioIdChangeEvent: selectIndex=" + targetPos + " offset = " + offsetIndex);
            final int leftCount = (int) Math.ceil(sceneRadioList.size() / 2f);
            // These loops fold the offset into the shortest direction around the loop. Example:
            // with 5 scenes, leftCount is 3; centre 2147485 is index 0, and target index 4 gives
            // offset 4, which becomes -1, so the flow steps back one item instead of forward four.
            // With 4 scenes, an offset of 2 goes to -2 and back to 2, so a half-way move goes
            // forward.
            while (offsetIndex >= leftCount) {
                offsetIndex -= sceneRadioList.size();
            }
            while (offsetIndex <= -leftCount) {
                offsetIndex += sceneRadioList.size();
            }

            final int finalPos = targetPos + offsetIndex;
            // A null view means the target is not laid out, so the flow jumps there; a visible
            // target is animated to instead.
            if (null == mLayoutManager.findViewByPosition(finalPos)) {
                LogUtils.info(TAG, "null == mLayoutManager.findViewByPosition " + indexOfCurrentScene);
                mRecyclerView.scrollToPosition(finalPos);
            } else {
                mRecyclerView.smoothScrollToPosition(finalPos);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSceneRadioListChangeEvent(SceneRadioListChangeEventWrapper wrapper) {

        if (wrapper == null || mRecyclerView == null) {
            LogUtils.error(TAG, "empty wrapper or view");
            return;
        }
        final List<SceneRadio> sceneRadioList = wrapper.getSceneRadioList();
        // Empty or null lists and a missing adapter are rejected here, so the modulo below never
        // divides by zero.
        if (null == sceneRadioList || mAdapter == null || sceneRadioList.isEmpty()) {
            LogUtils.error(TAG, "empty list or adapter");
            return;
        }

        // Without a refresh, the adapter keeps its older list, and the id search below reads from
        // that list.
        if (wrapper.isRefreshList()) {
            mAdapter.setSceneList(sceneRadioList);
        }

        // 找到要播放的场景
        SceneRadio needSelectScene = SceneRadioManager.getInstance().getFirstScene();
        if (null == needSelectScene) {
            needSelectScene = sceneRadioList.get(0);
        }

        int findPos = -1;

        for (int i = 0; i < sceneRadioList.size(); i++) {
            String radioPlayingId = needSelectScene.getSceneId();
            String id = mAdapter.getSceneIdAt(i);
            // TextUtils.equals treats two null ids as equal, so a scene without an id can match a
            // null id returned for a missing slot.
            if (TextUtils.equals(radioPlayingId, id)) {
                findPos = i;
                break;
            }
        }

        LogUtils.info(TAG, "onSceneRadioListChangeEvent: pos=" + findPos);
        // Unlike the id-change handler, a missing layout manager is checked only here. The
        // centring math below is the same as in onSceneRadioIdChangeEvent.
        if (-1 != findPos && null != mLayoutManager) {
            // 找到指定位置的场景需要移动多少个
            final int targetPos = mLayoutManager.getCenterPosition();
            int allC = targetPos % sceneRadioList.size();
            int offsetIndex = findPos - allC;
            final int leftCount = (int) Math.ceil(sceneRadioList.size() / 2f);
            while (offsetIndex >= leftCount) {
                offsetIndex -= sceneRadioList.size();
            }
            while (offsetIndex <= -leftCount) {
                offsetIndex += sceneRadioList.size();
            }

            final int finalPos = targetPos + offsetIndex;
            if (null == mLayoutManager.findViewByPosition(finalPos)) {
                LogUtils.info(TAG, "null == mLayoutManager.findViewByPosition " + findPos);
                mRecyclerView.scrollToPosition(finalPos);
            } else {
                mRecyclerView.smoothScrollToPosition(finalPos);
            }
        }
    }

    /**
     * Each call builds a new layout manager, using overlap as the interval ratio, scale as the
     * maximum scale and 0 as the minimum. The adapter is created once and reused, and it is
     * reloaded with the manager's current scene list.
     */
    public void setLayoutParam(float overlap, float scale, boolean isHorizontal) {
        LogUtils.info(TAG, "setLayoutParam overlap: " + overlap + ", scale: " + scale);
        if (isHorizontal) {
            mLayoutManager = new SceneRadioCoverFlowManager(RecyclerView.HORIZONTAL, overlap, scale, 0);
        } else {
            mLayoutManager = new SceneRadioCoverFlowManager(RecyclerView.VERTICAL, overlap, scale, 0);
        }
        mRecyclerView.setLayoutManager(mLayoutManager);
        if (mAdapter == null) {
            mAdapter = new SceneRadioAdapter();
            mRecyclerView.setAdapter(mAdapter);
        }
        mAdapter.setSceneList(SceneRadioManager.getInstance().getSceneListOrEmpty());
        // Turns off the item animator and uses the manager's drawing-order callback to decide
        // which covers draw on top.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setChildDrawingOrderCallback(mLayoutManager.getChildDrawingOrderCallback());
        // A RecyclerView takes only one fling listener, and attaching a second snap helper throws
        // IllegalStateException, so the old helper is detached first.
        if (mSnapHelper != null) {
            mSnapHelper.attachToRecyclerView(null);
        }
        mSnapHelper = new CoverFlowSnapHelper(mLayoutManager);
        mSnapHelper.attachToRecyclerView(mRecyclerView);

        // Offsets the aligned start position by the current scene index. Example: with 3 scenes
        // and current index 2, 2147481 + 2 = 2147483, which binds scene 2.
        int position = getInitialPosition();
        int sceneRadioIdIndex = SceneRadioManager.getInstance().indexOfCurrentScene();
        if (sceneRadioIdIndex != -1) {
            position = position + sceneRadioIdIndex;
        }
        mLayoutManager.scrollToPosition(position);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Every settled scroll plays the centred scene, so a swipe, a snap, a click or a
                // Hippy scroll command all end in playback.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playSelectedSceneRadio();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mAdapter.setOnItemClickListener(new SceneRadioAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Scrolls the clicked virtual position to the centre; playback follows when the
                // scroll goes idle.
                mRecyclerView.smoothScrollToPosition(position);
            }
        });
    }

}
