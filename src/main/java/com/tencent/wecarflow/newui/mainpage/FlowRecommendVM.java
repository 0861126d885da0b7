/*
 * Builds the recommend home page rows and publishes them through LiveData. loadRecommendPage
 * fetches all modules, buildItems sorts them into one FlowRecommendItem per row kind, and the
 * result refills a single items list that later updates share. refreshFunCards swaps the
 * fun-recommend module inside the fun-cards row of that same list, then posts the list again with
 * a hint naming the changed row. Callers register and remove a driving-state listener that feeds a
 * second LiveData, and the podcast story host methods play batches of tracks. Each subscription is
 * added to the base class's composite disposable.
 */
package com.tencent.wecarflow.newui.mainpage;

import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.PermissionPrivacyManager;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.adapt.FlowBaseViewModel;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.bizsdk.bean.FlowFunRecommendModule;
import com.tencent.wecarflow.bizsdk.bean.FlowRecommendModule;
import com.tencent.wecarflow.bizsdk.bean.FlowRecommendModules;
import com.tencent.wecarflow.bizsdk.bean.FlowTrackProgramList;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowRecommendContent;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.manager.DrivingStateObserver;
import com.tencent.wecarflow.newui.mainpage.widget.FlowPodcastStory;
import com.tencent.wecarflow.newui.player.BasePlayerFragment;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.Triple;

public class FlowRecommendVM extends FlowBaseViewModel implements FlowPodcastStory.PodcastStoryHost {
    /**
     * The first element is the row list and the second names the changed row kinds: null after a
     * full load, [FUN_CARDS] after a fun-card refresh. On error, either the pair is null or its
     * row list is null, and the error is set.
     */
    public MutableLiveData<FlowResult<Pair<List<FlowRecommendItem>, List<String>>>> itemsLiveData;
    /**
     * The same list instance goes into every posted result and is later edited by refreshFunCards,
     * so observers that hold an earlier result see those edits.
     */
    private final List<FlowRecommendItem> items;
    private final DrivingStateCallback drivingStateCallback;
    /**
     * True while driving; seeded on registration and then updated by the listener.
     */
    public MutableLiveData<FlowResult<Boolean>> drivingStateLiveData;

    {
        items = new ArrayList<>();
        itemsLiveData = new MutableLiveData<>();
        drivingStateCallback = new DrivingStateCallback();
        drivingStateLiveData = new MutableLiveData<>();
    }

    /**
     * FlowRecommendItem has no equals of its own, so contains checks identity. Each group item is
     * therefore added once, at the position of its first matching module.
     */
    private void addItemIfAbsent(List<FlowRecommendItem> items, FlowRecommendItem item) {
        if (items == null || item == null) {
            return;
        }
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    private List<FlowRecommendItem> buildItems(FlowRecommendModules recommendModules) {
        // Row order follows the first appearance of each kind in the module list. For example,
        // modules COLLECT, BANNER, RECENTLY_PLAYED give a fixed-button row (COLLECT,
        // RECENTLY_PLAYED) followed by a fun-card row (BANNER).
        List<FlowRecommendItem> items = new ArrayList<>();
        // When individuation is off, a privacy hint row with no modules goes first.
        if (!PermissionPrivacyManager.INSTANCE.currentIndividuationStatus()) {
            items.add(createPrivacyHintItem());
        }
        FlowRecommendItem funCards = new FlowRecommendItem();
        funCards.viewType = FlowRecommendItem.ItemViewType.FUN_CARDS;
        funCards.modules = new ArrayList<>();
        FlowRecommendItem fixedButton = new FlowRecommendItem();
        fixedButton.viewType = FlowRecommendItem.ItemViewType.FIXED_BUTTON;
        fixedButton.modules = new ArrayList<>();
        FlowRecommendItem funScenes = new FlowRecommendItem();
        funScenes.viewType = FlowRecommendItem.ItemViewType.FUN_SCENES;
        funScenes.modules = new ArrayList<>();
        FlowRecommendItem personalPlaylist = new FlowRecommendItem();
        personalPlaylist.viewType = FlowRecommendItem.ItemViewType.PERSONAL_PLAYLIST;
        personalPlaylist.modules = new ArrayList<>();
        FlowRecommendItem podcastSound = new FlowRecommendItem();
        podcastSound.viewType = FlowRecommendItem.ItemViewType.PODCAST_SOUND;
        podcastSound.modules = new ArrayList<>();
        FlowRecommendItem podcastStory = new FlowRecommendItem();
        podcastStory.viewType = FlowRecommendItem.ItemViewType.PODCAST_STORY;
        podcastStory.modules = new ArrayList<>();
        List<FlowRecommendModule> list = recommendModules.modules;
        // A null or empty module list yields only the optional privacy hint row, and a group that
        // gains no module is never added.
        if (list != null && !list.isEmpty()) {
            // Each module goes to the first kind whose names contain it, and continue skips the
            // remaining checks; a name matched by no kind is dropped.
            for (FlowRecommendModule module : recommendModules.modules) {
                // fun cards
                if (FlowRecommendItem.ItemViewType.FUN_CARDS.types()
                        .contains(module.moduleInfo.name)) {
                    funCards.modules.add(module);
                    addItemIfAbsent(items, funCards);
                    continue;
                }
                // fixed buttons
                if (FlowRecommendItem.ItemViewType.FIXED_BUTTON.types()
                        .contains(module.moduleInfo.name)) {
                    fixedButton.modules.add(module);
                    addItemIfAbsent(items, fixedButton);
                    continue;
                }
                // fun scenes
                if (FlowRecommendItem.ItemViewType.FUN_SCENES.types()
                        .contains(module.moduleInfo.name)) {
                    funScenes.modules.add(module);
                    addItemIfAbsent(items, funScenes);
                    continue;
                }
                // personal playlist
                if (FlowRecommendItem.ItemViewType.PERSONAL_PLAYLIST.types()
                        .contains(module.moduleInfo.name)) {
                    personalPlaylist.modules.add(module);
                    addItemIfAbsent(items, personalPlaylist);
                    continue;
                }
                // podcast sound
                if (FlowRecommendItem.ItemViewType.PODCAST_SOUND.types()
                        .contains(module.moduleInfo.name)) {
                    podcastSound.modules.add(module);
                    addItemIfAbsent(items, podcastSound);
                    continue;
                }
                // podcast story
                if (FlowRecommendItem.ItemViewType.PODCAST_STORY.types()
                        .contains(module.moduleInfo.name)) {
                    podcastStory.modules.add(module);
                    addItemIfAbsent(items, podcastStory);
                }
            }
        }
        return items;
    }

    /**
     * Wraps the varargs in a mutable list; null or no arguments give an empty list.
     */
    private List<String> toList(String... types) {
        List<String> results = new ArrayList<>();
        if (types != null && types.length > 0) {
            results.addAll(Arrays.asList(types));
        }
        return results;
    }

    @Override
    public MutableLiveData<Boolean> getStateLiveData() {
        // The podcast story host reads play state from the base class's play LiveData.
        return mOnPlayLiveData;
    }

    @Override
    public void playTracks(List<Triple<String, String, Integer>> tracks, int index, boolean autoOpenPage) {
        // Fetches program details for the whole batch, then starts playback at index within it;
        // the player page opens only when autoOpenPage is set.
        Disposable disposable = FlowRecommendContent.getTrackInfoBatch(tracks)
                .subscribe(new FlowConsumer<FlowTrackProgramList>() {
                    @Override
                    public void onSuccess(FlowTrackProgramList programList) throws Exception {
                        FlowBizServiceProvider.getFlowMediaPlay().playPodcastRadioTrackList(programList, index);
                        if (autoOpenPage) {
                            BasePlayerFragment.startPlayerPage(ContextHolder2.getContext());
                        }
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException bizError) {
                        // The handler is given a retry that repeats this request with the same
                        // arguments. Only when it does not handle the error is the raw message
                        // toasted.
                        if (!BizErrorHandler.handleBizErrorWithCallback(
                                bizError,
                                () -> {
                                    playTracks(tracks, index, autoOpenPage);
                                    return null;
                                },
                                LoginFrom.LOGIN_MAIN_FUN_PODCAST)) {
                            ToastUtils2.showToast(bizError.getMessage());
                        }
                    }
                });
        // Added to the base class's composite so it is disposed together with the other
        // subscriptions.
        mCompositeDisposable.add(disposable);
    }

    /**
     * A privacy hint row with an empty module list; buildItems places it as the first row.
     */
    public FlowRecommendItem createPrivacyHintItem() {
        FlowRecommendItem item = new FlowRecommendItem();
        item.viewType = FlowRecommendItem.ItemViewType.PRIVACY_HINT;
        item.modules = new ArrayList<>();
        return item;
    }

    public void loadRecommendPage() {
        Disposable disposable = FlowRecommendContent
                .getRecommendHomePageData(FlowRecommendContent.FlowRecommendModuleEnum.ALL)
                .subscribe(new FlowConsumer<FlowRecommendModules>() {
                    @Override
                    public void onSuccess(FlowRecommendModules recommendModules) throws Exception {
                        // The shared list is cleared and refilled rather than replaced, which
                        // keeps the same instance that refreshFunCards edits. setValue here must
                        // run on the main thread, unlike the postValue calls elsewhere.
                        items.clear();
                        items.addAll(buildItems(recommendModules));
                        itemsLiveData.setValue(new FlowResult<>(new Pair<>(items, null), null));
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException bizError) {
                        LogUtils.error(
                                "FlowRecommendVM",
                                "getRecommendHomePageData() -> " + bizError.getMessage());
                        // An error publishes no pair, only the error.
                        itemsLiveData.setValue(new FlowResult<>(null, bizError));
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    public void registerDrivingListener() {
        // The current state is set synchronously before the listener is added, so observers get a
        // value without waiting for a change.
        drivingStateLiveData.setValue(new FlowResult<>(
                DrivingStateObserver.getInstance().isDriving(), null));
        DrivingStateObserver.getInstance()
                .addListener(drivingStateCallback);
    }

    /**
     * Removes the single callback instance that registerDrivingListener added.
     */
    public void unregisterDrivingListener() {
        DrivingStateObserver.getInstance()
                .removeListener(drivingStateCallback);
    }

    public void refreshFunCards() {
        Disposable disposable = FlowRecommendContent.refreshFunRecommend()
                .subscribe(new FlowConsumer<FlowFunRecommendModule>() {
                    @Override
                    public void onSuccess(FlowFunRecommendModule module) throws Exception {
                        // A non-empty toast text in the refreshed module is shown first.
                        if (!TextUtils.isEmpty(module.toast)) {
                            ToastUtils2.showToast(module.toast);
                        }
                        for (FlowRecommendItem item : items) {
                            // Only the first FUN_CARDS row is edited: its first FUN_RECOMMEND
                            // module is removed and the new module is appended at the end. For
                            // example, BANNER, FUN_RECOMMEND, FUN_RADIO becomes BANNER, FUN_RADIO,
                            // new. With no FUN_CARDS row, the list is unchanged but is still
                            // posted.
                            if (item.viewType == FlowRecommendItem.ItemViewType.FUN_CARDS) {
                                for (Iterator<FlowRecommendModule> iterator = item.modules.iterator();
                                        iterator.hasNext(); ) {
                                    FlowRecommendModule m = iterator.next();
                                    if (m.moduleInfo.name.equals(
                                            FlowRecommendContent.FlowRecommendModuleEnum.FUN_RECOMMEND
                                                    .name())) {
                                        iterator.remove();
                                        break;
                                    }
                                }
                                item.modules.add(module.module);
                                break;
                            }
                        }
                        // postValue allows this callback to run on any thread, and the hint tells
                        // observers that only the fun-cards row changed.
                        itemsLiveData.postValue(new FlowResult<>(
                                new Pair<>(
                                        items, toList(FlowRecommendItem.ItemViewType.FUN_CARDS.name())),
                                null));
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException bizError) {
                        LogUtils.error(
                                "FlowRecommendVM", "refreshFunRecommend()-> " + bizError.getMessage());
                        // A handled error retries the whole refresh; otherwise a converted error
                        // text is toasted.
                        if (!BizErrorHandler.handleBizErrorWithCallback(
                                bizError,
                                () -> {
                                    refreshFunCards();
                                    return null;
                                },
                                LoginFrom.LOGIN_MAIN_FUN_RECOMMEND)) {
                            ToastUtils2.showToast(BizErrorConverter.getErrorText(bizError, R.string.m_get_error));
                        }
                        // Errors still carry the FUN_CARDS hint, but with a null row list.
                        itemsLiveData.postValue(new FlowResult<>(
                                new Pair<>(
                                        null, toList(FlowRecommendItem.ItemViewType.FUN_CARDS.name())),
                                bizError));
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Turns raw driving states into a boolean, where 0 means not driving and any other value means
     * driving; postValue lets the observer call it from any thread.
     */
    private class DrivingStateCallback implements DrivingStateObserver.DrivingStateListener {

        @Override
        public void onDrivingStateChange(int state) {
            drivingStateLiveData.postValue(new FlowResult<>(state != 0, null));
        }
    }

    /** A load that RecommendContinueAction runs again once the user action is continued. */
    public interface RecommendLoader {
        void load();
    }
}
