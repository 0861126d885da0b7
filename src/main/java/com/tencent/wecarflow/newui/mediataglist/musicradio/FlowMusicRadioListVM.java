/*
 * Fetches the music radios for one radio type and publishes each outcome through radioLiveData,
 * while keeping every successfully loaded radio in a local list. loadRadios subscribes to the
 * content request; its success and error callbacks either append the new page or pair the current
 * list with an error. playRadio uses positions in that same list, so card indexes shown by the
 * view must match the order in which pages were appended.
 */
package com.tencent.wecarflow.newui.mediataglist.musicradio;

import androidx.lifecycle.MutableLiveData;

import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.adapt.FlowBaseViewModel;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.bizsdk.bean.FlowBeanUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicRadio;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicRadioList;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicRadioType;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowMusicContent;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class FlowMusicRadioListVM extends FlowBaseViewModel {
  /**
   * Grows with each successful load and is never cleared here; getRadios hands out this same list,
   * not a copy.
   */
  private final List<FlowMusicRadio> radios = new ArrayList<>();
  public final MutableLiveData<FlowResult<List<FlowMusicRadio>>> radioLiveData = new MutableLiveData<>();

  private FlowMusicRadioType radioType;

  public FlowMusicRadioListVM(FlowMusicRadioType radioType) {
    this.radioType = radioType;
    // The radio type's title becomes the tag name that the view later reads through getTagName.
    this.mTagName = radioType.title;
  }

  public List<FlowMusicRadio> getRadios() {
    return radios;
  }

  /**
   * Each call requests the list again and appends any non-empty result, so calling it twice with
   * the same server data doubles the entries in radios.
   */
  public void loadRadios() {
    if(radioType == null){
      LogUtils.info("FlowMusicRadioListVM","getMusicRadioInfoListByTag tag is null!");
      return;
    }
    Disposable disposable = FlowMusicContent.getMusicRadioList(radioType.id)
            .subscribe(new FlowConsumer<FlowMusicRadioList>() {
              @Override
              public void onSuccess(FlowMusicRadioList response) throws Exception {
                // An empty or missing list is reported as a FlowBizErrorException with code 2,
                // paired with the radios already held, and nothing is appended.
                if(response.list == null || response.list.isEmpty()){
                  FlowBizErrorException exception = new FlowBizErrorException(2,
                          new FlowBizErrorMsg(2,2,""));
                  radioLiveData.setValue(new FlowResult<>(radios,exception));
                } else {
                  // Appends to the running list but publishes only this response's items, so
                  // observers receive the latest page rather than the full list.
                  radios.addAll(response.list);
                  radioLiveData.setValue(new FlowResult<>(response.list,null));
                }
              }
            },new FlowErrorConsumer(){
              @Override
              public void onError(FlowBizErrorException error) {
                // On failure the user sees a toast, and observers get the unchanged radios list
                // together with the error.
                ToastUtils2.showToast(BizErrorConverter.toServerMessage(error).getToastMsg());
                radioLiveData.setValue(new FlowResult<>(radios,error));
              }
            });
    // Kept in the inherited composite so the subscription can be disposed along with the view
    // model's others.
    mCompositeDisposable.add(disposable);
  }

  /**
   * Starts quick play for the radio at this position in radios; null entries are skipped.
   */
  public void playRadio(int index) {
    try {
      FlowMusicRadio radio = radios.get(index);
      if (radio != null) {
        quickPlay(FlowBeanUtils.buildMusicRadioQuickPlayBean(radio),null);
      }
    } catch (IndexOutOfBoundsException e) {
      LogUtils.info("FlowMusicRadioListVM","Click a item not exist.");
    }

  }

  @Override
  protected void onCleared() {
    super.onCleared();
  }
}
