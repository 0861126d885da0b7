/*
 * Car brand record extended with the name and numeric id of one model; the first five constructor
 * arguments go unchanged to the brand base class.
 */
package com.tencent.wecarflow.ui.widget.soundeffect.bean;

import com.tencent.wecarflow.media.bean.CarBrandBean;

public class CarBrandAndModelBean extends CarBrandBean {
    public String modelName;
    public int modelId;

    public CarBrandAndModelBean(int brandID, int carLogo, String name, String logoUrl, String letters, String modelName,
            int modelId) {
        super(brandID, carLogo, name, logoUrl, letters);
        this.modelName = modelName;
        this.modelId = modelId;
    }
}
