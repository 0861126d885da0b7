/*
 * Holds the services the user has selected, and one selected item, as LiveData for observers, with
 * helpers that remove a service by bean or by id. Removal edits the list already held in place and
 * then posts that same list again so observers are notified.
 */
package com.tencent.wecarflow.binding;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.tencent.wecarflow.bean.ServicesItemBean;
import com.tencent.wecarflow.utils.LogUtil;

import java.util.List;

public class ContentServiceViewModel extends ViewModel {

    private MutableLiveData<List<ServicesItemBean>> selectedServices = new MutableLiveData<>();
    private MutableLiveData<SelectedItem> selectedItem = new MutableLiveData<>();

    public void setSelectedServices(List<ServicesItemBean> beans) {
        LogUtil.debug("ContentServiceViewModel", "setSelectedToBindServices beans: " + beans);
        // postValue delivers the list on the main thread later, so calling getValue right after
        // this may still return the old list.
        this.selectedServices.postValue(beans);
    }

    public MutableLiveData<List<ServicesItemBean>> getSelectedServices() {
        return this.selectedServices;
    }

    public MutableLiveData<SelectedItem> getSelectedItem() {
        return this.selectedItem;
    }

    public void setSelectedItem(SelectedItem selectedItem) {
        // setValue delivers at once and must be called on the main thread.
        this.selectedItem.setValue(selectedItem);
    }

    public static class SelectedItem {
        private String value;

        public String getValue() {
            return this.value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setFlag(boolean flag) {
        }
    }

    public void removeItem(ServicesItemBean bean) {
        LogUtil.debug("ContentServiceViewModel", "removeItem bean: " + bean);
        if (bean == null) {
            return;
        }
        if (this.selectedServices.getValue() == null || this.selectedServices.getValue().isEmpty()) {
            LogUtil.debug("ContentServiceViewModel", "mSelectedToBindServices is empty");
            return;
        }
        List<ServicesItemBean> current = selectedServices.getValue();
        // Only the first service with a matching id is removed; the break right after remove stops
        // the for-each loop from stepping over a list that has just changed.
        for (ServicesItemBean curr : current) {
            if (curr.getId() == bean.getId()) {
                current.remove(curr);
                break;
            }
        }
        // The list is posted even when no id matched, so observers are then notified with
        // unchanged content.
        this.selectedServices.postValue(current);
    }

    /**
     * 根据serviceId删除已选服务
     *
     * @param serviceId 服务ID
     */
    public void removeItemById(int serviceId) {
        LogUtil.debug("ContentServiceViewModel", "removeItem serviceId: " + serviceId);
        List<ServicesItemBean> current =  selectedServices.getValue();
        if (current == null) {
            return;
        }
        // Finds the bean with this id and passes it to removeItem, which searches again and posts;
        // when no service has the id, nothing is posted.
        for (ServicesItemBean curr : current) {
            if (curr.getId() == serviceId) {
                removeItem(curr);
                return;
            }
        }
    }
}
