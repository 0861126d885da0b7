/*
 * Holds one component's parsed configuration and carries it across the binder as a Parcel.
 * ComponentUtils fills it from JSON; isLocal splits local components from server ones, and
 * findFeature picks a feature by the name of its API interface. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, and the nested SupportFeaturesBean
 * follows the same pattern inside a typed list.
 */
package com.tencent.taes.framework.parser;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One component of component_config.json: its name, where it runs ("local" in the app's process,
 * "base" inside the service manager, "service" in a sub service reached by actionName), its life
 * cycle and application hooks, and the features (API interface, its implementation, and for
 * server components the binder name and binder implementation) it offers.
 */
public class ComponentConfigInfo implements Parcelable {

    /**
     * Values of type. Anything other than TYPE_LOCAL, including null, counts as a server component
     * in isLocal and ComponentUtils.getServerComponents.
     */
    public static final String TYPE_LOCAL = "local";
    public static final String TYPE_BASE = "base";
    public static final String TYPE_SERVICE = "service";

    private String name;
    /**
     * Holds one of the TYPE_ constants as read from the config; setType does not check the value.
     */
    private String type;
    private String actionName;
    private String lifecycleImpCls;
    private String applicationApiImplCls;
    /**
     * Starts empty, but setSupportFeatures or a parcelled null list can leave it null, which
     * findFeature guards against.
     */
    private List<SupportFeaturesBean> supportFeatures = new ArrayList<>();

    public ComponentConfigInfo() {
    }

    /**
     * Reads the five strings in the order writeToParcel writes them; changing either side alone
     * shifts every later field.
     */
    protected ComponentConfigInfo(Parcel in) {
        name = in.readString();
        type = in.readString();
        actionName = in.readString();
        lifecycleImpCls = in.readString();
        applicationApiImplCls = in.readString();
        // Android's createTypedArrayList gives null when the writer wrote a null list.
        supportFeatures = in.createTypedArrayList(SupportFeaturesBean.CREATOR);
    }

    public static final Creator<ComponentConfigInfo> CREATOR = new Creator<ComponentConfigInfo>() {
        @Override
        public ComponentConfigInfo createFromParcel(Parcel in) {
            return new ComponentConfigInfo(in);
        }

        @Override
        public ComponentConfigInfo[] newArray(int size) {
            return new ComponentConfigInfo[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns false for a null type, because the constant is the receiver of equals.
     */
    public boolean isLocal() {
        return TYPE_LOCAL.equals(type);
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getLifecycleImpCls() {
        return lifecycleImpCls;
    }

    public void setLifecycleImpCls(String lifecycleImpCls) {
        this.lifecycleImpCls = lifecycleImpCls;
    }

    public String getApplicationApiImplCls() {
        return applicationApiImplCls;
    }

    public void setApplicationApiImplCls(String applicationApiImplCls) {
        this.applicationApiImplCls = applicationApiImplCls;
    }

    public List<SupportFeaturesBean> getSupportFeatures() {
        return supportFeatures;
    }

    public void setSupportFeatures(List<SupportFeaturesBean> supportFeatures) {
        this.supportFeatures = supportFeatures;
    }

    /** The feature whose API interface is the class named, or null. */
    public SupportFeaturesBean findFeature(String apiClassName) {
        if (supportFeatures != null) {
            for (SupportFeaturesBean bean : supportFeatures) {
                // Returns the first match in list order. apiClassName must not be null, since
                // equals is called on it, while a feature with a null api never matches.
                if (apiClassName.equals(bean.getApi())) {
                    return bean;
                }
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format that the Parcel constructor expects.
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(actionName);
        dest.writeString(lifecycleImpCls);
        dest.writeString(applicationApiImplCls);
        dest.writeTypedList(supportFeatures);
    }

    @Override
    public String toString() {
        // Omits the life cycle and application class names.
        return "ComponentConfigInfo{name=" + name + ", type=" + type + ", actionName=" + actionName
                + ", supportFeatures=" + supportFeatures + '}';
    }

    /** One API of a component. */
    public static class SupportFeaturesBean implements Parcelable {
        private String api;
        private String apiImpl;
        private String binderName;
        private String binderImpl;

        public SupportFeaturesBean() {
        }

        /**
         * Reads api, apiImpl, binderName and binderImpl in the same order writeToParcel writes
         * them.
         */
        protected SupportFeaturesBean(Parcel in) {
            api = in.readString();
            apiImpl = in.readString();
            binderName = in.readString();
            binderImpl = in.readString();
        }

        /**
         * The outer Parcel constructor passes this creator to createTypedArrayList to rebuild the
         * feature list.
         */
        public static final Creator<SupportFeaturesBean> CREATOR = new Creator<SupportFeaturesBean>() {
            @Override
            public SupportFeaturesBean createFromParcel(Parcel in) {
                return new SupportFeaturesBean(in);
            }

            @Override
            public SupportFeaturesBean[] newArray(int size) {
                return new SupportFeaturesBean[size];
            }
        };

        public String getApi() {
            return api;
        }

        public void setApi(String api) {
            this.api = api;
        }

        public String getApiImpl() {
            return apiImpl;
        }

        public void setApiImpl(String apiImpl) {
            this.apiImpl = apiImpl;
        }

        public String getBinderName() {
            return binderName;
        }

        public void setBinderName(String binderName) {
            this.binderName = binderName;
        }

        public String getBinderImpl() {
            return binderImpl;
        }

        public void setBinderImpl(String binderImpl) {
            this.binderImpl = binderImpl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(api);
            dest.writeString(apiImpl);
            dest.writeString(binderName);
            dest.writeString(binderImpl);
        }

        @Override
        public String toString() {
            // Leaves out binderImpl.
            return "{api=" + api + ", apiImpl=" + apiImpl + ", binderName=" + binderName + '}';
        }
    }
}
